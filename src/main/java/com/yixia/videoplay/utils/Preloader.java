package com.yixia.videoplay.utils;

import android.util.Log;

import com.yixia.base.BaseApp;
import com.yixia.videoeditor.player.preload.IPreloader;
import com.yixia.videoeditor.player.preload.PrepareRemoveCallBack;
import com.yixia.videoplayer.nativeAPI.PlayerCacheManager;

/**
 * IPreloader on the PlayerCacheManager slots: a preloaded url is opened and held paused in a
 * pooled player, which MPOwnMediaPlayer then takes over without preparing again.
 */
public class Preloader implements IPreloader {

    /**
     * The slots keep their data under the app's media cache folder (PlayerCacheManager.getCacheDir);
     * tmpPath is only logged.
     */
    @Override
    public void init(String tmpPath) {
        PlayerCacheManager.setContext(BaseApp.getApp());
        PlayerCacheManager.getInstance();
        Log.e("Preloader", " init tmpPath:" + tmpPath);
    }

    @Override
    public void addUrl(String url) {
        addUrls(new String[]{url});
    }

    @Override
    public void addUrls(String[] urls) {
        PlayerCacheManager manager = PlayerCacheManager.getInstance();
        if (manager != null) {
            manager.prepareUrls(urls);
        }
    }

    @Override
    public boolean isPreloadAvailable(String url) {
        PlayerCacheManager manager = PlayerCacheManager.getInstance();
        return manager != null && manager.isCached(url);
    }

    @Override
    public void clearAll() {
        PlayerCacheManager manager = PlayerCacheManager.getInstance();
        if (manager != null) {
            manager.clearQueue();
        }
    }

    @Override
    public void destroy() {
        PlayerCacheManager.release();
    }

    @Override
    public void setPrepareRemoveCallBack(final PrepareRemoveCallBack prepareRemoveCallBack) {
        PlayerCacheManager manager = PlayerCacheManager.getInstance();
        if (manager != null) {
            manager.setOverflowSink(prepareRemoveCallBack == null ? null : new PlayerCacheManager.UrlSink() {
                @Override
                public void accept(String url) {
                    prepareRemoveCallBack.onRemove(url);
                }
            });
        }
    }
}
