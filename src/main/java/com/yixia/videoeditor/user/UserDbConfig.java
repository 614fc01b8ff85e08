/*
 * Plugs the user module into the host through the AdLoader hooks: registerDevice sends a
 * device-registration request, and registerMigrations gives the host a callback that creates or
 * upgrades the user tables through ORMLite. The host decides when the create, upgrade and
 * downgrade methods run. This class only supplies the table work for each case.
 */
package com.yixia.videoeditor.user;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.database.DbMigrationCallback;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.bean.user.BindInfoBean;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PhoneBean;
import com.yixia.bean.user.WechatBean;
import com.yixia.listener.AdLoader;
import com.yixia.listener.ContextHolder;
import com.yixia.quick8.login.api.UserApi;
import com.yixia.videoeditor.user.login.core.SsoLoginSubscriber;

public class UserDbConfig implements AdLoader {


    @Override
    public void onAttach(ContextHolder holder) {

    }

    @Override
    public void registerDevice() {

        ApiCall<POUser> call = ApiFactory.create()
                .create(UserApi.class)
                .registerDevice();
        // Sync is switched off on the subscriber before it subscribes, so the POUser returned for
        // this device is handled with syncing disabled.
        SsoLoginSubscriber subscriber = new SsoLoginSubscriber();
        subscriber.setSyncEnabled(false);
        call.subscribe(subscriber);
    }

    @Override
    public void registerMigrations(ContextHolder holder) {
        holder.addModules(new DbMigrationCallback() {
            @Override
            public void onCreateTables(int version, SQLiteDatabase database, ConnectionSource connectionSource) {
                // All four tables are created inside one try, so if one createTable throws, the
                // tables after it are skipped and the error is only logged.
                try {
                    TableUtils.createTable(connectionSource, WechatBean.class);
                    TableUtils.createTable(connectionSource, PhoneBean.class);
                    TableUtils.createTable(connectionSource, BindInfoBean.class);
                    TableUtils.createTable(connectionSource, POUser.class);
                    Log.e("db", "----db--创建用户信息表");
                } catch (Exception e) {
                    Log.e("db", "create table error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpgradeTables(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

                // Databases at version 4 or older get a bind_time TEXT column on the POUser table.
                // The table name comes from POUser's ORMLite config, not a literal. Any failure,
                // such as SQLite rejecting a column that already exists, is swallowed so the next
                // block still runs.
                if (oldVersion<= 4) {
                    String tableName = DatabaseTableConfig.extractTableName(POUser.class);
                    try {
                        String sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT",
                                tableName, "bind_time");
                        database.execSQL(sql);
                        Log.e("db", "----db--升级用户信息表");
                    } catch (Exception e) {
                    }
                }

                // For the same versions, the phone, wechat and bind tables are created only where
                // missing, and then bind_info is added to POUser. Because the ALTER comes last in
                // the try, a failed ALTER still leaves the new tables in place, and the error is
                // logged.
                if (oldVersion <= 4) {
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, PhoneBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, WechatBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, BindInfoBean.class);
                        String sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT",
                                DatabaseTableConfig.extractTableName(POUser.class), "bind_info");
                        database.execSQL(sql);
                    } catch (Exception e) {
                        Log.e("db", "upgrade table error", e);
                    }
                }

            }

            // A downgrade leaves the schema unchanged.
            @Override
            public void onDowngradeTables(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

            }
        });
    }
}
