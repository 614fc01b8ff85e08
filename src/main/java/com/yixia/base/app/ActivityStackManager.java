/*
 * Keeps a list of weak references to live activities, in creation order, by registering itself as
 * the application's lifecycle callback: creation appends, destruction removes, and every lifecycle
 * event is then passed on to the registered callbacks in the order they were added. initialize
 * must run first with the Application, and BaseApp must already hold the app, because package and
 * version lookups go through it. Static helpers report foreground state, the current process name,
 * whether it is the main or an auxiliary process, and look up resources by name. exitApp shuts the
 * process down from a background thread.
 */
package com.yixia.base.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.yixia.base.BaseApp;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Eager singleton; the private constructor means every caller shares this one stack and
     * callback list.
     */
    private static ActivityStackManager instance = new ActivityStackManager();
    /**
     * The last entry is the top activity. Weak references let destroyed or collected activities be
     * freed, so any get() here can return null.
     */
    private List<WeakReference<Activity>> activityStack = new ArrayList<>();
    /**
     * Receive each lifecycle event after this class has updated the stack.
     */
    private ArrayList<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();
    private PackageInfo packageInfo;
    private String versionName;
    private int versionCode;

    /**
     * On Lollipop and later the answer comes only from ForegroundCallbacks, which tracks state
     * only if initialize registered it. Earlier versions compare the top task's package with this
     * app's.
     */
    public static boolean isAppInForeground(Context context) {
        boolean foreground = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            foreground = ForegroundCallbacks.isForeground();
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String[] packageNames = getRunningPackageNames(activityManager);
            if (packageNames != null && packageNames.length > 0) {
                for (String p : packageNames) {
                    Logger.e("DeliverStatistics activePackage:" + p);
                    if (ActivityStackManager.getPackageName().equals(p)) {
                        foreground = true;
                        break;
                    }
                }
            }
        }
        Logger.e("DeliverStatistics is foreground:" + foreground);
        return foreground;
    }

    /**
     * Returns a one-element array, or null on any exception, for example when the task list is
     * empty and get(0) throws.
     */
    private static String[] getRunningPackageNames(ActivityManager activityManager) {
        String[] runningPackages = null;
        try {
            List<ActivityManager.RunningTaskInfo> forgroundTask = activityManager.getRunningTasks(1);
            ComponentName forgroundActivity = forgroundTask.get(0).topActivity;
            runningPackages = new String[]{forgroundActivity.getPackageName()};
        } catch (Exception ex) {
        }
        return runningPackages;
    }

    public static ActivityStackManager getInstance() {
        return instance;
    }

    private ActivityStackManager() {
    }

    /**
     * A null app skips registration, and the lookup below then fails inside the try, so the
     * version fields keep their defaults of null and 0.
     */
    public void initialize(Application app) {
        if (app != null) {
            app.registerActivityLifecycleCallbacks(this);
            // Added to the forwarding list, so it sees every event that this class receives.
            registerCallback(new ForegroundCallbacks());
        }
        try {
            packageInfo = app.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void registerCallback(Application.ActivityLifecycleCallbacks callback) {
        lifecycleCallbacks.add(callback);
    }

    /**
     * Returns null when the stack is empty or when the top activity has already been collected.
     */
    public Activity getTopActivity() {
        List<WeakReference<Activity>> stack = getActivityStack();
        return CollectionUtils.isNotEmpty(stack) ? stack.get(stack.size() - 1).get() : null;
    }

    /**
     * Needs at least two entries. With three entries [A, B, C] it returns B.
     */
    public Activity getPreviousActivity() {
        List<WeakReference<Activity>> stack = getActivityStack();
        return CollectionUtils.isNotEmpty(stack) && stack.size() > 1 ? stack.get(stack.size() - 2).get() : null;
    }

    public static String getPackageName() {
        return BaseApp.getApp().getPackageName();
    }

    /**
     * On failure it returns an empty PackageInfo instead of null, so callers see a null
     * versionName and a versionCode of 0.
     */
    public static synchronized PackageInfo getPackageInfo(Context context) {
        PackageInfo info;
        PackageManager pm = context.getPackageManager();
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ex) {
            Logger.e(ex.getLocalizedMessage());
            info = new PackageInfo();
        }
        return info;
    }

    public List<WeakReference<Activity>> getActivityStack() {
        return activityStack;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(new WeakReference<Activity>(activity));
    }

    /**
     * Checks every entry and removes each one that matches, so a duplicate push is cleared too.
     * Cleared references give null, never equal the argument, and stay in the list. The argument
     * must not be null.
     */
    public void removeActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
            Activity ac = iterator.next().get();
            if (activity.equals(ac)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity is pushed before the callbacks run, so they already see it as the top
        // activity.
        pushActivity(activity);
        if (CollectionUtils.isNotEmpty(lifecycleCallbacks)) {
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                callback.onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (CollectionUtils.isNotEmpty(lifecycleCallbacks)) {
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                callback.onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (CollectionUtils.isNotEmpty(lifecycleCallbacks)) {
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                callback.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (CollectionUtils.isNotEmpty(lifecycleCallbacks)) {
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                callback.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (CollectionUtils.isNotEmpty(lifecycleCallbacks)) {
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                callback.onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (CollectionUtils.isNotEmpty(lifecycleCallbacks)) {
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                callback.onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity is removed before the callbacks run, so they no longer find it in the
        // stack.
        removeActivity(activity);
        if (CollectionUtils.isNotEmpty(lifecycleCallbacks)) {
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                callback.onActivityDestroyed(activity);
            }
        }
    }

    /**
     * Returns null for a null context, or when no running process has this pid.
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) return null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (null != runningAppProcesses) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    Logger.d("VideoApplication package name = " + appProcess.processName);
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        // The main process is the one whose name equals the package name. A named sub-process such
        // as "pkg:remote" does not match.
        return StringUtils.equals(getCurrentProcessName(context), context.getPackageName());
    }

    /**
     * Prefers the resources of the oldest stacked activity while it is alive, and otherwise uses
     * the application's. An unknown name makes getIdentifier return 0, and getString(0) throws
     * Resources.NotFoundException.
     */
    public static String getStringByName(String resourceName) {
        int id = BaseApp.getInstance().getResources().getIdentifier(resourceName, "string", BaseApp.getInstance().getPackageName());
        List<WeakReference<Activity>> stack = ActivityStackManager.getInstance().activityStack;
        if (CollectionUtils.isNotEmpty(stack)) {
            Activity activity = stack.get(0).get();
            if (null != activity) {
                return activity.getResources().getString(id);
            }
        }
        return BaseApp.getInstance().getResources().getString(id);
    }

    public static String getStringResource(Context context, String resourceName) {
        int id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return context.getResources().getString(id);
    }

    public static int getResourceId(Context context, String resourceName, String defType) {
        int id = context.getResources().getIdentifier(resourceName, defType, context.getPackageName());
        return id;
    }

    public static String getFormattedString(Context context, String resourceName, Object... args) {
        // The id is resolved in BaseApp's package but read through the given context's resources.
        int id = context.getResources().getIdentifier(resourceName, "string", BaseApp.getInstance().getPackageName());
        return context.getResources().getString(id, args);
    }

    public static String getAppName(Context context) {
        // Calls the formatter with no arguments, so the string is returned without formatting.
        return getFormattedString(context, "app_name");
    }

    public static int getAppIcon(Context context) {
        return getDrawableId(context, "app_icon");
    }

    public static int getDrawableId(Context context, String resourceName) {
        int id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        return id;
    }

    public void exitApp() {
        // A background thread waits 500 ms so the caller can return first. It then stops the
        // upload service, broadcasts the plugin stop action, lets MobclickAgent record the kill,
        // and exits.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(500L);

                Intent it = new Intent();
                it.setClassName(BaseApp.getInstance(), "com.yixia.upload.service.UploaderService");
                BaseApp.getInstance().stopService(it);
                BaseApp.getInstance().sendBroadcast(new Intent("com.yixia.extra.plugin.ACTION_STOP_PLUGIN"));
                MobclickAgent.onKillProcess(BaseApp.getInstance());
                System.exit(0);

                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
    }

    public boolean isNotAuxiliaryProcess(Context context) {
        return !isAuxiliaryProcess(getCurrentProcessName(context));
    }

    /**
     * A null or empty name counts as not auxiliary, so isNotAuxiliaryProcess returns true when the
     * process name cannot be found. Examples: "app:pm" matches ":p", and "app.GuardSvc" matches
     * "guard" once lowercased.
     */
    private boolean isAuxiliaryProcess(String processName) {
        if(!TextUtils.isEmpty(processName)) {
            if(processName.contains(":p")) {
                return true;
            }

            if(processName.toLowerCase().contains("guard")) {
                return true;
            }

            if(processName.toLowerCase().contains("installer")) {
                return true;
            }

        }
        return false;

    }

}
