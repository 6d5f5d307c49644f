// Stand-in for Agoo's Huawei push channel (a vendor push service: plain; nothing to register with).
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    /**
     * Empty here; the real call registers the Huawei push channel.
     */
    public static void register(Application application) {
    }
}
