/*
 * Pre-downloads ad video creatives into the app cache directory and keeps a JSON list of cached
 * videos in the "AD_VIDEO_DATA" preference, one object per video with video_url, creative_id,
 * start_time and end_time. cacheAds either refreshes the record of a file already on disk or
 * queues a download that carries that record as JSON. onFinish appends the download's flag object
 * to the list, and onError reports the failed creative id. cleanExpiredAds removes entries whose
 * end_time has passed and deletes their files. Caching and deleting compute the file name for a
 * URL in the same way, so both find the same file.
 */
package com.yixia.videoeditor.home.view.ad;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.BaseApp;
import com.yixia.base.download.DownloadManager;
import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener2;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.MD5Util;
import com.yixia.bean.ad.AdCacheBean;
import com.yixia.bean.ad.AplashAdBean;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.utils.CenterTimeUtitls;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告视频 缓存管理器
 */
public class AdVideoCacheManager implements DownloadListener2 {

    private DownloadManager downloader;
    private static AdVideoCacheManager instance;

    /**
     * With one download thread, videos are fetched one after another. The manager is its own
     * listener, which is how finished downloads reach the preference list.
     */
    private AdVideoCacheManager() {
        this.downloader = new DownloadManager(BaseApp.getInstance());

        downloader.initThreadPool(1);
        downloader.setListener(this);

    }


    static {
        // Created eagerly when the class loads, so BaseApp.getInstance() must already be available
        // by then.
        instance = new AdVideoCacheManager();
    }

    public static AdVideoCacheManager getInstance() {
        return instance;
    }


    /**
     * Handles only items with creative type 2 or 7 and a non-empty video URL; null data, an empty
     * list and null items are skipped.
     */
    public void cacheAds(AplashAdBean data) {

        if (data == null) {
            return;
        }

        List<AplashAdBean.AdsBean> ads = data.getAds();
        if (ads == null || ads.size() == 0) {
            return;
        }
        for (AplashAdBean.AdsBean item : ads) {
            if (item == null) {
                continue;
            }
            int creativeType = item.getCreative_type();
            if (creativeType != 2 && creativeType != 7) {
                continue;
            }
            String videoUrl = item.getVideo_url();
            if (TextUtils.isEmpty(videoUrl)) {
                continue;
            }
            // onFinish and onError expect info.getFalg() to hold JSON of this shape; onError reads
            // its creative_id field.
            JSONObject tagFlag = new JSONObject();
            try {
                String creative_id = item.getCreative_id();
                long start_time = item.getStart_time();
                long end_time = item.getEnd_time();
                tagFlag.put("video_url", videoUrl);
                tagFlag.put("creative_id", creative_id);
                tagFlag.put("start_time", start_time);
                tagFlag.put("end_time", end_time);
                String fileName = buildCacheFileName(videoUrl);
                File checkFile = getCacheFile(fileName);
                // A file already on disk is not downloaded again; only its record is refreshed,
                // and that does nothing if the URL has no record yet.
                if (checkFile.exists()) {
                    //文件已经存在 更新记录
                    updateAdRecord(videoUrl, creative_id, start_time, end_time);
                } else {
                    // Downloads land under the hashed name in the same cache directory that
                    // getCacheFile reads.
                    DownloadInfo mInfo = new DownloadInfo(tagFlag.toString(), videoUrl, BaseApp.getInstance().getCacheDir().getPath(), fileName);
                    downloader.start(mInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

    private String buildCacheFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("?")) {
            url = url.split("\\?")[0];
        }
        String md5 = MD5Util.calcMd5(url);
        String lastSegment = url.substring(url.lastIndexOf('/') + 1);
        if (lastSegment.contains(".")) {
            // With several dots only the last part counts, so "v.1.mp4" adds ".mp4".
            String[] split = lastSegment.split("\\.");
            md5 += "." + split[split.length - 1];
        }
        return md5;
    }

    /**
     * 更新广告的起始、结束时间
     */
    private void updateAdRecord(String videoUrl, String creativeId, long start_time, long end_time) {
        // Parses the whole list, changes the first entry whose video_url equals videoUrl, and
        // writes the full list back. With no stored list, an empty list or no match, nothing is
        // written.
        String adVideoRecord = AppPreferences.getString("AD_VIDEO_DATA", "");
        if (TextUtils.isEmpty(adVideoRecord)) {
            return;
        }
        Type type = new TypeToken<List<AdCacheBean>>() {
        }.getType();
        List<AdCacheBean> adCacheBeans = new Gson().fromJson(adVideoRecord, type);
        if (adCacheBeans == null || adCacheBeans.size() == 0) {
            return;
        }

        for (int i = 0; i < adCacheBeans.size(); i++) {
            AdCacheBean adCacheBean = adCacheBeans.get(i);
            if (adCacheBean == null) {
                continue;
            }
            if (videoUrl.equals(adCacheBean.getVideo_url())) {
                adCacheBean.setStart_time(start_time);
                adCacheBean.setEnd_time(end_time);
                adCacheBean.setCreative_id(creativeId);
                AppPreferences.put("AD_VIDEO_DATA", new Gson().toJson(adCacheBeans));
                return;
            }
        }

    }

    /**
     * 遍历本地缓存 清除一些过期或无用的视频
     */
    public void cleanExpiredAds() {
        // The list is rebuilt by hand with the four fields. An emptied list is stored as "[]"
        // rather than removed, so later reads still see a valid array.
        String adVideoRecord = AppPreferences.getString("AD_VIDEO_DATA", "");
        if (TextUtils.isEmpty(adVideoRecord)) {
            return;
        }

        Type type = new TypeToken<List<AdCacheBean>>() {
        }.getType();
        List<AdCacheBean> adCacheBeans = new Gson().fromJson(adVideoRecord, type);

        if (adCacheBeans == null || adCacheBeans.size() == 0) {
            return;
        }

        //递归删除无用的视频
        removeExpiredEntries(adCacheBeans);

        if (adCacheBeans.size() == 0) {
            AppPreferences.put("AD_VIDEO_DATA", "[]");
        } else {
            JSONArray array = new JSONArray();
            for (AdCacheBean adCacheBean : adCacheBeans) {
                JSONObject tagFlag = new JSONObject();
                try {
                    tagFlag.put("video_url", adCacheBean.getVideo_url());
                    tagFlag.put("creative_id", adCacheBean.getCreative_id());
                    tagFlag.put("start_time", adCacheBean.getStart_time());
                    tagFlag.put("end_time", adCacheBean.getEnd_time());
                    array.put(tagFlag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AppPreferences.put("AD_VIDEO_DATA", array.toString());
        }

    }


    /**
     * 递归删除所有无用缓存
     */
    private void removeExpiredEntries(List<AdCacheBean> cacheBeans) {
        // 当列表为空时直接返回，作为递归的结束条件
        if (cacheBeans == null || cacheBeans.size() == 0) {
            return;
        }
        // Each call removes at most one entry and then rescans from the start, so the recursion
        // depth equals the number of removed entries.
        int expiredIndex = -1;  // 初始化索引为-1，作为一个无效索引值

        // 遍历列表，找到第一个为空或已过投放结束时间的条目
        for (int i = 0; i < cacheBeans.size(); i++) {
            AdCacheBean cacheBean = cacheBeans.get(i);
            // An entry expires when its end_time is at or before the center time, so end_time must
            // use the same unit. With now at 100, [end 50, end 200, null] loses end 50 on the
            // first call and the null on the second, leaving [end 200].
            if (cacheBean == null || cacheBean.getEnd_time() <= CenterTimeUtitls.getCenterTime()) {
                expiredIndex = i;  // 更新要删除的条目的索引
                break;  // 找到条目后立即退出循环
            }
        }

        // 如果找到需要删除的条目
        if (expiredIndex != -1) {
            // 获取需要删除的缓存并安全删除文件
            AdCacheBean cacheBean = cacheBeans.get(expiredIndex);
            // A null entry has no file to delete and is only dropped from the list.
            if (cacheBean != null) {
                deleteCachedFile(cacheBean.getVideo_url());  // 删除缓存文件
            }
            // 从列表中移除该条目
            cacheBeans.remove(expiredIndex);
            // 递归调用以处理更新后的列表
            removeExpiredEntries(cacheBeans);
        }
    }

    /**
     * The name is rebuilt with buildCacheFileName, so changing that method would leave files
     * cached under the old names undeleted.
     */
    private void deleteCachedFile(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        String fileName = buildCacheFileName(videoUrl);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File cacheFile = getCacheFile(fileName);
        if (cacheFile.exists()) {
            FileUtils.deleteFile(cacheFile);
        }

    }

    private File getCacheFile(String name) {
        // Files sit directly in the app's cache directory, which Android may clear by itself, so a
        // recorded entry can outlive its file.
        return new File(BaseApp.getInstance().getCacheDir(), name);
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

    /**
     * Parses the download's flag as one JSON object and appends it to the stored array, starting
     * from "[]" when nothing is stored. An unparsable flag or stored value is printed, and the
     * list is left unchanged.
     */
    @Override
    public void onFinish(DownloadInfo info) {
        String falg = info.getFalg();
        if (TextUtils.isEmpty(falg)) {
            return;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(falg);
            String adVideoRecord = AppPreferences.getString("AD_VIDEO_DATA", "");
            if (TextUtils.isEmpty(adVideoRecord)) {
                adVideoRecord = "[]";
            }
            JSONArray array = new JSONArray(adVideoRecord);
            array.put(object);

            AppPreferences.putString("AD_VIDEO_DATA", array.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DownloadInfo info) {
        logDownload(" onCancel = " + info.getTag());
    }

    @Override
    public void onError(DownloadInfo info, DownloadError error) {
        // Reports a cache failure for the creative id in the flag, or "" when it has none, stamped
        // with the center time; nothing is removed or retried here.
        String falg = info.getFalg();
        if (TextUtils.isEmpty(falg)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(falg);
            String creative_id = object.optString("creative_id", "");
            DeliverStatistics.getInstance().reportAdNoSource("视频缓存失败", creative_id, "" + CenterTimeUtitls.getCenterTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDuplicate(DownloadInfo info) {
        logDownload(" addTasked = " + info.getTag());
    }


    /**
     * Logs at error level under the tag y_splash_down, which SplashDownloadManager also uses.
     */
    private void logDownload(String mgs) {
        Log.e("y_splash_down", mgs);
    }

}
