/*
 * Lifecycle hooks RxApiCall fires: start, result, error, finish or cancel.
 */
package com.yixia.base.net.callback;

/**
 * 接口回调
 */
public interface ApiCallback<Res> {

    void onStart();

    void onNext(Res response) throws Exception;

    void onError(Throwable e);

    void onFinish();

    void onCancel();
}
