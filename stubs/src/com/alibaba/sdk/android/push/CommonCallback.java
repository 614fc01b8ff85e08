package com.alibaba.sdk.android.push;

/**
 * Stand-in for the Alibaba cloud push callback (not served by any registry).
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
