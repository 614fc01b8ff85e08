/*
 * Holds a plugin task's name, priority and enabled flag; only the name can be read back.
 */
package com.yixia.plugin;

public class PluginTask {
    private boolean enabled;

    private String name;
    private int priority;

    public PluginTask(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }
}
