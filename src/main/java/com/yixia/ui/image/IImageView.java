package com.yixia.ui.image;

import android.net.Uri;
import android.view.View;

/**
 * 图片控件接口, MpImageView实现
 */
public interface IImageView {

    View getView();

    /**
     * imgType 1 renders http images progressively.
     */
    void setImageURI(Uri uri, int imgType);

    void setImageWithCallBack(int width, int height, Uri uri, IImageCallback callback, int imgType);

    /**
     * uri is shown as the low-resolution image while hdUri loads.
     */
    void setImageWithCallBack(int width, int height, Uri uri, Uri hdUri, IImageCallback callback);
}
