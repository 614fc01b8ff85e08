/*
 * Creates a new DownloadManager on each call, separate from the shared one returned by
 * DownloadManager.getInstance.
 */
package com.yixia.base.download;

import android.content.Context;

import com.yixia.base.download.download.DownloadController;
import com.yixia.base.download.download.DownloadControllerFactory;

/**
 * 下载工厂类
 */

public class DownloadManagerFactory implements DownloadControllerFactory {
    @Override
    public DownloadController create(Context context) {
        return new DownloadManager(context);
    }
}
