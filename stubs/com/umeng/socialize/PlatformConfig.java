// Stand-in for Umeng share's keys of each platform: it keeps them by name.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    public static final Map<String, String> keys = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        keys.put("weixin.id", appId);
        keys.put("weixin.secret", secret);
    }

    public static void setWXFileProvider(String authority) {
        keys.put("weixin.provider", authority);
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put("qq.id", appId);
        keys.put("qq.key", appKey);
    }

    public static void setQQFileProvider(String authority) {
        keys.put("qq.provider", authority);
    }

    public static void setSinaWeibo(String appKey, String secret, String redirectUrl) {
        keys.put("sina.key", appKey);
        keys.put("sina.secret", secret);
        keys.put("sina.redirect", redirectUrl);
    }

    public static void setSinaFileProvider(String authority) {
        keys.put("sina.provider", authority);
    }
}
