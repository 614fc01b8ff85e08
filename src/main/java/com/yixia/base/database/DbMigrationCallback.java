/*
 * Contract for modules that own tables. DbHelper calls each implementation to create tables at a
 * given version, and to upgrade or downgrade between versions.
 */
package com.yixia.base.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public interface DbMigrationCallback {
    void onCreateTables(int databaseVersion, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource);

    void onUpgradeTables(SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource, int oldVersion, int newVersion);

    void onDowngradeTables(SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource, int oldVersion, int newVersion);

}
