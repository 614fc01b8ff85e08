/*
 * BitmapCompressor calls onStart first, then onSuccess or onError, then onFinish.
 */
package com.yixia.base.compress.callback;

/**
 * 压缩回调的封装
 */
public interface CompressCallback<T> {
    void onStart();

    void onSuccess(T t);

    void onError(Throwable e);

    void onFinish();

}
