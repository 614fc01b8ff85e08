package com.yixia.recycler.c;

import android.support.v7.util.DiffUtil;

import com.yixia.recycler.itemdata.BaseItemData;

import java.util.Arrays;
import java.util.List;

/**
 * 按BaseItemData的比较键计算新旧列表差异
 */
public class ItemDiffCallback extends DiffUtil.Callback {
    private List<BaseItemData> oldItems;
    private List<BaseItemData> newItems;

    public void setOldItems(List<BaseItemData> oldItems) {
        this.oldItems = oldItems;
    }

    public void setNewItems(List<BaseItemData> newItems) {
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        BaseItemData oldItem = oldItems.get(oldItemPosition);
        BaseItemData newItem = newItems.get(newItemPosition);
        return oldItem.getClass() == newItem.getClass()
                && Arrays.equals(oldItem.itemSameCompare(), newItem.itemSameCompare());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Arrays.equals(oldItems.get(oldItemPosition).contentSameCompare(),
                newItems.get(newItemPosition).contentSameCompare());
    }
}
