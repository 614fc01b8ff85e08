/*
 * A list item that holds one flag, canLoadMore. Both comparison methods return empty arrays, so
 * the item exposes no keys to compare by.
 */
package com.yixia.quick8.income.bean;

import com.yixia.recycler.itemdata.BaseItemData;

import java.io.Serializable;

public class IncomeBottomBean implements BaseItemData, Serializable {

    private boolean canLoadMore;

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
