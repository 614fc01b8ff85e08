package com.yixia.verhvideo.video.view.listener;

/**
 * A single callback, fired when a refresh is requested.
 */
public interface RefreshListener {
    void onRefresh();
}
