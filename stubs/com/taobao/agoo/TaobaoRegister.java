// Stand-in for Taobao Agoo's registration (a push service: plain): it uses the ACCS client built
// with the given tag, and fails when there is none.
package com.taobao.agoo;

import android.content.Context;

import com.taobao.accs.ACCSClient;

public class TaobaoRegister {
    public static String accsConfigTag;

    public static void setAccsConfigTag(Context context, String tag) {
        synchronized (ACCSClient.class) {
            if (!ACCSClient.configs.containsKey(tag)) {
                throw new IllegalStateException("no ACCS client with tag " + tag);
            }
        }
        accsConfigTag = tag;
    }
}
