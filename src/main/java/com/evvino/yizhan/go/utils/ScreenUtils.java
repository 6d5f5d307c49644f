/*
 * Window setup for the full-screen game: init sets the fullscreen flag and use of the cutout area,
 * and hideBottomUIMenu hides the system bars in sticky immersive mode.
 */
package com.evvino.yizhan.go.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {
    /** Lets the game draw into the display cutout of a full-screen phone. */
    public static void init(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // layoutInDisplayCutoutMode exists from Android 9 (API 28) on; older versions get only the
        // fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    /** Hides the navigation bar until the user swipes it back. */
    public static void hideBottomUIMenu(Activity activity) {
        // setSystemUiVisibility replaces the whole flag set, so any visibility flags set earlier
        // are cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
