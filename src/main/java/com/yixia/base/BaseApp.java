/*
 * Application subclass that wires the app's modules into the Android lifecycle. The constructor
 * builds the user, push and plugin objects; attachBaseContext then installs MultiDex, loads build
 * config, sets up logging, stops the finalizer watchdog and calls the push module's init2, all
 * before onCreate. onCreate stores the static instance and, only in a process ActivityStackManager
 * does not treat as auxiliary, runs module setup, adds a migration, opens the database, starts
 * router init and configures analytics, ads and image reporting. Plugin, push and user callbacks
 * then run in every process, with most module exceptions ignored.
 */
package com.yixia.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.umeng.analytics.MobclickAgent;
import com.yixia.ad.init.AdSdkInitializer;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.assest.AssertService;
import com.yixia.base.database.DbHelper;
import com.yixia.base.database.DbMigrationCallback;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.user.POUser;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.listener.AdLoader;
import com.yixia.listener.AdPlugin;
import com.yixia.listener.ContextHolder;
import com.yixia.plugin.PluginBootstrap;
import com.yixia.provider.basebridge.lifecycle.AppLifecycleCallbacks;
import com.yixia.push.service.PushManager;
import com.yixia.router.manager.YxRouterManager;
import com.yixia.videoeditor.user.UserDbConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseApp extends Application implements ContextHolder {

  /**
   * Assigned at the start of onCreate, so getInstance and getApp return null before that,
   * including throughout attachBaseContext.
   */
  protected static BaseApp instance = null;


  AdLoader userModule;
  AdPlugin pushModule;
  AppLifecycleCallbacks pluginManager;
  /**
   * Migration callbacks from addModules; onCreate passes the list to DbHelper.initialize once, so
   * only callbacks added before that call are included.
   */
  private List<DbMigrationCallback> initializers = new ArrayList<>();
  /**
   * Wall-clock milliseconds captured on entry to attachBaseContext.
   */
  public static long attachTime = 0;

  /**
   * The modules are built in the constructor because attachBaseContext runs before onCreate and
   * calls pushModule.init2 with no null check.
   */
  public BaseApp() {
    userModule = new UserDbConfig();
    // 推送模块
    pushModule = new PushManager();
    pluginManager = PluginBootstrap.getInstance();
  }

  @Override
  public Context getContext() {
    return this;
  }

  public static BaseApp getApp() {
    return instance;
  }

  @Override
  public void addModules(DbMigrationCallback... initializers) {
    this.initializers.addAll(Arrays.asList(initializers));
  }

  /**
   * Starts AssertService if it is not running, then lets the push module listen to user sync and
   * the user module add its database migrations, before the register and attach calls at the end
   * of onCreate.
   * Failures are swallowed.
   */
  public void initModules() {
    if (!AssertService.isRunning()) {
      startService(new Intent(this,AssertService.class));
    }
    if (pushModule != null) {
      try {
        pushModule.addSyncListener(this);
      } catch (Exception e) {
      }
    }
    if (userModule != null) {
      try {
        userModule.registerMigrations(this);
      } catch (Exception e) {
      }
    }

  }

  @Override
  public void onCreate() {
    // Assigned first so that every later step, and anything it calls such as AudioCache, can reach
    // the app through getInstance.
    instance = this;
    super.onCreate();
    // activity相关的管理
    ActivityStackManager.getInstance().initialize(this);

    // Database, images, router, analytics and ads are set up only in this branch; the plugin, push
    // and user calls after it run in every process.
    if (ActivityStackManager.getInstance().isNotAuxiliaryProcess(this)) {
      // Records the onCreate time under a shared key; AppSettings keeps it in an in-memory map.
      AppSettings.getInstance().put(PrefKeys.appOnCreateTime,System.currentTimeMillis());
      // 模块初始化
      initModules();

      // 要在初始化数据库前添加
      addModules(new DbMigrationCallback() {
        @Override
        public void onCreateTables(int version, SQLiteDatabase database, ConnectionSource connectionSource) {
          try {

            TableUtils.createTable(connectionSource, PODeliverCache.class);
            Log.e("db", "create success error");
          } catch (Exception e) {
            Log.e("db", "create table error");
            e.printStackTrace();
          }
        }


        @Override
        public void onUpgradeTables(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
          // For any upgrade starting at version 4 or lower, adds a TEXT column bind_time to the
          // table ORMLite maps POUser to; a failing ALTER, such as one for a column that already
          // exists, is ignored.
          if (oldVersion <= 4) {
            String tableName = DatabaseTableConfig.extractTableName(POUser.class);
            // For a table named t this produces: ALTER TABLE 't' ADD "bind_time" TEXT.
            String sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", tableName, "bind_time");
            try {
              db.execSQL(sql);
            } catch (Exception ex) {
            }
          }
        }

        @Override
        public void onDowngradeTables(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        }
      });

      // Gets the list after the callback above was added, so that migration is included.
      DbHelper.initialize(this, initializers);
      PhotoUtils.initFresco(this, false);
      //初始化路由线程
      Thread thread = new Thread() {
        public void run() {
          YxRouterManager.init();
        }
      };
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();

      //设置Umeng的错误Log 显示
      MobclickAgent.setDebugMode(true);
      //错误统计报告
      MobclickAgent.setCatchUncaughtExceptions(true);
      // 广告SDK初始化, 信息流广告从SDkAdManager取
      AdSdkInitializer.init(this);
      // Only successful image loads are forwarded to DeliverStatistics, with URL, load time, id
      // and key.
      PhotoUtils.registerLoadimageListener(new PhotoUtils.ILoadImageFail() {
        @Override
        public void onLoadImage(boolean issuccess, String imgUrl, long costTime, int autoIncrementId, String imagekey) {
          if (issuccess) {
            DeliverStatistics.getInstance().reportPictureLoading(imgUrl, costTime, autoIncrementId, imagekey);
          }

        }
      });

    }
    // 生命周期通知插件
    if (pluginManager != null) {
      try {
        pluginManager.onCreate(this);
      } catch (Exception e) {
      }
    }
    // cache模块
    if (pushModule != null) {
      try {
        pushModule.register(this);
      } catch (Exception e) {
      }
    }
    // Router
    if (userModule != null) {
      try {
        userModule.onAttach(this);
      } catch (Exception e) {
      }
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    // Captured before anything else so the timestamp marks the very start of attach.
    attachTime = System.currentTimeMillis();
    super.attachBaseContext(base);
    // Installed immediately after the base context is attached, before the later steps touch
    // classes that may sit in secondary dex files.
    MultiDex.install(this);
    Log.e("BaseApp", "stopAttach");
    // Loads the fixed package's BuildConfig; the context argument is not used, and later config
    // reads depend on this running.
    ConfigHelper.init(base);
    // 基础功能初始化

    Logger.init(base);
    disableFinalizerWatchdog();
    // Cache模块
    pushModule.init2(base);
    // 生命周期通知插件
    if (pluginManager != null) {
      try {
        pluginManager.attachBaseContext(this, base);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Loads the runtime's internal finalizer watchdog class by name, reads its singleton from the
   * static INSTANCE field, and invokes the stop method declared on its superclass, making both
   * accessible first. Any Throwable, for example when the class or a member is absent on a
   * runtime, is printed and ignored, and the watchdog keeps running.
   */
  public static void disableFinalizerWatchdog() {
    try {
      Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
      Method method = clazz.getSuperclass().getDeclaredMethod("stop");
      method.setAccessible(true);

      Field field = clazz.getDeclaredField("INSTANCE");
      field.setAccessible(true);

      method.invoke(field.get(null));
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * The framework call is wrapped in a Throwable catch so nothing escapes, and the plugin still
   * receives the level afterwards.
   */
  @Override
  public void onTrimMemory(int level) {
    // 一定不能报错。
    try {
      super.onTrimMemory(level);
    } catch (Throwable throwable) {
    }
    // 生命周期通知插件
    if (pluginManager != null) {
      try {
        pluginManager.onTrimMemory(this, level);
      } catch (Exception e) {
      }
    }
  }

  public static BaseApp getInstance() {
    return instance;
  }


  public AdPlugin getPushModule() {
    return pushModule;
  }

  public AdLoader getUserModule() {
    return userModule;
  }



  /**
   * Forwards to the plugin after the framework call, ignoring plugin exceptions.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // 生命周期通知插件
    if (pluginManager != null) {
      try {
        pluginManager.onConfigurationChanged(this, newConfig);
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    if (pluginManager != null) {
      try {
        pluginManager.onLowMemory(this);
      } catch (Exception e) {
      }
    }
  }
}
