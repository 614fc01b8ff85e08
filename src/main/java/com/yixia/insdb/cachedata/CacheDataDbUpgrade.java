/*
 * Registers a migration callback in onDetach that creates the CacheData table when the database is
 * first created, logging success or the exception text under the devlog tag. Upgrade and downgrade
 * are no-ops, and onAttach does nothing.
 */
package com.yixia.insdb.cachedata;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.database.DbMigrationCallback;
import com.yixia.base.utils.Logger;
import com.yixia.listener.BackgroundListener;
import com.yixia.listener.ContextHolder;

public class CacheDataDbUpgrade implements BackgroundListener {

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
                    // The success log follows createTable, so it only appears if the create did
                    // not throw; a failure is logged and not rethrown, so database creation
                    // carries on.
                    TableUtils.createTable(connectionSource, CacheData.class);
                    Logger.e("devlog","数据缓存数据库创建完成");
                } catch (Exception e) {
                    Logger.e("devlog","数据缓存数据库创建异常"+e.toString());
                }
            }

            @Override
            public void onUpgradeTables(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            }

            @Override
            public void onDowngradeTables(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

            }
        });

    }


}
