/*
 * Creates a DownloadController for a context; DownloadManagerFactory returns a new DownloadManager
 * each time.
 */
package com.yixia.base.download.download;

import android.content.Context;

public interface DownloadControllerFactory {

     DownloadController create(Context context);

}
