package com.yixia.feedclick.listener2;

/**
 * Paired show and hide callbacks.
 */
public interface ShowHideListener {
    void onShow();
    void onHide();
}
