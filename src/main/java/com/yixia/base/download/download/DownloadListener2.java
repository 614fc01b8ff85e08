/*
 * Download events: Downloader posts all except onDuplicate on the main thread, while
 * DownloadManager.start calls onDuplicate on the caller's thread.
 */
package com.yixia.base.download.download;

public interface DownloadListener2 {
    void onStart(DownloadInfo info);
    void onProgress(DownloadInfo info, long current, long total);
    void onError(DownloadInfo info, DownloadError error);
    void onPause(DownloadInfo info);
    void onFinish(DownloadInfo info);
    void onCancel(DownloadInfo info);
    void onDuplicate(DownloadInfo info); // 已经在下载中
}
