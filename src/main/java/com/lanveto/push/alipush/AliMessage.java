/*
 * Wraps an Alibaba cloud push CPushMessage as a BaseMessage of channel type 8, the code the
 * Alibaba presenter passes to PushClient, taking the message id and the body from the SDK message.
 */
package com.lanveto.push.alipush;

import com.lanveto.push.BaseMessage;
import com.alibaba.sdk.android.push.notification.CPushMessage;

public class AliMessage extends BaseMessage<CPushMessage> {
    private CPushMessage mMessage;
    private int type = 8;

    @Override
    public CPushMessage getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(CPushMessage message) {
        mMessage = message;
        // A null message throws NullPointerException here, after mMessage has already been set to
        // null.
        mMsgId = message.getMessageId();
    }

    @Override
    public String getMsgBody() {
        return mMessage != null ? mMessage.getContent() : null;
    }

    @Override
    public int getType() {
        return type;
    }
}
