package com.yixia.plugin;

public interface PluginInstallListener {
    void onInstallStart(String pluginName, int configId);

    void onInstallProgress(String pluginName, int configId, boolean checkNew);

    void onEnabledChanged(boolean ok);

    void onInstallSuccess(String pluginName, int configId, boolean checkNew);

    void onInstallReport(String pluginName, int configId, boolean checkNew);
}
