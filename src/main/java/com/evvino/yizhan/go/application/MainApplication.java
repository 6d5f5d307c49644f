/*
 * Stores the application context in a static field at startup, so code without a Context, such as
 * DisplayUtil, can read it; it then runs UMHelper's preInit.
 */
package com.evvino.yizhan.go.application;

import android.app.Application;
import android.content.Context;

import com.evvino.yizhan.go.utils.UMHelper;

public class MainApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        UMHelper.INSTANCE.preInit(this);
    }
}
