/*
 * Lets JavaScript in a WebView call static Java methods and receive answers later. call parses the
 * request on the WebView's bridge thread and posts dispatch to the main thread. dispatch finds the
 * method among the registered API classes, records the requestId against this bridge in the shared
 * PENDING map, and invokes the method. A later respond takes that entry out and runs the callback
 * script in the right WebView; release drops the entries of a closed page.
 */
package com.evvino.jsbridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvino.jsbridge.bean.JSRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The object a page calls: window.EvvinoBridge.call('{"requestId":..,"method":..,"data":..}').
 * The static method named by "method" with (WebView, Activity, JSRequest) on the registered
 * APIs runs on the main thread. An answer goes back to the page that asked, by requestId, as
 * window.JSBridgeCallback(requestId, data).
 */
public class JsBridge {
    public static final String NAME = "EvvinoBridge";
    private static final String TAG = "JsBridge";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Shared by all bridges and guarded by locking on itself, because respond may come from any
     * thread. A repeated requestId overwrites the earlier entry, so only the latest bridge gets
     * the answer.
     */
    private static final Map<String, JsBridge> PENDING = new HashMap<>();

    private final WebView webView;
    private final Activity activity;
    /**
     * find searches in registration order, so when two APIs have the same method, the one
     * registered first is called.
     */
    private final List<Class<? extends BaseBridgeApi>> apis = new ArrayList<>();

    public JsBridge(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
        webView.addJavascriptInterface(this, NAME);
    }

    public void register(Class<? extends BaseBridgeApi> api) {
        apis.add(api);
    }

    /** Called by the page, on the WebView's bridge thread. */
    @JavascriptInterface
    public void call(String json) {
        final JSRequest request = new JSRequest();
        try {
            JSONObject o = new JSONObject(json);
            // Missing fields become empty strings through optString. data keeps its JSON text:
            // {"data":{"a":1}} gives {"a":1}, a string stays as it is, and a missing data gives
            // null.
            request.setRequestId(o.optString("requestId"));
            request.setMethod(o.optString("method"));
            Object data = o.opt("data");
            request.setData(data == null ? null : data.toString());
        } catch (JSONException e) {
            Log.e(TAG, "bad request: " + json);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
    }

    private void dispatch(JSRequest request) {
        Method method = find(request.getMethod());
        if (method == null) {
            Log.e(TAG, "no api has method " + request.getMethod());
            return;
        }
        synchronized (PENDING) {
            // The entry is recorded before the call so that a method answering at once through
            // respond already finds its bridge. If the call fails, the entry stays until release.
            PENDING.put(request.getRequestId(), this);
        }
        try {
            method.invoke(null, webView, activity, request);
        } catch (Exception e) {
            Log.e(TAG, "method " + request.getMethod() + " failed", e);
        }
    }

    private Method find(String name) {
        for (Class<? extends BaseBridgeApi> api : apis) {
            try {
                Method m = api.getMethod(name, WebView.class, Activity.class, JSRequest.class);
                // getMethod only sees public methods. A public instance method with the right
                // parameters is passed over, and the next API is tried.
                if (Modifier.isStatic(m.getModifiers())) {
                    return m;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    /** Sends data to the page whose request had this requestId; nothing when no page waits for it. */
    public static void respond(String requestId, final String data) {
        final JsBridge bridge;
        synchronized (PENDING) {
            bridge = PENDING.remove(requestId);
        }
        if (bridge == null) {
            Log.e(TAG, "no page waits for request " + requestId);
            return;
        }
        // For requestId 7 and data it's, the script is window.JSBridgeCallback &&
        // window.JSBridgeCallback('7','it\'s'). The guard keeps a page that has no callback from
        // throwing.
        final String script = "window.JSBridgeCallback && window.JSBridgeCallback('"
                + escape(requestId) + "','" + escape(data) + "')";
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                bridge.webView.evaluateJavascript(script, null);
            }
        });
    }

    /** Forgets the requests of this bridge's page, once the page is gone. */
    public void release() {
        synchronized (PENDING) {
            Iterator<JsBridge> it = PENDING.values().iterator();
            while (it.hasNext()) {
                if (it.next() == this) {
                    it.remove();
                }
            }
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. U+2028 and U+2029 end a line inside a JavaScript string literal, so
        // they are escaped like \n and \r.
        return s.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
