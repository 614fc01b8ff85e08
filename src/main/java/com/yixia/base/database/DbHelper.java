/*
 * Process-wide ORMLite SQLite helper for the "miaopai_b.db" database at schema version 5. It gives
 * every create, upgrade and downgrade event to the registered DbMigrationCallback instances in
 * list order, and each callback builds or migrates its own tables. initialize must be called
 * before getInstance, or getInstance returns null.
 */
package com.yixia.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.yixia.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    private static DbHelper instance;
    /**
     * Static, so the callbacks from the latest initialize call are the ones used when the database
     * is first opened.
     */
    private static List<DbMigrationCallback> migrations;

    /**
     * The context is ignored; this only returns whatever initialize stored.
     */
    public synchronized static DbHelper getInstance(Context context) {
        return instance;
    }

    public static void initialize(Context context, List<DbMigrationCallback> migrations) {
        // A null or empty list becomes an empty list, so the loops below run without a null check.
        DbHelper.migrations = CollectionUtils.isEmpty(migrations) ? new ArrayList<DbMigrationCallback>() : migrations;
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    // The application context is used so that the singleton never holds an
                    // activity.
                    instance = new DbHelper(appContext);
                }
            }
        }
    }

    public DbHelper(Context context) {
        super(context, "miaopai_b.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.e("DbManager", "onCreate");
        if (CollectionUtils.isNotEmpty(migrations)) {
            for (DbMigrationCallback callback : migrations) {
                // Each callback has its own try, so a failing callback is skipped silently and the
                // rest still run.
                try {
                    // Always passes the constant 5, the same version given to the constructor.
                    callback.onCreateTables(5, sqLiteDatabase, connectionSource);
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (CollectionUtils.isNotEmpty(migrations)) {
            for (DbMigrationCallback callback : migrations) {
                try {
                    callback.onUpgradeTables(sqLiteDatabase, connectionSource, oldVersion, newVersion);
                } catch (Exception ex) {
                }
            }
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (CollectionUtils.isNotEmpty(migrations)) {
            for (DbMigrationCallback callback : migrations) {
                try {
                    // The downgrade hook receives no connection source, so the helper's own
                    // inherited connectionSource field is passed instead.
                    callback.onDowngradeTables(sqLiteDatabase, connectionSource, oldVersion, newVersion);
                } catch (Exception ex) {
                }
            }
        }
    }
}
