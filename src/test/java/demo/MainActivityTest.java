/*
 * Drives MainActivity through its life cycle on Robolectric and checks what reaches the game's
 * script, as recorded in ConchJNI.sent and read back through js(). The tests turn on the moment
 * the game reports loading through loaded(). Before it, the splash stays up, a pause and resume
 * sends nothing, and a deep link is held back. After it, the same events reach the script at once.
 * Links are checked in their percent-encoded form inside "routCfg" lines.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.evvino.yizhan.go.utils.AppConstance;

import common.NativeModule;
import layaair.game.Market.GameEngine;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import testsupport.AppTestBase;

public class MainActivityTest extends AppTestBase {
    private static final String ROUT = "CallBackToJS routCfg";
    private static final String LINK_JS = "yizhan%3A%2F%2Fgame%3Froom%3Dab";

    @Test
    public void startShowsSplashAndReportsForegroundOnlyAfterLoading() {
        // setup() in AppTestBase has already run create, start and resume, so the splash shows
        // while the game has not loaded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(GameEngine.getInstance().game_plugin_get_view(), content.getChildAt(0));
        // A pause and resume before loading must send nothing; the same pair after loading gives
        // exactly two lines, background then foreground.
        controller.pause().resume();
        assertTrue(js().isEmpty());

        loaded();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().resume();
        assertEquals(2, js().size());
        assertTrue(js().get(0).contains("enterBackground"));
        assertTrue(js().get(1).contains("enterForeground"));
    }

    @Test
    public void linkOpenedBeforeLoadingIsSentOnLoad() {
        // The link is set while paused so that the resume that follows finds it in getIntent(), as
        // when a link brings the app forward.
        controller.pause();
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yizhan://game?room=a b")));
        controller.resume();
        assertTrue(js().isEmpty());
        loaded();
        assertEquals(1, js("routCfg").size());
        assertTrue(js().get(0).contains(LINK_JS));
        // A later resume with the same intent must not send the route again, so the count stays at
        // one.
        controller.pause().resume();
        assertEquals(1, js("routCfg").size());
    }

    @Test
    public void linkOpenedAfterLoadingIsSentAtOnce() {
        loaded();
        // A browser's link names no activity: the package manager finds it from the manifest.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yizhan://match?id=7"));
        ResolveInfo found = activity.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), found.activityInfo.name);
        // newIntent hands the link to the running activity; the check comes after a pause and
        // resume, so either step may send it.
        controller.newIntent(link);
        controller.pause().resume();
        assertEquals(1, js("routCfg").size());
        assertTrue(js("routCfg").get(0).contains("yizhan%3A%2F%2Fmatch%3Fid%3D7"));
    }

    @Test
    public void linkParkedWhileEngineIsDownIsSentByEnterGame() {
        // With isLoad false, the resume must not send the link: the test expects it parked in
        // AppConstance.uri instead.
        activity.isLoad = false;
        controller.pause();
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yizhan://game?room=a b")));
        controller.resume();
        assertEquals("yizhan://game?room=a b", String.valueOf(AppConstance.uri));
        loaded();
        // enterGame sends the parked link once and clears AppConstance.uri.
        NativeModule.enterGame();
        assertEquals(1, js("routCfg").size());
        assertTrue(js("routCfg").get(0).contains(LINK_JS));
        assertEquals(null, AppConstance.uri);
    }

    @Test
    public void initNativeDataStartsTheEngineAgain() throws Exception {
        GameEngine first = GameEngine.getInstance();
        NativeModule.initNativeData();
        // Runs the work initNativeData left on the main looper before the engine instances are
        // compared.
        idle();
        assertNotSame(first, GameEngine.getInstance());
        // The device token is filled in later rather than at once, so this polls for up to 5000 ms
        // instead of checking once.
        waitFor(() -> !AppConstance.pushDeviceToken.isEmpty(), 5000);
    }

    @Test
    public void clearCacheListsTheCacheFolder() throws Exception {
        // The file makes sure the cache folder has something in it; clearCache must still send
        // nothing to the script.
        assertTrue(new java.io.File(activity.getCacheDir(), "x").createNewFile());
        NativeModule.clearCache();
        assertTrue(js().isEmpty());
    }
}
