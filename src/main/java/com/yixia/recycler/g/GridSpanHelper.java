package com.yixia.recycler.g;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * 包装Adapter在网格布局中的跨列处理
 */
public class GridSpanHelper {

    public interface SpanSizeResolver {
        int resolveSpanSize(GridLayoutManager layoutManager,
                GridLayoutManager.SpanSizeLookup originalSpanSizeLookup, int position);
    }

    /**
     * 通知内部Adapter已挂到RecyclerView上；GridLayoutManager时由resolver决定每个位置占几列
     */
    public static void attachGridSpan(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView,
            final SpanSizeResolver resolver) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return resolver.resolveSpanSize(gridLayoutManager, originalLookup, position);
                }
            });
        }
    }

    /**
     * 瀑布流布局中让该项占满整行
     */
    public static void markFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
