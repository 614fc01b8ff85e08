/*
 * Represents one comment with its author and reply target, counts, a send status and a list of
 * child comments, and exposes two comparison keys through the BaseItemData methods.
 * itemSameCompare builds an identity key from scmt_id and created_at. contentSameCompare builds a
 * key from the like count, like flag and send status. Several string fields and the child list
 * start non-null, so these keys and getters have values before any setter runs.
 */
package com.yixia.bean.comment;

import com.yixia.recycler.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedComment implements BaseItemData, Serializable {
    /**
     * Starts as "" rather than null, so itemSameCompare gets a non-null first element unless
     * setScmt_id is passed null.
     */
    private String scmt_id = "";
    /**
     * 评论内容
     */
    private String commentContext;

    private String content;
    /**
     * 用户id
     */
    private String suid;
    /**
     * 创建时间
     */
    private long created_at;
    /**
     * 点赞数量
     */
    private int liked_count;
    /**
     * 回复数量
     */
    private int replied_count;
    /**
     * 是否点赞
     */
    private int liked;
    /**
     * 评论者
     */
    private CommentUser from_user;
    /**
     * 被回复者
     */
    private CommentUser to_user;
    /**
     * 子评论
     */
    private List<FeedChildComment> child_list = new ArrayList<>();

    /**
     * 相关业务参数
     */
    private String[] extraParams;

    /**
     * Starts at 0 and feeds contentSameCompare, so changing it alters the content key even when
     * the text and counts stay the same.
     */
    private int sendStatus = 0;

    /**
     * Like reply_id below, it starts as "" instead of null, so getters return a non-null string
     * before any setter runs.
     */
    private String parent_id = "";

    private String reply_id = "";

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    /** 可见条目是否为最后一条 **/
    private boolean lastItem = false;

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String[] getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String[] extraParams) {
        this.extraParams = extraParams;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getScmt_id() {
        return scmt_id;
    }

    public void setScmt_id(String scmt_id) {
        this.scmt_id = scmt_id;
    }

    public String getCommentContext() {
        return commentContext;
    }

    public void setCommentContext(String commentContext) {
        this.commentContext = commentContext;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public int getReplied_count() {
        return replied_count;
    }

    public void setReplied_count(int replied_count) {
        this.replied_count = replied_count;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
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

    public List<FeedChildComment> getChild_list() {
        return child_list;
    }

    /**
     * Replaces the list created at construction; passing null makes getChild_list return null,
     * which loses the empty-list default.
     */
    public void setChild_list(List<FeedChildComment> child_list) {
        this.child_list = child_list;
    }

    @Override
    public Object[] itemSameCompare() {
        // Both parts become strings. For example, scmt_id "c1" with created_at 42 gives {"c1",
        // "42"}, and two comments that match on both fields yield element-wise equal arrays.
        Object[] object = {scmt_id, String.valueOf(created_at)};
        return object;
    }

    @Override
    public Object[] contentSameCompare() {
        // Only these three values feed the content key. For example, liked_count 5, liked 1 and
        // sendStatus 0 give {"5", "1", "0"}; edits to content, replied_count or child_list leave
        // the key unchanged.
        Object[] object = {String.valueOf(liked_count), String.valueOf(liked), String.valueOf(sendStatus)};
        return object;
    }
}
