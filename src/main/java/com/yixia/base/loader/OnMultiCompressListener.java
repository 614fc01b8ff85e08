package com.yixia.base.loader;

import java.io.File;
import java.util.List;

/**
 * Batch form: onSuccess gets every compressed file in one list.
 */
public interface OnMultiCompressListener {

    /**
     * 压缩开始前调用，可以在方法中启动一个loading UI
     */
    void onStart();

    /**
     * 压缩成功后调用，返回压缩后的图片文件
     *
     * @param fileList 压缩后的图片
     */
    void onSuccess(List<File> fileList);

    /**
     * 压缩过程出现问题时调用
     */
    void onError(Throwable e);
}
