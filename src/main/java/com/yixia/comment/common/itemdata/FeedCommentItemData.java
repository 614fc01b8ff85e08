/*
 * Mutable row model for one comment. The root comment row in FeedCommentManager is filled through
 * its setters. Public fields and getter/setter pairs expose the same values. The two compare
 * methods give the recycler string keys to decide whether two rows are the same comment and
 * whether that row must be redrawn.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

public class FeedCommentItemData implements BaseItemData {
    public String content = "";//评论内容
    /**
     * Empty by default. It holds alternate display text, separate from content.
     */
    public String commentContent = "";
    public String scmtid = "";
    public int sendState = 0;
    public boolean liked;
    public long likedCnt;
    public int talent_v = 0;
    public String nick;
    public String icon;
    public boolean v = false;
    public String timeDesc;
    public long createTime;
    public boolean canDelete = false;

    public String user;
    /**
     * Part of both comparison keys, so a change in reply count affects both identity and content
     * matching.
     */
    public int replied_count = 0;
    /**
     * Defaults to true. The manager sets it to false for the root comment row.
     */
    public boolean isChildColor = true;


    public int postion;
    public String reply_id;
    public String suid;
    /**
     * Defaults to true. The manager turns it off for the root comment row.
     */
    public boolean canLongClick = true;

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScmtid() {
        return scmtid;
    }

    public void setScmtid(String scmtid) {
        this.scmtid = scmtid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getLikedCnt() {
        return likedCnt;
    }

    public void setLikedCnt(long likedCnt) {
        this.likedCnt = likedCnt;
    }

    public int getTalent_v() {
        return talent_v;
    }

    public void setTalent_v(int talent_v) {
        this.talent_v = talent_v;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isV() {
        return v;
    }

    public void setV(boolean v) {
        this.v = v;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Identity is the comment id, creation time and reply count. For example, id "x", time 1000
     * and 2 replies give {"x", "1000", "2"}, and a new reply changes this row's identity.
     */
    @Override
    public Object[] itemSameCompare() {
        return new Object[]{
                scmtid,
                createTime + "",
                replied_count + ""
        };
    }

    /**
     * Content keys are send state, text, like count, liked flag and reply count. A change to only
     * the nickname, avatar or time text is not detected. A null content becomes the string "null".
     */
    @Override
    public Object[] contentSameCompare() {
        return new Object[]{
                sendState + "",
                content + "",

                likedCnt + "",
                liked + "",

                replied_count + ""
        };
    }
}
