/*
 * Supplies a Context and accepts database migration callbacks to add as modules.
 */
package com.yixia.listener;

import android.content.Context;

import com.yixia.base.database.DbMigrationCallback;

public interface ContextHolder {

    Context getContext();

    void addModules(DbMigrationCallback... dbMigrationCallbacks);
}
