package com.yixia.ui.image;

import android.net.Uri;

/**
 * 图片加载回调
 */
public interface IImageCallback {

    void onStart(IImageView view, Uri uri);

    void onSuccess(IImageView view, Uri uri);

    void onFailure(IImageView view, Uri uri);
}
