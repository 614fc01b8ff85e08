/*
 * Shows an empty, failure or no-network panel chosen by an integer status on the bound item.
 * Tapping the failure text or anywhere on the no-network panel asks the listener to retry. The
 * panels are found once in initViews and are only toggled on each bind.
 */
package com.yixia.comment.smallvideo.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedCommentNoDataItemData;
import com.yixia.comment.common.listener.CommentActionListener;
import com.yixia.mpcomments.R;
import com.yixia.recycler.d.BaseViewHolder;

public class NoDataHolder extends BaseViewHolder<FeedCommentNoDataItemData> {
    /**
     * May stay null, in which case both retry taps do nothing.
     */
    private CommentActionListener listener;
    private View emptyView;
    private View noNetView;
    private View failView;

    public NoDataHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_small_video_item_no_data_status);
    }

    public NoDataHolder setListener(CommentActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initViews() {
        noNetView = findView(R.id.ll_load_comment_no_net);
        failView = findView(R.id.ll_load_comment_fail);
        emptyView = findView(R.id.ll_no_comment_shafa);
        findView(R.id.tv_load_comment_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

        // The whole no-network panel is clickable, not just a text inside it, so any tap on it
        // retries.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    @Override
    public void onBindData(FeedCommentNoDataItemData data) {
        // Each handled case writes all three views, so a recycled holder drops its earlier panel.
        // Codes 0 and 1 both hide everything, 2 shows empty, 3 failure and 4 no network. For
        // example, binding status 4 after status 3 hides the failure panel and shows the
        // no-network panel. Codes outside 0 to 4 leave the last visibility in place.
        switch (data.getStatus()) {
            case 0:
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                break;
            case 1:
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                break;
            case 2:
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.GONE);
                break;
            case 3:
                failView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                break;
            case 4:
                noNetView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }
}
