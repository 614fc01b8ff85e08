package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for the Alibaba cloud push message (not served by any registry): a plain holder of the fields the
 * app reads.
 */
public class CPushMessage {
    private String messageId;
    private String content;

    public CPushMessage() {
    }

    public CPushMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
