/*
 * Gives the screen size in pixels from the app context's display metrics, so
 * MainApplication.onCreate must have set appContext before either call.
 */
package com.evvino.yizhan.common.util;

import com.evvino.yizhan.go.application.MainApplication;

public class DisplayUtil {
    public static int getScreenWidth() {
        return MainApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MainApplication.appContext.getResources().getDisplayMetrics().heightPixels;
    }
}
