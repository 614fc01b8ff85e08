/*
 * Operations of a download controller; DownloadManager implements them, keyed by each
 * DownloadInfo's flag.
 */
package com.yixia.base.download.download;

public interface DownloadController {

    public void initThreadPool(int thread);

    public void start(DownloadInfo info);

    public void setListener(DownloadListener2 listener);

    public boolean isDownloading(DownloadInfo downloadInfo);

    public void remove(DownloadInfo info);

    public void reset(DownloadInfo info);
}
