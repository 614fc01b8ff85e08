/*
 * Shows the bound item's description text. When its layout is tapped, it reports that item's
 * scmtid to the listener.
 */
package com.yixia.comment.smallvideo.holder.reply;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.listener.CommentActionListener;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class ReplyDescHolder extends BaseViewHolder<FeedChildCommentCountDescItemData> {
    private TextView descText;
    private View descLayout;
    private CommentActionListener listener;

    public ReplyDescHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_small_comment_item_reply_desc);
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewInflated() {
        // descLayout is assigned in initViews, so this method depends on initViews having already
        // run; otherwise the call throws NullPointerException.
        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedChildCommentCountDescItemData data = getData();
                    // The id is read at tap time, so it matches the item bound at that moment.
                    listener.onCommentClick(data.getScmtid());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        descLayout = findView(R.id.tv_child_reply_desc_ll);
        descText = (TextView) findView(R.id.tv_child_reply_desc);
    }

    @Override
    public void onBindData(FeedChildCommentCountDescItemData data) {
        // Only the text changes on each bind; the one click handler serves every item this holder
        // shows.
        descText.setText(data.getDesc());
    }
}
