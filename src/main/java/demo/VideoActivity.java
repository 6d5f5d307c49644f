/*
 * Plays one video full screen with the standard controls. Playback state goes to static
 * AppConstance fields instead of the activity, so it outlives the activity itself.
 */
package demo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evvino.yizhan.go.R;
import com.evvino.yizhan.go.utils.AppConstance;

/**
 * Full-screen player started by NativeModule.playVideo: plays extra "url" from extra "seekTo"
 * (milliseconds). The URL, and when the activity stops the position reached, go to AppConstance,
 * where NativeModule.playVideoInfo reads them.
 */
public class VideoActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_activity);

        String url = getIntent().getStringExtra("url");
        // A missing seekTo extra starts playback from the beginning.
        int seekTo = getIntent().getIntExtra("seekTo", 0);
        AppConstance.CURRENT_VIDEO_URL = url;

        videoView = findViewById(R.id.id_video_activity_view);
        // MediaController provides play, pause and a seek bar over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(url));
        // Before preparing, VideoView keeps the position and seeks there once prepared.
        videoView.seekTo(seekTo);
        videoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when the activity only goes to the background, so the position is saved
        // then too.
        AppConstance.CURRENT_VIDEO_TIME = videoView.getCurrentPosition();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the player before the activity is destroyed.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
