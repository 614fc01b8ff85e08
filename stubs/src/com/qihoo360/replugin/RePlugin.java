package com.qihoo360.replugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.util.Log;

import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the RePlugin host library (not served by any registry): a plain stand-in that lets the app's
 * calls run. It keeps a registry of installed plugins (name, version, path) in the host's preferences, so
 * installs survive a restart, but it loads no plugin code: fetchContext and preload only mark a plugin as
 * running, and startActivity of a plugin activity answers false.
 * <p>
 * install(path) reads the plugin's package name (its name) and version from the file when it is an APK the package
 * manager can parse; otherwise the name is the file name without ".plugin" and the version 0.
 */
public class RePlugin {
    private static final String TAG = "RePlugin";
    private static final String PREFS = "replugin_stub_plugins";

    private static Application sApp;
    private static RePluginConfig sConfig;
    private static final Map<String, PluginInfo> installed = new LinkedHashMap<>();
    private static final Set<String> running = new LinkedHashSet<>();
    private static boolean loaded;

    public static class App {

        public static void attachBaseContext(Application application, RePluginConfig config) {
            sApp = application;
            sConfig = config;
        }

        public static void onCreate() {
            ensureLoaded();
        }

        public static void onLowMemory() {
        }

        public static void onTrimMemory(int level) {
        }

        public static void onConfigurationChanged(Configuration newConfig) {
        }
    }

    public static RePluginConfig getConfig() {
        return sConfig;
    }

    private static synchronized void ensureLoaded() {
        if (loaded || sApp == null) {
            return;
        }
        loaded = true;
        SharedPreferences prefs = sApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\n", 3);
            if (parts.length == 3) {
                try {
                    installed.put(entry.getKey(), new PluginInfo(entry.getKey(), parts[0], Integer.parseInt(parts[1]), parts[2]));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    private static void save(PluginInfo info) {
        if (sApp != null) {
            sApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(info.getName(), info.getPackageName() + "\n" + info.getVersion() + "\n" + info.getPath())
                    .apply();
        }
    }

    public static synchronized int getPluginVersion(String name) {
        ensureLoaded();
        PluginInfo info = installed.get(name);
        return info != null ? info.getVersion() : -1;
    }

    public static synchronized boolean isPluginInstalled(String name) {
        ensureLoaded();
        return installed.containsKey(name);
    }

    public static synchronized boolean uninstall(String name) {
        ensureLoaded();
        PluginInfo info = installed.remove(name);
        running.remove(name);
        if (sApp != null) {
            sApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(name).apply();
        }
        Log.d(TAG, "uninstall " + name + " " + (info != null));
        return info != null;
    }

    public static synchronized PluginInfo install(String path) {
        ensureLoaded();
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        String fileName = file.getName();
        String name = fileName.endsWith(".plugin") ? fileName.substring(0, fileName.length() - ".plugin".length()) : fileName;
        String packageName = name;
        int version = 0;
        if (sApp != null) {
            try {
                PackageInfo pi = sApp.getPackageManager().getPackageArchiveInfo(path, 0);
                if (pi != null) {
                    if (pi.packageName != null) {
                        // a plugin is known by its package name, whatever its file is called
                        name = pi.packageName;
                        packageName = pi.packageName;
                    }
                    version = pi.versionCode;
                }
            } catch (Throwable ignored) {
            }
        }
        PluginInfo info = new PluginInfo(name, packageName, version, path);
        installed.put(name, info);
        save(info);
        Log.d(TAG, "install " + name + " v" + version);
        return info;
    }

    public static synchronized boolean preload(String name) {
        ensureLoaded();
        if (!installed.containsKey(name)) {
            return false;
        }
        running.add(name);
        return true;
    }

    /**
     * The stand-in loads no plugin code, so an installed plugin answers the host's application context.
     */
    public static synchronized Context fetchContext(String name) {
        ensureLoaded();
        if (!installed.containsKey(name)) {
            return null;
        }
        running.add(name);
        return sApp;
    }

    public static synchronized List<PluginInfo> getPluginInfoList() {
        ensureLoaded();
        return new ArrayList<>(installed.values());
    }

    public static synchronized PluginInfo getPluginInfo(String name) {
        ensureLoaded();
        PluginInfo info = installed.get(name);
        if (info == null) {
            for (PluginInfo p : installed.values()) {
                if (p.getPackageName().equals(name)) {
                    return p;
                }
            }
        }
        return info;
    }

    public static synchronized PluginRunningList getRunningPlugins() {
        return new PluginRunningList(new ArrayList<>(running));
    }

    public static Intent createIntent(String pluginName, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, cls));
        return intent;
    }

    /**
     * Plugin activities cannot run without the plugin's code, so this answers false.
     */
    public static boolean startActivity(Context context, Intent intent) {
        Log.d(TAG, "startActivity " + intent + " not available");
        return false;
    }
}
