package com.qihoo360.replugin.packages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for RePlugin's list of running plugins (not served by any registry).
 */
public class PluginRunningList implements Iterable<String> {
    private final List<String> names;

    public PluginRunningList(List<String> names) {
        this.names = names != null ? names : new ArrayList<String>();
    }

    @Override
    public Iterator<String> iterator() {
        return names.iterator();
    }
}
