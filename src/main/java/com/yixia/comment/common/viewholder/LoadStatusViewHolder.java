/*
 * Shows one of three footer panels for a comment list: loading, empty or failed, chosen by the
 * bound item's status code. Status 0 hides all three, 1 shows loading, 2 shows no comments and 3
 * shows failure. The failure panel has a retry link that calls onRetry on the listener set through
 * setListener.
 */
package com.yixia.comment.common.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.listener.CommentActionListener;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class LoadStatusViewHolder extends BaseViewHolder<FeedCommentLoadStatusItemData> {
    private View loadingView, noCommentView, loadFailView;
    private CommentActionListener listener;

    public LoadStatusViewHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_load_status);
    }

    /**
     * Lets callers supply the parent and layout. That layout must contain every view id that
     * initViews looks up.
     */
    public LoadStatusViewHolder(ViewGroup group, int layoutId) {
        super(group, layoutId);
    }

    public LoadStatusViewHolder setListener(CommentActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initViews() {
        loadFailView = findView(R.id.ll_load_comment_fail);
        noCommentView = findView(R.id.ll_no_comment_shafa);
        loadingView = findView(R.id.ll_fetch_loading);
        // Looked up only to attach the retry click, and not kept as a field.
        View reload = findView(R.id.tv_load_comment_fail);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the retry tap does nothing.
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    @Override
    public void onBindData(FeedCommentLoadStatusItemData data) {
        switch (data.getStatus()) {
            case 0: // nothing shown
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.GONE);
                noCommentView.setVisibility(View.GONE);
                break;
            case 1: // loading
                loadingView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                noCommentView.setVisibility(View.GONE);

                break;
            case 2: // no comments
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.GONE);
                noCommentView.setVisibility(View.VISIBLE);
                break;
            case 3: // load failed
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
                noCommentView.setVisibility(View.GONE);
                break;
            // For an unknown status, the panels keep whatever visibility the previous bind left.
            default:
                break;

        }
    }
}
