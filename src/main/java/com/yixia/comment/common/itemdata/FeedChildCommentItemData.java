package com.yixia.comment.common.itemdata;

import com.yixia.recycler.itemdata.BaseItemData;

/**
 * One reply line shown under a comment in the sheet, e.g. "nick: content". commentContent holds
 * the whole "nick 回复 nick: content" text for a reply to a reply and is empty otherwise.
 */
public class FeedChildCommentItemData implements BaseItemData {
    public String content = "";
    public String commentContent = "";
    public String scmtid = "";
    public String parentScmtid = "";
    public String timeDesc;
    public String toUserNick;
    public String toUserId;
    public String nickName;
    public String suid;
    public String icon;
    public boolean isLiked;

    public boolean isLiked() {
        return isLiked;
    }

    public String getScmtid() {
        return scmtid;
    }

    public String getParentScmtid() {
        return parentScmtid;
    }

    public String getSuid() {
        return suid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public String getCommentContent() {
        return commentContent;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{scmtid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{content, commentContent, isLiked + ""};
    }
}
