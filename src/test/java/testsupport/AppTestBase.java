/*
 * Sets back the static state that the app's classes keep, then builds and starts MainActivity on
 * Robolectric before each test. It gives subclasses helpers to read what reached the game's
 * script, to run the main looper and to poll for a condition. Static fields outlive a test, so
 * each one is reset before the activity is built; otherwise one test's leftovers would show in the
 * next.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvino.yizhan.go.utils.AppConstance;

import common.NativeModule;
import common.NativeModule_DataCache;
import demo.JSBridge;
import demo.MainActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import layaair.game.browser.ConchJNI;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the phone does and records what reaches the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Cleared first so that js() shows only what this test's activity sends.
        ConchJNI.sent.clear();
        // jsLoadFinish and obsArr are private statics of NativeModule, so they are reached by
        // reflection; renaming either makes every test fail here with NoSuchFieldException.
        Field loaded = NativeModule.class.getDeclaredField("jsLoadFinish");
        loaded.setAccessible(true);
        loaded.set(null, false);
        Field queued = NativeModule.class.getDeclaredField("obsArr");
        queued.setAccessible(true);
        ((List<?>) queued.get(null)).clear();
        AppConstance.uri = null;
        AppConstance.pushCustomData = "";
        AppConstance.pushDeviceToken = "";
        AppConstance.isNeedPushDeviceToken = false;
        AppConstance.photoBase64 = "";
        AppConstance.CURRENT_VIDEO_URL = "";
        AppConstance.CURRENT_VIDEO_TIME = 0;
        JSBridge.mWebActivity = null;
        NativeModule_DataCache.webviewActivity = null;
        // setup() runs create, start, postCreate, resume and visible in turn; idle() then runs
        // what those steps posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** The lines that reached JS, in order. */
    protected List<String> js() {
        // The copy is taken under a lock on the list itself, so the caller gets a snapshot it can
        // iterate while later lines are added.
        synchronized (ConchJNI.sent) {
            return new ArrayList<>(ConchJNI.sent);
        }
    }

    /** The lines that reached JS and hold the given text. */
    protected List<String> js(String part) {
        List<String> found = new ArrayList<>();
        for (String line : js()) {
            if (line.contains(part)) {
                found.add(line);
            }
        }
        return found;
    }

    protected void idle() {
        // Runs the main looper's tasks that are due now; delayed tasks wait, since the clock does
        // not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ms milliseconds. */
    protected void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        // Wall-clock time, because the condition may be met by work off the main looper. Each
        // round sleeps 10 ms and runs the looper again, so with ms 5000 the failure comes a little
        // after 5000 ms, and its message lists what reached JS.
        long end = System.currentTimeMillis() + ms;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in " + ms + " ms; JS got " + js());
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** The game reports that it has loaded. */
    protected void loaded() {
        // Plays the game's own report that loading has finished; idle() then runs what that report
        // posted.
        NativeModule.layaLoadFinished();
        idle();
    }
}
