/*
 * Reply row holder that reuses the feed_item_comment layout and, once the parent has set up its
 * views, fills the row background with a fixed light grey.
 */
package com.yixia.comment.detail.viewholder.reply;

import android.graphics.Color;
import android.view.View;

import com.yixia.comment.common.viewholder.child.ReplyCommentHolder;
import com.yixia.mpcomments.R;

public class HighlightCommentViewHolder extends ReplyCommentHolder {
    public HighlightCommentViewHolder(View itemView) {
        super(itemView, R.layout.feed_item_comment);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setItemBackground(Color.parseColor("#f6f6f6"));
    }
}
