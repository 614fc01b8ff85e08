package com.yixia.quick8.login.bean;

import java.io.Serializable;

/**
 * 用户主页里的一条评论：created_at 为秒
 */
public class CommentBean implements Serializable {

    private long created_at;
    private String content;

    public long getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }
}
