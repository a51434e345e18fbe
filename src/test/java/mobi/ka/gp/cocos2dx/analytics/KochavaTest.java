/*
 * Checks that each static call on Kochava builds one tracker event with a fixed type code and
 * named fields. Each event is read back from the log line Tracker writes under its tag. setUp
 * configures guid-1 before every test, so each expected line ends with that GUID unless the test
 * calls start again. Fields appear in the order the wrapper sets them, because the event keeps
 * them in a LinkedHashMap.
 */
package mobi.ka.gp.cocos2dx.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KochavaTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Kochava.start(mActivity, "guid-1");
    }

    // What the Tracker stand-in wrote to the log, one line an event.
    private static List<String> sentEvents() {
        List<String> events = new ArrayList<>();
        // Only the message text is kept, so tag, priority and time play no part in the comparison.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void start_configuresTheGuidThatEventsCarry() {
        // The second start replaces the configuration, so the event carries guid-2; the list holds
        // this one event only, because start itself logs nothing.
        Kochava.start(mActivity, "guid-2");
        Kochava.trackView("menu");

        assertEquals(List.of("event 11 {contentId=menu} appGuid=guid-2"), sentEvents());
    }

    @Test
    public void trackers_sendTheirTypeAndFields() {
        // trackLevelComplete writes the level into both level and contentId, as the first expected
        // line shows.
        Kochava.trackLevelComplete("level_done", "forest-3", "75");
        Kochava.trackView("shop");
        Kochava.trackAdView("network", "interstitial", "between levels");
        Kochava.trackAge("adult");

        assertEquals(List.of(
                "event 5 {name=level_done, level=forest-3, contentId=forest-3, score=75} appGuid=guid-1",
                "event 11 {contentId=shop} appGuid=guid-1",
                "event 12 {adNetworkName=network, adType=interstitial, adPlacement=between levels} appGuid=guid-1",
                "event 7 {contentId=adult} appGuid=guid-1"), sentEvents());
    }

    @Test
    public void purchases_sendTheirTypeAndFields() {
        Kochava.purchaseStarted("forest-3:gems");
        // Price and quantity are stored as doubles, so 1.5f prints as 1.5, and quantity is 1.0
        // though no argument supplies it.
        Kochava.purchaseCancelled("Gems: a bag of gems", "consumable", 1.5f);
        Kochava.purchaseFailed("gems", "USD", 2.5f);
        Kochava.purchaseFinished("ial-7", "gems", 3.5f);
        Kochava.purchaseStartTrial("custom-1", "vip", 0.5f);

        // The three arguments of each priced call land in contentId, currency and price in order;
        // purchaseStarted sends only a content id.
        assertEquals(List.of(
                "event 2 {contentId=forest-3:gems} appGuid=guid-1",
                "event 8 {contentId=Gems: a bag of gems, currency=consumable, price=1.5, quantity=1.0} appGuid=guid-1",
                "event 3 {contentId=gems, currency=USD, price=2.5, quantity=1.0} appGuid=guid-1",
                "event 6 {contentId=ial-7, currency=gems, price=3.5, quantity=1.0} appGuid=guid-1",
                "event 4 {contentId=custom-1, currency=vip, price=0.5, quantity=1.0} appGuid=guid-1"), sentEvents());
    }
}
