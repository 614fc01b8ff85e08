package com.yixia.feedclick.listener2;

/**
 * Called on a follow tap, before the request is sent.
 */
public interface ConfirmListener {
    void onFollowClick();
}
