/*
 * Extends FeedBean with a comment_info field of type POFeedComment, readable through its getter.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.comment.POFeedComment;

public class FeedListBean  extends FeedBean {

    /**
     * 评论信息
     */
    private POFeedComment comment_info;

    public POFeedComment getComment_info() {
        return comment_info;
    }
}
