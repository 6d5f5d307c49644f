/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package com.evvino.yizhan.go.utils;

import android.widget.Toast;

import com.evvino.yizhan.go.application.MainApplication;

public class MyToast {
    public static void showMsg(String msg) {
        Toast.makeText(MainApplication.appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
