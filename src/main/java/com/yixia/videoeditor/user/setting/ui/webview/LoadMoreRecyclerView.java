/*
 * A RelativeLayout wrapper that sends paging events from a SmartRefreshLayout and from a
 * LoadMoreAdapter to a single LoadDataListener. The base class builds no child views. Its public
 * recyclerView, footer and refreshLayout fields stay null until a subclass or caller assigns them,
 * so every method that touches them checks for null first. addRefreshListener must run after
 * refreshLayout is assigned, or it does nothing, and setLoadMoreOffsetCount needs both
 * recyclerView and the adapter to be set.
 */
package com.yixia.videoeditor.user.setting.ui.webview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.MpFooter;
import com.yixia.recycler.adapter.LoadMoreAdapter;
import com.yixia.recycler.callback.LoadDataListener;
import com.yixia.recycler.listener.OnOffsetReachedListener;

public class LoadMoreRecyclerView extends RelativeLayout {


    /**
     * These are public so a subclass or caller can assign the child views; nothing in this class
     * assigns them.
     */
    public RecyclerView recyclerView;
    public MpFooter footer;
    public SmartRefreshLayout refreshLayout;
    /**
     * The listener is read each time an event fires, not captured when callbacks are registered,
     * so a listener set later still receives calls; while it is null, events are dropped.
     */
    public LoadDataListener loadDataListener;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return refreshLayout;
    }

    /**
     * 设置数据加载监听
     */
    public void setRecyclerVIewLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    /**
     * 添加刷新监听
     */
    public void addRefreshListener() {
        // Registers one anonymous callback object on refreshLayout, so calling this twice passes a
        // second object. Only the two callbacks that take a single j argument act; every other
        // override is empty.
        if (refreshLayout != null)
            refreshLayout.a(new com.scwang.smartrefresh.layout.b.c() {

                @Override
                public void a(com.scwang.smartrefresh.layout.a.g g, boolean b, float v, int i, int i1, int i2) {

                }

                @Override
                public void a(com.scwang.smartrefresh.layout.a.g g, int i, int i1) {

                }

                @Override
                public void b(com.scwang.smartrefresh.layout.a.g g, int i, int i1) {

                }

                @Override
                public void a(com.scwang.smartrefresh.layout.a.g g, boolean b) {

                }

                @Override
                public void a(com.scwang.smartrefresh.layout.a.f f, boolean b, float v, int i, int i1, int i2) {

                }

                @Override
                public void a(com.scwang.smartrefresh.layout.a.f f, int i, int i1) {

                }

                @Override
                public void b(com.scwang.smartrefresh.layout.a.f f, int i, int i1) {

                }

                @Override
                public void a(com.scwang.smartrefresh.layout.a.f f, boolean b) {

                }

                @Override
                public void a(@NonNull j refresh) {
                    // The callback named a with one j argument forwards to loadData.
                    if (loadDataListener != null)
                        loadDataListener.loadData();
                }

                @Override
                public void b(@NonNull j refresh) {
                    // Forwards to loadMoreData, the same method the adapter's offset listener
                    // calls, so one listener may receive loadMoreData from either source.
                    if (loadDataListener != null)
                        loadDataListener.loadMoreData();
                }

                @Override
                public void a(@NonNull j refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

                }
            });
    }

    /*设置RecycleView分页设置*/
    public void setLoadMoreOffsetCount(int offsetCount, LoadMoreAdapter adapter) {
        // Does nothing unless both recyclerView and adapter are set, although recyclerView is not
        // otherwise used here.
        if (recyclerView != null && adapter != null) {
            adapter.setOffsetCount(offsetCount);
            // The new listener reads loadDataListener only when it fires, so the data listener may
            // be set before or after this call.
            adapter.setOnOffsetReachedListener(new OnOffsetReachedListener() {
                @Override
                public void onOffsetReached() {
                    if (loadDataListener != null) {
                        loadDataListener.loadMoreData();
                    }
                }
            });
        }
    }

    /**
     * 设置是否支持下拉刷新
     */
    public void setEnablePullToRefresh(boolean isPulldown) {
        // This wrapper and the three below it do nothing while refreshLayout is null.
        if (refreshLayout != null)
            refreshLayout.c(isPulldown);
    }

    /**
     * 设置是否支持请求下一页
     */
    public void setEnableLoadMore(boolean isPullup) {
        if (refreshLayout != null)
            refreshLayout.b(isPullup);
    }

    /**
     * 下拉刷新结束
     */
    public void setRefreshDataFinish() {
        if (refreshLayout != null)
            refreshLayout.g();
    }

    /**
     * 请求下一页数据结束
     */
    public void setLoadMoreDataFinish() {
        if (refreshLayout != null)
            refreshLayout.h();
    }


}
