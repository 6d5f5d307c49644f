// Stand-in for Umeng's common SDK set-up (analytics and push services: plain). It keeps the key
// and channel it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;
    public static String channel;

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
        UMConfigure.channel = channel;
    }

    /**
     * deviceType and pushSecret go unused here, unlike the SDK.
     */
    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        preInit(context, key, channel);
    }
}
