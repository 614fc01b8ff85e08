package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS pending result (not served by any registry): hands the result to the callback at once.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
