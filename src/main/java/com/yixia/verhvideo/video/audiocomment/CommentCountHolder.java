/*
 * Shows a comment count followed by the suffix 条语音 (voice items) in a single text view, formatted
 * through DeviceUtils.parseCount. The bound item is kept so the text can be rewritten each time
 * the view is re-attached.
 */
package com.yixia.verhvideo.video.audiocomment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.comment.common.itemdata.FeedCommentTopItemData;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.smallvideo.R;

public class CommentCountHolder extends BaseViewHolder<FeedCommentTopItemData> {
    private TextView countView;
    private FeedCommentTopItemData topData;
    public CommentCountHolder(View itemView, int viewId) {
        super((ViewGroup) itemView, viewId);
    }

    @Override
    public void onViewInflated() {

    }

    @Override
    protected void initViews() {
        countView=(TextView) findView(R.id.tv_content);
    }

    @Override
    public void onBindData(FeedCommentTopItemData data) {
        topData = data;
        if (countView!=null){
            countView.setText(DeviceUtils.parseCount(data.total)+"条语音");
        }
    }

    /**
     * Changes only the displayed text, not topData.total, so the next onViewAttached restores the
     * count from the bound data.
     */
    public void setCount(long count){
        if (countView!=null){
            countView.setText(DeviceUtils.parseCount(count)+"条语音");
        }

    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
        // Any exception while re-applying the text is swallowed, and the previous text stays.
        try {
            if (topData!=null){
                if (countView!=null){
                    countView.setText(DeviceUtils.parseCount(topData.total)+"条语音");
                }
            }
        } catch (Exception e) {

        }
    }

}
