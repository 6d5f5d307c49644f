/*
 * Drives the path between the game and a web page. NativeModule.openWeb starts WebViewActivity,
 * and the test builds that activity from the intent that was started. The test then plays the
 * page's side through the JsBridge object on the WebView and the game's side through
 * NativeModule.JSSendToNative. The checks cover how page calls become "RunJS
 * NativeModule.methodFromWeb(...)" lines for the game, how answers go back by requestId to the
 * page that asked, and how hideWeb and nativeUIShare act only while a page is registered in
 * JSBridge.mWebActivity and NativeModule_DataCache.webviewActivity.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvino.jsbridge.JsBridge;
import com.evvino.yizhan.go.R;
import com.evvino.yizhan.go.activity.WebViewActivity;

import common.NativeModule;
import common.NativeModule_DataCache;
import demo.JSBridge;
import demo.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import testsupport.AppTestBase;

public class WebPageTest extends AppTestBase {
    /**
     * Controllers for the pages built by open(), torn down in closePages; a test that closes a
     * page itself removes it from this list first.
     */
    private final List<ActivityController<WebViewActivity>> pages = new ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<WebViewActivity> page : pages) {
            // The tests expect destroying a page to clear both page statics; webviewActivity is
            // also nulled below in case a test left it set.
            page.pause().stop().destroy();
        }
        NativeModule_DataCache.webviewActivity = null;
    }

    /** The game opens a page; the activity it starts is built as the phone would. */
    private WebViewActivity open(String url, String title) {
        NativeModule.openWeb(url, title);
        // Robolectric records the intent that openWeb starts but does not build the activity, so
        // it is built here with that very intent and gets the same data a real launch would.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        pages.add(page);
        idle();
        return page.get();
    }

    private static WebView webView(WebViewActivity page) {
        return page.findViewById(R.id.id_web_view);
    }

    /** The page calls the bridge object as its script would. */
    private static void pageCalls(WebViewActivity page, String json) {
        ((JsBridge) shadowOf(webView(page)).getJavascriptInterface(JsBridge.NAME)).call(json);
    }

    private static String answered(WebViewActivity page) {
        // Null until script has been evaluated in the page; only the last evaluation is kept, so
        // an earlier one is overwritten.
        return shadowOf(webView(page)).getLastEvaluatedJavascript();
    }

    @Test
    public void openWebShowsTitleAndPage() {
        WebViewActivity page = open("https://example.com/invite", "Club invite");
        assertEquals("Club invite", ((TextView) page.findViewById(R.id.id_web_title)).getText().toString());
        assertEquals("https://example.com/invite", shadowOf(webView(page)).getLastLoadedUrl());
        assertSame(page, JSBridge.mWebActivity);
        assertSame(page, NativeModule_DataCache.webviewActivity);
    }

    @Test
    public void collectionInviteReachesGame() {
        WebViewActivity page = open("https://example.com/invite", "Invite");
        // A page request is a JSON object with requestId, method and data.
        pageCalls(page, "{\"requestId\":\"r1\",\"method\":\"collectionInvite\",\"data\":{\"club\":\"c7\"}}");
        idle();
        List<String> lines = js("methodFromWeb");
        assertEquals(1, lines.size());
        String line = lines.get(0);
        // The whole request goes to the game as one quoted string argument; key order is not
        // checked, only that each key and value is present.
        assertTrue(line, line.startsWith("RunJS NativeModule.methodFromWeb('"));
        assertTrue(line, line.contains("\"requestId\":\"r1\"") && line.contains("\"method\":\"collectionInvite\"")
                && line.contains("\"data\":{\"club\":\"c7\"}"));
    }

    @Test
    public void unknownMethodOrBadRequestBreaksNothing() {
        WebViewActivity page = open("https://example.com/invite", "Invite");
        // An unknown method and text that is not JSON must both be dropped without throwing or
        // sending anything to the game.
        pageCalls(page, "{\"requestId\":\"r9\",\"method\":\"noSuchMethod\",\"data\":{}}");
        pageCalls(page, "not json");
        idle();
        assertTrue(js("methodFromWeb").isEmpty());
        // nothing waits for r9, so an answer for it goes nowhere
        NativeModule.JSSendToNative("{\"command\":\"httpResp\",\"data\":{\"requestId\":\"r9\",\"data\":1}}");
        idle();
        assertNull(answered(page));
        // The page stays registered after the bad calls.
        assertSame(page, JSBridge.mWebActivity);
    }

    @Test
    public void httpRespAnswersThePageThatAsked() {
        WebViewActivity first = open("https://example.com/a", "A");
        WebViewActivity second = open("https://example.com/b", "B");
        // Two pages each wait on a request; only the page whose requestId matches, a1, may get the
        // answer.
        pageCalls(first, "{\"requestId\":\"a1\",\"method\":\"collectionInvite\",\"data\":{}}");
        pageCalls(second, "{\"requestId\":\"b1\",\"method\":\"collectionInvite\",\"data\":{}}");
        idle();
        // The data field is itself a JSON string: {"requestId":"a1","data":{"ok":"it's"}}. The
        // inner data is handed to the page as a single-quoted JS string, so the apostrophe in it's
        // must arrive escaped as \'.
        NativeModule.JSSendToNative("{\"command\":\"httpRespCollectionInvite\",\"data\":\"{\\\"requestId\\\":\\\"a1\\\",\\\"data\\\":{\\\"ok\\\":\\\"it's\\\"}}\"}");
        idle();
        // The call is guarded by "window.JSBridgeCallback &&", so a page that lacks that function
        // raises no script error.
        assertEquals("window.JSBridgeCallback && window.JSBridgeCallback('a1','{\"ok\":\"it\\'s\"}')", answered(first));
        assertNull(answered(second));
        // an answer is delivered once
        NativeModule.JSSendToNative("{\"command\":\"httpResp\",\"data\":{\"requestId\":\"a1\",\"data\":2}}");
        idle();
        // Still the first answer: a second delivery for a1 would have replaced the last evaluated
        // script, and that script would not hold it\'s.
        assertTrue(answered(first).contains("it\\'s"));
    }

    @Test
    public void hideWebBringsGameBackOnlyWhilePageOpen() {
        WebViewActivity page = open("https://example.com/invite", "Invite");
        // With a page open, hideWeb starts MainActivity from the page, which brings the game
        // forward.
        NativeModule.hideWeb();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // Removed from pages so that closePages does not destroy the page a second time.
        pages.remove(0).pause().stop().destroy();
        assertNull(JSBridge.mWebActivity);
        assertNull(NativeModule_DataCache.webviewActivity);
        // Once the page is gone, hideWeb must start nothing.
        NativeModule.hideWeb();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeUIShareSharesOnlyWhilePageOpen() {
        // With no page open, nativeUIShare must do nothing visible, so no toast appears.
        NativeModule.nativeUIShare("Invite", "https://example.com/invite", "", "WEIXIN");
        idle();
        assertNull(ShadowToast.getLatestToast());

        open("https://example.com/invite", "Invite");
        NativeModule.nativeUIShare("Invite", "https://example.com/invite", "", "WEIXIN");
        idle();
        // no WeChat on this phone: the share answers with its error
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
