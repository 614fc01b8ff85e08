/*
 * Shows one of three status panels (loading, failure, empty) chosen by an integer code on the
 * bound item, and turns a tap on the failure text into a retry request. The panels are looked up
 * once in initViews and are only toggled on each bind.
 */
package com.yixia.comment.smallvideo.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.listener.CommentActionListener;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class LoadStatusHolder extends BaseViewHolder<FeedCommentLoadStatusItemData> {
    /**
     * Optional; while it is null, retry taps do nothing.
     */
    private CommentActionListener listener;
    private View failView;
    private View emptyView;
    private View loadingView;

    public LoadStatusHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_small_video_item_load_status);
    }

    public LoadStatusHolder setListener(CommentActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initViews() {
        failView = findView(R.id.ll_load_comment_fail);
        emptyView = findView(R.id.ll_no_comment_shafa);
        loadingView = findView(R.id.ll_fetch_loading);
        findView(R.id.tv_load_comment_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The retry is handed entirely to the listener; the panels stay as they are
                    // until new data is bound.
                    listener.onRetry();
                }
            }
        });
    }

    @Override
    public void onBindData(FeedCommentLoadStatusItemData data) {
        // The code maps to a panel: 0 hides all three, 1 shows loading, 2 empty and 3 failure.
        // Each case sets all three views, so nothing from an earlier bind remains. Any other code
        // matches no case and keeps whatever this recycled holder showed last.
        switch (data.getStatus()) {
            case 0:
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }
}
