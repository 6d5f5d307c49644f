/*
 * Two paths end in sendToGame: a silent custom message arrives here, and a tapped notification
 * arrives through NotificationClickHandler. sendToGame checks JSBridge.mMainActivity and its
 * isLoad flag to decide between NativeModule.receivePush now and AppConstance.pushCustomData for
 * later.
 */
package com.evvino.yizhan.go.ui.init;

import android.content.Context;
import android.text.TextUtils;

import com.evvino.yizhan.go.utils.AppConstance;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import common.NativeModule;
import demo.JSBridge;

/**
 * Receives pushed messages: a custom message's text goes to the game; notifications are shown by
 * the push SDK.
 */
public class PushMessageHandle extends UmengMessageHandler {

    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        sendToGame(msg);
    }

    /**
     * As MainActivity.onMessage does: the custom text goes to the game once the engine is loaded,
     * and is kept for enterGame before that.
     */
    static void sendToGame(UMessage msg) {
        // Null messages and empty custom text are dropped, so a stored pending message is never
        // overwritten with an empty value.
        if (null == msg || TextUtils.isEmpty(msg.custom)) {
            return;
        }
        if (JSBridge.mMainActivity != null && JSBridge.mMainActivity.isLoad) {
            NativeModule.receivePush(msg.custom);
        } else {
            // Only one pending message is kept, so a second message that arrives before loading
            // replaces the first.
            AppConstance.pushCustomData = msg.custom;
        }
    }
}
