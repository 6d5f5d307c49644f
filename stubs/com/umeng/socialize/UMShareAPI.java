// Stand-in for Umeng's share and sign-in SDK (a sign-in service: plain). The platforms' apps are
// not here, so getPlatformInfo answers as a phone without that platform's app: onStart, then
// onError, on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The action number getPlatformInfo reports to its listener. */
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private UMShareConfig shareConfig = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform + " app is not installed"));
        });
    }

    /**
     * Empty here; the SDK needs this call to finish a sign-in or share that returned from the
     * platform's app.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public UMShareConfig getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(UMShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }
}
