/*
 * Ties the RePlugin host callbacks, the plugin downloader interface and a download controller
 * together so plugins can be checked, fetched and reported. fetchConfig posts the installed-plugin
 * list with device and channel identifiers to the plugin config endpoint and passes a status-200
 * result to the caller's DownloadCallback. download queues a file whose tag pairs the caller's
 * parameter map with its InfoCallback, and the download listener methods unpack that tag to read
 * name and version. Outcomes go to an optional PluginInstallListener, and the constructor's
 * EventBus registration lets large-plugin download events reach the instance on a background
 * thread.
 */
package com.yixia.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.qihoo360.replugin.PluginDexClassLoader;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.model.PluginInfo;
import com.yixia.base.AppSettings;
import com.yixia.base.BaseApp;
import com.yixia.base.PrefKeys;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.download.DownloadManagerFactory;
import com.yixia.base.download.download.DownloadController;
import com.yixia.base.download.download.DownloadControllerFactory;
import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.CpRequestBuilder;
import com.yixia.base.utils.DeliverUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.DeviceUuidFactory;
import com.yixia.base.utils.GsonUtil;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.plugin.PluginConfig;
import com.yixia.plugin.PluginDownloader;
import com.yixia.plugin.PluginInstallListener;
import com.yixia.plugin.PluginInstaller;
import com.yixia.plugin.PluginManager;
import com.yixia.plugin.PluginTask;
import com.yixia.plugin.TaskExecutor;
import com.yixia.plugin.bus.event.DownloadLargePluginsEvent;
import com.yixia.plugin.bus.event.PluginCheckEvent;
import com.yixia.plugin.player.PlayerLoader;
import com.yixia.plugin.record.RecordLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 插件升级管理器
 *
 */
public class PluginUpdateManager extends RePluginCallbacks implements DownloadListener2 , PluginDownloader{

    /**
     * 按 dex 路径缓存的类加载器
     */
    private HashMap<String,PluginDexClassLoader> dexLoaderCache = new HashMap<>();
    /**
     * Used only in the constructor to create downloadTaskManager.
     */
    DownloadControllerFactory downloadManager;
    /***
     * 下载器
     */
    private final DownloadController downloadTaskManager;
    private PluginInstaller pluginManager;
    private Context context;
    private String channel;
    private  int counter = 0;
    /**
     * Optional listener; every notify method and onPluginReady check it for null, so events that
     * come before setPluginCallback are only logged or dropped.
     */
    private PluginInstallListener pluginCallback;
    public PluginUpdateManager(Context context) {
        super(context);
        downloadManager = new DownloadManagerFactory();
        // Registers this instance with the default EventBus so requestDownloadLargePlugins
        // receives DownloadLargePluginsEvent.
        EventBus.getDefault().register(this);
        this.context = context;
        downloadTaskManager = downloadManager.create(context);
        // This instance is the controller's listener, so every onStart, onFinish, onError, onPause
        // and onCancel below is for downloads started through this controller.
        downloadTaskManager.setListener(this);
        // Asks the controller for a pool of one thread, so queued plugin downloads are handled one
        // at a time.
        downloadTaskManager.initThreadPool(1);
        PackageInfo packInfo = null;
        try {
            // GET_META_DATA is needed for applicationInfo.metaData to be filled in; without it the
            // channel lookup below would always use the fallback.
            packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A lookup failure or a missing metadata bundle gives the fixed default channel; a bundle
        // without the key gives a null channel, because Bundle.getString returns null then.
        if (packInfo != null && packInfo.applicationInfo != null && packInfo
                .applicationInfo.metaData != null) {
            channel = packInfo.applicationInfo.metaData.getString("UMENG_CHANNEL");
        } else {
            channel = "examplevendor";
        }
        pluginManager = new PluginInstaller(this,context);

    }

    @Override
    public PluginDexClassLoader createPluginClassLoader(PluginInfo info, String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        PluginDexClassLoader loader;
        if(!dexLoaderCache.containsKey(dexPath)) {
             loader = super.createPluginClassLoader(info, dexPath, optimizedDirectory,
                    librarySearchPath, parent);
            dexLoaderCache.put(dexPath,loader);
        } else {
            loader = dexLoaderCache.get(dexPath);
        }
        return loader;
    }

    /**
     * 开始下载大插件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void requestDownloadLargePlugins(DownloadLargePluginsEvent event) {
        // Runs on an EventBus background thread and loads only the named plugin, passing this
        // instance to PluginManager.
        PluginManager.loadWithName(this,event.getPluginName());
    }


    /***
     * 检查是否有可更新插件
     * @param isWifiAvailable
     */
    public void checkPlugins(boolean isWifiAvailable) {
        // Starts the full plugin pass by handing this instance to PluginManager.load.
        PluginManager.load(this);
    }


    @Override
    public void onStart(DownloadInfo downloadInfo) {
        Log.e("plugin",""+ "download onStart" + downloadInfo.getUrl());
        PluginTask info = toPluginInfo(downloadInfo);
        String key = info.getName();
        // Stores the download start time per plugin name, under a key made of the
        // staticPluginOnStart prefix plus the name taken from the tag's map.
        AppSettings.getInstance().put(PrefKeys.staticPluginOnStart+key, System.currentTimeMillis());
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo, long downSize, long allSize) {

    }


    /**
     * Rebuilds a PluginTask from the tag set in download(): "name" from the map, and "version"
     * parsed from its string form, so an Integer 3 or the string "3" both give 3. It returns null
     * when the info is null, the tag is not a Pair, or parsing throws; for example, a version of
     * "3a" throws and lands in the catch.
     */
    private PluginTask toPluginInfo(DownloadInfo downloadInfo) {
        if(downloadInfo != null ) {
            Object tag = downloadInfo.getTag();
            if(tag instanceof Pair) {
                try {
                    Pair<Map<String,Object> , InfoCallback> pair = (Pair<Map<String,Object>, PluginDownloader.InfoCallback>) tag;
                    Map<String, Object> info = pair.first;
                    String name = String.valueOf(info.get("name"));
                    int version = Integer.valueOf(String.valueOf(info.get("version")));
                    PluginTask task = new PluginTask(name, version);
                    // Enabled only when the map holds Boolean.TRUE; the string "true" or a missing
                    // key leaves the task's default.
                    if(info.containsKey("isWifiAvailable")) {
                        if(Boolean.TRUE.equals(info.get("isWifiAvailable"))) {
                            task.setEnabled(true);
                        }
                    }
                    return task;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        // A paused download is removed from the controller, not kept for resuming.
        downloadTaskManager.remove(downloadInfo);
    }

    @Override
    public void onFinish(DownloadInfo downloadInfo) {
          if(downloadInfo != null ) {
              Object tag = downloadInfo.getTag();
              if(tag instanceof Pair) {
                  Pair<Map<String,Object> , PluginDownloader.InfoCallback> pair = (Pair<Map<String,Object>, PluginDownloader.InfoCallback>) tag;
                  Map<String, Object> info = pair.first;
                  // The saved path is the download directory plus the file name, for example
                  // /x/plugins and the MD5 name set in download() give /x/plugins/<md5>. The
                  // InfoCallback gets this path before the success notification.
                  pair.second.onDownloaded(new File(downloadInfo.getPath(),downloadInfo.getName()).getPath(), info);
                  try {
                      String name =   String.valueOf(info.get("name"));
                      // Parsing comes after onDownloaded, so a bad version value still delivers
                      // the file and only skips the onDownload(true) report.
                      int version = Integer.parseInt(String.valueOf(info.get("version")));
                      notifyDownload(name,version , true);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }
    }

    public void notifyLoaded(String name, int version) {
        if(pluginCallback!= null) {
            pluginCallback.onLoaded(name,version);
        }
    }


    /**
     * Called from fetchConfig's OkHttp callbacks, so the listener runs on OkHttp's background
     * thread, not the main thread.
     */
    public void notifyCheckFinish(boolean success) {
        if(pluginCallback != null) {
            pluginCallback.onCheckFinish(success);
        }
       Log.e("PluginServiceProvider", "onCheckFinish: " + success);
    }

    public void notifyDownload(String name , int version,boolean success ) {
        if(pluginCallback != null) {
            pluginCallback.onDownload(name, version, success);
        }
        Log.e("PluginServiceProvider", "onDownload: " + success);
    }

    /**
     * Used by resumePlayers to report whether the player plugin loaded after init.
     */
    public void notifyAppCreateLoaded(String name,int version, boolean success) {
        if(pluginCallback != null) {
            pluginCallback.onAppCreateLoaded(name,version,success);
        }
        Log.e("PluginServiceProvider", "onAppCreateLoaded: " + success);
    }

    @Override
    public void onCancel(DownloadInfo downloadInfo) {
        /**重置**/
        downloadTaskManager.reset(downloadInfo);
    }

    @Override
    public void onError(DownloadInfo downloadInfo, DownloadError error) {
        if(downloadInfo != null ) {
            // Resets the controller entry first, then reports a failed download for the tag's name
            // and version; if the version does not parse, the failure is only logged and no
            // onDownload(false) is sent.
            downloadTaskManager.reset(downloadInfo);
            Object tag = downloadInfo.getTag();
            if(tag instanceof Pair) {
                Pair<Map<String,Object> , PluginDownloader.InfoCallback> pair = (Pair<Map<String,Object>, InfoCallback>) tag;
                Map<String, Object> info = pair.first;
                try {
                    String name =   String.valueOf(info.get("name"));
                    int version =  Integer.valueOf(String.valueOf(info.get("version")));
                    notifyDownload(name,version, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDuplicate(DownloadInfo downloadInfo) {

    }

    private void postCheckEvent(boolean networkAvailable) {
        // Posts a check event flagged with the current network state; fetchConfig posts it only on
        // failure paths and only when customParam is non-null.
        PluginCheckEvent e = new PluginCheckEvent(0, false, 2);
        e.setNetworkAvailable(networkAvailable);
        EventBus.getDefault().post(e);
    }

    public void setPluginCallback(PluginInstallListener callback) {
        this.pluginCallback = callback;
    }

    @Override
    public void notifyInstalled(String pluginName, int version, boolean success) {
           // Install results from the installer go through onPluginReady.
           onPluginReady(pluginName,version,success);
    }

    /**
     * Does nothing when no listener is set. On success it reports onInstalled(true) at once, then
     * preloads the plugin on TaskExecutor and reports onLoaded afterwards, so onLoaded comes after
     * onInstalled and on another thread. On failure only onInstalled(false) is sent, with no
     * preload.
     */
    public void onPluginReady(final String pluginName, final int version , boolean result) {
        if(pluginCallback != null) {
            if(result) {
                pluginCallback.onInstalled(pluginName,version,true);
                TaskExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                RePlugin.preload(pluginName);
                notifyLoaded(pluginName,version);
            }
        });
        } else {
                pluginCallback.onInstalled(pluginName,version,false);
            }
        }
    }

    @Override
    public void fetchConfig(Map params, final Map customParam,final PluginDownloader.DownloadCallback callback) {
        // Without a DownloadCallback there is nowhere to deliver the config, so no request is sent
        // and no check result is reported.
        if(callback == null ) {
            return;
        }

        Log.e("test","start check ...");
        List<PluginInfo> loadedList = RePlugin.getPluginInfoList();
        List<Map<String,Object>> realLoadedList = new LinkedList<>();
        // Builds one map per installed plugin (name, version, packageName); the list is serialized
        // to JSON and sent as the single plugininfo form value.
        for(int i = 0; i < loadedList.size();i++) {
            PluginInfo p = loadedList.get(i);
            String name = p.getName();
            int version = p.getVersion();
            String packageName = p.getPackageName();
            Map<String,Object> n = new HashMap<>();
            n.put("name", name);
            n.put("version",version);
            n.put("packageName", packageName);
            realLoadedList.add(n);
        }
        String plugininfo = GsonUtil.get().toJson(realLoadedList);
        final Request.Builder builder;
        HashMap<String, Object> map = new HashMap<>();
        map.put("plugininfo",plugininfo);
        map.put("AndroidId", DeviceUtils.getAndroidId(context));
        map.put("version", String.valueOf(ActivityStackManager.getInstance().getVersionName()));
        DeviceUuidFactory factory = new DeviceUuidFactory(BaseApp.getApp());
        map.put("unique_id", factory.getDeviceUuid().toString());
        String UDID = DeliverUtils.getUDID(BaseApp.getInstance());
        map.put("udid", UDID);
        map.put("channel", channel);
        // Uses uptime in milliseconds since boot, not wall-clock time, as the t parameter.
        map.put("t", SystemClock.uptimeMillis() + "");

        try {

            // If building the request throws IOException, the check ends here without any
            // notifyCheckFinish call or check event.
            builder = new CpRequestBuilder()
                        .setMethod(0)
                        .setUrl(PluginConfig.pluginUrl)
                        .setJson()
                        .setForm()
                        .setParams(map)
                        .build();

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if(builder != null ) {
            OkHttpClient mOkHttpClient = ApiClient.getOkHttpClient();
            // The call is asynchronous, and each outcome path below ends with a notifyCheckFinish
            // call.
            mOkHttpClient.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    Log.e("plugin", "check update fail");
                    notifyCheckFinish(false);
                    if(customParam != null ) {
                        if(NetworkUtils.isNetworkAvailable(mContext)) {
                            postCheckEvent(true);
                        } else {
                            postCheckEvent(false);
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a JSON status of 200 counts as success. Any other status, a JSON parse
                    // error or an exception thrown from onConfigResult falls through to the
                    // failure path below.
                    if(response.isSuccessful()) {
                        try {
                            // ResponseBody.string() reads the whole body and closes it, so this
                            // branch needs no explicit close.
                            JSONObject requestResult = new JSONObject(response.body().string());
                            Log.e("plugin", "get response" + requestResult.toString());
                            int status = requestResult.getInt("status");
                            if(status == 200) {
                                callback.onConfigResult(requestResult.getJSONObject("result"), customParam);
                                notifyCheckFinish(true);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(customParam != null ) {
                            if(NetworkUtils.isNetworkAvailable(mContext)) {
                                postCheckEvent(true);
                            } else {
                                postCheckEvent(false);
                            }
                        }
                        notifyCheckFinish(false);

                    } else {
                        // The body is not read in this branch, so the response is closed here to
                        // release the connection.
                        response.close();
                        Log.e("plugin", "check update fail");
                        notifyCheckFinish(false);
                        if(customParam != null ) {
                            if(NetworkUtils.isNetworkAvailable(mContext)) {
                                postCheckEvent(true);
                            } else {
                                postCheckEvent(false);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void download(String url, String savePath, Map rtParams, InfoCallback callback) {
        // The task id and the saved file name are both the URL's MD5, so the same URL always maps
        // to the same DownloadInfo, and the isDownloading check skips a second start while one is
        // running.
        DownloadInfo downloadInfo = new DownloadInfo(MD5Util.getMD5(url), url, savePath, MD5Util.getMD5(url));
        // The tag carries the caller's parameters and callback to onStart, onFinish and onError,
        // which cast it back to this Pair type.
        Pair<Map<String, Object>,InfoCallback> pair = new Pair<>(rtParams, callback);
        downloadInfo.setTag(pair);
        if(!downloadTaskManager.isDownloading(downloadInfo)) {
            downloadTaskManager.start(downloadInfo);
        }
    }

    /**
     * 用于插件播放器 恢复插件
     */
    public void resumePlayers() {
        // Each loader is initialized only when its own version check passes. Only the player
        // result is reported, with isLoaded() after init as the success flag; the record loader
        // reports nothing.
        if(PlayerLoader.getInstance().ensureVersion()) {
            PlayerLoader.getInstance().init();
            notifyAppCreateLoaded("com.yixia.plugin.yxplayer",PlayerLoader.getInstance().getVersion(), PlayerLoader.getInstance().isLoaded());
        }
        if(RecordLoader.isVersionSupported()) {
            RecordLoader.init();
        }
    }
}
