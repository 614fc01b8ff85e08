package com.yixia.plugin.bus.event;

/**
 * 插件配置检查失败时发出，带上当时的网络状态
 */
public class PluginCheckEvent {

    private final int code;
    private final boolean success;
    private final int type;
    private boolean networkAvailable;

    public PluginCheckEvent(int code, boolean success, int type) {
        this.code = code;
        this.success = success;
        this.type = type;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
