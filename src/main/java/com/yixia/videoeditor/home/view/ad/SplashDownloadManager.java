/*
 * Singleton that owns a one-thread DownloadManager and receives its callbacks. Progress and state
 * changes are logged, a finished download stores its flag text in the "lastVideoUrl" preference,
 * and a failed one is reported to DeliverStatistics with the code "2" and that flag.
 * SplashDownloadListener declares no methods, and setListener only stores it.
 */
package com.yixia.videoeditor.home.view.ad;

import android.util.Log;

import com.yixia.base.BaseApp;
import com.yixia.base.download.DownloadManager;
import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener2;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.utils.CenterTimeUtitls;

public class SplashDownloadManager implements DownloadListener2 {

    private DownloadManager downloader;
    private static SplashDownloadManager instance;

    private SplashDownloadListener listener;

    static {
        // Built when the class loads, so BaseApp.getInstance() must be ready by then.
        instance = new SplashDownloadManager();
    }

    public static SplashDownloadManager getInstance() {
        return instance;
    }

    public interface SplashDownloadListener {
    }


    private SplashDownloadManager() {
        this.downloader = new DownloadManager(BaseApp.getInstance());
        downloader.initThreadPool(1);
        downloader.setListener(this);
    }

    public void setListener(SplashDownloadListener listener) {
        this.listener = listener;
    }


    @Override
    public void onStart(DownloadInfo info) {
        logDownload("开始下载 tag =  " + info.getTag());
    }

    @Override
    public void onProgress(DownloadInfo info, long total, long current) {
        logDownload(" onProgress = " + info.getCurtenProgress());
    }

    @Override
    public void onPause(DownloadInfo info) {
        logDownload(" onPause = ");
    }

    @Override
    public void onFinish(DownloadInfo info) {

        // Appending "" turns a null flag into the text "null" rather than storing null.
        AppPreferences.putString("lastVideoUrl", info.getFalg() + "");
        logDownload(" onComplete = " + info.getFalg());

    }

    @Override
    public void onCancel(DownloadInfo info) {
        logDownload(" onCancel = " + info.getTag());
    }

    @Override
    public void onError(DownloadInfo info, DownloadError error) {
        logDownload(" onError = " + info.getTag());

        // The whole flag text is sent as the second argument; no creative id is parsed from it,
        // unlike in AdVideoCacheManager.
        DeliverStatistics.getInstance().reportAdNoSource("2",info.getFalg(),"" + CenterTimeUtitls.getCenterTime());
    }

    @Override
    public void onDuplicate(DownloadInfo info) {
        logDownload(" addTasked = " + info.getTag());
    }


    private void logDownload(String mgs) {
        Log.e("y_splash_down", mgs);
    }

}
