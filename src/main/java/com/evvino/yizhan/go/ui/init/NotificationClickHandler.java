/*
 * The super call keeps the push SDK's default click behaviour, and sendToGame then either delivers
 * the message's custom text or holds it until the game loads.
 */
package com.evvino.yizhan.go.ui.init;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * A tapped push notification opens the app and hands the message's custom text to the game.
 */
public class NotificationClickHandler extends UmengNotificationClickHandler {

    @Override
    public void handleMessage(Context context, UMessage msg) {
        super.handleMessage(context, msg);
        PushMessageHandle.sendToGame(msg);
    }
}
