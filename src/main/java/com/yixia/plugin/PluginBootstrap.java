/*
 * Connects the host application's lifecycle to the RePlugin framework and starts plugin updates.
 * attachBaseContext builds a config with a custom host class loader, cached plugin class loaders
 * and a context injector, and hands it to RePlugin only in processes that isMainProcess accepts.
 * onCreate then initializes PluginManager and RePlugin in those same processes. In the process
 * named exactly like the package, it also queues resumePlayers and runs a plugin check. Memory and
 * configuration callbacks go to RePlugin in every process, and the one shared instance creates its
 * PluginUpdateManager lazily under the instance lock.
 */
package com.yixia.plugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.replugin.ContextInjector;
import com.qihoo360.replugin.PluginDexClassLoader;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginClassLoader;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.model.PluginInfo;
import com.yixia.base.AppSettings;
import com.yixia.base.BaseApp;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.utils.StringUtils;
import com.yixia.manager.PluginUpdateManager;
import com.yixia.plugin.events.PluginEvents;
import com.yixia.plugin.live.FixClassLoader;
import com.yixia.provider.basebridge.lifecycle.AppLifecycleCallbacks;

import java.util.HashMap;

public class PluginBootstrap implements AppLifecycleCallbacks {
    private static Application application = null;
    private PluginUpdateManager taskManager;


    /**
     * Queues resumePlayers on TaskExecutor's single background thread, so it runs in order with
     * the other plugin tasks queued there and not on the caller's thread.
     */
    public void scheduleTask() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PluginBootstrap.this.getTaskManager().resumePlayers();
            }
        });
    }

    @Override
    public void attachBaseContext(Application application, Context context) {
        // createConfig always returns a new config, so the fallback below is reached only if that
        // method is changed to return null.
        RePluginConfig config = createConfig();
        if (null == config) {
            config = new RePluginConfig();
        }
        // The callbacks are set before RePlugin is attached, so the custom class loaders and
        // injector are in place from the start.
        RePluginCallbacks b = createCallbacks(context);
        if (b != null)
            config.setCallbacks(b);

        // Processes that isMainProcess rejects never attach RePlugin, and onCreate applies the
        // same test before starting it.
        String processName = ActivityStackManager.getCurrentProcessName(application);
        if (isMainProcess(application, processName)) {
            RePlugin.App.attachBaseContext(application, config);
        }
    }

    /**
     * Accepts the process whose name equals the package name. It also accepts any name containing
     * ":p", or containing "guard" or "installer" in any letter case. For example "pkg:p0" is
     * accepted and "pkg:remote" is rejected. A null or empty name that did not match the package
     * name returns false.
     */
    private boolean isMainProcess(Context context, String processName) {
        if (StringUtils.equalsStr(processName, context.getPackageName())) {
            return true;
        } else if (TextUtils.isEmpty(processName)) {
            return false;
        } else if (processName.contains(":p")) {
            return true;
        } else if (processName.toLowerCase().contains("guard")) {
            return true;
        } else if (processName.toLowerCase().contains("installer")) {
            return true;
        } else {
            return false;
        }
    }

    private RePluginConfig createConfig() {
        RePluginConfig c = new RePluginConfig();
        // Lets plugin code fall back to host classes when the plugin's own loader cannot find a
        // class.
        c.setUseHostClassIfNotFound(true);
        return c;
    }

    public static PluginBootstrap getInstance() {
        return INSTANCE;
    }

    private RePluginCallbacks createCallbacks(Context context) {
        return new RePluginCallbacks(context){
            // Keyed by dex path and never cleared, so a later request for the same path reuses the
            // first loader, whatever info or parent it passes.
            private HashMap<String, PluginDexClassLoader> classLoaderCache = new HashMap<>();
            @Override
            public RePluginClassLoader createClassLoader(ClassLoader hostClassLoader, ClassLoader parentClassLoader) {
                return new FixClassLoader(hostClassLoader, parentClassLoader);
            }

            @Override
            public PluginDexClassLoader createPluginClassLoader(PluginInfo info, String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
                // The first request for a path builds the loader through RePlugin's default and
                // stores it. Every later request for that path returns the stored loader.
                if (classLoaderCache.containsKey(dexPath)) {
                    return classLoaderCache.get(dexPath);
                } else {
                    PluginDexClassLoader loader = super.createPluginClassLoader(info, dexPath, optimizedDirectory, librarySearchPath, parent);
                    classLoaderCache.put(dexPath, loader);
                    return loader;
                }
            }

            @Override
            public ContextInjector createContextInjector() {
                return new ContextInjector() {

                    @Override
                    public void startActivityBefore(Intent intent) {
                    }

                    @Override
                    public void startActivityAfter(Intent intent) {
                    }

                    @Override
                    public void startActivityBefore(Intent intent, Bundle options) {
                    }

                    @Override
                    public void startActivityAfter(Intent intent, Bundle options) {
                    }

                    @Override
                    public void startServiceBefore(Intent intent) {
                    }

                    @Override
                    public void startServiceAfter(Intent intent) {
                        // After any service is started through an injected context, posts a
                        // PluginStateEvent on the EventBus that PluginInstaller's constructor
                        // stores under "bus". If nothing is stored there yet, no event is posted.
                        Log.e("onStartCallBack", "startServiceAfter: " + intent.getComponent());
                        Object bus = AppSettings.getInstance().get("bus", null);
                        if (bus != null) {
                            ((org.greenrobot.eventbus.EventBus) bus).post(new PluginEvents.PluginStateEvent());
                        }
                    }
                };
            }


        };
    }

    /**
     * Synchronized so that the scheduleTask background task and onCreate's plugin check get the
     * same manager. Each new manager has a PluginStatsListener attached to receive its plugin
     * callbacks.
     */
    public synchronized PluginUpdateManager getTaskManager() {
        if (taskManager == null) {
            taskManager = new PluginUpdateManager(BaseApp.getApp());
            taskManager.setPluginCallback(new PluginStatsListener());
        }
        return taskManager;
    }

    @Override
    public void onCreate(Application application) {

        String processName = ActivityStackManager.getCurrentProcessName(application);
        if (isMainProcess(application, processName)) {
            PluginManager.init(application);
            RePlugin.App.onCreate();
        }
        // A stricter test than isMainProcess: only the process named exactly like the package
        // queues the player task and the plugin check.
        if (application.getPackageName().equals(ActivityStackManager.getCurrentProcessName(application))) {
            Log.e("test", "-----init");
            // Each step has its own catch, so a failure in one is logged and the other still runs.
            try {
                scheduleTask();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                getTaskManager().checkPlugins(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Log.e("test", "-----init222");
        }
    }

    @Override
    public void onLowMemory(Application application) {
        // The memory and configuration callbacks are forwarded without the process check used in
        // attachBaseContext and onCreate.
        RePlugin.App.onLowMemory();
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        RePlugin.App.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        RePlugin.App.onConfigurationChanged(newConfig);
    }

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    static PluginBootstrap INSTANCE = new PluginBootstrap();

    private PluginBootstrap() {
    }
}
