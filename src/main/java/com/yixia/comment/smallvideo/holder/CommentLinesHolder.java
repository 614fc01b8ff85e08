/*
 * Shows a fixed row drawn wholly by its layout; initViews, onBindData and onViewInflated are all
 * empty, so bound data is not read.
 */
package com.yixia.comment.smallvideo.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedCommentLinesData;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class CommentLinesHolder extends BaseViewHolder<FeedCommentLinesData> {

    public CommentLinesHolder(View itemView) {
        // The given view must be a ViewGroup, or the cast throws.
        super((ViewGroup) itemView, R.layout.feed_small_comment_item_lines);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBindData(FeedCommentLinesData data) {

    }

    @Override
    public void onViewInflated() {

    }

}
