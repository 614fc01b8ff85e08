package com.yixia.recycler.f;

/**
 * 列表数据加载回调
 */
public interface Lifecycle {
    /**
     * 加载下一页
     */
    void onLoadNextPage();

    /**
     * 下拉刷新，从第一页重新加载
     */
    void onPullRefresh();
}
