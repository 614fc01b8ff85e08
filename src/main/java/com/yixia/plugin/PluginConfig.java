/*
 * Reads the plugin URL and the MD5-check switch from ConfigHelper once, when the class first
 * loads.
 */
package com.yixia.plugin;

import com.yixia.base.ConfigHelper;

public class PluginConfig {
    public static final String pluginUrl = ConfigHelper.getString("PLUGIN_URL");
    public static final boolean checkMd5 = ConfigHelper.getBoolean("PLUGIN_IS_CHECK_MD5");
}
