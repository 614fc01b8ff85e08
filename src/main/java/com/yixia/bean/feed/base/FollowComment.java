package com.yixia.bean.feed.base;

/**
 * EventBus event: a comment on the feed smid was added (isAdd true) or deleted.
 */
public class FollowComment {

    public boolean isAdd;
    public String smid;
    public String commentId;
    public String avatar;
    public String content;
    public long created_at;
    public String nick;
    public String suid;
    public int v;
    public int commentSendType;
}
