/*
 * Keeps the push server configuration current. It loads a cached copy from app storage at start,
 * then fetches a fresh one over HTTP whenever the current one is missing, has no hosts or has
 * outlived its TTL. A successful response is parsed, written to disk through a temp file and
 * adopted in memory. A rejected one notifies the listener and schedules a RetryTask timed by the
 * retry interval. Connectivity and screen broadcasts trigger new non-forced requests. The noHosts
 * and requesting flags are shared between the caller thread and the HTTP callbacks.
 */
package tv.yixia.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.lanveto.push.L;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.yixia.base.push.http.SignedRequestClient;
import tv.yixia.base.util.AppUtils;
import tv.yixia.base.util.FileUtils2;
import tv.yixia.base.util.NetWorkTypeUtils;

/**
 * 获取配置
 */
public class PushConfigManager {

    /**
     * Set only by the first start call, so a non-null context also marks the manager as started.
     */
    private Context context;
    private SignedRequestClient httpClient;
    private File configFile;
    private PushServerConfig config;
    private ConfigListener listener;

    /**
     * When true, getConfig returns null and the config counts as both expired and invalid, even if
     * a config object is held.
     */
    private volatile boolean noHosts = false; // 配置中没有可用的hosts
    /**
     * Set before a request is posted and cleared in both callbacks, so at most one config request
     * is in flight at a time.
     */
    private volatile boolean requesting = false; // 正在请求配置的标记
    private long requestStartTime; // 请求开始的时间（/ms）

    /**
     * Both intervals are static, so they are shared by every instance and keep the last value
     * adopted. The defaults are 6 hours and 5 minutes, matching PushServerConfig's 21600 s and 300
     * s.
     */
    private static volatile long configTtlMillis = 21600000; // 更新间隔（/ms）
    private static volatile long retryIntervalMillis = 300000; // 重试间隔（/ms）

    /**
     * Runs once; later calls are ignored, and so is their listener. Loading the cached file first
     * lets isConfigExpired see it, so a still-fresh cached config avoids a network request.
     */
    public void start(Context context, ConfigListener listener) {
        if (this.context == null) {
            this.listener = listener;
            this.httpClient = new SignedRequestClient();
            this.context = context;
            loadConfig(this.context);
            requestConfig(false);
            registerNetworkReceiver();
        }
    }

    /**
     * 加载本地文件配置信息
     */
    private void loadConfig(Context context) {
        try {
            File configFile = getConfigFile(context);
            // A missing file leaves config null, which makes the following requestConfig call
            // fetch a new one.
            if (configFile.exists()
                    && configFile.isFile()) {
                String configStr = FileUtils2.readFileToString(configFile);
                if (!TextUtils.isEmpty(configStr)) {
                    config = PushServerConfig.parse(configStr);
                    // Content that PushServerConfig.parse rejects is deleted so it is not read
                    // again on the next start.
                    if (config == null) { // 格式有异常，删除文件
                        FileUtils2.deleteFile(configFile);
                    } else {
                        noHosts = (config.hosts == null || config.hosts.size() <= 0);
                        // The seconds are converted to ms in int arithmetic before widening to
                        // long, e.g. 21600 s gives 21600000 ms. The product stays exact only for
                        // values up to 2147483 s.
                        configTtlMillis = config.configTtl * 1000;
                        retryIntervalMillis = config.retryInterval * 1000;
                    }
                }
            }
        } catch (Throwable e) {
            L.e("XPush", "init config err:" + e);
        }
    }

    /**
     * The path is built once and cached; saveConfig renames its temp file onto this same path.
     */
    private File getConfigFile(Context context) {
        if (configFile == null) {
            configFile = new File(context.getFilesDir().getAbsolutePath()
                    + File.separator + "push_config");
        }
        return configFile;
    }

    private void registerNetworkReceiver() {
        if (context == null) {
            return;
        }
        // Reacts to connectivity changes and to the screen turning on or off, but only requests
        // when the device is online and the config is expired. The request is non-forced, so it is
        // skipped while another one is running.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetWorkTypeUtils.isNetworkConnected(context) && isConfigExpired()) {
                    L.d("XPush", "net change retry obtain config");
                    requestConfig(false);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    /**
     * A forced call skips the expiry check but never overlaps a running request. The method is
     * synchronized, so the check and the setting of requesting happen together for callers.
     */
    public synchronized void requestConfig(boolean isForce) {
        if ((isConfigExpired() || isForce)
                && !requesting /* 前面没有请求正在进行 */) {
            requesting = true;
            // Stored so the failure path can subtract the time the request took from the retry
            // delay.
            requestStartTime = System.currentTimeMillis();
            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("_aKey", "ANDROID"); // 系统Key
            reqParams.put("_udid", PushManager.getInstance().getAppKey(context));
            reqParams.put("_vApp", "" + AppUtils.getVersionCode(context)); // app版本号
            reqParams.put("_pName", "" + AppUtils.getPackageName(context)); // App包名
            reqParams.put("_vName", "" + AppUtils.getVersionName(context)); // App版本名称
            reqParams.put("_vOs", "" + AppUtils.getOsVersion()); // 系统版本号
            reqParams.put("_lang", AppUtils.getLocale(context)); // 手机语言
            reqParams.put("_dId", AppUtils.getDeviceModel()); // 设备型号
            reqParams.put("_nId", NetWorkTypeUtils.getNetworkTypeCode(context)); // 网络类型
            reqParams.put("_pcId", PushManager.getInstance().getBuildType(context));
            reqParams.put("_t", String.valueOf(System.currentTimeMillis())); // timestamp
            // 返回json格式数据
            httpClient.post("https://config.example/v1/push/config.json", reqParams,
                    new SignedRequestClient.ResultCallback2() {
                        @Override
                        public void onSuccess(Object result) throws IOException {
                            // The callback result is cast to String, so a non-string result throws
                            // ClassCastException here.
                            handleSuccess((String) result);
                        }

                        @Override
                        public void onError(String error) {
                            L.e("XPush", "update config err:" + error);
                            // Clearing the flag lets a later broadcast or caller start a new
                            // request. This error path only notifies the listener and schedules no
                            // RetryTask.
                            requesting = false;
                            if (listener != null) {
                                listener.onConfigFailed();
                            }
                        }

                        private void handleSuccess(String result) throws IOException {
                            // Cleared before saving, so a retry scheduled below can pass the
                            // requesting check.
                            requesting = false;
                            // saveConfig returns false for an unparsable config, for one with no
                            // hosts, or when PushManager does not update the config time. Each of
                            // these is reported as a failure.
                            if (!saveConfig(result)) {
                                L.e("XPush", "get config data err:" + result);
                                if (listener != null) {
                                    listener.onConfigFailed();
                                }
                                // Offline failures schedule nothing; the connectivity broadcast
                                // requests again once the device reconnects.
                                if (NetWorkTypeUtils.isNetworkConnected(context)) {
                                    long delayTime = (System.currentTimeMillis()
                                            - requestStartTime); // 请求时间
                                    L.e("XPush", "delay time to retry get config(ms):"
                                            + delayTime);
                                    // Example: with retryIntervalMillis 300000 and a request that
                                    // took 2000 ms, the retry runs after 298000 ms. A request
                                    // slower than the retry interval, or a clock that moved back,
                                    // retries at once.
                                    if (delayTime >= retryIntervalMillis // 大于配置
                                            || delayTime <= 0) {
                                        delayTime = 0; // 直接重试
                                    } else {
                                        delayTime = retryIntervalMillis - delayTime;
                                    }
                                    // 延迟重连，或立刻重连
                                    PushManager.getInstance().scheduleTask(new RetryTask(),
                                            delayTime);
                                }
                            } else {
                                L.e("XPush", "update config succ:" + result);
                                if (listener != null) {
                                    listener.onConfigLoaded();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Parses before touching disk, so rejected content never replaces the cached file. The new
     * text goes to a temp file first, and the old file is replaced only after that write succeeds.
     * In-memory adoption depends only on PushManager.updateCfgTime, not on the write. Exceptions
     * are swallowed and give false.
     */
    private synchronized boolean saveConfig(String configInfo) {
        boolean result = false;
        try {
            if (context == null) {
                return result;
            }
            File tmpFile = new File(context.getFilesDir()
                    .getAbsolutePath() + File.separator + "push_config.tmp");
            PushServerConfig tmpConfig = PushServerConfig.parse(configInfo);
            if (tmpConfig != null) {
                // noHosts is set from the new config before adoption. A host-less response
                // therefore also hides the previously held config from getConfig.
                noHosts = (tmpConfig.hosts == null || tmpConfig.hosts.size() <= 0);
                if (!tmpFile.exists()) {
                    tmpFile.createNewFile();
                }
                if (FileUtils2.writeStringToFile(configInfo, tmpFile)) {
                    // 写入文件成功
                    File configFile = getConfigFile(context);
                    FileUtils2.deleteFile(configFile);
                    tmpFile.renameTo(configFile);
                }
                if (PushManager.getInstance().updateCfgTime()) {
                    this.config = tmpConfig;
                    configTtlMillis = config.configTtl * 1000;
                    retryIntervalMillis = config.retryInterval * 1000;
                    // A config without hosts is still adopted and saved, but it is reported as a
                    // failure so the caller schedules a retry.
                    result = noHosts ? false : true;
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 获取配置信息（注意有可能等待获取新的配置信息，拿到的数据可能不是最新的）。
     */
    public PushServerConfig getConfig() {
        // Returns null while noHosts is set, or when no config has been loaded yet.
        return noHosts ? null : config;
    }

    /**
     * Example: with a 6 h TTL (21600000 ms) and a last update 7 h ago, the cost time is 25200000
     * ms, which is >= 21600000, so the config is expired. A negative cost time, from a clock set
     * back, is also treated as expired.
     */
    public synchronized boolean isConfigExpired() {
        // 防止手机时间被修改
        long lastConfigT = PushManager.getInstance().getCfgLastTime();
        long now = System.currentTimeMillis();
        long costTimeMillis = now - lastConfigT;
        if (config == null
                || noHosts
                || costTimeMillis < 0
                || costTimeMillis >= configTtlMillis) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as isConfigExpired without the age check, so a stale but usable config is still valid
     * here.
     */
    public synchronized boolean isConfigInvalid() {
        if (config == null
                || noHosts) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * onConfigFailed fires both on HTTP errors and on responses that saveConfig rejects.
     */
    public interface ConfigListener {

        void onConfigLoaded();

        void onConfigFailed();
    }

    /**
     * An inner class bound to this manager. Its non-forced request does nothing if the config
     * became fresh or another request is running in the meantime.
     */
    public class RetryTask implements Runnable {

        @Override
        public void run() {
            L.d("XPush", "start retry task>>>>");
            requestConfig(false);
        }
    }
}
