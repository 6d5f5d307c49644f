/*
 * Tests the whiteboard dialog and two video players: dialogs kept by id in NativeMethodPlay's
 * static videoMap, and the full-screen VideoActivity. The whiteboard dialog is a static field of
 * NativeModuleWhiteBoard and the map is static too, so clearDialogs resets both before each test.
 * Both dialogs are placed by fractions of the landscape screen as screen() gives it.
 * initWhiteBoard and playVideoInDialog take width, height, x and y in that order.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.evvino.yizhan.common.util.DisplayUtil;
import com.evvino.yizhan.go.R;
import com.evvino.yizhan.go.utils.AppConstance;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.domain.ViewMode;

import demo.VideoActivity;
import demo.VideoPlayDialog;
import demo.WhiteBoardDialog;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import testsupport.AppTestBase;

public class WhiteBoardVideoTest extends AppTestBase {

    @Before
    public void clearDialogs() {
        NativeModuleWhiteBoard.whiteBoardDialog = null;
        ReflectionHelpers.setStaticField(NativeMethodPlay.class, "videoMap", null);
    }

    private Room join(String role) {
        // The arguments are width 0.5, height 0.6, x 0.25 and y 0.1 as fractions of the landscape
        // screen.
        NativeModule.initWhiteBoard("room-1", "token-1", role, 0.5, 0.6, 0.25, 0.1);
        NativeModule.joinWhiteBoardRoom();
        idle();
        // Reads the dialog's private room so its mode and member state can be checked.
        return ReflectionHelpers.getField(NativeModuleWhiteBoard.whiteBoardDialog, "mRoom");
    }

    /** Width and height of the landscape screen, the longer side first. */
    private int[] screen() {
        int w = DisplayUtil.getScreenWidth();
        int h = DisplayUtil.getScreenHeight();
        // On a 1080 by 1920 portrait screen this returns {1920, 1080}.
        return new int[]{Math.max(w, h), Math.min(w, h)};
    }

    @Test
    public void whiteBoardStudentThenTeacher() {
        Room student = join("student");
        WhiteBoardDialog dialog = NativeModuleWhiteBoard.whiteBoardDialog;
        assertTrue(dialog.isShowing());
        // A student follows the broadcaster and cannot write.
        assertEquals(ViewMode.Follower, student.getViewMode());
        assertFalse(student.getWritable());
        NativeModule.setTool("pencil");
        NativeModule.setColor(2);
        idle();
        // Tool and colour calls leave the student's member state unset.
        assertNull(student.getMemberState().getStrokeColor());
        assertNull(student.getMemberState().getCurrentApplianceName());
        // leaveRoom disconnects and hides the dialog but keeps it, and the next join reuses the
        // same dialog.
        NativeModule.leaveRoom();
        idle();
        assertTrue(student.isDisconnected());
        assertFalse(dialog.isShowing());
        assertSame(dialog, NativeModuleWhiteBoard.whiteBoardDialog);

        Room teacher = join("teacher");
        assertTrue(dialog.isShowing());
        int[] s = screen();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // On 1920 by 1080 this is x 480, y 108, width 960, height 648.
        assertArrayEquals(new int[]{(int) (s[0] * 0.25), (int) (s[1] * 0.1), (int) (s[0] * 0.5), (int) (s[1] * 0.6)},
                new int[]{p.x, p.y, p.width, p.height});
        assertEquals(ViewMode.Broadcaster, teacher.getViewMode());
        assertTrue(teacher.getWritable());
        // A teacher starts with stroke colour {255, 0, 0} and stroke width 5.
        assertArrayEquals(new int[]{255, 0, 0}, teacher.getMemberState().getStrokeColor());
        assertEquals(5.0, teacher.getMemberState().getStrokeWidth(), 0);
        NativeModule.setTool("pencil");
        NativeModule.setColor(2);
        idle();
        assertEquals("pencil", teacher.getMemberState().getCurrentApplianceName());
        // Colour 2 gives the stroke {0, 0, 255}.
        assertArrayEquals(new int[]{0, 0, 255}, teacher.getMemberState().getStrokeColor());

        // clearWhiteBoard disconnects, hides the dialog and drops the static reference, so later
        // tool calls reach no room.
        NativeModule.clearWhiteBoard();
        idle();
        assertTrue(teacher.isDisconnected());
        assertFalse(dialog.isShowing());
        assertNull(NativeModuleWhiteBoard.whiteBoardDialog);
        NativeModule.setTool("eraser");
        idle();
        assertEquals("pencil", teacher.getMemberState().getCurrentApplianceName());
        // The cleared dialog shown again loads on a board view that isn't destroyed.
        dialog.show();
        dialog.joinRoom("room-1", "token-1", "teacher");
        assertFalse(shadowOf((WebView) dialog.findViewById(R.id.id_white_board)).wasDestroyCalled());
    }

    @Test
    public void videoDialogPlaysReportsAndToggles() {
        String url = "http://example.com/a.mp4";
        // Width 0.5, height 0.4, x 0.25, y 0.1, under the id "v1".
        NativeModule.playVideoInDialog(url, 0.5, 0.4, 0.25, 0.1, "v1");
        idle();
        Map<String, VideoPlayDialog> map = ReflectionHelpers.getStaticField(NativeMethodPlay.class, "videoMap");
        VideoPlayDialog dialog = map.get("v1");
        assertTrue(dialog.isShowing());
        int[] s = screen();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        assertArrayEquals(new int[]{(int) (s[0] * 0.25), (int) (s[1] * 0.1), (int) (s[0] * 0.5), (int) (s[1] * 0.4)},
                new int[]{p.x, p.y, p.width, p.height});

        VideoView video = dialog.findViewById(R.id.id_video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoURIString());
        // Nothing goes to JS until the player is prepared.
        assertTrue(js("playVideoInDialog").isEmpty());
        // Simulating the prepared event starts playback and answers "play".
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals("CallBackToJS playVideoInDialog play", js("playVideoInDialog").get(0));

        video.seekTo(1500);
        NativeModule.getVideoCurrentTime("v1");
        NativeModule.getVideoCurrentTime("other");
        idle();
        assertEquals("CallBackToJS getVideoCurrentTime 1500", js("getVideoCurrentTime").get(0));
        // An unknown id answers with an empty time.
        assertEquals("CallBackToJS getVideoCurrentTime ", js("getVideoCurrentTime").get(1));

        NativeModule.videoDialogToogle("hide", "v1");
        idle();
        assertFalse(dialog.isShowing());
        NativeModule.videoDialogToogle("show", "v1");
        idle();
        assertTrue(dialog.isShowing());
        // Showing the dialog again leaves its loading spinner up.
        ProgressDialog spinner = ReflectionHelpers.getField(dialog, "progressDialog");
        assertTrue(spinner.isShowing());
        // Removed while loading: the dialog and its spinner go.
        NativeModule.videoDialogToogle("remove", "v1");
        idle();
        // Removing the dialog drops the map entry and closes both the dialog and its spinner.
        assertFalse(map.containsKey("v1") || dialog.isShowing() || spinner.isShowing());
    }

    @Test
    public void videoActivityPlaysFromPositionAndReportsTime() {
        String url = "http://example.com/b.mp4";
        // The start position is passed as the text "3000".
        NativeModule.playVideo(url, "3000");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent that playVideo started.
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoView video = player.get().findViewById(R.id.id_video_activity_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoURIString());
        // Playback begins at the given position, 3000 ms.
        assertEquals(3000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(url, AppConstance.CURRENT_VIDEO_URL);

        video.seekTo(4500);
        // Seeking to 4500 and then pausing and stopping the activity fixes the position that
        // playVideoInfo reports.
        player.pause().stop();
        NativeModule.playVideoInfo(url);
        NativeModule.playVideoInfo("http://example.com/other.mp4");
        // The current URL reports 4500; any other URL reports 0.
        assertArrayEquals(new Object[]{"CallBackToJS playVideoInfo {\"currentTime\":\"4500\"}",
                "CallBackToJS playVideoInfo {\"currentTime\":\"0\"}"}, js("playVideoInfo").toArray());
    }
}
