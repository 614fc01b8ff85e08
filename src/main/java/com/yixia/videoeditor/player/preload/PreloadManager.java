/*
 * Keeps one process-wide Preloader whose working directory is the app's video P2P download
 * directory. addPreloadUrl queues URLs only on Wi-Fi and creates the preloader if needed.
 * isUrlPreloaded asks that same instance whether preload is available for a URL.
 */
package com.yixia.videoeditor.player.preload;

import android.util.Log;

import com.yixia.base.BaseApp;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.videoplay.utils.Preloader;

import java.util.HashMap;

public class PreloadManager {

    public static PreloadManager instance;
    private IPreloader preloader;
    private HashMap<String, String> urlCache = new HashMap<String, String>();

    private PreloadManager() {
        initPreloader();
    }

    /**
     * The method-level lock already serialises every caller, so the inner check only repeats the
     * outer one.
     */
    public static synchronized PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加预加载地址
     *
     * @param url
     */
    public void addPreloadUrl(String url) {
        // Empty URLs, and calls made without Wi-Fi, return before anything is created or queued.
        if (!StringUtils.isNotEmpty(url) || !NetworkUtils.isWifiAvailable(BaseApp.getApp())) {
            return;
        }
        Log.e("PreloadManager", "add preload url ：" + url);
        initPreloader();
        if (preloader != null) {
            preloader.addUrl(url);
        }
    }

    /**
     * Only the first call builds the Preloader and points it at the download directory; later
     * calls change nothing.
     */
    public void initPreloader() {
        if (preloader == null) {
            preloader = new Preloader();
            setDownloadPath();
            Log.e("PreloadManager", " init..... preloader:" + preloader);

        }
    }

    public void setDownloadPath() {
        String downloadPath = FileUtils.getVideoP2pDownloadDirectory(BaseApp.getApp()).toString();
        Logger.e("PreloadManager", " create preload path:" + downloadPath + " preload:" + preloader);
        if (preloader != null) {
            preloader.init(downloadPath);
        }
    }


    /**
     * False for an empty URL or before any preloader exists.
     */
    public boolean isUrlPreloaded(String url) {
        if (StringUtils.isEmpty(url) || preloader == null) {
            return false;
        }
        return preloader.isPreloadAvailable(url);
    }

}
