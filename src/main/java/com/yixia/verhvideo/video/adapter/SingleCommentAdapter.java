/*
 * Adapter that builds a CommentLikeHolder with one comment layout for every row, whatever the view
 * type.
 */
package com.yixia.verhvideo.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.smallvideo.R;
import com.yixia.verhvideo.video.audiocomment.CommentLikeHolder;

public class SingleCommentAdapter extends BaseItemAdapter {
    private View.OnClickListener clickListener;
    public SingleCommentAdapter(Context context) {
    }

    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder baseViewHolder = null;
        // The view type is ignored, so even if the base class returns several types, each row gets
        // the same holder and layout.
        baseViewHolder = new CommentLikeHolder(viewGroup, R.layout.video_float_view_item_comment);
        ((CommentLikeHolder)baseViewHolder).setLikeClickListener(clickListener);

        return baseViewHolder;
    }

    @Override
    public int getItemViewType(int postion) {
        return super.getItemViewType(postion);
    }
}
