/*
 * Downloads audio by URL into a cache directory and reports whether a URL's file is already stored
 * there. A lazily created shared instance holds one DownloadManager, built on first use with a
 * thread pool of size 1. Download, isCached and getCachePath all name the file by the MD5 of the
 * URL under getCacheDir, so they agree on paths. The directory is an override string if that is
 * non-empty, otherwise one of the app's cache locations; clearCache empties and removes it on a
 * background thread.
 */
package com.yixia.audiocache;

import android.os.Environment;

import com.yixia.base.BaseApp;
import com.yixia.base.download.DownloadManager;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener2;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.StringUtils;

import java.io.File;

public class AudioCache {
  private DownloadManager downloader;
  private String cacheDirOverride = "";
  private static AudioCache instance;

  public static AudioCache getInstance() {
    if (instance == null) {
      instance = new AudioCache();
    }
    return instance;
  }

  public AudioCache() {
  }

  /**
   * Returns null rather than throwing when setup fails, so callers test for null; it creates the
   * cache directory up front so downloads have a place to write.
   */
  public DownloadManager initDownloader() {
    try {
      downloader = DownloadManager.getInstance(BaseApp.getInstance());
      downloader.initThreadPool(1);
      File cacheFile = new File(getCacheDir());
      if (!cacheFile.exists()) {
        cacheFile.mkdirs();
      }
      return downloader;
    } catch (Exception e) {
      return null;
    }
  }

  public DownloadManager getDownloader() {
    if (downloader != null)
      return downloader;
    else {
      return initDownloader();
    }
  }


  /**
   * Does nothing for an empty URL or when the application instance is null; otherwise it removes
   * any earlier task for the same info, sets the listener on the shared downloader and starts,
   * swallowing exceptions.
   */
  public void download(String url, DownloadListener2 downloadListener2) {
    try {
      if (BaseApp.getInstance() != null && StringUtils.isNotEmpty(url)) {

        String path = getCacheDir() + File.separator;
        String key = MD5Util.calcMd5(url);
        // The URL fills both of the first two arguments, and the MD5 key is the same name that
        // isCached and getCachePath append to the directory.
        DownloadInfo downloadInfo = new DownloadInfo(url, url, path, key);
        if (getDownloader() != null) {
          getDownloader().remove(downloadInfo);
          getDownloader().setListener(downloadListener2);
          getDownloader().start(downloadInfo);
        }
      }
    } catch (Exception e) {
    }
  }

  public void clearListener() {
    if (getDownloader() != null)
      getDownloader().clearListener();
  }

  public boolean fileExists(String path) {
    try {
      File file = new File(path);
      return file.exists();
    } catch (Exception e) {
      return false;
    }
  }

  public boolean isCached(String url) {
    try {
      File file = new File(getCacheDir() + File.separator + MD5Util.calcMd5(url));
      return file.exists();
    } catch (Exception e) {
      return false;
    }
  }


  public String getCachePath(String url) {
    String filePath = getCacheDir() + File.separator + MD5Util.calcMd5(url);
    return filePath;
  }


  /**
   * A non-empty override wins; otherwise the internal cache dir is used whenever its path is
   * non-empty, and the external branches run only when that path is empty, picking the storage
   * root when media is unmounted and removable.
   */
  public String getCacheDir() {
    if (StringUtils.isNotEmpty(cacheDirOverride)) {
      return cacheDirOverride;
    }

    String dir = "";
    if (StringUtils.isNotEmpty(BaseApp.getInstance().getCacheDir().getPath())) {
      dir = BaseApp.getInstance().getCacheDir().getPath() + File.separator + "cache_audio";
    } else if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
      dir = Environment.getExternalStorageDirectory() + File.separator + "cache_audio";
    } else {
      dir = BaseApp.getInstance().getExternalCacheDir().getPath() + File.separator + "cache_audio";
    }
    return dir;
  }

  /**
   * Runs on a new thread so the caller returns at once; only direct children are deleted, so a
   * child directory with contents stays, and then the cache directory itself stays as well.
   */
  public void clearCache(){
    try {
      new Thread() {
        @Override
        public void run() {
          super.run();
          File cacheFile = new File(getCacheDir());
          if (cacheFile.exists()) {
            // a directory is only deleted once it is empty
            File[] children = cacheFile.listFiles();
            if (children != null) {
              for (File child : children) {
                child.delete();
              }
            }
            cacheFile.delete();
          }
        }
      }.start();
    } catch (Exception e) {

    }
  }

}
