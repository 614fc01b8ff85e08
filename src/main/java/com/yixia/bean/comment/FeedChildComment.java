package com.yixia.bean.comment;

import java.io.Serializable;

/**
 * A reply shown under a comment (FeedComment.child_list). parent_id is the comment replied under,
 * reply_id the comment this one answers.
 */
public class FeedChildComment implements Serializable {

    private String scmt_id;
    private String content;
    /**
     * 展示用的回复文案，如 "nick 回复 nick: text"
     */
    private String commentContext;
    private long created_at;
    private int liked;
    private int liked_count;
    private String parent_id;
    private String reply_id;
    private CommentUser from_user;
    private CommentUser to_user;

    public FeedChildComment() {
    }

    public String getScmt_id() {
        return scmt_id;
    }

    public void setScmt_id(String scmt_id) {
        this.scmt_id = scmt_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCommentContext(String commentContext) {
        this.commentContext = commentContext;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public CommentUser getFrom_user() {
        return from_user;
    }

    public void setFrom_user(CommentUser from_user) {
        this.from_user = from_user;
    }

    public CommentUser getTo_user() {
        return to_user;
    }

    public void setTo_user(CommentUser to_user) {
        this.to_user = to_user;
    }

    /**
     * A reply_id different from parent_id marks a reply to another reply rather than to the
     * comment itself.
     */
    public boolean isCommentToComment() {
        return reply_id != null && reply_id.length() > 0 && !reply_id.equals(parent_id);
    }
}
