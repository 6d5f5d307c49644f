/*
 * Calls the hidden SystemProperties.get through reflection; any failure, such as a missing class
 * or method, counts as not EMUI.
 */
package com.evvino.yizhan.go.utils;

import android.text.TextUtils;

public class RomUtil {
    /** Huawei's EMUI names its version in a system property. */
    public static boolean isEmui() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String version = (String) properties.getMethod("get", String.class).invoke(null, "ro.build.version.emui");
            return !TextUtils.isEmpty(version);
        } catch (Exception e) {
            return false;
        }
    }
}
