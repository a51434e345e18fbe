/*
 * Runs the game-side calls in the order a host would make them, in one Robolectric test that
 * prints instead of asserting. It opens the loading activity and reports its image size and
 * matrix. It has EmailHelper compose a support mail and prints the started intent's fields, then
 * fires two analytics calls whose log lines go to standard output. Last, it broadcasts the close
 * action so the loading activity finishes. The plain host activity is shared as the mail helper's
 * activity and the analytics context.
 */
package com.miralio.tinyhandraccoons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miralio.tinyhandraccoons.ane.WaitCursorActivity;
import com.miralio.tinyhandraccoons.emailhelper.EmailHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import mobi.ka.gp.cocos2dx.analytics.Kochava;
import mobi.ka.gp.common.BaseWaitCursorActivity;

/**
 * Plays the game's part, which is not in this project, with Robolectric as Android: shows the
 * loading screen, asks for a support mail, sends analytics events and closes the loading screen.
 * Run it with: mvn -B -q test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void playTheGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        Intent intent = new Intent(game, WaitCursorActivity.class);
        WaitCursorActivity loadingScreen = Robolectric.buildActivity(WaitCursorActivity.class, intent).setup().get();
        // Runs the tasks queued on the main looper before the loading screen's image view and
        // matrix are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The image view is taken as the first child of the content frame, so this line assumes
        // the activity puts it there.
        ImageView imageView = (ImageView) ((ViewGroup) loadingScreen.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Loading image: " + imageView.getDrawable().getIntrinsicWidth() + "x"
                + imageView.getDrawable().getIntrinsicHeight() + ", matrix " + imageView.getImageMatrix());

        EmailHelper.setActivity(game);
        EmailHelper emailHelper = (EmailHelper) EmailHelper.getEmailHelper();
        emailHelper.displayMailComposer("-free");
        // The shadow records the mail intent instead of opening an app; had nothing been started,
        // this would be null and the next line would throw.
        Intent mail = shadowOf(game).getNextStartedActivity();
        System.out.println("Mail to: " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        System.out.println("Subject: " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        System.out.println("Body: " + mail.getStringExtra(Intent.EXTRA_TEXT));
        System.out.println("Version: " + emailHelper.getVersion());

        // What the Tracker stand-in logs is shown from here on.
        ShadowLog.stream = System.out;
        // start sets the GUID that the following event log lines end with.
        Kochava.start(game, "example-app-guid");
        Kochava.trackLevelComplete("level_complete", "forest-1", "100");
        Kochava.purchaseFinished("ial-1", "gems", 1.99f);

        // The close action is sent from the application context, not from the loading screen; the
        // idle after it delivers the broadcast before isFinishing is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BaseWaitCursorActivity.ACTION_CLOSE));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Loading screen finished: " + loadingScreen.isFinishing());
    }
}
