/*
 * Base callback with no-op start and finish hooks that subclasses complete by supplying onNext;
 * onError forwards to the shared ApiClient error handler when one is set, and onCancel only logs.
 */
package com.yixia.base.net.request;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.utils.Logger;

public abstract class SimpleApiCall<Res> implements ApiCallback<Res> {

    @Override
    public void onStart() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onError(Throwable e) {
        ErrorHandler errorHandler = ApiClient.getErrorHandler();
        if (errorHandler != null) {
            errorHandler.onError(e);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
        Logger.e("apiTest","SimpleApiCall cancel回调");
    }
}
