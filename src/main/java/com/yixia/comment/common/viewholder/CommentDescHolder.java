/*
 * Renders a description row in a comment detail list and forwards a tap anywhere on the row to a
 * ChildCommentListener as a comment click carrying the bound item's scmtid. The listener can be
 * set with setProvider at any time before a tap; until then taps do nothing.
 */
package com.yixia.comment.common.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData;
import com.yixia.comment.common.listener.ChildCommentListener;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class CommentDescHolder extends BaseViewHolder<FeedGoCommentDetailDescItemData> {
    private TextView descView;
    /**
     * Null until setProvider is called, and the row's click handler skips the callback while it is
     * null.
     */
    private ChildCommentListener listener;
    public CommentDescHolder(View view) {
        super((ViewGroup) view, R.layout.feed_go_comment_detail_desc);
    }

    public void setProvider(ChildCommentListener provider){
        listener = provider;
    }

    @Override
    public void onViewInflated() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The data is read at click time, so the id sent is that of whichever item was
                    // bound to this recycled holder most recently.
                    FeedGoCommentDetailDescItemData data = getData();
                    listener.onCommentClick(data.getScmtid());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        descView = (TextView)findView(R.id.tv_desc);
    }

    @Override
    public void onBindData(FeedGoCommentDetailDescItemData data) {
        descView.setText(data.getDesc());
    }
}
