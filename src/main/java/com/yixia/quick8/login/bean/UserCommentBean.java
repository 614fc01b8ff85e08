/*
 * Holds one entry of the user page list: the comment and the media it was posted on, as read by
 * UserCommentHolder.
 */
package com.yixia.quick8.login.bean;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.recycler.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 用户评论列表
 */
public class UserCommentBean implements BaseItemData,Serializable {

    private CommentBean comment;
    private FeedBean media;

    /**
     * Both compare methods return empty arrays, so this bean supplies no fields for comparison.
     */
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public FeedBean getMedia() {
        return media;
    }

    public void setMedia(FeedBean media) {
        this.media = media;
    }
}
