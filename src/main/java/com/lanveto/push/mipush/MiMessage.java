/*
 * Wraps a Xiaomi MiPushMessage as a BaseMessage of channel type 1, taking the message id and the
 * body content from the SDK message.
 */
package com.lanveto.push.mipush;

import com.lanveto.push.BaseMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiMessage extends BaseMessage<MiPushMessage> {
    private MiPushMessage mMessage;
    private int type = 1;

    public MiPushMessage getMessage() {
        return mMessage;
    }


    public int getType() {
        return type;
    }

    @Override
    public void setMessage(MiPushMessage message) {
        mMessage = message;
        // A null message throws here, after mMessage has already been set to null.
        mMsgId = message.getMessageId();
    }

    @Override
    public String getMsgBody() {
        return mMessage == null ? null : mMessage.getContent();
    }
}
