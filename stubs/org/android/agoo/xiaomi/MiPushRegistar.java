// Stand-in for Agoo's Xiaomi push channel (a vendor push service: plain; nothing to register with).
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    /**
     * Empty here; the real call registers the Xiaomi push channel.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
