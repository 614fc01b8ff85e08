/*
 * Downloads an APK from a URL into an apk_down folder on external storage and shows its progress
 * in one ongoing notification. When the download finishes, it launches the app if its package is
 * already installed, or otherwise opens the system installer. One lazily created instance
 * registers itself as the DownloadManager's listener, so the download callbacks come back here.
 * download() must run before those callbacks because it builds the notification builder and
 * manager they update, and it resets the progress mark they share.
 */
package com.yixia.videoeditor.home.view.ad;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.yixia.base.BaseApp;
import com.yixia.base.download.DownloadManager;
import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener2;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.MD5Util;
import com.yixia.mp_home.R;
import com.yixia.widget.toast.ToastUtils;

import java.io.File;

public class ApkDownloader implements DownloadListener2 {
	/**
	 * Created lazily by getInstance().
	 */
	private static ApkDownloader instance;
	private final DownloadManager downloader;

	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;
	/**
	 * Highest percentage already shown; onProgress posts a notification only when the download's
	 * progress rises above it (42 after 41, but not 41 again), and download() resets it to 0.
	 */
	private int lastProgress = 0;

	/**
	 * Runs only from getInstance(). The manager is built on the application instance and reports
	 * to this object.
	 */
	private ApkDownloader() {
		downloader = new DownloadManager(BaseApp.getInstance());
		downloader.initThreadPool(1);
		downloader.setListener(this);
	}

	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building a downloader.
	 */
	public static ApkDownloader getInstance() {
		if (instance == null) {
			synchronized (ApkDownloader.class) {
				if (instance == null) {
					instance = new ApkDownloader();
				}
			}
		}
		return instance;
	}

	/**
	 * Null or empty URLs are ignored. The file name is the URL's MD5 plus .apk, so the same URL
	 * always maps to the same file name.
	 */
	public void download(String url) {
		if (TextUtils.isEmpty(url) || downloader == null) {
			return;
		}

		String fileName = MD5Util.calcMd5(url) + ".apk";
		String sdcardPath = Environment.getExternalStorageDirectory() + "/apk_down";
		File sdcardFile = new File(sdcardPath);
		// mkdirs also creates any missing parent folders before the download writes into this
		// folder.
		if (!sdcardFile.exists()) {
			sdcardFile.mkdirs();
		}
		// The first argument joins the URL and the file name; the folder and name given here are
		// what openApk later reads back to find the file.
		DownloadInfo downloadInfo = new DownloadInfo(url + fileName, url, sdcardPath, fileName);
		lastProgress = 0;
		// Built before start() so that onProgress and onFinish have a builder and manager to
		// update.
		showProgressNotification();
		downloader.start(downloadInfo);
	}

	/**
	 * 新建通知栏，显示下载进度
	 */
	private void showProgressNotification() {
		// Every post, update and cancel uses notification id 1, so a new download replaces the
		// previous notification instead of adding a second one.
		notificationManager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Ongoing and not auto-cancelling, so the user cannot swipe it away while the download
		// runs.
		notificationBuilder = new NotificationCompat.Builder(BaseApp.getInstance()).setSmallIcon(R.drawable.icon_down_load_small).setTicker(BaseApp.getInstance().getResources().getString(R.string.MSG_008)).setOngoing(true).setAutoCancel(false);
		notificationBuilder.setContentTitle("正在下载...")
				.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setAutoCancel(false)
				.setContentText("下载进度:0%")
				.setOngoing(true)
				.setProgress(100, 0, false);
		notificationManager.notify(1, notificationBuilder.build());
	}

	@Override
	public void onStart(DownloadInfo downloadInfo) {
		ToastUtils.showToast("开始下载");
	}

	@Override
	public void onProgress(DownloadInfo downloadInfo, long curBytes, long totalBytes) {
		if (lastProgress < downloadInfo.getCurtenProgress()) {
			lastProgress = downloadInfo.getCurtenProgress();
			notificationBuilder.setProgress(100, lastProgress, false);
			notificationBuilder.setContentText("下载进度:" + lastProgress + "%");
			notificationManager.notify(1, notificationBuilder.build());
		}
	}

	@Override
	public void onPause(DownloadInfo downloadInfo) {
	}

	@Override
	public void onFinish(DownloadInfo downloadInfo) {
		// Posts the finished state and then cancels id 1 right away, so the notification leaves
		// the shade and openApk takes over.
		notificationBuilder.setContentTitle("下载完成").setContentText("点击安装").setAutoCancel(true);
		notificationManager.notify(1, notificationBuilder.build());
		notificationManager.cancel(1);
		openApk(downloadInfo);
	}

	@Override
	public void onCancel(DownloadInfo downloadInfo) {
	}

	@Override
	public void onError(DownloadInfo downloadInfo, DownloadError error) {
		// Guards against an error arriving before download() has built the notification manager.
		if (notificationManager != null) {
			notificationManager.cancel(1);
		}
	}

	@Override
	public void onDuplicate(DownloadInfo info) {
	}

	/**
	 * 安装，已安装则直接打开
	 */
	protected void openApk(DownloadInfo param) {
		// Rebuilds the file from the DownloadInfo path and name; if the file is missing, nothing
		// happens.
		File apkfile = new File(param.getPath(), param.getName());
		if (apkfile.exists()) {
			// Reads the package name from the archive itself; getApkPackageName gives an empty
			// string when the archive cannot be parsed.
			String apkPkgeName = getApkPackageName(apkfile.getPath());
			if (DeviceUtils.checkApkExist(BaseApp.getInstance(), apkPkgeName)) {
				Intent intent = BaseApp.getInstance().getPackageManager().getLaunchIntentForPackage(apkPkgeName);
				// NEW_TASK is required because the activity is started from the application
				// context rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BaseApp.getInstance().startActivity(intent);
			} else {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
				BaseApp.getInstance().startActivity(i);
			}
		}
	}

	private String getApkPackageName(String filePath) {
		// Parses the APK file without installing it. A null result, meaning the archive could not
		// be read, becomes an empty string.
		PackageInfo pi = BaseApp.getInstance().getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (pi != null) {
			return pi.applicationInfo.packageName;
		}
		return "";
	}
}
