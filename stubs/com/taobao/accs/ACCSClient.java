// Stand-in for Taobao ACCS's client (a push connection: plain). It keeps each config by its tag.
package com.taobao.accs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ACCSClient {
    public static final Map<String, AccsClientConfig> configs = new HashMap<>();

    public static synchronized void init(Context context, AccsClientConfig config) {
        configs.put(config.tag, config);
    }
}
