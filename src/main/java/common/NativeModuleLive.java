/*
 * Runs a live class on the Agora RtcEngine and lays participants' video out in one VideoDialog.
 * init stores the channel settings and shows the dialog, then checkPermission creates the engine
 * once permissions are granted. startLive joins the channel, or sets isNeedStart so
 * initializeEngine joins as soon as the engine exists. Engine callbacks post to the UI thread and
 * keep videoUids, whose order decides which dialog slot each video fills. Results go back to
 * script through ExportJavaFunction.CallBackToJS, and leaveChannel destroys the engine and clears
 * the session flags.
 */
package common;

import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.evvino.yizhan.go.R;
import com.evvino.yizhan.go.utils.AppConstance;

import demo.JSBridge;
import demo.VideoDialog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;

import layaair.game.browser.ExportJavaFunction;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 直播管理
 */

public class NativeModuleLive {

    /**
     * Created lazily by initView or createVideoDialog; leaveChannel only dismisses and resets it,
     * so the same instance is reused afterwards.
     */
    private static VideoDialog videoDialog;
    private static double rateWidth;
    private static double rateHeight;
    /**
     * Participants that have a video view, in display order: a teacher entry is inserted at index
     * 0 and everyone else is appended in arrival order.
     */
    private static ArrayList<LiveBean> videoUids;
    private static RtcEngine mRtcEngine;
    /**
     * Set once onJoinChannelSuccess runs; role-change callbacks do nothing until then, and
     * resetData clears it.
     */
    private static boolean isJoin;
    /**
     * Records a startLive that came before the engine existed, so initializeEngine can replay it.
     */
    private static boolean isNeedStart;
    public static boolean isInitOk;
    public static boolean isLive;
    private static String channel;
    private static ArrayList<String> tokens;
    /**
     * Engine client role: 1 when init got "host", 2 for any other value; studentOnMic and
     * studentOffMic switch the engine's role later.
     */
    private static int role;
    private static int teacherUid;

    private static double videoXRate;
    private static double videoYRate;
    /**
     * Only the value 1 enables the engine's video module, the local preview and remote views.
     */
    private static int videoFlag;
    private static int myUid;

    /**
     * Engine callbacks post their work to the UI thread, which alone touches videoUids.
     */
    private static final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler(){

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            JSBridge.mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The mask prints the uid as unsigned, since the engine hands it over in a
                    // signed int.
                    Log.i("agora", "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                    isJoin = true;
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            JSBridge.mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("agora", "Remote user joined, uid: " + (uid & 0xFFFFFFFFL));
                    // Remote uids of 100000000 or more never get a view here, and onUserOffline
                    // skips them in the same way.
                    if(videoFlag==1&&uid<100000000) {
                        setupRemoteVideo(uid);
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            JSBridge.mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(uid<100000000) {
                       removeDialogVideo(uid);
                    }
                }
            });
        }

        @Override
        public void onClientRoleChanged(int oldRole, final int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            JSBridge.mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //如果变成广播者，说明是正常上麦，需要展示
                    if (newRole==1&&isJoin) {
                        // Becoming a broadcaster (role 1) after the join adds the local view and
                        // tells script only when video is enabled.
                        if(videoFlag==1) {
                            setupLocalVideo();
                            ExportJavaFunction.CallBackToJS(NativeModule.class, "studentOnMic", "OK");
                        }
                    }
                    //下麦都是同样的交互行为，没有区别
                    if(newRole==2&&isJoin){
                        // Going back to audience (role 2) drops this user's own entry and slot,
                        // which also reports it to script as video and audio muted.
                        removeDialogVideo(myUid);
                        ExportJavaFunction.CallBackToJS(NativeModule.class, "studentOffMic", "OK");
                    }


                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            super.onUserMuteVideo(uid, muted);

            JSBridge.mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMuteStatus(uid,muted);
                    sendVideoIndex(uid,muted);
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            super.onUserMuteAudio(uid, muted);
            JSBridge.mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendAudioIndex(uid,muted);
                }
            });
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Unlike the other callbacks, this one forwards straight from the engine's callback
            // thread without posting to the UI thread.
            NativeModule.liveNetworkQuality(uid,txQuality,rxQuality);
        }
    };

    /**
     * Updates the mute flag of the matching entry and reports the change together with every
     * listed uid in display order; a uid absent from the list is still reported.
     */
    public static void sendVideoIndex(int uid,boolean isMute){
        if(videoUids==null){
            return;
        }
        ArrayList<Integer> uids=new ArrayList<>();
        for(int i=0;i<videoUids.size();i++){
            LiveBean liveData=videoUids.get(i);
            if(liveData.uid==uid) {
                liveData.isVideoMute=isMute;
            }
            uids.add(videoUids.get(i).uid);
        }
        NativeModule.onRemoteVideoStateChanged(uid,isMute?1:0,uids);
    }

    /**
     * Audio counterpart of sendVideoIndex, with the same list walk and the same report shape.
     */
    public static void sendAudioIndex(int uid,boolean isMute){
        if(videoUids==null){
            return;
        }
        ArrayList<Integer> uids=new ArrayList<>();
        for(int i=0;i<videoUids.size();i++){
            LiveBean liveData=videoUids.get(i);
            if(liveData.uid==uid) {
                liveData.isAudioMute=isMute;
            }
            uids.add(videoUids.get(i).uid);
        }
        NativeModule.onRemoteAudioStateChanged(uid,isMute?1:0,uids);
    }

    /**
     * _teacherUid and _myUid must be decimal integers, else Integer.parseInt throws
     * NumberFormatException with channel already stored. x and y become the dialog's position
     * rates.
     */
    public static void init(String _channel, String _teacherUid, String _role, ArrayList<String> _tokens, int _videoFlag, String _myUid, double _rateWidth,
                            double _rateHeight, double x, double y) {
        channel = _channel;
        teacherUid = Integer.parseInt(_teacherUid);
        role = "host".equals(_role) ? 1 : 2;
        tokens = _tokens;
        videoFlag = _videoFlag;
        myUid = Integer.parseInt(_myUid);

        rateWidth = _rateWidth;
        rateHeight = _rateHeight;

        videoXRate = x;
        videoYRate = y;

        // The dialog is shown and the uid list created before the permission check, because a
        // granted check may create the engine and a pending start then pushes video into them.
        initView();
        initData();

        checkPermission();
    }


    private static void initView() {
        if (videoDialog == null) {
            videoDialog = new VideoDialog(JSBridge.mMainActivity);
        }
        videoDialog.setDialogSize(rateWidth, rateHeight, videoXRate, videoYRate);
        videoDialog.show();
    }

    private static void initData() {
        if(videoUids==null) {
            videoUids = new ArrayList<>();
        }
    }


    /**
     * 检测请求权限
     */
    public static void checkPermission() {
        // With permissions granted, script gets "initLive" OK and the engine is created unless one
        // already exists; otherwise a request with code 10003 is made and nothing is initialised
        // here.
        if (EasyPermissions.hasPermissions(JSBridge.mMainActivity, AppConstance.LIVE_REQUESTED_PERMISSIONS)) {
            ExportJavaFunction.CallBackToJS(NativeModule.class, "initLive", "OK");
            if (!isInitOk) {
                NativeModuleLive.initializeEngine();
            }
        } else {
            EasyPermissions.requestPermissions(JSBridge.mMainActivity, "直播所需的权限", 10003, AppConstance.LIVE_REQUESTED_PERMISSIONS);
        }
    }

    /**
     * 点击申请权限
     */
    public static void clickCheckPermission() {
        if (EasyPermissions.hasPermissions(JSBridge.mMainActivity, AppConstance.LIVE_REQUESTED_PERMISSIONS)) {
            ExportJavaFunction.CallBackToJS(NativeModule.class, "clickCheckPermission", "OK");
        } else {
            checkPermission();
        }
    }

    /**
     * 静音操作
     */
    public static void muteAudio(boolean isMute) {
        // Succeeds only when myUid is already in videoUids, which happens once the local view has
        // been set up. The audio-state report is sent whenever the list exists, even if myUid was
        // not found.
        boolean isSuccess = false;
        if (videoUids != null) {
            ArrayList<Integer> uids=new ArrayList<>();
            for(int i=0;i<videoUids.size();i++) {
                uids.add(videoUids.get(i).uid);
                if (videoUids.get(i).uid == myUid) {
                    videoUids.get(i).isAudioMute = isMute;
                    mRtcEngine.muteLocalAudioStream(isMute);
                    ExportJavaFunction.CallBackToJS(NativeModule.class, "muteAudio", "OK");
                    isSuccess = true;
                }
            }
            NativeModule.onRemoteAudioStateChanged(myUid,isMute?1:0,uids);
        }
        if (!isSuccess) {
            ExportJavaFunction.CallBackToJS(NativeModule.class, "muteAudio", "用户未上麦");
        }
    }

    /**
     * 打开关闭摄像头
     */
    public static void muteVideo(boolean isMute) {
        // Same rules as muteAudio, and additionally the user's own slot is hidden or shown through
        // refreshMuteStatus.
        boolean isSuccess = false;
        if (videoUids != null) {
            ArrayList<Integer> uids=new ArrayList<>();
            for(int i=0;i<videoUids.size();i++) {
                uids.add(videoUids.get(i).uid);
                if (videoUids.get(i).uid == myUid) {
                    videoUids.get(i).isVideoMute=isMute;
                    mRtcEngine.muteLocalVideoStream(isMute);
                    refreshMuteStatus(myUid,isMute);
                    ExportJavaFunction.CallBackToJS(NativeModule.class, "muteVideo", "OK");
                    isSuccess = true;
                }
            }

            NativeModule.onRemoteVideoStateChanged(myUid,isMute?1:0,uids);
        }
        if (!isSuccess) {
            ExportJavaFunction.CallBackToJS(NativeModule.class, "muteVideo", "用户未上麦");
        }
    }

    /**
     * 根据uid更新摄像头开启状态，用以刷新画面
     */
    public static void refreshMuteStatus(int uid, boolean isVideoMute) {
        // The slot is the uid's list index, moved on by one when the teacher is not first, as
        // createVideoDialog places them. A missing uid (-1) or a slot above 3 changes nothing.
        if (videoUids != null) {
            int pos=-1;
            for(int i=0;i<videoUids.size();i++){
                LiveBean liveBean=videoUids.get(i);
                if(liveBean.uid==uid){
                    pos=i;
                    break;
                }
            }
            // Example: list [student 5, student 7] with no teacher; uid 7 sits at index 1, moves
            // to 2, and so toggles the second slot, matching createVideoDialog.
            if (pos >= 0 && videoUids.get(0).uid != teacherUid) {
                pos++;
            }
            switch (pos){
                case 0:
                    videoDialog.setVideoViewVisiable(!isVideoMute);
                    break;
                case 1:
                    videoDialog.setVideoFirstVisiable(!isVideoMute);
                    break;
                case 2:
                    videoDialog.setVideoSecondVisiable(!isVideoMute);
                    break;
                case 3:
                    videoDialog.setVideoThirdVisiable(!isVideoMute);
                    break;
            }
        }
    }

    /**
     * Builds the engine with channel profile 1, the fixed encoder settings and the stored role.
     * Any failure clears isInitOk and is rethrown as a RuntimeException carrying the stack trace.
     */
    public static void initializeEngine() {
        try {
            String appId = JSBridge.mMainActivity.getString(R.string.agora_app_release_id);
            mRtcEngine = RtcEngine.create(JSBridge.mMainActivity, appId, mRtcEventHandler);
            mRtcEngine.setChannelProfile(1);
            setVideoConfig();
            mRtcEngine.setClientRole(role);
            if(videoFlag==1) {
                mRtcEngine.enableVideo();
            }
            isInitOk = true;
            // Replays a startLive that arrived before the engine existed.
            if (isNeedStart) {
                startLive();
            }
        } catch (Exception e) {
            isInitOk = false;
            Log.e("=====", Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }


    /**
     * Without an engine the start is remembered and script receives "startLive" with an empty
     * string, meaning it was not sent yet. A teacher with video on sets up the local view before
     * joining.
     */
    public static void startLive() {
        if (isInitOk) {
            isNeedStart = false;
            isLive = true;
            if (role == 1&&videoFlag==1) {//如果是老师，先推摄像头
                setupLocalVideo();
            }
            joinChannel();
        } else {
            isNeedStart = true;
            //通知客户端，命令未发送到
            ExportJavaFunction.CallBackToJS(NativeModule.class, "startLive", "");
        }
    }

    /**
     * 设置视频分辨率、帧率和码率，方向自适应
     */
    private static void setVideoConfig() {
        // 480x360 at 15 fps with bitrate 320 and adaptive orientation.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_480x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 320, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
    }

    private static void setupLocalVideo() {
        VideoCanvas localVideoCanvas = createLocalVideo();
        mRtcEngine.setupLocalVideo(localVideoCanvas);
    }


    private static VideoCanvas createLocalVideo() {
        SurfaceView view = RtcEngine.CreateRendererView(JSBridge.mMainActivity);
        view.setZOrderMediaOverlay(true);
        // Registers the local view under myUid, which also rebuilds the dialog layout before the
        // engine renders into it.
        refreshUidArr(myUid, view);
        return new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, myUid);
    }

    private static void joinChannel() {
        // Joins with the first token only, yet needs at least two; with fewer, or null, nothing is
        // joined and script gets no "startLive" reply.
        if (tokens != null && tokens.size() >= 2) {
            mRtcEngine.joinChannel(tokens.get(0), channel, "Extra Optional Data", myUid);
            ExportJavaFunction.CallBackToJS(NativeModule.class, "startLive", "OK");
        }
    }

    /**
     * 开启远程端的画面
     */
    private static void setupRemoteVideo(int uid) {
        SurfaceView view = RtcEngine.CreateRendererView(JSBridge.mMainActivity);
        refreshUidArr(uid, view);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    /**
     * videoUids must already exist, and initData creates it. A known uid gets its new view in
     * place; a new teacher goes to index 0 and anyone else is appended, and the whole dialog is
     * then rebuilt.
     */
    private static void refreshUidArr(int uid, SurfaceView videoView) {
        boolean hasExist = false;
        for (int i = 0; i < videoUids.size(); i++) {
            LiveBean liveBean = videoUids.get(i);
            if (liveBean.uid == uid) {
                liveBean.videoView = videoView;
                hasExist = true;
                break;
            }
        }
        if (!hasExist) {
            LiveBean liveBean = new LiveBean(uid, videoView);
            if(uid==teacherUid){
                videoUids.add(0,liveBean);
            }else {
                videoUids.add(liveBean);
            }
        }
        createVideoDialog();
    }

    /**
     * Rebuilds every slot from videoUids. With the teacher at index 0, indices 0 to 3 fill the
     * main view and the first, second and third slots. Without a teacher, indices 0 to 2 fill
     * first to third and index 3 gets no slot; entries past index 3 are never placed.
     */
    private static void createVideoDialog() {
        if (videoDialog == null) {
            videoDialog = new VideoDialog(JSBridge.mMainActivity);
        }
        videoDialog.setDialogSize(rateWidth, rateHeight, videoXRate, videoYRate);
        boolean isTeacher=false;

        for(int i=0;i<videoUids.size();i++){
            LiveBean liveBean=videoUids.get(i);
            if (i==0&&liveBean.uid==teacherUid){
                isTeacher=true;
            }
            SurfaceView videoView=liveBean.videoView;
            boolean isVideoMute=liveBean.isVideoMute;
            //先脱离父布局
            ViewGroup parent = (ViewGroup) videoView.getParent();
            // Each view is detached first, since an Android view can have only one parent and may
            // still sit in its previous slot.
            if(parent !=null){
                parent.removeView(videoView);
            }
            switch (i){

                case 0:
                    if(isTeacher){
                        videoDialog.setVideoView(videoView, isVideoMute);
                    }else {
                        videoDialog.setVideoFirst(videoView, isVideoMute);
                    }
                    break;
                case 1:
                    if(isTeacher){
                        videoDialog.setVideoFirst(videoView,isVideoMute);
                    }else {
                        videoDialog.setVideoSecond(videoView,isVideoMute);
                    }
                    break;
                case 2:
                    if(isTeacher){
                        videoDialog.setVideoSecond(videoView, isVideoMute);
                    }else {
                        videoDialog.setVideoThird(videoView, isVideoMute);
                    }
                    break;
                case 3:
                    if(isTeacher){
                        videoDialog.setVideoThird(videoView, isVideoMute);
                    }
                    break;
            }
        }
        videoDialog.refreshView();
    }

    /**
     * Does nothing if the dialog was never made. Removes the first entry for uid, clears the
     * dialog and rebuilds it so later entries shift up a slot, then reports the uid as video and
     * audio muted.
     */
    private static void removeDialogVideo(int uid){
        if(videoDialog==null){
            return;
        }
        for(int i=0;i<videoUids.size();i++){
            LiveBean liveBean=videoUids.get(i);
            if(liveBean.uid==uid){
                videoUids.remove(i);
                videoDialog.resetData();
                createVideoDialog();
                sendVideoIndex(uid,true);
                sendAudioIndex(uid,true);
                break;
            }
        }
    }

    /**
     * Makes this user a broadcaster; onClientRoleChanged then handles the local view and the reply
     * to script.
     */
    public static void studentOnMic(){
        mRtcEngine.setClientRole(1);
    }

    /**
     * Switches back to audience; onClientRoleChanged then removes the user's own view.
     */
    public static void studentOffMic(){
        mRtcEngine.setClientRole(2);
    }

    public static void showDialog(){
        if(videoDialog!=null){
            if(!videoDialog.isShowing()){
                videoDialog.show();
            }
        }
    }

    public static void hideDialog(){
        if(videoDialog!=null){
            if(videoDialog.isShowing()){
                videoDialog.dismiss();
            }
        }
    }

    /**
     * Needs an engine created by initializeEngine. Leaves the channel, dismisses and clears the
     * dialog, destroys the engine, then resets the flags so a later checkPermission builds a new
     * engine.
     */
    public static void leaveChannel() {
        mRtcEngine.leaveChannel();
        if (videoDialog != null) {
            videoDialog.dismiss();
            videoDialog.resetData();
        }
        RtcEngine.destroy();
        resetData();
    }

    /**
     * Channel settings, tokens and the dialog are kept; only the session flags and the uid list
     * are cleared.
     */
    private static void resetData() {
        isInitOk = false;
        isJoin = false;
        isNeedStart = false;
        isLive = false;
        if (videoUids != null) {
            videoUids.clear();
        }
    }

}
