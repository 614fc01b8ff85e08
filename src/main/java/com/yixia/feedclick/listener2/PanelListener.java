package com.yixia.feedclick.listener2;

/**
 * The like request's success and failure.
 */
public interface PanelListener {
    void onLikeSuccess();
    void onLikeFailed();
}
