/*
 * Shows a static row whose look comes only from its layout; binding ignores the FeedCommentEndData
 * item.
 */
package com.yixia.comment.smallvideo.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedCommentEndData;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class CommentEndHolder extends BaseViewHolder<FeedCommentEndData> {

    public CommentEndHolder(View itemView) {
        // The given view must be a ViewGroup, or the cast throws.
        super((ViewGroup) itemView, R.layout.comment_end_holder_layout);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBindData(FeedCommentEndData data) {

    }
}
