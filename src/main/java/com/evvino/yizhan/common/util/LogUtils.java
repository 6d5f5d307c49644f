/*
 * Passes messages straight to android.util.Log at debug, info or error level; the one-argument e
 * logs under the fixed tag in TAG.
 */
package com.evvino.yizhan.common.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "yizhan";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
