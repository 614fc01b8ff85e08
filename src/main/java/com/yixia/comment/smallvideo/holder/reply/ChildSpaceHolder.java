/*
 * Shows a fixed row drawn wholly by its layout; all three hooks are empty, so nothing from the
 * bound item is read.
 */
package com.yixia.comment.smallvideo.holder.reply;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedChildCommentSpaceItemData;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class ChildSpaceHolder extends BaseViewHolder<FeedChildCommentSpaceItemData> {
    public ChildSpaceHolder(View itemView) {
        // The given view must be a ViewGroup for this cast to succeed.
        super((ViewGroup) itemView, R.layout.feed_smallvideo_chidl_comment_space_all);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBindData(FeedChildCommentSpaceItemData data) {

    }

    @Override
    public void onViewInflated() {

    }

}
