/*
 * Adds DiffUtil support to a RecyclerView adapter. diff loads an old and a new list into the
 * shared ItemDiffCallback and computes the result. snapData and cloneDataList produce the
 * deep-copied lists that serve as the old side of a later diff.
 */
package com.yixia.recycler.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import com.yixia.recycler.c.ItemDiffCallback;
import com.yixia.recycler.itemdata.BaseItemData;

import java.util.List;

public abstract class BaseDiffAdapter<T extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<T> {

    public ItemDiffCallback diffCallBack;//diff计算回调

    private AdapterDataHelper adapterDataHelper;

    public ItemDiffCallback getDiffCallBack() {
        return diffCallBack;
    }

    public void setDiffCallBack(ItemDiffCallback callBack) {
        this.diffCallBack = callBack;
    }

    /**
     * Returns null when no callback is set, so callers must check the callback before dispatching
     * the result. Moves are not detected, so a reordered item shows up as a removal plus an
     * insertion.
     */
    public DiffUtil.DiffResult diff(List<BaseItemData> oldData, List<BaseItemData> newData) {
        DiffUtil.DiffResult diffResult = null;
        if (this.diffCallBack != null) {
            diffCallBack.setOldItems(oldData);
            diffCallBack.setNewItems(newData);
            diffResult = DiffUtil.calculateDiff(diffCallBack, false);
        }
        return diffResult;
    }

    /**
     * Copies with the given adapter's helper rather than this one's, so a wrapping adapter can
     * snapshot data on behalf of the adapter that owns it.
     */
    List<BaseItemData> snapData(List<BaseItemData> data, BaseItemAdapter adapter) {

        //Deep Clone
        return adapter.cloneDataList(data);
    }

    List<BaseItemData> cloneDataList(List<BaseItemData> data) {
        // The helper and its Gson instance are created lazily on the first clone and reused after
        // that.
        if (adapterDataHelper == null) {
            adapterDataHelper = new AdapterDataHelper();
        }
        return adapterDataHelper.copyDataList(data);
    }
}
