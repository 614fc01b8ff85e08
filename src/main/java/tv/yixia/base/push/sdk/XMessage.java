/*
 * Adapts an XPushMessage to the push library's BaseMessage, using its msgId as both ids and
 * reporting type 100.
 */
package tv.yixia.base.push.sdk;

import com.lanveto.push.BaseMessage;

import tv.yixia.base.push.bean.XPushMessage;

/**
 * 封装推送的消息
 */

public class XMessage extends BaseMessage<XPushMessage> {
    private XPushMessage mMessage;
    private int type = 100;

    @Override
    public XPushMessage getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(XPushMessage mMessage) {
        this.mMessage = mMessage;
        // String.valueOf turns a null msgId into the literal "null" rather than failing.
        this.mMsgId = String.valueOf(mMessage.msgId);
        this.mId = this.mMsgId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getMsgBody() {
        // Decodes the raw body with the platform default charset.
        return new String(mMessage.getBody());
    }

}
