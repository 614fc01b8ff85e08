package com.yixia.base.loader;

import java.io.File;

/**
 * Reports compression of a single image; onSuccess gets the compressed file.
 */
public interface OnCompressListener {

    /**
     * 压缩开始时调用
     */
    void onStart();

    /**
     * 压缩成功后调用，返回压缩后的图片文件
     *
     * @param file 压缩后的图片
     */
    void onSuccess(File file);

    /**
     * 当压缩过程出现问题时调用
     */
    void onError(Throwable e);
}
