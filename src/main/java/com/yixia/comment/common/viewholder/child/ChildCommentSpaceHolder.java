/*
 * Supplies the inflated spacer layout through the base holder constructor and leaves the inflate,
 * init and bind hooks empty.
 */
package com.yixia.comment.common.viewholder.child;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedChildCommentSpaceItemData;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

// Spacer row below child comments; nothing to bind.
public class ChildCommentSpaceHolder extends BaseViewHolder<FeedChildCommentSpaceItemData> {
    public ChildCommentSpaceHolder(View view) {
        // The passed view is cast to ViewGroup, so callers must hand in a ViewGroup parent or the
        // cast fails.
        super((ViewGroup) view, R.layout.feed_chidl_comment_space_all);
    }

    @Override
    public void onViewInflated() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onBindData(FeedChildCommentSpaceItemData data) {
    }
}
