// Stand-in for Agoo's vivo push channel (a vendor push service: plain; nothing to register with).
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    /**
     * Empty here; the real call registers the vivo push channel.
     */
    public static void register(Context context) {
    }
}
