/*
 * Base adapter for lists of BaseItemData. Subclasses only create holders, while binding, counting
 * and data updates happen here. It keeps two lists: adapterData, the live list that positions
 * index into, and snapData, a snapshot used as the old side of the next diff. notifyChange either
 * dispatches a DiffUtil result when a diff callback is set or redraws everything. The insert and
 * remove helpers edit the live list in place, re-snapshot it and send range notifications. Holders
 * also receive the shared ViewHolderProvider and the attach and detach events.
 */
package com.yixia.recycler.adapter;

import android.support.v7.util.DiffUtil;
import android.view.ViewGroup;

import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.b.ViewHolderProvider;

import java.util.Iterator;
import java.util.List;

/**
 * 约定有数据处理的Adapter，最终的派生type
 * 处理Adapter的子实现
 * Item对应的数据处理
 */

public abstract class BaseItemAdapter extends BaseDiffAdapter<BaseViewHolder<BaseItemData>> {

    public ViewHolderProvider holderAgent;

    /**
     * The list that binding and getItemCount read; the insert and remove helpers mutate it in
     * place.
     */
    public List<BaseItemData> adapterData;

    /**
     * The old-list side of the next diff. With a diff callback it is a deep copy; in notifyChange
     * without a callback it is the very same list object as adapterData.
     */
    public List<BaseItemData> snapData;

    public void setHolderAgent(ViewHolderProvider holderProvider) {
        this.holderAgent = holderProvider;
    }

    public ViewHolderProvider getHolderAgent() {
        return this.holderAgent;
    }

    @Override
    public BaseViewHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder from the subclass is given the current provider, so a provider set later
        // reaches only holders created after that.
        BaseViewHolder<BaseItemData> holder = onCreateHolder(parent, viewType);
        holder.setProvider(getHolderAgent());
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<BaseItemData> holder, int position) {
        BaseItemData itemData = getItemData(position);
        if (itemData != null) {
            holder.bindData(itemData);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<BaseItemData> holder, int position,
            List<Object> payloads) {
        BaseItemData itemData = getItemData(position);
        if (itemData != null) {
            holder.bindDataWithPayloads(itemData, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return adapterData != null ? (this.adapterData.size()) : 0;
    }

    public BaseItemData getItemData(int position) {
        // A null or empty list yields null and the bind is skipped; any other out-of-range
        // position still throws from List.get.
        return adapterData != null && adapterData.size() > 0 ? adapterData.get(position) : null;
    }

    public void setAdapterData(List<BaseItemData> adapterData) {
        this.adapterData = adapterData;
    }

    public List<BaseItemData> getAdapterData() {
        return this.adapterData;
    }

    public List<BaseItemData> getSnapData() {
        return snapData;
    }

    public void setSnapData(List<BaseItemData> snapData) {
        this.snapData = snapData;
    }

    public void notifyChange(List<BaseItemData> newData) {
        if (getDiffCallBack() != null) {
            // The diff must be computed against the previous snapshot before setSnapData replaces
            // it. New data is copied first so later edits to newData cannot change what the next
            // diff sees as old.
            List<BaseItemData> snapData = snapData(newData, this);
            DiffUtil.DiffResult diffResult = this.diff(getSnapData(), snapData);
            setAdapterData(newData);
            setSnapData(snapData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            setAdapterData(newData);
            // Without a callback no copy is made, so the snapshot is the caller's list itself.
            setSnapData(newData);
            notifyDataSetChanged();
        }
    }

    public void notifyChange(int index) {
        // Indexes at or past the end are ignored.
        if (index < getItemCount()) {
            this.notifyItemChanged(index);
        }
    }

    public void notifyChangeInstert(int index, List<BaseItemData> data) {
        // The index must be below the current count, so appending at the end is ignored: with 5
        // items, index 5 does nothing.
        if (index < getItemCount()) {
            getAdapterData().addAll(index, data);
            // The live list was already edited in place, so only the snapshot is rebuilt.
            List<BaseItemData> snapData = snapData(adapterData, this);
            setAdapterData(adapterData);
            setSnapData(snapData);
            this.notifyItemRangeInserted(index, data.size());
        }
    }

    public void notifyChangeRemove(int index, int number) {
        if (index < getItemCount()) {
            Iterator<BaseItemData> iterator = getAdapterData().iterator();
            int i = 0;
            int num = number;
            // Walks the whole list, removing up to number items starting at index; num counts how
            // many are still to remove.
            while (iterator.hasNext()) {
                iterator.next();
                if (i >= index && num > 0) {
                    iterator.remove();
                    num--;
                }
                i++;
            }
            List<BaseItemData> snapData = snapData(adapterData, this);
            setAdapterData(adapterData);
            setSnapData(snapData);
            // Notifies only the rows actually removed: with 5 items, index 3 and number 4, two are
            // removed, num ends at 2, and the range sent is (3, 2).
            this.notifyItemRangeRemoved(index, number - num);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder<BaseItemData> holder) {
        if (holder != null) {
            holder.onViewAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder<BaseItemData> holder) {
        if (holder != null) {
            holder.onViewDetached();
        }
    }

    /**
     * Subclasses build a holder for each view type; onCreateViewHolder then attaches the provider.
     */
    public abstract BaseViewHolder<BaseItemData> onCreateHolder(ViewGroup parent, int viewType);
}
