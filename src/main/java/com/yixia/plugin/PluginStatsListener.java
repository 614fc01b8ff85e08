package com.yixia.plugin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yixia.base.AppSettings;
import com.yixia.base.PrefKeys;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.plugin.player.PlayerLoader;
import com.yixia.plugin.record.RecordLoader;

public class PluginStatsListener implements PluginInstallListener {

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onInstallStart(String pluginName, int configId) {
        if ("com.yixia.plugin.yxplayer".equals(pluginName)) {
            if (PlayerLoader.getInstance().ensureVersion()) {
                PlayerLoader.getInstance().init();
            }
        }
        if (RecordLoader.PLUGIN_NAME.equals(pluginName)) {
            if (RecordLoader.isPluginInstalled()) {
                RecordLoader.startInstallService();
            }
        }
    }

    @Override
    public void onInstallProgress(String pluginName, int configId, boolean checkNew) {
    }

    @Override
    public void onEnabledChanged(boolean ok) {
    }

    @Override
    public void onInstallSuccess(String pluginName, int configId, boolean checkNew) {
    }

    @Override
    public void onInstallReport(final String pluginName, final int configId, final boolean checkNew) {
        Log.e("plugin", "安装完毕，上报:"+pluginName+"..."+configId+"..."+checkNew);
        String pType = RecordLoader.PLUGIN_NAME.equals(pluginName) ? "1" : "2";
        String fail = checkNew ? "0" : "1";
        String isAuto = AppSettings.getInstance().get(PrefKeys.staticsClickWhenInstall, true) ? "0" : "1";
        if (pType.equals("2")) {
            isAuto = "1";
        }
        Long startTime = AppSettings.getInstance().get(PrefKeys.staticPluginOnStart + pluginName, 0L);
        DeliverStatistics.getInstance().reportPluginStatus(configId + "", pType, fail, isAuto, (System.currentTimeMillis() - startTime) + "");
    }
}
