/*
 * Opens the device's mail composer with a support message. setActivity stores a static activity
 * that every call shares and that must be set first. displayMailComposer then builds, on the UI
 * thread, a subject and body from the app name, the installed version name, an app-type suffix,
 * the device model and the OS version.
 */
package com.miralio.tinyhandraccoons.emailhelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class EmailHelper {

    private static Activity m_activity;
    /**
     * Created on the first getEmailHelper call and returned unchanged on every later call.
     */
    private static EmailHelper m_instance = null;
    static String kAppName = "Raccoons";


    public static void setActivity(Activity activity) {
        m_activity = activity;
    }

    public static Object getEmailHelper() {
        if (m_instance == null) {
            m_instance = new EmailHelper();
        }

        return m_instance;
    }

    /**
     * appType is appended directly after the version with no separator, so version "1.2" and
     * appType "f" give the subject "Raccoons (1.2f)".
     */
    public void displayMailComposer(final String appType) {
        if (m_activity == null) {
            Log.e("EmailHelper", "displayMailComposer m_activity is null.");
            return;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ACTION_SENDTO with a bare mailto: URI limits the choice to apps that handle
                // email, while the recipient travels in EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO).setData(new Uri.Builder().scheme("mailto").build());

                final String email = "support@app.example";
                String subject = kAppName + " (" + getAppVersion() + appType + ")";
                String bodyText = "\n\n\n~~~~~ PLEASE DON'T REMOVE THE LINES BELOW ~~~~~"
                        + "\nApplication: " + kAppName + " (" + getAppVersion() + appType + ")"
                        + "\nDevice: " + Build.MODEL
                        + "\nSDK Version: " + getAndroidVersion();


                String[] addressees = new String[1];
                addressees[0] = email;


                emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, addressees);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

                // When no mail app is installed the failure is only logged, so the caller gets no
                // signal.
                try {
                    m_activity.startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e("EmailHelper", "displayMailComposer no app handles mail.");
                }
            }
        });
    }

    public String getVersion() {
        return getAppVersion();
    }

    private String getAppVersion() {
        // Stays "NA" when no activity has been set or the package lookup fails.
        String version = "NA";

        if (m_activity != null) {
            Context context = m_activity.getApplicationContext();
            final PackageManager packageManager = context.getPackageManager();
            String pkgName = context.getPackageName();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    private String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        // SDK level first, release string in brackets: SDK_INT 30 with RELEASE "11" gives "30
        // (11)".
        return sdkVersion + " (" + release +")";
    }
}
