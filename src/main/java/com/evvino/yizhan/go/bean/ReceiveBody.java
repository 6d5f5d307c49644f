/*
 * body has no setter or constructor, so it stays null unless it is set reflectively, as a JSON
 * reader does.
 */
package com.evvino.yizhan.go.bean;

import com.umeng.message.entity.UMessage;

/**
 * The JSON a push notification's intent carries in extra "body": the message is its "body".
 */
public class ReceiveBody {
    private UMessage body;

    public UMessage getBody() {
        return body;
    }
}
