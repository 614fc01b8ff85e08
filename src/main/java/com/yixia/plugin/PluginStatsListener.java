/*
 * Reacts to plugin events. When the player plugin loads it initializes the player, and when the
 * record plugin loads it starts the record install service. After each install it reports a
 * statistic; the other callbacks do nothing.
 */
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
    public void onLoaded(String pluginName, int version) {
        if ("com.yixia.plugin.yxplayer".equals(pluginName)) {
            // The player is initialized only when PlayerLoader's version check passes.
            if (PlayerLoader.getInstance().ensureVersion()) {
                PlayerLoader.getInstance().init();
            }
        }
        if (RecordLoader.PLUGIN_NAME.equals(pluginName)) {
            // The install service starts only if RecordLoader reports the plugin as installed.
            if (RecordLoader.isPluginInstalled()) {
                RecordLoader.startInstallService();
            }
        }
    }

    @Override
    public void onDownload(String pluginName, int version, boolean success) {
    }

    @Override
    public void onCheckFinish(boolean success) {
    }

    @Override
    public void onAppCreateLoaded(String pluginName, int version, boolean success) {
    }

    @Override
    public void onInstalled(final String pluginName, final int version, final boolean success) {
        Log.e("plugin", "安装完毕，上报:"+pluginName+"..."+version+"..."+success);
        // pType is "1" for the record plugin and "2" for every other plugin. fail is "0" on
        // success. isAuto is "0" only for the record plugin when staticsClickWhenInstall is true,
        // which is also its default. For example, a successful record install with that flag false
        // reports "1", "0", "1".
        String pType = RecordLoader.PLUGIN_NAME.equals(pluginName) ? "1" : "2";
        String fail = success ? "0" : "1";
        String isAuto = AppSettings.getInstance().get(PrefKeys.staticsClickWhenInstall, true) ? "0" : "1";
        if (pType.equals("2")) {
            isAuto = "1";
        }
        // The duration is now minus the start time stored under staticPluginOnStart plus the name;
        // with nothing stored it falls back to 0, so the duration is counted from the epoch.
        Long startTime = AppSettings.getInstance().get(PrefKeys.staticPluginOnStart + pluginName, 0L);
        DeliverStatistics.getInstance().reportPluginStatus(version + "", pType, fail, isAuto, (System.currentTimeMillis() - startTime) + "");
    }
}
