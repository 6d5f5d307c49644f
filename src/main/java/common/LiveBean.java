/*
 * Both mute flags start false, so a new entry counts as neither video-muted nor audio-muted until
 * set.
 */
package common;

import android.view.SurfaceView;

/**
 * One video of the live class: the user's uid, the view showing it and its mute states.
 */
public class LiveBean {

    public int uid;
    public SurfaceView videoView;
    public boolean isVideoMute;
    public boolean isAudioMute;

    public LiveBean(int uid, SurfaceView videoView) {
        this.uid = uid;
        this.videoView = videoView;
    }
}
