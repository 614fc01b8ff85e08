/*
 * View holder for a top-level comment row that inflates the feed_item_comment layout through
 * CommentViewHolder.
 */
package com.yixia.comment.detail.viewholder;

import android.view.View;

import com.yixia.comment.common.viewholder.CommentViewHolder;
import com.yixia.mpcomments.R;

public class FeedCommentItemViewHolder extends CommentViewHolder {
    public FeedCommentItemViewHolder(View itemView) {
        super(itemView, R.layout.feed_item_comment);
    }
}
