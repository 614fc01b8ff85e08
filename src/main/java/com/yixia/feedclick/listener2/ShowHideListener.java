package com.yixia.feedclick.listener2;

/**
 * The unlike request's success and failure.
 */
public interface ShowHideListener {
    void onUnlikeSuccess();
    void onUnlikeFailed();
}
