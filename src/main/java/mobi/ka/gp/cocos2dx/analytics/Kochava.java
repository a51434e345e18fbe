/*
 * Thin static wrapper over the Kochava Tracker. start configures the tracker with an app GUID.
 * Every other method builds one Tracker.Event with a fixed numeric event type, copies its
 * arguments into event fields and sends it. start should run before any tracking call so that
 * events go out with that configuration.
 */
package mobi.ka.gp.cocos2dx.analytics;

import android.app.Activity;

import com.kochava.base.Tracker;

public class Kochava {
    public static void start(Activity activity, String kochavaAppGuid) {
        // The application context is passed so the tracker keeps no reference to the activity
        // itself.
        Tracker.configure(new Tracker.Configuration(activity.getApplicationContext())
                .setAppGuid(kochavaAppGuid));
    }

    public static void trackLevelComplete(String event_name, String level_name, String progress) {
        // level_name fills both the level field and the content id field, and progress goes into
        // the score field.
        Tracker.sendEvent(new Tracker.Event(5)
                .setName(event_name)
                .setLevel(level_name)
                .setContentId(level_name)
                .setScore(progress)
        );
    }

    public static void trackView(String content_id) {

        Tracker.sendEvent(new Tracker.Event(11)
                .setContentId(content_id));
    }

    public static void trackAdView(String ad_network, String ad_type, String ad_title) {

        // The three ad arguments map in order to network name, ad type and placement.
        Tracker.sendEvent(new Tracker.Event(12)
                .setAdNetworkName(ad_network)
                .setAdType(ad_type)
                .setAdPlacement(ad_title));
    }

    public static void trackAge(String level_name) {

        Tracker.sendEvent(new Tracker.Event(7)
                .setContentId(level_name));
    }

    public static void purchaseStarted(String combinedLevelString) {
        Tracker.sendEvent(new Tracker.Event(2)
                .setContentId(combinedLevelString));
    }

    /**
     * Each purchase method from here on fills the content id, currency and price fields from its
     * three arguments in that order, and always sets a quantity of 1.0.
     */
    public static void purchaseCancelled(String itemNameAndDescription, String itemType, float cost) {

        Tracker.sendEvent(new Tracker.Event(8)
                .setContentId(itemNameAndDescription)
                .setCurrency(itemType)
                .setPrice(cost)
                .setQuantity(1.0));
    }

    public static void purchaseFailed(String itemId, String currency, float price) {
        Tracker.sendEvent(new Tracker.Event(3)
                .setContentId(itemId)
                .setCurrency(currency)
                .setPrice(price)
                .setQuantity(1.0));
    }

    public static void purchaseFinished(String ialID, String itemId, float cost) {

        Tracker.sendEvent(new Tracker.Event(6)
                .setContentId(ialID)
                .setCurrency(itemId)
                .setPrice(cost)
                .setQuantity(1.0));
    }

    public static void purchaseStartTrial(String customId, String itemId, float cost) {
        Tracker.sendEvent(new Tracker.Event(4)
                .setContentId(customId)
                .setCurrency(itemId)
                .setPrice(cost)
                .setQuantity(1.0));
    }

}
