/*
 * Tests EmailHelper through the instance from getEmailHelper and the activity passed to
 * setActivity. With an activity, the helper starts a SENDTO intent carrying the support address, a
 * subject built from the app name, manifest version and given suffix, and a body with device
 * details. When no app resolves the intent, or no activity is set, it starts nothing and logs
 * under the EmailHelper tag. The activity is static state, so each test sets it before calling the
 * helper.
 */
package com.miralio.tinyhandraccoons.emailhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EmailHelperTest {

    /**
     * The result of getEmailHelper is cast so the tests can call displayMailComposer and
     * getVersion on it.
     */
    private static EmailHelper emailHelper() {
        return (EmailHelper) EmailHelper.getEmailHelper();
    }

    @Test
    public void displayMailComposer_startsASupportMail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmailHelper.setActivity(activity);

        emailHelper().displayMailComposer("-free");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:", intent.getDataString());
        assertArrayEquals(new String[] {"support@app.example"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The suffix follows the manifest version: "1.0" plus "-free" gives 1.0-free inside the
        // app name's parentheses.
        assertEquals("Raccoons (1.0-free)", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body opens with three blank lines and a marker line, then repeats the app string and
        // adds the device model and the SDK level with the release name in parentheses.
        assertEquals("\n\n\n~~~~~ PLEASE DON'T REMOVE THE LINES BELOW ~~~~~"
                        + "\nApplication: Raccoons (1.0-free)"
                        + "\nDevice: " + Build.MODEL
                        + "\nSDK Version: 35 (" + Build.VERSION.RELEASE + ")",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void displayMailComposer_withNoMailApp_startsNothingAndKeepsRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // checkActivities(true) makes starting an intent that no activity resolves fail, as on a
        // device with no mail app; the helper has to catch that and log rather than throw.
        shadowOf(activity.getApplication()).checkActivities(true);
        EmailHelper.setActivity(activity);

        emailHelper().displayMailComposer("-free");

        assertNull(shadowOf(activity).getNextStartedActivity());
        // Reading entry 0 relies on this being the first line logged under that tag in this test.
        assertEquals("displayMailComposer no app handles mail.", ShadowLog.getLogsForTag("EmailHelper").get(0).msg);
    }

    @Test
    public void getVersion_givesTheManifestVersionName() {
        EmailHelper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals("1.0", emailHelper().getVersion());
    }

    @Test
    public void withNoActivity_startsNoMailAndGivesNoVersion() {
        EmailHelper.setActivity(null);

        emailHelper().displayMailComposer("-free");

        // With no activity set, the helper has nowhere to start from, so the check looks on the
        // application instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("displayMailComposer m_activity is null.", ShadowLog.getLogsForTag("EmailHelper").get(0).msg);
        // Without an activity, the version falls back to NA instead of coming from the manifest.
        assertEquals("NA", emailHelper().getVersion());
    }
}
