/*
 * Unpacks the bundled theme assets into the theme download directory on a background thread that
 * starts when the service is created. The run method first checks versions. If the stored theme
 * version is below the app's version code, and the version name with its dots removed parses below
 * 531, it wipes the directory and stores the new version code. It then passes the directory to
 * AssetInstaller.installAssets, clears the running flag and stops itself. isRunning reports
 * whether a pass is still in progress.
 */
package com.yixia.base.assest;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.utils.FileUtils;

import java.io.File;

/**
 * 解压Assets资源
 */
public class AssertService extends Service implements Runnable {

    /**
     * Static, so it is shared across service instances; it is true from onCreate until the worker
     * thread reaches the end of run.
     */
    private static boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // The service runs itself as the Runnable, which keeps the file work off the main thread.
        new Thread(this).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients can only start the service.
        return null;
    }

    @Override
    public void run() {
        File directory = null;
        try {
            // If the lookup throws, directory stays null.
            directory = FileUtils.getThemeDownloadDirectory(getApplication());
        } catch (Exception e) {
        }
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            String appVersionName = packageInfo.versionName;
            int appVersionCode = packageInfo.versionCode;
            int current = AppPreferences.getSharePreferenceInt(this, "THEME_VERSION", "theme_current_version", 0);
            try {
                // For example, "5.2.0" becomes "520", which passes the check below 531; "5.3.1"
                // gives 531 and skips the wipe.
                String versionDigits = appVersionName.replace(".", "");
                if (current < appVersionCode && Integer.parseInt(versionDigits) < 531) {
                    if (directory.exists()) {
                        try {
                            FileUtils.deleteDir(directory);
                        } catch (Exception e) {
                        }
                    }
                    // Storing the version code stops the wipe from repeating until a higher
                    // version code is installed.
                    AppPreferences.putSharePreference(this, "THEME_VERSION", "theme_current_version", appVersionCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            AssetInstaller.installAssets(getApplication(), directory);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        // Reached after installAssets returns or throws an Exception or OutOfMemoryError, so the
        // flag is reset in those cases.
        running = false;
        stopSelf();
    }

    public static boolean isRunning() {
        return running;
    }
}
