package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS result callback (not served by any registry).
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
