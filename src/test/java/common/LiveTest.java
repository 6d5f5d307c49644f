/*
 * Drives the live video module through NativeModule's static calls under Robolectric, with
 * permissions granted or denied through the shadow application and activity. Results are read from
 * the js() lines and from the VideoDialog that NativeModuleLive holds in a static field. Engine
 * events are simulated by calling the IRtcEngineEventHandler that NativeModuleLive keeps, and
 * idle() runs posted main-thread work before the asserts. Because NativeModuleLive keeps its state
 * in static fields, resetLive wipes them and destroys the engine around every test, so no test
 * sees another's dialog, uid list or init flag.
 */
package common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.evvino.yizhan.common.util.DisplayUtil;
import com.evvino.yizhan.go.R;
import com.evvino.yizhan.go.utils.AppConstance;
import demo.VideoDialog;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import testsupport.AppTestBase;

public class LiveTest extends AppTestBase {
    private static final String[] PERMS = AppConstance.LIVE_REQUESTED_PERMISSIONS;

    @Before
    @After
    public void resetLive() throws Exception {
        // The engine is destroyed before the fields are cleared, so the next initLive must build a
        // new one.
        RtcEngine.destroy();
        for (Field f : NativeModuleLive.class.getDeclaredFields()) {
            // Only static, non-final fields are reset; constants keep their values.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                // Booleans get false, other primitives 0, and references null, which is each
                // field's default.
                f.set(null, f.getType() == boolean.class ? false : f.getType().isPrimitive() ? (Object) 0 : null);
            }
        }
    }

    /**
     * Reads a private static field of NativeModuleLive by name.
     */
    private static Object get(String name) throws Exception {
        Field f = NativeModuleLive.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
    }

    /** The game's initLive: teacher uid 100, two tokens, video on. */
    private void init(String role, String uid) {
        // The arguments are the room, teacher uid "100", role, token list, video flag 1 and own
        // uid, then width 0.5, height 0.4, x 0.1 and y 0.2 as fractions of the landscape screen.
        NativeModule.initLive("room1", "100", role, "[\"t0\",\"t1\"]", 1, uid, 0.5, 0.4, 0.1, 0.2);
        idle();
    }

    private VideoDialog dialog() throws Exception {
        return (VideoDialog) get("videoDialog");
    }

    private View slot(int id) throws Exception {
        FrameLayout place = dialog().findViewById(id);
        // Returns the view placed in the slot, or null when the slot is empty.
        return place.getChildCount() == 0 ? null : place.getChildAt(0);
    }

    private void answered(String line) throws InterruptedException {
        // Polls for up to 3000 ms, for answers that have not arrived by the time idle() returns.
        waitFor(() -> js().contains(line), 3000);
    }

    @Test
    public void initLiveWithPermissionsBuildsEngineAndPlacesDialog() throws Exception {
        // Before any init, isInitOk answers no.
        NativeModule.isInitOk();
        grant();
        init("audience", "7");
        NativeModule.isInitOk();
        assertEquals("CallBackToJS isInitOk no", js().get(0));
        assertTrue(js().contains("CallBackToJS initLive OK"));
        assertEquals("CallBackToJS isInitOk yes", js().get(js().size() - 1));
        // w is the longer screen side and h the shorter. On 1920 by 1080 the window is 960 by 432
        // at x 192, y 216.
        int w = Math.max(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        int h = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        WindowManager.LayoutParams p = dialog().getWindow().getAttributes();
        assertTrue(dialog().isShowing());
        assertArrayEquals(new int[]{(int) (0.5 * w), (int) (0.4 * h), (int) (w * 0.1), (int) (h * 0.2)},
                new int[]{p.width, p.height, p.x, p.y});
    }

    @Test
    public void initLiveAsksForPermissionsThenGranted() throws Exception {
        // Without permissions, initLive and clickCheckPermission send nothing, and a permission
        // request goes out instead.
        init("audience", "7");
        NativeModule.clickCheckPermission();
        idle();
        assertTrue(js("initLive").isEmpty() && js("clickCheckPermission").isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10003, asked.requestCode);
        assertArrayEquals(PERMS, asked.requestedPermissions);
        grant();
        // Delivering the granted result through the activity completes the pending init, so both
        // later queries succeed.
        activity.onRequestPermissionsResult(10003, PERMS, new int[]{0, 0, 0});
        NativeModule.isInitOk();
        NativeModule.clickCheckPermission();
        idle();
        assertEquals("CallBackToJS isInitOk yes", js().get(0));
        assertEquals("CallBackToJS clickCheckPermission OK", js().get(1));
    }

    @Test
    public void deniedGoesToSettingsAndReturnsThrough16061() throws Exception {
        init("audience", "7");
        // Denied results, -1 each, open the app's settings screen with request code 16061.
        activity.onRequestPermissionsResult(10003, PERMS, new int[]{-1, -1, -1});
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16061, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Coming back from settings still without permissions sends initLive the permission
        // message.
        activity.onActivityResult(16061, Activity.RESULT_CANCELED, null);
        assertEquals("CallBackToJS initLive 请同意直播需要的权限，否则无法正常使用直播功能", js().get(0));
        grant();
        // After a grant, the same return path finishes init.
        activity.onActivityResult(16061, Activity.RESULT_CANCELED, null);
        assertEquals("CallBackToJS initLive OK", js().get(1));
        assertTrue(NativeModuleLive.isInitOk);
    }

    @Test
    public void startLiveBeforeEngineIsReplayedAndTeacherTakesMain() throws Exception {
        // The host's uid, 100, is the teacher uid, so its own view goes to the main slot.
        init("host", "100");
        NativeModule.startLive();
        idle();
        // Called before the engine exists, startLive answers with an empty value, and it is run
        // again once permissions are granted.
        assertEquals("CallBackToJS startLive ", js().get(0));
        grant();
        activity.onRequestPermissionsResult(10003, PERMS, new int[]{0, 0, 0});
        assertEquals("CallBackToJS startLive OK", js().get(1));
        assertTrue(slot(R.id.id_video_main) instanceof SurfaceView);
    }

    @Test
    public void studentGoesOnAndOffMicAndMutes() throws Exception {
        grant();
        init("audience", "7");
        NativeModule.startLive();
        NativeModule.muteAudio(true);
        NativeModule.muteVideo(true);
        idle();
        assertTrue(js().contains("CallBackToJS startLive OK"));
        // Before the student goes on mic, each of the two mute calls is refused with the same
        // message.
        assertEquals(2, js("用户未上麦").size());
        // Each refused mute still reports the student's state, with an empty uids list.
        assertEquals(2, js("{\"uid\":7,\"uids\":[],\"state\":1}").size());
        NativeModule.studentOnMic();
        answered("CallBackToJS studentOnMic OK");
        // On the mic, the student's own view takes the first slot.
        View mine = slot(R.id.id_video_first);
        assertTrue(mine instanceof SurfaceView);
        NativeModule.muteAudio(true);
        NativeModule.muteVideo(true);
        idle();
        assertTrue(js().contains("CallBackToJS muteAudio OK") && js().contains("CallBackToJS muteVideo OK"));
        // Now the reported uids list holds 7.
        assertEquals(2, js("{\"uid\":7,\"uids\":[7],\"state\":1}").size());
        NativeModule.studentOffMic();
        answered("CallBackToJS studentOffMic OK");
        // Going off the mic empties the slot and adds two more reports with an empty list, four in
        // all.
        assertNull(slot(R.id.id_video_first));
        assertEquals(4, js("{\"uid\":7,\"uids\":[],\"state\":1}").size());
    }

    @Test
    public void remoteUsersArePlacedTeacherFirstMuteAndLeave() throws Exception {
        grant();
        init("audience", "7");
        NativeModule.startLive();
        // The captured handler is called directly to act as the engine reporting remote users.
        IRtcEngineEventHandler server = (IRtcEngineEventHandler) get("mRtcEventHandler");
        // A non-teacher user goes to the first slot, and the main slot stays empty.
        server.onUserJoined(8, 0);
        idle();
        View student = slot(R.id.id_video_first);
        assertNull(slot(R.id.id_video_main));
        // The teacher, uid 100, takes the main slot, and the student's view stays the same
        // instance.
        server.onUserJoined(100, 0);
        idle();
        View teacher = slot(R.id.id_video_main);
        assertTrue(teacher instanceof SurfaceView && teacher != student);
        assertSame(student, slot(R.id.id_video_first));
        // A remote video mute hides the student's view as INVISIBLE but does not remove it.
        server.onUserMuteVideo(8, true);
        server.onUserMuteAudio(100, true);
        idle();
        assertEquals(View.INVISIBLE, student.getVisibility());
        // The uids list puts the teacher first: [100,8].
        assertEquals("RunJS NativeModule.onRemoteVideoStateChanged('{\"uid\":8,\"uids\":[100,8],\"state\":1}')", js("VideoState").get(0));
        assertEquals("RunJS NativeModule.onRemoteAudioStateChanged('{\"uid\":100,\"uids\":[100,8],\"state\":1}')", js("AudioState").get(0));
        // When the teacher leaves, the main slot empties and the state goes out twice, with uids
        // now [8].
        server.onUserOffline(100, 0);
        idle();
        assertNull(slot(R.id.id_video_main));
        assertSame(student, slot(R.id.id_video_first));
        assertEquals(2, js("{\"uid\":100,\"uids\":[8],\"state\":1}").size());
        server.onUserMuteVideo(8, false);
        idle();
        assertEquals(View.VISIBLE, student.getVisibility());
    }

    @Test
    public void liveNetworkQualityReachesJs() throws Exception {
        ((IRtcEngineEventHandler) get("mRtcEventHandler")).onNetworkQuality(8, 1, 2);
        assertEquals(1, js("RunJS NativeModule.liveNetworkQuality(").size());
        assertTrue(js().get(0).contains("\"uid\":8") && js().get(0).contains("\"txQuality\":1")
                && js().get(0).contains("\"rxQuality\":2"));
    }

    @Test
    public void dialogHidesShowsAndLeaveChannelAllowsSecondInit() throws Exception {
        grant();
        init("audience", "7");
        NativeModule.startLive();
        NativeModule.hideVideoDialog();
        idle();
        assertFalse(dialog().isShowing());
        NativeModule.showVideoDialog();
        idle();
        assertTrue(dialog().isShowing());
        // leaveChannel hides the dialog and clears isInitOk, so a second initLive can build
        // everything again.
        NativeModule.leaveChannel();
        idle();
        assertFalse(dialog().isShowing() || NativeModuleLive.isInitOk);
        init("audience", "7");
        NativeModule.startLive();
        NativeModule.studentOnMic();
        answered("CallBackToJS studentOnMic OK");
        // The counts include both rounds, one OK from each.
        assertEquals(2, js("CallBackToJS initLive OK").size());
        assertEquals(2, js("CallBackToJS startLive OK").size());
        assertTrue(dialog().isShowing());
    }
}
