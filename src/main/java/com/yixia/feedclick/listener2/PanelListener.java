package com.yixia.feedclick.listener2;

/**
 * Paired panel show and hide callbacks.
 */
public interface PanelListener {
    void onPanelShow();
    void onPanelHide();
}
