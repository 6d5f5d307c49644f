/*
 * Static fields that other code sets and clears; m_Handler posts work from any thread onto the
 * main thread.
 */
package demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * What the JS bridge modules share: the game's activity, a handler on the main thread, and the web
 * page activity while one is open.
 */
public class JSBridge {
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static MainActivity mMainActivity = null;
    public static Activity mWebActivity = null;
}
