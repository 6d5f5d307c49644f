/*
 * Covers NativeModule's general device bridge: screen size and orientation, system and build
 * queries, toasts and keep-screen-on, the browser and dialer intents, the clipboard, APK download
 * progress, and exit and restart. Answers are read from js() lines of the form "CallBackToJS
 * <command> <value>", and Android effects from Robolectric shadows. Calls that end the process run
 * inside exitStatus, whose temporary SecurityManager turns System.exit into an exception that
 * carries the status.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import testsupport.AppTestBase;

public class NativeModuleTest extends AppTestBase {

    @Test
    public void reportsScreenAndOrientation() {
        NativeModule.getScreenHeight();
        // The height answered is the display metrics' heightPixels.
        assertEquals("CallBackToJS getScreenHeight " + activity.getResources().getDisplayMetrics().heightPixels, js().get(0));
        NativeModule.landscapeScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        NativeModule.verticalScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void answersSystemQuestions() throws Exception {
        // The property value is returned as System.getProperty gives it.
        assertEquals(System.getProperty("java.vm.name"), NativeModule.getNativeSystemProperty("java.vm.name"));
        assertEquals(Locale.getDefault().getLanguage(), new JSONObject(NativeModule.getNativeLocale()).get("language"));
        JSONObject build = new JSONObject(NativeModule.getNativeBuild());
        assertEquals(Build.MODEL, build.get("MODEL"));
        assertEquals(Build.VERSION.RELEASE, build.get("VERSION_RELEASE"));
        assertEquals(Build.MODEL, NativeModule.getBuildMODEL());
        assertEquals(Build.VERSION.RELEASE, NativeModule.getBuildVERSIONRELEASE());
        NativeModule.getAppVersion();
        NativeModule.getUmChannel();
        NativeModule.isEMUI();
        // Before this override isEMUI answers no; with the EMUI version property set it answers
        // yes.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
        NativeModule.isEMUI();
        // All four answers arrive in call order; the version and channel come from the test build.
        assertArrayEquals(new Object[]{"CallBackToJS getAppVersion 1.0.0", "CallBackToJS getUmChannel yizhan",
                "CallBackToJS isEMUI no", "CallBackToJS isEMUI yes"}, js().toArray());
    }

    @Test
    public void showsToastAndKeepsScreenOn() {
        NativeModule.showToast("hi");
        // screenLight takes the text "true" or "false"; the window flag is set on the main thread,
        // so idle() must run first.
        NativeModule.screenLight("true");
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        NativeModule.screenLight("false");
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void opensBrowserAndDialer() {
        NativeModule.openBrowser("https://example.org/a");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a", browser.getDataString());
        // callPhone is reached only through JSSendToNative; its data is a JSON string inside JSON,
        // so it is escaped twice.
        NativeModule.JSSendToNative("{\"command\":\"callPhone\",\"data\":\"{\\\"phoneNumber\\\":\\\"10086\\\"}\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Unknown commands, outer or for Go and chess, are ignored.
        NativeModule.JSSendToNative("{\"command\":\"noSuchCommand\",\"data\":\"\"}");
        // Unknown inner commands are sent to both the Go module and the chess module.
        for (String module : new String[]{"FGlocal", "FClocal"}) {
            NativeModule.JSSendToNative("{\"command\":\"" + module + "\",\"data\":\"{\\\"command\\\":\\\"noSuch\\\",\\\"data\\\":\\\"\\\"}\"}");
        }
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Unknown commands start no activity and send nothing to JS.
        assertTrue(js().isEmpty());
    }

    @Test
    public void copiedTextReachesGameOnEnterAndDelayCheck() {
        NativeModule.JSSendToNative("{\"command\":\"copyText\",\"data\":\"{\\\"text\\\":\\\"invite-42\\\"}\"}");
        idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // enterGame and delayCheck are exercised only after loaded().
        loaded();
        // enterGame sends the clipboard text to the game at once.
        NativeModule.enterGame();
        assertEquals(1, js("invite-42").size());
        // delayCheck sends it again 700 ms later: nothing has arrived at 699 ms, and the line
        // comes at 700.
        NativeModule.delayCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(699));
        assertEquals(1, js("invite-42").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, js("invite-42").size());
        // The clipboard text reaches the game through a checkClipBoard call.
        assertTrue(js().get(0).contains("checkClipBoard"));
    }

    @Test
    public void downloadReportsProgressToTheEnd() throws Exception {
        // 100000 zero bytes are served from a local HttpServer; port 0 lets the system pick a free
        // port.
        byte[] body = new byte[100_000];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            loaded();
            File saved = new File(activity.getCacheDir(), "other.apk");
            NativeModule.downLoadApk("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", saved.getPath());
            // Waits up to 10 s for the progress line that reports 100.
            waitFor(() -> !js("\"data\":100").isEmpty(), 10000);
            // The saved file holds the whole body.
            assertEquals(body.length, Files.size(saved.toPath()));
            assertTrue(js().get(0).contains("downLoadProgress"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void restartSchedulesLaunchThenExits() {
        // exitApp exits with status 0.
        assertEquals(0, exitStatus(NativeModule::exitApp));
        long before = System.currentTimeMillis();
        // reStartApp schedules a launch at least 1000 ms ahead, then exits with 0.
        assertEquals(0, exitStatus(NativeModule::reStartApp));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 1000);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        // The scheduled alarm launches demo.MainActivity.
        assertEquals("demo.MainActivity", launch.getComponent().getClassName());
    }

    /** Runs code that ends the process, stopping it at System.exit; returns the exit status. */
    private static int exitStatus(Runnable code) {
        // The empty checkPermission lets everything through, including removing the manager later;
        // only exit is stopped.
        SecurityManager trap = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status travels as the exception's message and is parsed back below.
                throw new SecurityException(String.valueOf(status));
            }
        };
        System.setSecurityManager(trap);
        try {
            code.run();
        } catch (SecurityException e) {
            return Integer.parseInt(e.getMessage());
        } finally {
            // The manager is removed in every case, so later code can exit normally.
            System.setSecurityManager(null);
        }
        // Reached only when the code returned without calling System.exit.
        fail("did not exit");
        return -1;
    }
}
