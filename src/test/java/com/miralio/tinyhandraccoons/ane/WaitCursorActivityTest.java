/*
 * Checks the loading activity under Robolectric. After launch, its first content view shows a
 * 200x100 bitmap whose matrix scales it to the window height and centres it across the width. The
 * activity also requests sensor landscape orientation and the sticky immersive and hide-navigation
 * flags. It ignores back but finishes on the close broadcast, and it leaves no receiver registered
 * once destroyed. Each test builds its own activity through setup, which takes it through create,
 * start and resume.
 */
package com.miralio.tinyhandraccoons.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mobi.ka.gp.common.BaseWaitCursorActivity;

@RunWith(RobolectricTestRunner.class)
public class WaitCursorActivityTest {

    @Test
    public void launch_showsTheLoadingImageScaledToTheWindowHeight() {
        WaitCursorActivity activity = Robolectric.buildActivity(WaitCursorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView imageView = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());

        View decorView = activity.getWindow().getDecorView();
        // The scale fits the 100-pixel-high bitmap to the window height: a window 480 high gives
        // 4.8.
        float scale = decorView.getHeight() / 100f;
        float[] values = new float[9];
        imageView.getImageMatrix().getValues(values);
        // A zero height would make the expected scale 0, so this confirms layout has run before
        // the matrix values mean anything.
        assertTrue(decorView.getHeight() > 0);
        assertEquals(scale, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(scale, values[Matrix.MSCALE_Y], 0.001f);
        // The horizontal offset centres the scaled image: in an 800x480 window, scale 4.8 makes
        // the image 960 wide, giving (800 - 960) / 2 = -80, which crops both sides equally.
        assertEquals((decorView.getWidth() - 200 * scale) / 2, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // Only these two flags are masked out, so other system UI flags set by the activity do not
        // affect the check.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                decorView.getSystemUiVisibility()
                        & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    }

    @Test
    public void closeBroadcast_finishesItAndBackDoesNot() {
        ActivityController<WaitCursorActivity> controller =
                Robolectric.buildActivity(WaitCursorActivity.class).setup();
        WaitCursorActivity activity = controller.get();

        // Back is pressed before any close broadcast, so this shows back alone does not finish the
        // activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(new Intent(BaseWaitCursorActivity.ACTION_CLOSE));
        // Broadcast delivery waits on the main looper, so without this idle isFinishing would
        // still be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Destroying through the controller runs the activity's teardown; a receiver left
        // registered after it would fail the next check.
        controller.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
