/*
 * Plugin contract with an id, an enabled flag changed with a Callback2, and setup hooks that take
 * a Context or a ContextHolder.
 */
package com.yixia.listener;

import android.content.Context;

public interface AdPlugin {

    void init2(Context ctx);

    void register(ContextHolder contextHolder);

    void addSyncListener(ContextHolder contextHolder);

    String getId();

    boolean isEnabled();

    void setEnabled(boolean enable, Callback2 callback);

    public interface Callback2 {

    }
}
