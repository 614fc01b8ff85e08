/*
 * Checks a remote config for a newer Android build and offers it to the user. checkVersion
 * requests the config and compares the returned version code with the installed one. For a newer
 * build it enqueues an UpdateTip whose callback shows a dialog and, for non-silent checks, also a
 * notification. Confirming the dialog calls startDownload, which passes the location to
 * UpdateService over a bound IPC interface; if no connection exists yet, it parks the location in
 * pendingLocation and binds first. The registered UpdateCallback is told after each response or
 * error.
 */
package com.yixia.utils.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.example.mp_business.R;
import com.yixia.base.ConfigHelper;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.tipqueue.Priority;
import com.yixia.base.tipqueue.TaskQueueHolder;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.ui.QueuedDialog;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.widget.toast.ToastUtils;

/**
 * 检查更新，下载更新
 */
public class UpdateChecker {
	/**
	 * Installed version code read in checkVersion; isNewerVersion compares remote versions against
	 * it.
	 */
	private int versionCode;
	private String versionName;
	private final Application application;
	private UpdateServiceConnection connection;
	/**
	 * True only between onServiceConnected and onServiceDisconnected; startDownload uses it to
	 * choose a direct call or a bind.
	 */
	private boolean serviceBound;
	/**
	 * Location waiting for the bind to complete; onServiceConnected starts the download with it.
	 */
	private String pendingLocation;
	private com.yixia.ipc.IService service;
	private Dialog dialog;
	/**
	 * Tip for the latest newer-version response; the dialog's dismiss listener calls wake() on it.
	 */
	private UpdateTip tipItem;
	
	public interface UpdateCallback {
		void onCheckFinished();
	}
	
	public UpdateCallback callback;
	
	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}

	/**
	 * When true, a failed check and an already-latest result show no toast, and no notification is
	 * posted.
	 */
	private boolean silentCheck;

	public UpdateChecker(Application application) {
		this.application = application;
		connection = new UpdateServiceConnection(this);
	}

	/** 返回当前应用的顶层Activity。 若失败， 则返回null； */
	public Activity getCurrentActivity() {
		return ActivityStackManager.getInstance().getTopActivity();
	}

	public void checkVersion(boolean silentCheck) {
		// Kept in a field because onError reads it later, after the request completes.
		this.silentCheck = silentCheck;
		// If this lookup throws, versionCode keeps its earlier value, which is 0 before any
		// successful read, so any positive remote version counts as newer.
		try {
			versionName = ActivityStackManager.getInstance().getVersionName();
			versionCode = ActivityStackManager.getInstance().getVersionCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiFactory.create()
				.create(UpdateApi.class)
				.fetchGlobalConfig(
						ConfigHelper.getString("UPDATE_API_FLAG"),
						"android")
				.subscribe(new SimpleApiCall<UpdateBeanWrapper>() {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (!UpdateChecker.this.silentCheck) {
							ToastUtils.showToast(R.string.check_version_fail);
						}
						if (callback != null) {
							callback.onCheckFinished();
						}
					}

					@Override
					public void onNext(final UpdateBeanWrapper wrapper)
							throws Exception {
						// A response with no android entry shows nothing, but the callback below
						// still fires.
						final UpdateBean bean = wrapper.getAndroid();
						if (bean != null) {
							if (isNewerVersion(bean.getVer())) {
								tipItem = new UpdateTip();
								tipItem.setPriority(Priority.Immediately);
								tipItem.setCallback(new AbstractTask.Callback2() {
									@Override
									public void call() {
										if (!silentCheck) {
											showUpdateDialog(bean);
											showNotification(bean);
										} else {
											showUpdateDialog(bean);
										}
									}

								});
								// The dialog appears only when the queue runs this tip, so
								// onCheckFinished below fires before the dialog is shown.
								TaskQueueHolder.getInstance().enqueue(tipItem);
							} else {
								if (!silentCheck) {
									ToastUtils.showToast(R.string.latest_version);
								}
							}
						}
						if (callback != null) {
							callback.onCheckFinished();
						}
					}
				});
	}

	/**
	 * Strictly greater: remote 120 against installed 118 is newer, but 118 against 118 is not.
	 */
	private boolean isNewerVersion(int ver) {
		return ver > versionCode;
	}

	private void showUpdateDialog(final UpdateBean bean) {
		// With no top activity, no dialog is built, and the dismiss listener that wakes tipItem is
		// never attached.
		Activity activity = getCurrentActivity();
		if (activity != null) {
			dialog = new QueuedDialog(activity,
					com.yixia.video.videoeditor.uilibs.R.style.DialogViewUnoutside);
			View view = View.inflate(activity, R.layout.update_dialog, null);

			((TextView) view.findViewById(R.id.update_dialog_title))
					.setText(bean.getVersion_name());
			((TextView) view.findViewById(R.id.update_dialog_tips)).setText(bean
					.getText());
			view.findViewById(R.id.update_dialog_confirm).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							// 强制更新的不需要关闭对话框
							if (!bean.isForce()) {
								dialog.dismiss();
							}

							try {
								// An empty or null location falls back to a fixed download
								// address; showNotification uses the same fallback.
								if (StringUtils.isNotEmpty(bean.getLocation())) {
									startDownload(bean.getLocation());
								}else{
							        startDownload("https://download.example/download");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							ToastUtils.showToast(R.string.install_update_hint);
						}
					});
			if (bean.isForce()) {
				// 强制更新，不显示关闭按钮
				view.findViewById(R.id.update_dialog_close).setVisibility(
						View.GONE);
			} else {
				view.findViewById(R.id.update_dialog_close).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
			}
			dialog.setContentView(view);
			// Forced updates can only be left by confirming, and confirming does not dismiss the
			// dialog.
			if (bean.isForce()) {
				// 强制更新，不允许取消
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			}
			// Skips show() for an activity that is already finishing.
			if (!activity.isFinishing() && !dialog.isShowing()) {
				dialog.show();
			}
			if (dialog != null) {
				// Attached after show(). Any dismissal, including by the confirm or close button
				// on optional updates, wakes the queued tip.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (tipItem != null) {
							tipItem.wake();
						}
					}
				});
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(UpdateBean bean) {
		NotificationManager notificationManager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		it.setData(Uri.parse(StringUtils.isNotEmpty(bean.getLocation()) ? bean.getLocation() : "https://download.example/download"));
		PendingIntent pendingIntent = PendingIntent.getActivity(application,
				0, it, 0);
		Notification notification = new Notification.Builder(application)  
		    .setAutoCancel(true)  

		    .setContentTitle(ActivityStackManager.getFormattedString(application, "app_name", new Object[0])+application.getString(R.string.app_new_version_tips)) 
		    .setContentText(bean.getText())  
		    .setContentIntent(pendingIntent)  
		    .setSmallIcon(ActivityStackManager.getDrawableId(application, "app_icon")) 
		    .setWhen(System.currentTimeMillis())  
		    .setOngoing(true)  
		    .getNotification(); 

		// Assigning replaces every flag the builder set, including the ongoing flag from
		// setOngoing(true), and leaves only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// A fixed id makes a later check replace this notification instead of adding another.
		notificationManager.notify(432, notification);
	}

	private void startDownload(String location) throws Exception {
		if (serviceBound) {
			service.startDownload(UpdateService.APKEntity.INS.type, location);
		} else {
			this.pendingLocation = location;
			Intent intent = new Intent(application, UpdateService.class);
			// A second click before the connection arrives overwrites pendingLocation, so the last
			// location given is the one started.
			application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Static nested class that refers to its checker only through the explicit owner reference.
	 */
	private static class UpdateServiceConnection implements ServiceConnection {
		
		UpdateChecker owner;
		
		public UpdateServiceConnection(UpdateChecker owner) {
			this.owner = owner;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			owner.service = com.yixia.ipc.IService.Stub.asInterface(service);
			try {
				// Set before the remote call, so later clicks call the service directly even if
				// this call throws RemoteException.
				owner.serviceBound = true;
				owner.service.startDownload(UpdateService.APKEntity.INS.type, owner.pendingLocation);
			} catch (RemoteException e) {
				Logger.e(e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing both fields makes the next startDownload bind again.
			owner.service = null;
			owner.serviceBound = false;
		}
	}
}
