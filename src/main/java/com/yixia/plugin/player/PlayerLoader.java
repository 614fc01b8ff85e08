/*
 * Tracks the yxplayer plugin for the host. init asks RService for the player factory
 * asynchronously and has RePlugin fetch the plugin context. The factory arrives later through
 * onAvailable. isLoaded is true only once that callback has stored a factory, so it depends on
 * init having run first. ensureVersion treats versions below 27 as too old and uninstalls an
 * installed older copy.
 */
package com.yixia.plugin.player;

import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.RService;

public class PlayerLoader implements RService.Observer<IPluginPlayerFactory> {
    static PlayerLoader INSTANCE = new PlayerLoader();
    private IPluginPlayerFactory factory;

    private PlayerLoader() {
    }

    public static PlayerLoader getInstance() {
        return INSTANCE;
    }

    public void init() {

        RService.get().getServiceAsync(IPluginPlayerFactory.class, this);
        RePlugin.fetchContext("com.yixia.plugin.yxplayer");
        Log.e("plugin", "initPlayer...");
    }

    public int getVersion() {
        return RePlugin.getPluginVersion("com.yixia.plugin.yxplayer");
    }

    @Override
    public void onAvailable(IPluginPlayerFactory t) {
        factory = t;
    }

    public boolean ensureVersion() {
        int version = RePlugin.getPluginVersion("com.yixia.plugin.yxplayer");
        Log.e("plugin", "server plugin ver:" + version);
        // Example: version 26 gives false and, if that plugin is installed, uninstalls it; version
        // 27 gives true.
        boolean result = version >= 27;
        if (!result && RePlugin.isPluginInstalled("com.yixia.plugin.yxplayer")) {
            Log.e("plugin", " remove earlier plugin");
            RePlugin.uninstall("com.yixia.plugin.yxplayer");
        }
        return result;
    }

    public boolean isLoaded() {
        Log.e("plugin", " isPlayerLoaded");
        return factory != null;
    }
}
