/*
 * Groups plugin event types; the empty state event carries no data.
 */
package com.yixia.plugin.events;

public class PluginEvents {
    public static class PluginStateEvent {
    }
}
