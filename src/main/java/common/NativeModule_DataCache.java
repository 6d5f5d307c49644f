/*
 * The static field lives as long as the process, not as long as one activity.
 */
package common;

import android.app.Activity;

/**
 * What native modules keep between calls. webviewActivity is the open web page's activity,
 * null when no page is open.
 */
public class NativeModule_DataCache {
    public static Activity webviewActivity;
}
