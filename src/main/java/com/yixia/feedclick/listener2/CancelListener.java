package com.yixia.feedclick.listener2;

/**
 * Called right after the share dialog has opened.
 */
public interface CancelListener {
    void onShareDialogShown();
}
