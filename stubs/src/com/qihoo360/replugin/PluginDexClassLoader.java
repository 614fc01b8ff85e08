package com.qihoo360.replugin;

import com.qihoo360.replugin.model.PluginInfo;

/**
 * Stand-in for RePlugin's plugin class loader (not served by any registry): loads no dex, delegates to its
 * parent.
 */
public class PluginDexClassLoader extends ClassLoader {
    private final PluginInfo pluginInfo;
    private final String dexPath;

    public PluginDexClassLoader(PluginInfo pi, String dexPath, String optimizedDirectory, String librarySearchPath,
                                ClassLoader parent) {
        super(parent);
        this.pluginInfo = pi;
        this.dexPath = dexPath;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public String getDexPath() {
        return dexPath;
    }
}
