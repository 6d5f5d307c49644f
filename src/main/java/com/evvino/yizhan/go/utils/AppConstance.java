/*
 * Process-wide static fields with no instances. Values that arrive before the game engine is ready
 * wait here until it asks for them, and the video player leaves its last URL and position here.
 */
package com.evvino.yizhan.go.utils;

import android.Manifest;
import android.net.Uri;

/**
 * State the bridge modules share.
 */
public class AppConstance {
    /** A link that opened the app before the game loaded. */
    public static Uri uri = null;
    /** A push message's custom text that arrived before the game loaded. */
    public static String pushCustomData = "";
    /**
     * Push device token as text, where an empty string means no token has been stored yet.
     */
    public static String pushDeviceToken = "";
    /** The game asked for the push token before it arrived. */
    public static boolean isNeedPushDeviceToken = false;
    /** The data URL savePhotoBase64 saves. */
    public static String photoBase64 = "";
    /** The video VideoActivity played last, and where it stopped (ms). */
    public static String CURRENT_VIDEO_URL = "";
    public static int CURRENT_VIDEO_TIME = 0;

    /**
     * Runtime permissions needed by the live video features: microphone, camera and external
     * storage writes.
     */
    public static final String[] LIVE_REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
