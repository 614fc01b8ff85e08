/*
 * Receives errors that SimpleApiCall.onError forwards through ApiClient's shared handler.
 */
package com.yixia.base.net.request;

public interface ErrorHandler {

    void onError(Throwable throwable);

}
