/*
 * Shows a fixed row drawn wholly by its layout; none of the three hooks does anything, so the
 * bound item has no effect on the view.
 */
package com.yixia.comment.smallvideo.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedCommentItemLinesData;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class CommentItemLinesHolder extends BaseViewHolder<FeedCommentItemLinesData> {

    public CommentItemLinesHolder(View itemView) {
        // The given view must be a ViewGroup, or the cast throws.
        super((ViewGroup) itemView, R.layout.feed_small_comment_item_desc_lines);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBindData(FeedCommentItemLinesData data) {

    }

    @Override
    public void onViewInflated() {

    }

}
