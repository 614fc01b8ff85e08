package com.yixia.comment.common.itemdata.reply;

import com.yixia.comment.common.itemdata.FeedCommentItemData;

/**
 * Reply row of the reply panel; adds the user the reply is addressed to.
 */
public class FeedReplyCommentItemData extends FeedCommentItemData {
    public String toUserId;
    public String toUserNick;

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserNick() {
        return toUserNick;
    }
}
