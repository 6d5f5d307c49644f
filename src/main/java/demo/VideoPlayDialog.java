/*
 * Plays a video from a URL in a non-focusable dialog window sized and placed as fractions of the
 * landscape screen. Callers set the rates and URL, then call show, which sizes the window and
 * starts loading through setVideo. A spinner covers loading until onPrepared or onError cancels
 * it. onPrepared starts playback and reports it to the script side, and the first video-size
 * report builds the controller inside controllerView, whose visibility then follows the
 * controller.
 */
package demo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.evvino.yizhan.common.util.DisplayUtil;
import com.evvino.yizhan.go.R;

import common.NativeModule;

import layaair.game.browser.ExportJavaFunction;

public class VideoPlayDialog extends AlertDialog
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private VideoView videoView;
    private FrameLayout controllerView;
    private MyMediaController controller;
    private ProgressDialog progressDialog;

    private String videoUrl;

    /**
     * Rates are fractions of the landscape screen's long and short sides; the defaults give full
     * width and 60% height at the top-left corner.
     */
    private double rateWidth = 1;

    private double rateHeight = 0.6;

    private double rateLeft = 0;

    private double rateTop = 0;

    public VideoPlayDialog(Context context) {
        super(context, R.style.dialog);
    }

    public void setDialogPos(double rateWidth, double rateHeight, double rateLeft, double rateTop) {
        this.rateWidth = rateWidth;
        this.rateHeight = rateHeight;
        this.rateLeft = rateLeft;
        this.rateTop = rateTop;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_video_play_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        videoView = findViewById(R.id.id_video_view);
        controllerView = findViewById(R.id.id_video_controller);
    }

    /**
     * Needs videoView from onCreate, so it runs from show after super.show; the spinner stays up
     * until onPrepared or onError cancels it.
     */
    private void setVideo() {
        initDialog();
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
    }

    /**
     * VideoView's position in milliseconds as a decimal string, e.g. 12500 becomes "12500".
     */
    public String getCurrentTime() {
        return videoView.getCurrentPosition() + "";
    }

    private void initDialog() {

        // The spinner is built once, on the main activity, and reused on every later load.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(JSBridge.mMainActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在加载...");
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Returning false reports the error as not handled, leaving VideoView's own error handling
        // in effect.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {

                // Built only on the first size report; later reports just show it again.
                if (controller == null) {
                    controller = new MyMediaController(JSBridge.mMainActivity);
                    videoView.setMediaController(controller);
                    controller.setAnchorView(videoView);
                    controller.setKeepScreenOn(true);
                    ((ViewGroup) controller.getParent()).removeView(controller);
                    controllerView.addView(controller);
                    controller.setOnControllerToggleListener(controllerToggleListener);
                }
                controller.show();
            }
        });

        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // 开始播放视频
        videoView.start();

        ExportJavaFunction.CallBackToJS(NativeModule.class, "playVideoInDialog", "play");
    }

    /**
     * GONE takes controllerView out of layout, not just out of sight.
     */
    private MyMediaController.OnControllerToggleListenr controllerToggleListener = new MyMediaController.OnControllerToggleListenr() {
        @Override
        public void show() {
            controllerView.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            controllerView.setVisibility(View.GONE);
        }
    };

    public void show() {
        // The first super.show runs onCreate, so the views exist before setVideo uses them.
        super.show();

        // 按横屏计算，较长的一边作为宽度
        int width = DisplayUtil.getScreenWidth();
        int height = DisplayUtil.getScreenHeight();
        // Width becomes the longer side in any orientation; e.g. a 1080 by 2340 portrait screen
        // gives 2340 by 1080, and the default rates give a 2340 by 648 window at 0,0.
        if (width < height) {
            int x = width;
            width = height;
            height = x;
        }

        int w = (int) (rateWidth * width);
        int h = (int) (rateHeight * height);

        double xRateLeft = width * rateLeft;
        double yRateTop = height * rateTop;

        Window window = getWindow();
        // The window takes no key focus and lets touches outside it reach the windows behind.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // With top-left gravity, params.x and params.y are pixel offsets from the screen's
        // top-left corner.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = (int) (xRateLeft);
        params.y = (int) (yRateTop);

        window.setAttributes(params);
        window.setLayout(w, h);

        setVideo();
    }

    @Override
    public void dismiss() {
        // A spinner still up from loading is hidden too: prepared and error no longer come.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        super.dismiss();
    }
}
