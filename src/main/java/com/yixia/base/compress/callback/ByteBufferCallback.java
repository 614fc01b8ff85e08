/*
 * Base for encoded-JPEG results that supplies empty onStart, onFinish and onError, so subclasses
 * only implement onSuccess.
 */
package com.yixia.base.compress.callback;

import java.nio.ByteBuffer;

public abstract class ByteBufferCallback implements CompressCallback<ByteBuffer> {
    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
