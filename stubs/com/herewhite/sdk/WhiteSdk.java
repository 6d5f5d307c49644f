package com.herewhite.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.SDKError;

/**
 * Stand-in for the Herewhite SDK (a whiteboard server, not to be had). joinRoom answers on the main
 * looper, as a server's answer would come later: a Room for a uuid and token, an error without.
 */
public class WhiteSdk {

    private final WhiteboardView view;
    private final Context context;
    private final WhiteSdkConfiguration configuration;
    private final CommonCallbacks commonCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WhiteSdk(WhiteboardView view, Context context, WhiteSdkConfiguration configuration,
                    CommonCallbacks commonCallbacks) {
        this.view = view;
        this.context = context;
        this.configuration = configuration;
        this.commonCallbacks = commonCallbacks;
    }

    /**
     * The room callbacks are ignored and never called here, while the SDK reports the room's phase
     * and state changes through them.
     */
    public void joinRoom(final RoomParams params, final AbstractRoomCallbacks callbacks,
                         final Promise<Room> promise) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.uuid) || TextUtils.isEmpty(params.roomToken)) {
                    promise.catchEx(new SDKError("no room uuid or room token"));
                } else {
                    promise.then(new Room());
                }
            }
        });
    }
}
