/*
 * Backs the gold-coin record list. Every position is bound by a GoldHolder except the last, which
 * gets a BottomHolder, so the data must end with the footer item.
 */
package com.yixia.quick8.login.adapter;

import android.view.ViewGroup;

import com.yixia.quick8.login.viewholder.BottomHolder;
import com.yixia.quick8.login.viewholder.GoldHolder;
import com.yixia.recycler.adapter.BaseItemAdapter;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;

/**
 * 金币adapter
 */
public class GoldListAdapter extends BaseItemAdapter {

    @Override
    public BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent,
            int viewType) {
        // Type 1 comes only from the last position. The double cast through raw BaseViewHolder
        // lets holders with other type arguments fit the BaseItemData return type.
        return viewType == 1
                ? (BaseViewHolder<BaseItemData>) (BaseViewHolder) new BottomHolder(parent)
                : (BaseViewHolder<BaseItemData>) (BaseViewHolder) new GoldHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 and 1 give 0 and position 2 gives 1.
        return position == getItemCount() - 1 ? 1 : 0;
    }
}
