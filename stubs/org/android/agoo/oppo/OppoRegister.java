// Stand-in for Agoo's OPPO push channel (a vendor push service: plain; nothing to register with).
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    /**
     * Empty here; the real call registers the OPPO push channel.
     */
    public static void register(Context context, String appKey, String appSecret) {
    }
}
