package com.yixia.recycler.e;

/**
 * 列表滑到尾部附近时触发加载更多
 */
public interface Refreshable {
    void onLoadMore();
}
