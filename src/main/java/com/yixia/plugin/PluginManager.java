/*
 * Static entry point around one PluginInstaller created by init. load sets the downloader and
 * requests a fresh config; loadWithName sets it and retries one saved plugin. init must have run
 * before either, which PluginBootstrap.onCreate does in the processes it accepts.
 */
package com.yixia.plugin;

import android.app.Application;

public class PluginManager {
    private static PluginInstaller handler = null;
    private static Application application = null;

    public static synchronized void init(Application application) {
        try {
            PluginManager.application = application;
            // Later init calls keep the first installer and update only the stored application.
            if (handler == null) {
                handler = new PluginInstaller(null, application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(PluginDownloader pl) {
        // The downloader must be set before the request, because requestConfig and retryDownload
        // both call through it.
        handler.setListener(pl);
        handler.requestConfig();
    }

    public static void loadWithName(PluginDownloader pl, String name) {
        handler.setListener(pl);
        handler.retryDownload(name);
    }
}
