package com.qihoo360.loader2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for RePlugin's plugin status store (not served by any registry): keeps the status per plugin
 * name and version in memory.
 */
public class PluginStatusController {
    private static final Map<String, Integer> statuses = new HashMap<>();

    public static synchronized void setStatus(String name, int version, int status) {
        statuses.put(name + ":" + version, status);
    }

    public static synchronized int getStatus(String name, int version) {
        Integer status = statuses.get(name + ":" + version);
        return status != null ? status : 0;
    }
}
