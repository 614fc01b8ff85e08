/*
 * Binds the row that summarizes a comment's replies. Its text comes from getDesc, and a tap
 * anywhere on the row reports the item's scmtid through onCommentClick on the ChildCommentListener
 * from setProvider.
 */
package com.yixia.comment.common.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.listener.ChildCommentListener;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class ReplyDescViewHolder extends BaseViewHolder<FeedChildCommentCountDescItemData> {

    private TextView descView;
    private ChildCommentListener listener;

    public ReplyDescViewHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_comment_item_reply_desc);
    }

    public void setProvider(ChildCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewInflated() {
        // The bound item is read when the row is tapped, so one listener serves every later
        // rebind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    final FeedChildCommentCountDescItemData data = getData();
                    listener.onCommentClick(data.getScmtid());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        descView = findView(R.id.tv_reply_desc);
    }

    @Override
    public void onBindData(FeedChildCommentCountDescItemData data) {
        descView.setText(data.getDesc());
    }
}
