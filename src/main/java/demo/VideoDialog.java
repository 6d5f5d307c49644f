/*
 * Floating live-class window. setDialogSize stores its size and position as fractions of the
 * landscape screen, and applySize turns them into pixels on every show(). Each of the four
 * FrameLayout places holds at most one SurfaceView, which the setVideo methods replace. The
 * Visiable methods and the mute flag hide a video but keep its place, while refreshView hides
 * places that hold nothing.
 */
package demo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evvino.yizhan.common.util.DisplayUtil;
import com.evvino.yizhan.go.R;

/**
 * Live-class window placed by screen ratios, with four video places: main (the teacher), first,
 * second and third. A place shows at most one video; empty places are hidden by refreshView.
 */
public class VideoDialog extends AlertDialog {

    private FrameLayout videoMain;
    private FrameLayout videoFirst;
    private FrameLayout videoSecond;
    private FrameLayout videoThird;

    /**
     * All four are zero until setDialogSize is called, and zeros make applySize produce a 0 by 0
     * window at the top-left corner.
     */
    private double rateWidth;
    private double rateHeight;
    private double rateLeft;
    private double rateTop;

    public VideoDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * The places exist from the first show() on, so the setters below need it first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        videoMain = findViewById(R.id.id_video_main);
        videoFirst = findViewById(R.id.id_video_first);
        videoSecond = findViewById(R.id.id_video_second);
        videoThird = findViewById(R.id.id_video_third);
    }

    /**
     * All four are fractions of the landscape screen. Applied at once while showing, else on the
     * next show().
     */
    public void setDialogSize(double rateWidth, double rateHeight, double rateLeft, double rateTop) {
        this.rateWidth = rateWidth;
        this.rateHeight = rateHeight;
        this.rateLeft = rateLeft;
        this.rateTop = rateTop;
        if (isShowing()) {
            applySize();
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, so fractions stored while hidden and the current screen size both
        // take effect.
        applySize();
    }

    private void applySize() {
        // 按横屏计算，较长的一边作为宽度
        int width = DisplayUtil.getScreenWidth();
        int height = DisplayUtil.getScreenHeight();
        // Swaps so that width is the longer side: a 1080 by 2340 portrait reading becomes width
        // 2340 and height 1080.
        if (width < height) {
            int x = width;
            width = height;
            height = x;
        }

        // The cast truncates toward zero: rateWidth 0.25 of 2340 gives 585 pixels.
        int w = (int) (rateWidth * width);
        int h = (int) (rateHeight * height);

        Window window = getWindow();
        // A non-focusable window also lets touches outside it reach the window behind.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The fullscreen flag keeps the status bar hidden while this window is on top.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With LEFT|TOP gravity, params.x and params.y are offsets from the top-left corner, so
        // rateLeft 0.5 of 2340 gives x = 1170.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = (int) (width * rateLeft);
        params.y = (int) (height * rateTop);
        window.setAttributes(params);
        // setLayout gives the window its pixel size of w by h.
        window.setLayout(w, h);
    }

    public void setVideoView(SurfaceView view, boolean isVideoMute) {
        place(videoMain, view, isVideoMute);
    }

    public void setVideoFirst(SurfaceView view, boolean isVideoMute) {
        place(videoFirst, view, isVideoMute);
    }

    public void setVideoSecond(SurfaceView view, boolean isVideoMute) {
        place(videoSecond, view, isVideoMute);
    }

    public void setVideoThird(SurfaceView view, boolean isVideoMute) {
        place(videoThird, view, isVideoMute);
    }

    public void setVideoViewVisiable(boolean visible) {
        setVisiable(videoMain, visible);
    }

    public void setVideoFirstVisiable(boolean visible) {
        setVisiable(videoFirst, visible);
    }

    public void setVideoSecondVisiable(boolean visible) {
        setVisiable(videoSecond, visible);
    }

    public void setVideoThirdVisiable(boolean visible) {
        setVisiable(videoThird, visible);
    }

    /**
     * Shows the places holding a video and hides the empty ones, so the game shows through them.
     */
    public void refreshView() {
        for (FrameLayout place : new FrameLayout[]{videoMain, videoFirst, videoSecond, videoThird}) {
            // A child count above zero means the place holds a video; INVISIBLE rather than GONE
            // keeps the place's space in the layout.
            place.setVisibility(place.getChildCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Empties every place; the caller places the videos again.
     */
    public void resetData() {
        for (FrameLayout place : new FrameLayout[]{videoMain, videoFirst, videoSecond, videoThird}) {
            // removeAllViews only detaches the SurfaceViews; the refreshView call below then hides
            // all four places.
            place.removeAllViews();
        }
        refreshView();
    }

    /**
     * A muted video keeps its place but is not drawn.
     */
    private void place(FrameLayout place, SurfaceView view, boolean isVideoMute) {
        // The old video is removed first, so a place never holds two. A view still attached to
        // another place makes addView throw, so the caller must take it out of that place first.
        place.removeAllViews();
        place.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Muting hides only the child view; the place itself stays visible until refreshView
        // changes it.
        setVisiable(place, !isVideoMute);
    }

    private void setVisiable(FrameLayout place, boolean visible) {
        // An empty place is skipped, so a visibility call made before any video is placed does
        // nothing.
        if (place.getChildCount() > 0) {
            place.getChildAt(0).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
