/*
 * Holds a RecyclerView and a SmartRefreshLayout inside a RelativeLayout and routes load requests
 * from both to one Lifecycle listener. Neither view is created or assigned here: callers set the
 * public fields first, then call initRefreshListener and setLoadMoreOffsetCount, and each does
 * nothing while its view is null. The refresh listener's b(j) override calls onPullRefresh and its
 * a(j) override calls onLoadNextPage. The HeaderFooterAdapter's near-end trigger also calls
 * onLoadNextPage, so a page load can be requested from two paths. The enable and finish methods
 * only forward to the refresh layout.
 */
package com.yixia.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.c;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.yixia.recycler.adapter.HeaderFooterAdapter;
import com.yixia.recycler.e.Refreshable;
import com.yixia.recycler.f.Lifecycle;

public class MpBaseRecyclerView extends RelativeLayout {

    /**
     * Both view fields are public and never assigned inside this class; every method here that
     * uses them checks for null first and silently does nothing while they are unset.
     */
    public RecyclerView recyclerView;
    public SmartRefreshLayout smartRefreshLayout;

    /**
     * Both anonymous callbacks read this field at call time rather than capturing it, so replacing
     * the listener takes effect on the next callback without re-registering anything.
     */
    public Lifecycle loadDataListener;

    public MpBaseRecyclerView(Context context) {
        super(context);
    }

    public MpBaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MpBaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return smartRefreshLayout;
    }

    public void setRecyclerVIewLoadDataListener(Lifecycle loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    /**
     * Must run after smartRefreshLayout is assigned, because nothing is registered otherwise and
     * no later call retries. Of the listener's overrides, only the two taking the j parameter
     * forward anything; the rest are empty.
     */
    public void initRefreshListener() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.a(new c() {
                @Override
                public void a(g header, boolean dragging, float percent, int offset, int height,
                        int extendHeight) {

                }

                @Override
                public void a(g header, int height, int extendHeight) {

                }

                @Override
                public void b(g header, int height, int extendHeight) {

                }

                @Override
                public void a(g header, boolean success) {

                }

                @Override
                public void a(f footer, boolean dragging, float percent, int offset, int height,
                        int extendHeight) {

                }

                @Override
                public void a(f footer, int height, int extendHeight) {

                }

                @Override
                public void b(f footer, int height, int extendHeight) {

                }

                @Override
                public void a(f footer, boolean success) {

                }

                // The null check lets this callback fire before any listener is attached without
                // failing.
                @Override
                public void a(@NonNull j refreshLayout) {
                    if (loadDataListener != null) {
                        loadDataListener.onLoadNextPage();
                    }
                }

                // This is the only path in this class that reaches onPullRefresh.
                @Override
                public void b(@NonNull j refreshLayout) {
                    if (loadDataListener != null) {
                        loadDataListener.onPullRefresh();
                    }
                }

                @Override
                public void a(@NonNull j refreshLayout, @NonNull RefreshState refreshState,
                        @NonNull RefreshState refreshState1) {

                }
            });
        }
    }

    /**
     * Works only once the adapter is set and is a HeaderFooterAdapter; otherwise nothing happens.
     * It replaces any earlier load-more listener, and reaching the tail calls onLoadNextPage, the same
     * method the refresh callback calls.
     */
    public void setLoadMoreOffsetCount(int count) {
        if (recyclerView != null && recyclerView.getAdapter() != null
                && recyclerView.getAdapter()
                instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) recyclerView.getAdapter()).setLoadMoreOffset(count);
            ((HeaderFooterAdapter) recyclerView.getAdapter()).setLoadMoreListener(
                    new Refreshable() {
                        @Override
                        public void onLoadMore() {
                            if (loadDataListener != null) {
                                loadDataListener.onLoadNextPage();
                            }
                        }
                    });
        }
    }

    /**
     * These four methods only pass a flag or a finish signal to the refresh layout and are no-ops
     * until smartRefreshLayout is assigned.
     */
    public void setEnablePullToRefresh(boolean enable) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.c(enable);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.b(enable);
        }
    }

    public void setRefreshDataFinish() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.g();
        }
    }

    public void setLoadMoreDataFinish() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.h();
        }
    }
}
