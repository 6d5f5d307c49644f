// Stand-in for the Agora RTC SDK's engine (a video server and camera): plain, no media.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One engine at a time. It keeps the channel and role the app sets and answers on a thread of its
 * own, as the SDK does: onJoinChannelSuccess after joinChannel, onClientRoleChanged when the role
 * changes while joined. Remote users, their mute states and the network quality come from the
 * server, so they reach the handler only from whoever plays the server (a test).
 */
public class RtcEngine {

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "agora-events");
        thread.setDaemon(true);
        return thread;
    });

    /** 1 broadcaster, 2 audience (the SDK's start). */
    private int role = 2;
    private boolean joined;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.events.shutdown();
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public synchronized int setClientRole(final int newRole) {
        final int oldRole = role;
        role = newRole;
        if (joined && oldRole != newRole) {
            events.execute(() -> handler.onClientRoleChanged(oldRole, newRole));
        }
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    /**
     * Returns 0 without drawing anything, unlike the SDK, which renders the local camera into the
     * canvas's view.
     */
    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    /**
     * Likewise nothing is rendered; the SDK shows the remote user's video in the canvas.
     */
    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    /**
     * Returns -17 (join rejected) while already in a channel, as the SDK does.
     */
    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, final int uid) {
        if (joined) {
            return -17;
        }
        joined = true;
        final long start = System.currentTimeMillis();
        events.execute(() -> handler.onJoinChannelSuccess(channelName, uid, (int) (System.currentTimeMillis() - start)));
        return 0;
    }

    /**
     * No onLeaveChannel event follows, unlike the SDK.
     */
    public synchronized int leaveChannel() {
        joined = false;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }
}
