/*
 * Shows a fixed row that is drawn entirely by its layout; initViews, onBindData and onViewInflated
 * are empty, so every item of this type looks the same.
 */
package com.yixia.comment.smallvideo.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedChildCommentItemLinesData;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class ChildCommentItemLinesHolder extends BaseViewHolder<FeedChildCommentItemLinesData> {

    public ChildCommentItemLinesHolder(View itemView) {
        // The given view must be a ViewGroup, or this cast throws ClassCastException.
        super((ViewGroup) itemView, R.layout.feed_child_small_comment_item_desc_lines);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBindData(FeedChildCommentItemLinesData data) {

    }

    @Override
    public void onViewInflated() {

    }

}
