/*
 * Supplies view holders for the hot-topic picker list. getItemViewType maps each item by class to
 * a type number, and onCreateHolder maps that number to a holder: hot topics get
 * VSearchHotTopicHolder, the end marker gets VSearchTopEndHolder, anything else gets
 * VSearchTopDefaultHolder. Each hot-topic holder receives the stored click listener when it is
 * created.
 */
package com.yixia.verhvideo.video.search.adapter;

import android.view.ViewGroup;

import com.yixia.bean.feed.base.HotTopicListBean;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.verhvideo.video.search.bean.VSearchTopEndBean;
import com.yixia.verhvideo.video.search.holder.VSearchHotTopicHolder;
import com.yixia.verhvideo.video.search.holder.VSearchTopDefaultHolder;
import com.yixia.verhvideo.video.search.holder.VSearchTopEndHolder;

public class SearchTopAdapter extends BaseItemAdapter {

    /**
     * These type numbers must match the literal case labels in onCreateHolder; changing only one
     * side sends those items to the default holder.
     */
    private int hotTopicType = 1;
    private int topEndType = 2;
    private VSearchHotTopicHolder.HotTopicClickListener clickListener;

    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        switch (viewType) {
            case 1:
                baseViewHolder = new VSearchHotTopicHolder(parent);
                ((VSearchHotTopicHolder) baseViewHolder).setClickListener(clickListener);
                break;

            case 2:
                baseViewHolder = new VSearchTopEndHolder(parent);
                break;


            default:
                baseViewHolder = new VSearchTopDefaultHolder(parent);
                break;
        }
        return baseViewHolder;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void setClickListener(VSearchHotTopicHolder.HotTopicClickListener clickListener) {
        this.clickListener = clickListener;

    }

    @Override
    public int getItemViewType(int position) {
        if (getItemData(position) instanceof HotTopicListBean.HotTopicBean) {
            return hotTopicType;
        } else if (getItemData(position) instanceof VSearchTopEndBean) {
            return topEndType;
        }
        // -1 matches no case label, so such items fall to VSearchTopDefaultHolder.
        return -1;
    }
}
