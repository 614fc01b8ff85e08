package com.yixia.video.videoeditor.view.horloadmore;

/**
 * 左滑加载更多的回调
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
