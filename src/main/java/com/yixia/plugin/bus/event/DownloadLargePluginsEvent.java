package com.yixia.plugin.bus.event;

/**
 * 请求下载一个保存在本地、等待 Wi-Fi 的大插件
 */
public class DownloadLargePluginsEvent {

    private final String pluginName;

    public DownloadLargePluginsEvent(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }
}
