package com.yixia.recycler.manager;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;

/**
 * 头部ViewHolder登记表，按viewType保存，位置顺序即登记顺序
 */
public class ExtraHolderManager {
    private SparseArrayCompat<RecyclerView.ViewHolder> holders = new SparseArrayCompat<>();

    /**
     * 不是头部类型时返回null
     */
    public RecyclerView.ViewHolder getHolderByType(int viewType) {
        return holders.get(viewType);
    }

    public int getItemType(int position) {
        return holders.keyAt(position);
    }

    public int getTotalCount() {
        return holders.size();
    }
}
