/*
 * Gates the record plugin behind a minimum version. Each entry point first checks that RePlugin
 * reports at least MIN_PLUGIN_VERSION, so a missing or older plugin is neither fetched nor handed
 * to the install service. init fetches the plugin context on the TaskExecutor rather than on the
 * caller's thread. onPluginStateChange relays plugin state events on the main thread to a weakly
 * held listener.
 */
package com.yixia.plugin.record;

import android.content.Intent;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.yixia.base.BaseApp;
import com.yixia.manager.PluginInstallService;
import com.yixia.plugin.TaskExecutor;
import com.yixia.plugin.events.PluginEvents;
import com.yixia.provider.basebridge.lifecycle.PluginListeners;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordLoader implements PluginListeners {

    public static String PLUGIN_NAME = "com.yixia.plugin.insrecordplugin";
    public static int MIN_PLUGIN_VERSION = 16;//主项目需要至少这个版本的插件

    public static void startInstallService() {
        if (RecordLoader.isVersionSupported()) {
            Intent service = new Intent(BaseApp.getInstance(), PluginInstallService.class);
            // The service reads this action code and the package name extra to decide what to do
            // with the plugin.
            service.putExtra("PARAMS_ACTION", 151553);
            service.putExtra("PARAMS_PACKAGENAME", RecordLoader.PLUGIN_NAME);
            BaseApp.getInstance().startService(service);
        }
    }


    public static void init() {
        if (isVersionSupported()) {//版本低不更新
            Log.e("RecordLoader", "initInner: Record...初始化啦");
            TaskExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    fetchPluginContext(false);
                }
            });
        }
    }

    /**
     * Held weakly so a registered listener can still be collected; a cleared reference simply
     * skips the callback.
     */
    private WeakReference<Listener> listener;

    public static void fetchPluginContext(boolean force) {
        if (isVersionSupported()) {//版本低不更新
            RePlugin.fetchContext(PLUGIN_NAME);
        }


    }


    public static boolean isVersionSupported() {
        // Example: with the minimum of 16, a reported version of 15 gives false and 16 gives true.
        return RePlugin.getPluginVersion(PLUGIN_NAME) >= MIN_PLUGIN_VERSION;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPluginStateChange(PluginEvents.PluginStateEvent event) {
        Log.e("plugin", "onPluginStateChange: " + event);
        // Both checks are needed because the field starts out null and its referent may already
        // have been collected.
        if (listener != null && listener.get() != null) {
            listener.get().onStateChanged();
        }
    }

    public static boolean isPluginInstalled() {
        return RePlugin.isPluginInstalled(PLUGIN_NAME);
    }
}
