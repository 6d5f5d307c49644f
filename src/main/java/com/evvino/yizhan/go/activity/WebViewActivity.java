/*
 * startUrl passes the title and URL as extras. onCreate shows the title, publishes this activity
 * in two static fields, and loads the page with a JsBridge that exposes DataApi. onDestroy undoes
 * each of these steps.
 */
package com.evvino.yizhan.go.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvino.jsbridge.JsBridge;
import com.evvino.yizhan.go.R;
import com.evvino.yizhan.go.widget.jsBridge.DataApi;

import common.NativeModule_DataCache;
import demo.JSBridge;

/**
 * A web page the game opens, with its title above it. Its page reaches DataApi through JsBridge.
 * While it is open it is JSBridge.mWebActivity and NativeModule_DataCache.webviewActivity.
 */
public class WebViewActivity extends Activity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;
    private JsBridge bridge;

    public static void startUrl(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);
        JSBridge.mWebActivity = this;
        NativeModule_DataCache.webviewActivity = this;

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.id_web_title)).setText(title);

        webView = findViewById(R.id.id_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a WebViewClient keeps links loading inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // The bridge is attached before loadUrl, because an added JavaScript interface only
        // appears in pages loaded after it.
        bridge = new JsBridge(webView, this);
        bridge.register(DataApi.class);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        // Drops any answers still owed to this page, so a later JsBridge.respond for them only
        // logs.
        bridge.release();
        // Cleared only when it still points here, so closing an older page does not wipe the
        // reference a newer one has set.
        if (JSBridge.mWebActivity == this) {
            JSBridge.mWebActivity = null;
        }
        if (NativeModule_DataCache.webviewActivity == this) {
            NativeModule_DataCache.webviewActivity = null;
        }
        webView.destroy();
        super.onDestroy();
    }
}
