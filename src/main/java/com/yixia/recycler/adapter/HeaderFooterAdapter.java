/*
 * Wraps another adapter with header rows before its items and footer rows after them, so positions
 * run headers, then inner items, then footers. Header holders come from an ExtraHolderManager and
 * footer holders from a SparseArrayCompat keyed by view type. Both are bound from the headerData
 * and footerData maps by view type, while inner positions are shifted down by the header count
 * before being passed on. Change notifications go the other way through ProxyDataObserver, which
 * shifts them up, so setItems and insertItems can send inner-relative updates to this adapter.
 * Attaching a holder near the end fires the load-more listener, and in a grid, header and footer
 * rows span the full row.
 */
package com.yixia.recycler.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.recycler.e.Refreshable;
import com.yixia.recycler.c.ItemDiffCallback;
import com.yixia.recycler.d.BaseViewHolder;
import com.yixia.recycler.itemdata.BaseItemData;
import com.yixia.recycler.manager.ExtraHolderManager;
import com.yixia.recycler.g.GridSpanHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为要装饰的Adapter提供头部，尾部
 */

public class HeaderFooterAdapter extends BaseDiffAdapter<RecyclerView.ViewHolder> {


    private ExtraHolderManager headerManager = new ExtraHolderManager();
    private Map<Integer, BaseItemData> headerData = new HashMap<>();
    private Map<Integer, BaseItemData> footerData = new HashMap<>();
    private RecyclerView.Adapter innerAdapter;
    /**
     * Keys are view types; a footer's index in this array sets its order after the inner items,
     * and the stored holder instance is handed out as is.
     */
    private SparseArrayCompat<BaseViewHolder> footerHolders = new SparseArrayCompat<>();
    public Refreshable loadMoreListener;
    private RecyclerView recyclerView;
    /**
     * How many positions from the end load-more starts firing; 7 unless setLoadMoreOffset changes
     * it.
     */
    private int loadMoreOffset = 7;


    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }


    /**
     * Forwards to the inner adapter, so this adapter's own diffCallBack stays unset and setItems
     * diffs through the inner adapter instead.
     */
    @Override
    public void setDiffCallBack(ItemDiffCallback callBack) {
        if (innerAdapter != null && innerAdapter instanceof BaseDiffAdapter) {
            ((BaseDiffAdapter) innerAdapter).setDiffCallBack(callBack);
        }
    }

    public void setLoadMoreListener(Refreshable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreOffset(int offset) {
        this.loadMoreOffset = offset;
    }

    // true once the position is within loadMoreOffset items of the end
    private boolean isLoadMorePosition(int position) {
        // With 2 headers, 20 inner items, 1 footer and an offset of 7, the threshold is 16, so
        // positions 16 to 22 qualify.
        return position >= (innerAdapter.getItemCount() + getHeaderCount() + getFooterCount()
                - loadMoreOffset);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are checked first, then footer types, and only then the inner adapter, so
        // an inner view type equal to a header or footer key would get that holder instead.
        RecyclerView.ViewHolder viewHolder = headerManager.getHolderByType(viewType);
        if (viewHolder == null) {
            viewHolder = footerHolders.get(viewType);
        }
        if (viewHolder == null) {
            viewHolder = this.innerAdapter.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = null;
        BaseItemData itemData = null;
        if (isHeaderPosition(position)) {
            if (holder != null && holder instanceof BaseViewHolder) {
                viewHolder = (BaseViewHolder) holder;
                int viewType = getItemViewType(position);
                // Header and footer data are looked up by view type, not position; a type with no
                // entry binds null.
                itemData = headerData.get(viewType);
                viewHolder.bindData(itemData);
            }
        } else if (isFooterPosition(position)) {
            if (holder != null && holder instanceof BaseViewHolder) {
                viewHolder = (BaseViewHolder) holder;
                int viewType = getItemViewType(position);
                itemData = footerData.get(viewType);
                viewHolder.bindData(itemData);
            }

        } else {
            // Inner items are indexed from zero, so the header count is subtracted; with 2
            // headers, position 5 is inner item 3.
            int innerPosition = position - getHeaderCount();
            innerAdapter.onBindViewHolder(holder, innerPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
            List<Object> payloads) {
        BaseViewHolder viewHolder = null;
        BaseItemData itemData = null;
        if (isHeaderPosition(position)) {
            if (holder != null && holder instanceof BaseViewHolder) {
                viewHolder = (BaseViewHolder) holder;
                int viewType = getItemViewType(position);
                itemData = headerData.get(viewType);
                viewHolder.bindData(itemData);
            }
        } else if (isFooterPosition(position)) {
            if (holder != null && holder instanceof BaseViewHolder) {
                viewHolder = (BaseViewHolder) holder;
                int viewType = getItemViewType(position);
                itemData = footerData.get(viewType);
                viewHolder.bindData(itemData);
            }
        } else {
            int innerPosition = position - getHeaderCount();
            // Only inner items receive payloads; header and footer rows are always fully rebound.
            innerAdapter.onBindViewHolder(holder, innerPosition, payloads);
        }
    }

    @Override
    public int getItemCount() {

        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Every observer RecyclerView registers is wrapped, so each notification this adapter
        // sends reaches it shifted by the header count.
        super.registerAdapterDataObserver(new ProxyDataObserver(observer));
    }

    @Override
    public int getItemViewType(int position) {
        // A footer's type is the key at its index among the footers: with 2 headers and 10 inner
        // items, position 12 is footer index 0.
        return isHeaderPosition(position) ?
                headerManager.getItemType(position) : isFooterPosition(position)
                ? this.footerHolders.keyAt(
                position - getHeaderCount() - getInnerItemCount())
                : innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The listener removes itself once the RecyclerView leaves the window, so it does not stay
        // registered after a detach.
        this.recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                HeaderFooterAdapter.this.recyclerView.removeOnAttachStateChangeListener(this);
            }
        });
        GridSpanHelper.attachGridSpan(innerAdapter, recyclerView,
                new GridSpanHelper.SpanSizeResolver() {
                    @Override
                    public int resolveSpanSize(GridLayoutManager layoutManager,
                            GridLayoutManager.SpanSizeLookup originalSpanSizeLookup,
                            int position) {
                        // Header and footer rows take the whole row; other rows use the grid's
                        // original lookup, or 1 if there is none.
                        int viewType = HeaderFooterAdapter.this.getItemViewType(position);
                        if (headerManager.getHolderByType(viewType) != null) {
                            return layoutManager.getSpanCount();
                        }
                        if (footerHolders.get(viewType) != null) {
                            return layoutManager.getSpanCount();
                        }
                        return originalSpanSizeLookup != null ? originalSpanSizeLookup
                                .getSpanSize(position) : 1;
                    }
                });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The inner adapter is told first and receives header and footer holders as well as its
        // own.
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Fires each time a holder in the trailing range is attached, not once per page, so
        // several calls can arrive while one load is still running.
        if (loadMoreListener != null && isLoadMorePosition(position)) {
            loadMoreListener.onLoadMore();

        }
        // Header and footer holders are marked full span here for layouts that size rows from the
        // holder rather than from a span lookup.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            GridSpanHelper.markFullSpan(holder);
        }
    }

    public int getInnerItemCount() {
        return innerAdapter != null ? innerAdapter.getItemCount() : 0;
    }

    private boolean isHeaderPosition(int pos) {
        return pos < getHeaderCount();
    }

    private boolean isFooterPosition(int pos) {
        // No upper bound is checked; every position after the inner items counts as a footer.
        return pos >= getHeaderCount() + getInnerItemCount();
    }

    public int getHeaderCount() {
        return headerManager.getTotalCount();
    }

    public int getFooterCount() {
        return this.footerHolders.size();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        innerAdapter.onViewDetachedFromWindow(holder);

    }

    /**
     * Does nothing unless the inner adapter is a BaseItemAdapter. The diff runs on the inner
     * adapter but is dispatched to this adapter, so ProxyDataObserver shifts each row by the
     * header count.
     */
    public void setItems(List<BaseItemData> items) {
        if (innerAdapter instanceof BaseItemAdapter) {
            BaseItemAdapter adapter = (BaseItemAdapter) innerAdapter;

            if (adapter.getDiffCallBack() != null) {
                List<BaseItemData> snapData = snapData(items, adapter);
                // The old snapshot is read before setSnapData replaces it; swapping the order
                // would diff the new data against itself and report no changes.
                DiffUtil.DiffResult diffResult = adapter.diff(adapter.getSnapData(), snapData);
                adapter.setAdapterData(items);
                adapter.setSnapData(snapData);

                diffResult.dispatchUpdatesTo(this);
            } else {
                adapter.setAdapterData(items);
                // Unlike BaseItemAdapter.notifyChange without a callback, the snapshot here is a
                // deep copy rather than the same list.
                adapter.setSnapData(snapData(items, adapter));
                notifyDataSetChanged();
            }
        }
    }

    public void insertItems(int positionStart, List<BaseItemData> items) {
        // positionStart is an inner-list index, used directly in addAll.
        if ((headerData.size() + positionStart) <= getItemCount() && innerAdapter != null
                && innerAdapter instanceof BaseItemAdapter) {
            List<BaseItemData> data = ((BaseItemAdapter) innerAdapter).getAdapterData();
            data.addAll(positionStart, items);
            List<BaseItemData> snapData = snapData(data, (BaseItemAdapter) innerAdapter);
            ((BaseItemAdapter) innerAdapter).setAdapterData(data);
            ((BaseItemAdapter) innerAdapter).setSnapData(snapData);
            // The range is inner-relative; the proxy adds the header count, so with 2 headers an
            // insert at 3 reaches observers at position 5.
            notifyItemRangeInserted(positionStart, items.size());
        }
    }

    /**
     * Shifts inner-adapter positions by the header count before forwarding.
     */
    protected class ProxyDataObserver extends RecyclerView.AdapterDataObserver {
        RecyclerView.AdapterDataObserver delegate;

        public ProxyDataObserver(RecyclerView.AdapterDataObserver delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onChanged() {
            delegate.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            int newPositionStart = positionStart + getHeaderCount();
            delegate.onItemRangeChanged(newPositionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            int newPositionStart = positionStart + getHeaderCount();
            delegate.onItemRangeChanged(newPositionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            int newPositionStart = positionStart + getHeaderCount();
            delegate.onItemRangeInserted(newPositionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends of a move are shifted by the same header count.
            delegate.onItemRangeMoved(fromPosition + getHeaderCount(),
                    toPosition + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            int newPositionStart = positionStart + getHeaderCount();
            delegate.onItemRangeRemoved(newPositionStart, itemCount);
        }
    }
}
