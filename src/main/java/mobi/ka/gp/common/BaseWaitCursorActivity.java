/*
 * Shows a full-screen landscape loading image until another component broadcasts ACTION_CLOSE.
 * onCreate decodes the splash asset and records its size, then installs an ImageView that gets its
 * scaling matrix on the first pre-draw pass. It also registers the close receiver and hides the
 * system bars, and onDestroy unregisters that receiver. The bitmap size fields written in onCreate
 * are read later by getMatrix, and mIsMatrixUpdated limits the matrix step to one run per
 * instance.
 */
package mobi.ka.gp.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BaseWaitCursorActivity extends Activity {

    private static final String TAG = "KA_WaitCursorActivity";

    /**
     * Senders must broadcast this exact action string, because the receiver registered in onCreate
     * filters on it alone.
     */
    public static final String ACTION_CLOSE = "mobi.ka.gp.common.WaitingCursorActivity.ACTION_CLOSE";

    /**
     * Set after the first pre-draw pass that applies the matrix and never reset, so later layout
     * changes keep that first matrix.
     */
    private boolean mIsMatrixUpdated;
    private int mBitmapWidth;
    private int mBitmapHeight;


    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 removes the transition animation when this screen is left.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lock the orientation to landscape, except on Android 8.0 (SDK_INT == 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // If the asset cannot be opened, the IOException is rethrown as a RuntimeException and
        // onCreate stops there.
        Bitmap splashBitmap = getSplashBitmap("common_loading_screen.png");

        mBitmapWidth = splashBitmap.getWidth();
        mBitmapHeight = splashBitmap.getHeight();

        addImageView(splashBitmap);

        // Registered here and unregistered in onDestroy, so each instance listens for ACTION_CLOSE
        // for its whole lifetime.
        registerReceiver(mCloseBroadcastReceiver, new IntentFilter(ACTION_CLOSE));
        hideSystemUI(getWindow().getDecorView());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags can be cleared while the window lacks focus, so they are applied
        // again each time focus returns.
        if (hasFocus) {
            hideSystemUI(getWindow().getDecorView());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mCloseBroadcastReceiver);
    }


    private void addImageView(Bitmap splashBitmap) {
        final ImageView imageView = new ImageView(this);

        ViewGroup.LayoutParams imageViewParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(imageViewParams);
        imageView.setImageBitmap(splashBitmap);
        imageView.setAlpha(0.995f);
        imageView.setBackgroundColor(Color.BLACK);
        // MATRIX draws the bitmap using only the image matrix, so before the first pre-draw pass
        // it appears unscaled at the top-left.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        setContentView(imageView);

        // Apply the scaling matrix once, on the first draw when the window size is known.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mIsMatrixUpdated) {
                    return true;
                }

                imageView.setImageMatrix(getMatrix());
                imageView.invalidate();

                mIsMatrixUpdated = true;

                // Returning false cancels this draw pass so the frame is redrawn with the new
                // matrix, and every later pass returns true and draws normally.
                return false;
            }
        });
    }


    // Scales the bitmap to the window height and centers it horizontally.
    private Matrix getMatrix() {
        int viewWidth = getWindow().getDecorView().getWidth();
        int viewHeight = getWindow().getDecorView().getHeight();
        // Returns null while the window has no size yet or the bitmap is empty, which also keeps
        // the division below from dividing by zero.
        if (mBitmapWidth <= 0 || mBitmapHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }

        // Example: a 1024x768 bitmap in a 1920x1080 window gives a scale of 1080/768 = 1.40625, a
        // scaled width of 1440 and xTranslate (1920 - 1440) / 2 = 240. A relatively wider bitmap
        // gets a negative offset, and its sides fall outside the view.
        float scaleFactor = (float) viewHeight / mBitmapHeight;
        float xTranslate = (viewWidth - (mBitmapWidth * scaleFactor)) / 2;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        matrix.postTranslate(xTranslate, 0);

        return matrix;
    }


    private Bitmap getSplashBitmap(String fileName) {
        AssetManager assetManager = getAssets();

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

        try {
            // The stream is closed after decoding, and a failure to close is also rethrown as a
            // RuntimeException.
            inputStream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return bitmap;
    }

    private String findFileInAssets(String fileName) {
        // An empty root path starts the search at the top level of the assets folder.
        return findFileInAssets(fileName, "");
    }

    @Override
    public void onBackPressed() {
        // Not calling super keeps the back key from finishing this screen, so the close broadcast
        // is what ends it here.
        Log.d(TAG, "onBackPressed was muted");
    }

    // Recursively searches the assets for a file with the given name and returns its path.
    private String findFileInAssets(String fileName, String rootPath) {
        try {
            String[] list = getAssets().list(rootPath);
            // A plain file has no entries, so list returns an empty array for it and the recursion
            // ends there.
            if(list.length > 0) {
                for (String file : list ) {
                    String path;
                    if (!rootPath.isEmpty()) {
                        path = rootPath + File.separator + file;
                    } else {
                        path = file;
                    }

                    // The search is depth-first in listing order, so a match deep inside an
                    // earlier folder wins over a same-named file listed later.
                    if (file.equals(fileName)) {
                        return path;
                    }

                    String result = findFileInAssets(fileName, path);
                    if (result != null) {
                        return result;
                    }
                }
            }
        } catch (IOException e) {
            // An IO error is printed and the search falls through to null, the same result as not
            // found.
            e.printStackTrace();
        }

        return null;
    }

    private BroadcastReceiver mCloseBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "CloseBroadcastReceiver received ACTION_CLOSE");
            finish();
            Log.d(TAG, BaseWaitCursorActivity.this.getClass().getName() + " is finished!");
        }
    };

    private void hideSystemUI(View view) {
        // IMMERSIVE_STICKY is only available from KITKAT on, so older versions get the same flags
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }
}
