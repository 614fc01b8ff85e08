/*
 * Turns a fetched plugin config into uninstalls, downloads and installs. onConfigResult either
 * removes every installed plugin, or removes the listed plugins and then downloads newer versions.
 * onDownloaded verifies and installs each downloaded file. Network work goes through the
 * PluginDownloader stored as listener, while installs and uninstalls run on TaskExecutor's single
 * thread. A large plugin seen while off Wi-Fi has its config entry saved in the "plugin_config"
 * preferences under its name. retryDownload reads that entry back later, and every install
 * attempt, successful or failed, deletes it.
 */
package com.yixia.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.qihoo360.loader2.PluginStatusController;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.utils.FileUtils;
import com.yixia.base.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginInstaller implements PluginDownloader.DownloadCallback, PluginDownloader.InfoCallback {
    private PluginDownloader listener;
    private AtomicBoolean running = new AtomicBoolean(false);
    private String pluginDirName = "ZZZZ_Plugin";
    private File pluginDir;
    private final Context context;
    private final SharedPreferences prefs;

    public PluginInstaller(PluginDownloader pl, Context context) {
        this.listener = pl;
        // Plugin files are kept in <filesDir>/ZZZZ_Plugin, and pluginFile rejects any target that
        // resolves outside it.
        pluginDir = new File(context.getFilesDir(), pluginDirName);
        this.context = context;
        prefs = this.context.getSharedPreferences("plugin_config", Context.MODE_PRIVATE);
        // Each new installer stores a fresh EventBus under "bus", replacing any earlier one;
        // PluginBootstrap's service callback posts to it.
        AppSettings.getInstance().put("bus", org.greenrobot.eventbus.EventBus.builder().build());
    }

    public void requestConfig() {
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The api and params arguments are null here; the result comes back through
                // onConfigResult on this object.
                listener.fetchConfig(null, null, PluginInstaller.this);
            }
        });
    }

    public void setListener(PluginDownloader pl) {
        this.listener = pl;
    }

    /**
     * Expects {"pluginConfig": {...}, "plugins": [...]}. When clearAllPlugin is true, every
     * installed plugin is uninstalled and the plugins array is ignored. Otherwise removals are
     * queued before the plugins array is read, so they still happen if that array is missing. A
     * missing key throws a JSONException, which is logged, and nothing after the failing read
     * runs.
     */
    @Override
    public void onConfigResult(JSONObject configResult, Map<String, Object> p) {
        //下载完毕= 开始安装
        try {
            JSONObject pConfig = configResult.getJSONObject("pluginConfig");
            if (pConfig.optBoolean("clearAllPlugin")) {
                Log.e("plugin", "clearAllPlugin");
                uninstallAll();
            } else {
                JSONArray removeJsons = pConfig.optJSONArray("removePlugins");
                if (removeJsons != null) {
                    if (removeJsons.length() > 0) {
                        Log.e("plugin", "clearPlugin " + removeJsons);
                        uninstallPlugins(removeJsons);
                    }
                }

                JSONArray plugins = configResult.getJSONArray("plugins");
                if (plugins != null)
                    if (plugins.length() > 0) {
                        installPlugins(plugins);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads an entry only when its version is above the installed one. For example, installed
     * 3 and remote 4 downloads, while remote 3 is skipped. An entry missing md5, name, version or
     * downloadURL throws and stops the loop for all later entries.
     */
    private void installPlugins(JSONArray plugins) throws JSONException {
        if (plugins != null) {
            for (int i = 0; i < plugins.length(); i++) {
                final JSONObject jsonObject = plugins.getJSONObject(i);
                // isLarge counts as false when it is absent or not a boolean.
                boolean large = false;
                try {
                    large = jsonObject.getBoolean("isLarge");
                } catch (Exception e) {
                }
                final Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("md5", jsonObject.getString("md5"));
                paramsMap.put("name", jsonObject.getString("name"));
                paramsMap.put("version", jsonObject.getInt("version"));
                final int version = jsonObject.getInt("version");

                //如果版本比已安装的高
                int localVersion = RePlugin.getPluginVersion(jsonObject.getString("name"));
                if (localVersion < version) {
                    // Null when the name resolves outside the plugin directory, for example when
                    // it contains "../"; that entry is skipped.
                    final File localFile = pluginFile(jsonObject.getString("name"));
                    if (localFile == null) {
                        Log.e("PluginManager", "invalid plugin name " + jsonObject.getString("name"));
                        continue;
                    }
                    Log.e("PluginManager", "准备下载插件 large = " + large);
                    // Small plugins download on any network. Large ones download only on Wi-Fi;
                    // otherwise their entry is saved for retryDownload.
                    if (!large) {
                        //低于阈值则直接下载
                        listener.download(jsonObject.getString("downloadURL"),
                                localFile.getPath(),
                                paramsMap,
                                PluginInstaller.this);
                    } else {
                        //高于阈值的看下网络环境
                        if (isWifiConnected(context)) {
                            //wifi
                            Log.e("PluginManager", "wifi自动下载 "  + jsonObject.getString("name"));
                            // Carried through the params map to installDownloaded.
                            paramsMap.put("isWifiAvailable", true);
                            listener.download(jsonObject.getString("downloadURL"),
                                    localFile.getPath(),
                                    paramsMap,
                                    PluginInstaller.this);
                        } else {
                            Log.e("PluginManager", "保存本地大插件 " + jsonObject.getString("name"));
                            saveConfig(jsonObject.getString("name"), jsonObject);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on TaskExecutor. With PluginConfig.checkMd5 on, the file is installed only when its
     * computed digest equals the config's md5 string. A mismatch or a missing or non-string md5
     * deletes the file without installing it. With the check off, the file is installed directly.
     */
    private void installDownloaded(final String localPath, final Map<String, Object> map) {
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Object md5 = map.get("md5");
                String name = String.valueOf(map.get("name"));
                // The version goes through String, so either an Integer or a numeric String in the
                // map parses.
                int version = Integer.valueOf(String.valueOf(map.get("version")));
                boolean isWifiAvailable = map.containsKey("isWifiAvailable") && Boolean.TRUE.equals(map.get("isWifiAvailable"));
                setStatus(name, 1, isWifiAvailable);
                if (PluginConfig.checkMd5) {
                    if (md5 != null && md5 instanceof String) {
                        //verify
                        String c = computeMd5(new File(localPath));
                        // The comparison is exact, and computeMd5 produces lowercase hex, so an
                        // uppercase md5 in the config fails here.
                        if (c.equals(md5)) {
                            Log.e("plugin", "check md5 success");
                            installFile(localPath, name, version, isWifiAvailable);
                        } else {
                            setStatus(name, 3, isWifiAvailable);
                            Log.e("plugin", "check md5 fail" + " fileMD5 = " + c + "..." + "api md5 = " + md5);
                            try {
                                FileUtils.forceDelete(new File(localPath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        setStatus(name, 3, isWifiAvailable);
                        Log.e("plugin", "check md5 fail");
                        try {
                            FileUtils.forceDelete(new File(localPath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e("plugin", "dont check md5");
                    installFile(localPath, name, version, isWifiAvailable);
                }
            }
        });
    }

    private void setStatus(String name, int i, boolean isWifiAvailable) {
    }

    /**
     * A non-null PluginInfo from RePlugin.install means success. Success resets the plugin's
     * status to 0 and reports true with the name and version RePlugin read from the file. Failure
     * reports false with the config's name and version, then deletes the file.
     */
    private void installFile(String localPath, String name, int version, boolean isWifiAvailable) {
        PluginInfo info = RePlugin.install(localPath);
        if (info != null) {
            PluginStatusController.setStatus(info.getName(), info.getVersion(), 0);
            setStatus(name, 4, isWifiAvailable);
            listener.notifyInstalled(info.getName(), info.getVersion(), true);
        } else {
            try {
                //清理一下非法插件
                setStatus(name, 3, isWifiAvailable);
                listener.notifyInstalled(name, version, false);
                FileUtils.forceDelete(new File(localPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The saved large-plugin entry is removed after both outcomes, so retryDownload will not
        // find it again.
        removeConfig(name);
    }

    /**
     * Runs on TaskExecutor. An entry that cannot be read as a string is logged, and the remaining
     * names are still uninstalled.
     */
    private void uninstallPlugins(final JSONArray removeJsons) {
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (removeJsons != null) {
                    if (removeJsons.length() > 0) {
                        for (int i = 0; i < removeJsons.length(); i++) {
                            try {
                                RePlugin.uninstall(removeJsons.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void uninstallAll() {
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Uninstalls every plugin RePlugin currently lists, on the executor thread.
                List<PluginInfo> list = RePlugin.getPluginInfoList();
                for (PluginInfo p : list) {
                    RePlugin.uninstall(p.getName());
                }
            }
        });
    }

    @Override
    public void onDownloaded(String localPath, Map<String, Object> map) {
        // Hands off to installDownloaded, so verification and install run on TaskExecutor and not
        // on the downloader's thread.
        installDownloaded(localPath, map);
    }

    /**
     * Reads the file in 1 KB chunks into an MD5 digest and formats the result with %032x. The
     * padding matters because BigInteger drops leading zero bytes, so a digest starting with 0x00
     * would otherwise print only 30 characters. Any exception leaves the result empty.
     */
    public static String computeMd5(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        String md5 = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            BigInteger bigInt = new BigInteger(1, digest.digest());
            md5 = String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return md5;
    }

    /**
     * Checks the legacy TYPE_WIFI network info. Returns false for a null context, missing Wi-Fi
     * info, or any exception.
     */
    public static boolean isWifiConnected(Context context) {
        try {
            if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWiFiNetworkInfo != null) {
                    return mWiFiNetworkInfo.isConnected();
                }
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Builds pluginDir/<name>.plugin and keeps it only if its canonical path starts with the
     * directory's canonical path plus a separator. For example, "abc" is kept, while "../abc" and
     * a sibling such as "ZZZZ_Plugin2/abc" are rejected. Also returns null when canonicalization
     * throws.
     */
    private File pluginFile(String name) {
        File file = new File(pluginDir, name + ".plugin");
        try {
            String base = pluginDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void saveConfig(String fileName, JSONObject config) {
        // The key is the plugin name and the value is the whole config entry, so retryDownload can
        // rebuild the download request from it.
        prefs.edit().putString(fileName, config.toString()).apply();
    }

    private void removeConfig(String fileName) {
        if (prefs.contains(fileName))
            prefs.edit().remove(fileName).apply();
    }

    private JSONObject loadConfig(String fileName) {
        // Returns null when no entry exists or the stored text is not valid JSON.
        String raw = prefs.getString(fileName, null);
        if (raw != null) {
            try {
                return new JSONObject(raw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Re-downloads a saved large plugin, setting isWifiAvailable from the current network rather
     * than from the time the entry was saved. Whether or not an entry exists, a new Thread, not
     * TaskExecutor, then fetches the config again with params {"handle": true}. In the saved case
     * that fetch sits in finally, so it runs even when building the download request throws.
     */
    public void retryDownload(String name) {
        JSONObject data = loadConfig(name);
        if (data != null) {
            try {

                final Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("md5", data.getString("md5"));
                paramsMap.put("name", data.getString("name"));
                paramsMap.put("version", data.getInt("version"));
                paramsMap.put("isWifiAvailable", isWifiConnected(context));

                File localFile = pluginFile(data.getString("name"));
                if (localFile != null) {
                    listener.download(data.getString("downloadURL"),
                            localFile.getPath(),
                            paramsMap,
                            PluginInstaller.this);
                } else {
                    Log.e("PluginManager", "invalid plugin name " + data.getString("name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                final HashMap<String, Object> handleMap = new HashMap<>();
                handleMap.put("handle", true);
                new Thread() {
                    @Override
                    public void run() {
                        listener.fetchConfig(null, handleMap, PluginInstaller.this);
                    }
                }.start();
            }
        } else {
            final HashMap<String, Object> handleMap = new HashMap<>();
            handleMap.put("handle", true);
            new Thread() {
                @Override
                public void run() {
                    listener.fetchConfig(null, handleMap, PluginInstaller.this);
                }
            }.start();
        }
    }
}
