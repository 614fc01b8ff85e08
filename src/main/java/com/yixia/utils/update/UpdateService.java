/*
 * Downloads an update APK in a background service and drives its notification and install flow.
 * Clients bind and call startDownload through the IService binder, which claims the single
 * APKEntity, posts a progress notification and runs downloadApk on a new thread. The worker
 * streams the file to cache or temp storage. It reports progress, success or failure by posting
 * the entity to handler, whose message codes equal the entity status values 1, 2 and 3. The
 * handler updates the notification, launches the installer or offers a retry, and stops the
 * service once no entity in apkEntities is still at status 1.
 */
package com.yixia.utils.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.example.mp_business.R;
import com.yixia.base.BaseApp;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.ipc.ICallback;
import com.yixia.ipc.IService;
import com.yixia.widget.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateService extends Service {

    /**
     * Callback registry filled and emptied through the binder; onDestroy kills it, so remote
     * registrations are dropped together with the service.
     */
    private RemoteCallbackList<ICallback> callbacks = new RemoteCallbackList<>();

    /**
     * Binder returned by onBind; onStartCommand also calls startDownload on it directly to restart
     * a failed download.
     */
    private IService.Stub binder = new IService.Stub() {

        @Override
        public boolean isDownloading(String filePath) {
            // True only when this URL has an entity mapped and that entity's status is 1; an
            // unknown URL, or one left at 0, 2 or 3, counts as not downloading.
            return apkEntities.get(filePath) != null
                    && apkEntities.get(filePath).status == 1;
        }

        @Override
        public void unregisterCallback(ICallback callback) {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }

        @Override
        public void registerCallback(ICallback callback) throws RemoteException {
            if (callback != null) {
                callbacks.register(callback);
            }
        }

        @Override
        public synchronized void startDownload(int id, String downLoadUrl) throws RemoteException {
            if (!isDownloading(downLoadUrl)) {
                APKEntity entity = findEntityByType(1);
                // The same enum constant is shared by every URL, so any download still at status 1
                // blocks a new one, even though isDownloading above checks only the given URL.
                if (entity != null && entity.status != 1) {
                    // The entity is changed in place and keyed under the new URL before the thread
                    // starts, so isDownloading sees status 1 at once.
                    entity.downLoadUrl = downLoadUrl;
                    entity.status = 1;
                    apkEntities.put(downLoadUrl, entity);
                    showProgressNotification(entity);
                    new Thread() {
                        public void run() {
                            downloadApk(entity);
                        }
                    }.start();
                }
            }
        }
    };

    /**
     * Each constant holds the mutable state of one download: notification resources, target URL,
     * file, status and progress. Status runs 0 idle, 1 downloading, 2 finished, 3 failed, and the
     * same numbers serve as handler message codes.
     */
    public enum APKEntity {

        /**
         * Type 1 is what startDownload looks up, 100 becomes the notification id, and the URL is
         * overwritten by whatever URL startDownload receives.
         */
        INS(
                1,
                ActivityStackManager.getDrawableId(BaseApp.getInstance(), "app_icon"),
                ActivityStackManager.getResourceId(BaseApp.getInstance(), "app_name", "string"),
                100, "http://www.update.example/download",
                "y1x_ins_temp");

        public String downLoadUrl;
        public String apkTmpFilename;

        APKEntity(int type, int driableId, int appNameId, int nfId, String downLoadUrl,
                  String tmp) {
            this.type = type;
            this.nfIconResId = driableId;
            this.nfTitle = appNameId;
            this.nfId = nfId;
            this.downLoadUrl = downLoadUrl;
            apkTmpFilename = tmp;
        }

        public File apkFile;
        public int type;
        public int nfTitle;
        public int status = 0;
        public int nfId;
        public int nfIconResId;
        /**
         * Volatile because the worker thread writes it and the handler thread reads it when
         * redrawing the progress bar.
         */
        public volatile int progress;
        public boolean needDownLoad;
        public String errMsg;
        public boolean mAutoInstall = true;
    }

    /**
     * Linear scan over the enum constants; returns null when no constant has the given type.
     */
    private APKEntity findEntityByType(int type) {
        for (APKEntity entity : APKEntity.values()) {
            if (type == entity.type) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that creates
     * the service, where notifications are updated and activities started.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                APKEntity entity = (APKEntity) msg.obj;
                if (entity == null)
                    return;
                // Looks up the progress notification stored by showProgressNotification under the
                // entity type; if that call failed, this is null and case 1 throws into the catch
                // below.
                Notification notification = notifications
                        .get(entity.type);
                Intent installIntent;
                String mime;
                switch (msg.what) {
                    case 1: {// 下载中
                        // Keeps the value within the 100 maximum of the progress bar.
                        if (entity.progress > 100) {
                            return;
                        }
                        RemoteViews views = notification.contentView;
                        if (views != null) {
                            views.setTextViewText(R.id.rate, entity.progress + "%");
                            views.setProgressBar(R.id.progress, 100, entity.progress, false);
                            // Posting again under the same nfId updates the existing notification
                            // instead of adding another.
                            notificationManager.notify(entity.nfId, notification);
                        }
                    }
                    break;
                    case 2:// 下载成功,跳转到安装界面
                        mime = getMimeType(entity.apkFile);
                        // mAutoInstall starts true and nothing here changes it, so the installer
                        // opens directly; the else branch instead leaves a notification whose tap
                        // opens the APK.
                        if (entity.mAutoInstall) {
                            installIntent = new Intent();
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            installIntent.setAction(Intent.ACTION_VIEW);
                            installIntent.setDataAndType(Uri.fromFile(entity.apkFile), mime);
                            startActivity(installIntent);
                            notificationManager.cancel(entity.nfId);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(
                                    Uri.fromFile(entity.apkFile),
                                    mime);
                            PendingIntent pendingIntent = PendingIntent
                                    .getActivity(context, entity.nfId, intent, 0);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                    .setAutoCancel(true)
                                    .setContentTitle(getResources().getString(entity.nfTitle))
                                    .setContentText(getResources().getString(R.string.MSG_006))
                                    .setContentIntent(pendingIntent)
                                    .setSmallIcon(entity.nfIconResId)
                                    .setWhen(System.currentTimeMillis())
                                    .setOngoing(true);// 不可清除
                            notificationManager.notify(entity.nfId,
                                    builder.build());
                            ToastUtils.showToast(R.string.MSG_005);
                        }

                        // The service stops only when no entity is still at status 1, so a running
                        // download keeps it alive.
                        if (isAllTasksDone()) {
                            stopSelf();
                        }
                        break;

                    case 3:// 下载出错
                        // Tapping the error notification sends this intent back to the service;
                        // onStartCommand recognises it by the exact NO_HISTORY flag value and
                        // restarts the download with the stored type and URL.
                        Intent clickIntent = new Intent(context,
                                UpdateService.class);
                        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        clickIntent.putExtra("type", entity.type);
                        clickIntent.putExtra("url", entity.downLoadUrl);
                        PendingIntent pendingIntent = PendingIntent
                                .getService(context, entity.nfId,
                                        clickIntent, 0);
                        String tip = getResources().getString(R.string.MSG_007);
                        // A specific storage message set by downloadApk replaces the generic
                        // failure text.
                        if (StringUtils.isNotEmpty(entity.errMsg)) {
                            tip = entity.errMsg;
                        }

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                .setAutoCancel(true)
                                .setContentTitle(getResources().getString(entity.nfTitle))
                                .setContentText(tip)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(entity.nfIconResId)
                                .setWhen(System.currentTimeMillis())
                                .setOngoing(true);// 不可清除
                        notificationManager.notify(entity.nfId,
                                builder.build());
                        ToastUtils.showToast(R.string.MSG_007);
                        if (isAllTasksDone()) {
                            stopSelf();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (isAllTasksDone()) {
                    stopSelf();
                }
            }
        }
    };

    /**
     * Refers to the service itself and supplies the Context used inside the handler.
     */
    private Context context = UpdateService.this;

    private NotificationManager notificationManager;

    /**
     * Progress notifications keyed by entity type, written on a binder thread by
     * showProgressNotification and read on the handler thread, hence the synchronized map.
     */
    private Map<Integer, Notification> notifications = Collections
            .synchronizedMap(new HashMap<Integer, Notification>());

    /**
     * Entities keyed by download URL and touched from binder, worker and handler threads; entries
     * are never removed, so isAllTasksDone sees every URL ever started.
     */
    private Map<String, APKEntity> apkEntities = Collections
            .synchronizedMap(new HashMap<String, APKEntity>());

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a start intent whose flags equal FLAG_ACTIVITY_NO_HISTORY exactly, as built by the
        // error notification, triggers a download; any other intent falls through to the default
        // result.
        if (intent != null && binder != null) {
            int flag = intent.getFlags();
            if (flag == Intent.FLAG_ACTIVITY_NO_HISTORY) {
                int type = intent.getIntExtra("type", 0);
                String url = intent.getStringExtra("url");
                if (StringUtils.isNotEmpty(url)) {
                    try {
                        binder.startDownload(type, url);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbacks.kill();
    }


    // 初始化下载进度的Notification
    private void showProgressNotification(APKEntity entity) {
        // Builds an ongoing notification from a custom layout, with the bar at 0 of 100, and
        // stores it so the handler can later change the same RemoteViews. Any exception is
        // swallowed and leaves no entry in notifications.
        try {
            int nfIconResId = entity.nfIconResId;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(nfIconResId)
                    .setTicker(getResources().getString(R.string.MSG_008))
                    .setOngoing(true)
                    .setAutoCancel(false);

            RemoteViews remoteViews = new RemoteViews(getPackageName(),
                    R.layout.download_notification_layout);
            remoteViews.setImageViewResource(R.id.imageView, nfIconResId);
            remoteViews.setTextViewText(R.id.txtName,
                    getResources().getString(entity.nfTitle));
            remoteViews.setTextViewText(R.id.rate, "0%");
            remoteViews.setProgressBar(R.id.progress, 100, 0, false);

            // An empty intent gives the notification a content action with no specific target;
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same nfId.
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    entity.nfId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setContent(remoteViews);
            Notification notification = builder.build();
            notificationManager.notify(entity.nfId, notification);
            notifications.put(entity.type, notification);
        } catch (Exception e) {
        }
    }


    /**
     * Returns true when the map is empty or every entity has left status 1.
     */
    private boolean isAllTasksDone() {
        for (APKEntity entity : apkEntities.values()) {
            if (entity.status == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the worker thread started by startDownload and reports back only through handler
     * messages. The normal and exception paths post the final status at the end. The early returns
     * either post their own error message or, when the redirect fails, set status 0 and post
     * nothing.
     */
    private void downloadApk(APKEntity entity) {
        InputStream i = null;
        FileOutputStream fos = null;
        apkEntities.put(entity.downLoadUrl, entity);
        try {
            int updateFileSize = 0;

            // OkHttp follows redirects itself; the connect timeout is 20 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder().url(entity.downLoadUrl).build();
            Response response = client.newCall(request).execute();
            // If a 301 or 302 still arrives with an https Location header, that URL is requested
            // once more by hand. A null or unsuccessful answer resets status to 0 and returns.
            String url = response.header("Location");
            URL u = null;
            URI uri = null;
            if (StringUtils.isNotEmpty(url)) {
                u = new URL(url);
                uri = u.toURI();
            }
            if ((response.code() == 301 || response.code() == 302) && u != null && uri != null && "https".equals(uri.getScheme().toLowerCase())) {
                Request redirectRequest = new Request.Builder().url(u).build();
                Response r = client.newCall(redirectRequest).execute();
                if (r == null) {
                    entity.status = 0;
                    return;
                } else if (r.isSuccessful()) {
                    // contentLength is a long cast to int; the value serves both the space check
                    // and the divisor of the progress percentage.
                    updateFileSize = (int) r.body().contentLength();
                    i = r.body().byteStream();
                } else {
                    entity.status = 0;
                    return;
                }
            } else {
                updateFileSize = (int) response.body().contentLength();
                i = response.body().byteStream();
            }
            if (i == null) {
                throw new RuntimeException("stream ins null");
            }
            // Prefers the app cache path on mounted external storage that has room for the file.
            // Otherwise it falls back to a temp file, and if that cannot be created it picks an
            // error text from the storage state.
            if (isExternalStorageMounted() && getAvailableSpaceKb() > updateFileSize) {
                entity.apkFile = FileUtils.getCacheDiskPath(context, entity.apkTmpFilename + ".apk");
            } else {
                try {
                    entity.apkFile = File.createTempFile(entity.apkTmpFilename, ".apk");
                } catch (Exception ex) {
                    Message msg = handler.obtainMessage();
                    entity.status = 3;
                    if (!isExternalStorageMounted()) {
                        entity.errMsg = getString(R.string.insert_sd_continue);
                    } else if (getAvailableSpaceKb() < updateFileSize) {
                        entity.errMsg = getString(R.string.clear_sd_continue);
                    } else {
                        entity.errMsg = getString(R.string.insert_internal_continue);
                    }
                    msg.obj = entity;
                    msg.what = entity.status;
                    handler.sendMessage(msg);
                    return;
                }
                // Even when the temp file exists, a volume with less free space than the download
                // size reports failure and removes the empty file.
                if (entity.apkFile.getFreeSpace() < updateFileSize) {
                    entity.apkFile.delete();
                    Message msg = handler.obtainMessage();
                    entity.status = 3;
                    entity.errMsg = getString(R.string.clear_sd);
                    msg.obj = entity;
                    msg.what = entity.status;
                    handler.sendMessage(msg);
                    return;
                }
            }
            // The file is marked for deletion when the VM exits.
            entity.apkFile.deleteOnExit();
            fos = new FileOutputStream(entity.apkFile);

            byte buf[] = new byte[10240];
            long downLoadFileSize = 0;
            int numread = 0, progress = 0;
            // Copies in 10,240 byte chunks and sends a message only when the integer percentage
            // rises. With a 5,120,000 byte file, the first chunk gives 1,024,000 / 5,120,000 = 0,
            // and 1 percent is first sent after 51,200 bytes, so at most about 100 progress
            // messages go out.
            while ((numread = i.read(buf)) != -1) {
                if (numread > 0) {
                    fos.write(buf, 0, numread);
                    downLoadFileSize += numread;
                    // 更新进度条
                    if ((int) (downLoadFileSize * 100 / updateFileSize) > progress) {
                        progress = (int) (downLoadFileSize * 100 / updateFileSize);
                        Message msg = handler.obtainMessage();
                        entity.status = 1;
                        entity.progress = progress;
                        msg.obj = entity;
                        msg.what = entity.status;
                        handler.sendMessage(msg);
                    }
                }
            }

            fos.flush();
            // Status 2 is set only after the whole stream is read and flushed; any exception in
            // the try marks 3 with a retry message instead.
            entity.status = 2;

        } catch (Exception e) {
            e.printStackTrace();
            entity.status = 3;
            entity.errMsg = getString(R.string.download_err_retry);
        } finally {
            // Close errors are ignored so that the final status message below is still sent.
            try {
                if (i != null)
                    i.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
            }
        }

        // The message code is the entity status, so 2 opens the installer and 3 shows the retry
        // notification.
        Message msg = handler.obtainMessage();
        msg.obj = entity;
        msg.what = entity.status;
        handler.sendMessage(msg);
    }

    public static String getMimeType(File f) {
        String type = "*";
        final String fName = f.getName();
        final String end = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";// 音频
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        // Only the APK type is already complete; every other group gets the wildcard subtype
        // appended.
        if (end.equals("apk")) {
        } else {
            type += "/*";
        }
        return type;
    }

    /**
     * True only when the primary external storage state is exactly MEDIA_MOUNTED.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Computes free space on primary external storage from the StatFs available block count times
     * block size, scaled as written and truncated to int; downloadApk compares the result with the
     * response's content length.
     */
    public static int getAvailableSpaceKb() {
        final File path =
                Environment.getExternalStorageDirectory();
        final StatFs stat = new StatFs(path.getPath());
        double availableBlocks = stat.getAvailableBlocks();
        double sdFreeSize = stat.getBlockSize() * availableBlocks / 1024.0 * 1024.0;
        return (int) sdFreeSize;
    }
}
