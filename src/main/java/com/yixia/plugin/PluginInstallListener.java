/*
 * Callbacks for plugin load, download, check-finished and install outcomes, carrying the plugin
 * name and version where relevant.
 */
package com.yixia.plugin;

public interface PluginInstallListener {
    void onLoaded(String pluginName, int version);

    void onDownload(String pluginName, int version, boolean success);

    void onCheckFinish(boolean success);

    void onAppCreateLoaded(String pluginName, int version, boolean success);

    void onInstalled(String pluginName, int version, boolean success);
}
