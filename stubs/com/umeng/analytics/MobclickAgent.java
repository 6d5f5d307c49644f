// Stand-in for Umeng's analytics SDK (a statistics service: plain). Events are kept in the local
// queue the SDK would upload; there is no server here to take them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    /** Events not yet uploaded: the id, then the map when one was given. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId + " " + map);
    }

    /**
     * Empty, so no session or page time is recorded, unlike the SDK.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
