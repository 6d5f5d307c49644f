/*
 * Hosts a shared whiteboard room in a non-focusable dialog window placed as fractions of the
 * landscape screen. initWhiteBoard builds one WhiteSdk on the board view, and joinRoom joins a
 * room with it; on success the room is kept in mRoom and set up by role, "teacher" broadcasting
 * with write access and any other role following read-only. setColor and setTool act only after a
 * successful join and only for a teacher. clearWhiteBoard clears the scene, disconnects, dismisses
 * and destroys the view so that a later initWhiteBoard builds everything again.
 */
package demo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.herewhite.sdk.AbstractRoomCallbacks;
import com.herewhite.sdk.CommonCallbacks;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.WhiteboardView;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.ViewMode;
import com.evvino.yizhan.common.util.DisplayUtil;
import com.evvino.yizhan.common.util.LogUtils;
import com.evvino.yizhan.go.R;

import org.json.JSONObject;

public class WhiteBoardDialog extends AlertDialog {

    private WhiteboardView id_white_board;

    /**
     * Size (rateW, rateH) and offset (xRate, yRate) as fractions of the landscape width and
     * height; all stay 0 until setDialogRate, giving a 0 by 0 window at the top-left.
     */
    private double rateW, rateH;

    private double xRate, yRate;

    private Room mRoom;

    /**
     * Set by joinRoom; only "teacher" unlocks setColor and setTool.
     */
    private String mRole;

    public WhiteBoardDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * While non-null, initWhiteBoard returns early; destroyWhiteBoard clears it.
     */
    private WhiteSdk whiteSdk;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_white_board);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void setDialogRate(double w, double h, double x1, double y1) {
        rateW = w;
        rateH = h;

        xRate = x1;
        yRate = y1;
    }

    public void initView() {
        id_white_board = findViewById(R.id.id_white_board);
        id_white_board.setBackgroundColor(JSBridge.mMainActivity.getResources().getColor(R.color.transparent));
    }

    /**
     * destroyWhiteBoard nulls whiteSdk and the destroyed view, which lets a later call build new
     * ones.
     */
    public void initWhiteBoard() {

        // 重复初始化不生效
        if (whiteSdk != null) {
            return;
        }
        // After destroyWhiteBoard the view reference is null, so the layout is inflated again for
        // a fresh board view.
        if (id_white_board == null) {
            setContentView(R.layout.layout_white_board);
            initView();
        }

        String mReleaseId = JSBridge.mMainActivity.getString(R.string.white_board_release_id);
        WhiteSdkConfiguration configuration = new WhiteSdkConfiguration(mReleaseId, true);

        whiteSdk = new WhiteSdk(id_white_board, JSBridge.mMainActivity, configuration, new CommonCallbacks() {
            @Override
            public String urlInterrupter(String sourceUrl) {
                return null;
            }

            @Override
            public void onMessage(JSONObject message) {

            }

            @Override
            public void sdkSetupFail(SDKError error) {

            }

            @Override
            public void throwError(Object jsError) {

            }

            @Override
            public void onPPTMediaPlay() {

            }

            @Override
            public void onPPTMediaPause() {

            }
        });
    }

    public void joinRoom(String roomUuid, String roomToken, String role) {
        initWhiteBoard();
        // Stored before joining because the success callback calls setColor, which checks mRole.
        mRole = role;

        whiteSdk.joinRoom(new RoomParams(roomUuid, roomToken), new AbstractRoomCallbacks() {
            @Override
            public void onPhaseChanged(RoomPhase phase) {
            }

            @Override
            public void onRoomStateChanged(RoomState modifyState) {

            }
        }, new Promise<Room>() {
            @Override
            public void then(Room room) {
                LogUtils.e("join in room success");
                mRoom = room;
                room.disableCameraTransform(true);

                // A teacher starts with red strokes of width 5; for other roles this returns at
                // the role check.
                setColor(0);

                // The match is exact and case-sensitive.
                if ("teacher".equals(role)) {
                    room.setViewMode(ViewMode.Broadcaster);
                    room.setWritable(true, null);
                } else {
                    room.setViewMode(ViewMode.Follower);
                    room.setWritable(false, null);
                    room.disableCameraTransform(true);
                }
            }

            @Override
            public void catchEx(SDKError t) {

            }
        });
    }

    public void setColor(int index) {

        // Both guards make the call a no-op before a successful join or for a non-teacher.
        if (mRoom == null) {
            return;
        }

        if (!"teacher".equals(mRole)) {
            return;
        }

        // The index picks an RGB triple, e.g. 1 gives {0, 255, 0}; indexes outside 0 to 5 match no
        // case and keep the new array's zeros.
        int[] colors = new int[3];
        switch (index) {
            case 0:
                colors[0] = 255;
                colors[1] = 0;
                colors[2] = 0;
                break;
            case 1:
                colors[0] = 0;
                colors[1] = 255;
                colors[2] = 0;
                break;
            case 2:
                colors[0] = 0;
                colors[1] = 0;
                colors[2] = 255;
                break;
            case 3:
                colors[0] = 255;
                colors[1] = 255;
                colors[2] = 0;
                break;
            case 4:
                colors[0] = 0;
                colors[1] = 0;
                colors[2] = 1;
                break;
            case 5:
                colors[0] = 255;
                colors[1] = 255;
                colors[2] = 255;
                break;
        }

        MemberState memberState = new MemberState();
        memberState.setStrokeColor(colors);
        memberState.setStrokeWidth(5);
        mRoom.setMemberState(memberState);
    }

    public void setTool(String tool) {
        if (mRoom == null) {
            return;
        }

        if (!"teacher".equals(mRole)) {
            return;
        }

        MemberState memberState = new MemberState();
        // The tool name goes to the SDK unchecked as the appliance name.
        memberState.setCurrentApplianceName(tool);
        mRoom.setMemberState(memberState);
    }

    public void leaveRoom() {
        if (mRoom != null) {
            mRoom.disconnect();
        }

        dismiss();
    }

    public void clearWhiteBoard() {
        if (mRoom != null) {
            // The scene is cleaned before leaveRoom disconnects; destroyWhiteBoard runs even when
            // no room was joined.
            mRoom.cleanScene(false);
            leaveRoom();
        }

        destroyWhiteBoard();
    }

    public void show() {
        super.show();

        // 按横屏计算，较长的一边作为宽度
        int width = DisplayUtil.getScreenWidth();
        int height = DisplayUtil.getScreenHeight();
        if (width < height) {
            int x = width;
            width = height;
            height = x;
        }

        // E.g. 2340 by 1080 with xRate 0.25, yRate 0.1, rateW 0.5 and rateH 0.8 gives left 585,
        // top 108 and a 1170 by 864 window.
        int left = (int) (width * xRate);
        int top = (int) (height * yRate);
        int w = (int) (width * rateW);
        int h = (int) (height * rateH);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = left;
        params.y = top;
        window.setAttributes(params);

        window.setLayout(w, h);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void destroyWhiteBoard() {
        if (id_white_board != null) {
            // Child views are removed before the board is destroyed; once the view is null,
            // repeated calls do nothing.
            id_white_board.removeAllViews();
            id_white_board.destroy();
            id_white_board = null;
            whiteSdk = null;
        }
    }
}
