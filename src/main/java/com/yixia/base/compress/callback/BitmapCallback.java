/*
 * Base for Bitmap results that supplies empty onStart, onFinish and onError, so subclasses only
 * implement onSuccess.
 */
package com.yixia.base.compress.callback;

import android.graphics.Bitmap;

public abstract class BitmapCallback implements CompressCallback<Bitmap> {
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
