package com.yixia.bean.comment;

/**
 * Server reply to a sent comment: its new id and the stored content.
 */
public class SendCommentResult {

    private String scmt_id;
    private String content;

    public String getScmt_id() {
        return scmt_id;
    }

    public String getContent() {
        return content;
    }
}
