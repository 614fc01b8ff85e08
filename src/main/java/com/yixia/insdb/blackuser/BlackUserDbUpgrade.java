/*
 * Registers a migration callback in onDetach that creates the BlackData table when the database is
 * first created; the upgrade and downgrade steps do nothing, and onAttach is left empty.
 */
package com.yixia.insdb.blackuser;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.database.DbMigrationCallback;
import com.yixia.listener.ContextHolder;
import com.yixia.listener.PlayerListener;

public class BlackUserDbUpgrade implements PlayerListener {

    @Override
    public void onAttach(ContextHolder contextHolder) {
    }

    @Override
    public void onDetach(ContextHolder contextHolder) {
        // 创建数据库升级Modules
        contextHolder.addModules(new DbMigrationCallback() {

            @Override
            public void onCreateTables(int databaseVersion, SQLiteDatabase db, ConnectionSource connectionSource) {
                try {
                    // Any exception is swallowed without logging, so a failed create leaves no
                    // trace here.
                    TableUtils.createTable(connectionSource, BlackData.class);
                } catch (Exception e) {

                }
            }

            // Does nothing, so a database upgraded from an older version gets no table from this
            // callback.
            @Override
            public void onUpgradeTables(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            }

            @Override
            public void onDowngradeTables(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

            }
        });
    }
}
