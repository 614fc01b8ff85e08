package com.yixia.feedclick.listener2;

/**
 * Single no-argument cancel callback.
 */
public interface CancelListener {
    void onCancel();
}
