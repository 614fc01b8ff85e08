package com.yixia.feedclick.listener2;

/**
 * Single no-argument confirm callback.
 */
public interface ConfirmListener {
    void onConfirm();
}
