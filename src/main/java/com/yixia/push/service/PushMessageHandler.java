/*
 * Receives Umeng push messages, reports each valid one and posts a system notification that opens
 * the home screen with the push fields attached. handleMessage parses and validates the payload;
 * when the message asks for layout 2 on Android N or later and carries a media attachment, it
 * downloads the image with Fresco and posts the notification from the main thread, otherwise it
 * posts a text notification at once. showNotification builds the content intent, custom or
 * big-text layouts and grouping. On N and later every post or swipe-away refreshes a group summary
 * notification counted from the active notifications.
 */
package com.yixia.push.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;
import com.yixia.base.BaseApp;
import com.yixia.base.PrefKeys;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.report.DeliverReporter;
import com.yixia.mppush.R;
import com.yixia.push.bobo.PushView;
import com.yixia.router.HomeRouter;
import com.yixia.router.router.YxRouter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PushMessageHandler implements UHandler {

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Fresco callbacks run on the fetching thread, so notification posting is moved to the main
     * looper through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null below Android N; it is only attached to notifications on N and later, where it is
     * created.
     */
    private PendingIntent deletePendingIntent;

    public PushMessageHandler(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On N and later, swiping a notification away fires the delete broadcast, and
        // deleteReceiver recounts the group summary. The receiver is registered on the context
        // passed in here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent deleteIntent = new Intent(ACTION_NOTIFICATION_DELETE);
            deletePendingIntent = PendingIntent.getBroadcast(
                    context,
                    2323,
                    deleteIntent,
                    0);
            this.context.registerReceiver(deleteReceiver,
                    new IntentFilter(ACTION_NOTIFICATION_DELETE));
        }
    }

    /**
     * Sends a report for a valid push unless its type is -1. The action string goes into a
     * different argument slot by type: extended types put it in the fifth argument, type 0 in the
     * fourth, and other types send no action. For example, type 5 with action "a" reports ("2",
     * taskid, "5", "", "a", "", "4").
     */
    private void reportPushClick(int type, String taskid, String action) {
        if (type != -1) {
            Log.e("push", "pushClick: " + "type = " + type + ",taskid = " + taskid);

            if (isExtendedType(type)) {
                DeliverReporter.getInstance().report("2", taskid, typeToCode(type), "", action, "", "4");
            } else if (type == 0) {
                DeliverReporter.getInstance().report("2", taskid, typeToCode(type), action, "", "", "4");
            } else {
                DeliverReporter.getInstance().report("2", taskid, typeToCode(type), "", "", "", "4");
            }
        }
    }

    /**
     * True only for types 1, 2, 4, 5 and 6, which are the types whose action goes into the fifth
     * report field.
     */
    private boolean isExtendedType(int type) {
        boolean isExtended = false;
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                isExtended = true;
                break;
        }
        return isExtended;
    }

    /**
     * Maps a push type to the code string sent in reports. 0, 1 and 2 shift up by one ("1", "2",
     * "3"), while 4, 5 and 6 keep their own digits. Any other type falls through to its decimal
     * text, so 3 also gives "3" and 12 gives "12".
     */
    private String typeToCode(int type) {
        String pushCode;
        switch (type) {
            case 0:
                pushCode = "1";
                break;
            case 1:
                pushCode = "2";
                break;
            case 2:
                pushCode = "3";
                break;
            case 4:
                pushCode = "4";
                break;
            case 5:
                pushCode = "5";
                break;
            case 6:
                pushCode = "6";
                break;

            default:
                pushCode = "" + type;
        }
        return pushCode;

    }


    /**
     * Entry point for each Umeng message. Invalid or unparsable payloads return without posting
     * anything, and every exception is caught and printed.
     */
    @Override
    public void handleMessage(final Context context, final UMessage message) {
        try {
            final POPushObject push = PushObjectParser.parse(message.custom);

            Log.e("push","收到消息");

            if (push != null) {
                push.init(push.action_v2);
                if (push.hasPushError()) {
                    return;
                }
                // The report is sent as soon as the payload passes validation, before and
                // regardless of whether a notification is shown.
                reportPushClick(push.type, push.taskid, push.action_v2);

                Long lastTime = AppPreferences.getLong(PrefKeys.LAST_PUSH_TIME, 0L);

                Log.e("push", "push=" + push.toString());

                // The image path needs builder_id 2, API level N or later and a non-empty
                // media_attachment. Every branch that misses one of these falls back to a plain
                // notification with no bitmap.
                if (message.builder_id == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.e("push", "大图模式");
                    if (StringUtils.isNotEmpty(push.media_attachment)) {
                        Uri uri = Uri.parse(push.media_attachment);
                        if (uri != null) {
                            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                    .setProgressiveRenderingEnabled(true)
                                    .build();
                            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
                            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                @Override
                                public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                                    Log.e("MM", "bitmap即为下载所得图片");
                                    // Copied because the pipeline may release its bitmap once this
                                    // callback returns, while the post below uses it later. A null
                                    // result still shows a plain notification.
                                    final Bitmap ownBitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);

                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ownBitmap == null) {
                                                showNotification(context, message, push, ownBitmap, false);
                                            } else {
                                                showNotification(context, message, push, ownBitmap, true);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailureImpl(DataSource dataSource) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNotification(context, message, push, null, false);
                                        }
                                    });
                                }
                            }, CallerThreadExecutor.getInstance());


                            DraweeHolder holder = DraweeHolder.create(
                                    new GenericDraweeHierarchyBuilder(context.getResources())
                                            .setFadeDuration(300)
                                            .setProgressBarImage(new ProgressBarDrawable())
                                            .build(), context);

                            PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setOldController(holder.getController());
                            PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder.setImageRequest(request).build();
                            controller.onClick();
                        } else {
                            showNotification(context, message, push, null, false);
                        }
                    } else {
                        showNotification(context, message, push, null, false);
                    }
                } else {
                    Log.e("MM", "普通模式");

                    showNotification(context, message, push, null, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts one notification. The bitmap is drawn only when isBigPicture is true. The
     * foreground check mirrors PushDispatchActivity: NEW_TASK is added unless this package is on
     * top and an activity is on the stack. The raw Umeng message is attached as "umengmsg".
     */
    private void showNotification(Context context, UMessage message, POPushObject push, Bitmap bitmap, boolean isBigPicture) {
        if (message == null || push == null) {
            return;
        }
        Intent intentopen;
        int i;
        boolean isForeground = false;
        YxRouter router = new YxRouter();
        if (isAppForeground(context.getApplicationContext())) {
            isForeground = true;

            if (ActivityStackManager.getInstance().getTopActivity() != null) {
                intentopen= router.createRouterService(BaseApp.getInstance(), HomeRouter.class).pushHome().getIntent();
            } else {
                intentopen= router.createRouterService(BaseApp.getInstance(), HomeRouter.class).pushHome().getIntent();
                isForeground = false;
            }
        } else {
            intentopen= router.createRouterService(BaseApp.getInstance(), HomeRouter.class).pushHome().getIntent();
        }
        if (!isForeground) {
            intentopen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intentopen.putExtra("umeng", true);
        intentopen.putExtra("type", push.type);
        intentopen.putExtra("taskid", push.taskid);
        intentopen.putExtra("notifyId", push.notifyId);
        intentopen.putExtra("action", push.action_v2);
        intentopen.putExtra("isServerPush", true);
        intentopen.putExtra("umengmsg", message.getRaw().toString());
        // A random request code keeps each notification's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification that is
        // still showing.
        i = new Random(System.nanoTime()).nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), i, intentopen, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context.getApplicationContext());
        notifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
        notifyBuilder.setSmallIcon(ActivityStackManager.getDrawableId(context, "app_icon"));
        notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ActivityStackManager.getDrawableId(context, "app_icon")));

        // An empty message title falls back to the app_name string resource.
        if (StringUtils.isNotEmpty(message.title)) {
            notifyBuilder.setContentTitle(message.title);
        } else {
            notifyBuilder.setContentTitle(ActivityStackManager.getStringResource(context, "app_name"));
        }

        notifyBuilder.setContentText(message.text);
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setTicker(message.text);
        notifyBuilder.setPriority(Notification.PRIORITY_MAX);
        notifyBuilder.setContentIntent(pendingIntent);
        // Decoded from the handler's own context, not the context argument, and used as the small
        // title icon in the collapsed custom layouts.
        Bitmap smallIcon = BitmapFactory.decodeResource(this.context.getResources(), ActivityStackManager.getAppIcon(this.context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isBigPicture) {
                RemoteViews remoteViews;
                // The no-title layout is used when the title is empty or equals the app name, so
                // the app name is not shown twice.
                if (StringUtils.isEmpty(message.title) || ActivityStackManager.getStringResource(context, "app_name").equals(message.title)) {
                    remoteViews = new RemoteViews(ActivityStackManager.getPackageName(), R.layout.remote_view1_notitle_bobo);
                    remoteViews.setImageViewBitmap(R.id.notification_large_icon, bitmap);
                    remoteViews.setImageViewBitmap(R.id.notification_title_small, smallIcon);
                    remoteViews.setTextViewText(R.id.notification_text, message.text);
                    // The play overlay stays visible only for type 12; every other type hides it,
                    // and the same rule repeats in the expanded layout.
                    if (push.type != 12) {
                        remoteViews.setViewVisibility(R.id.img_play, View.GONE);
                    }

                } else {
                    remoteViews = new RemoteViews(ActivityStackManager.getPackageName(), R.layout.remote_view1_title_bobo);
                    remoteViews.setTextViewText(R.id.notification_title, message.title);
                    remoteViews.setImageViewBitmap(R.id.notification_large_icon, bitmap);
                    remoteViews.setImageViewBitmap(R.id.notification_title_small, smallIcon);
                    remoteViews.setTextViewText(R.id.notification_text, message.text);
                    if (push.type != 12) {
                        remoteViews.setViewVisibility(R.id.img_play, View.GONE);
                    }

                }

                // The collapsed custom layout shows the current local time as hours:minutes,
                // because this custom view replaces the standard header.
                Date d = new Date();
                SimpleDateFormat s = new SimpleDateFormat("HH:mm");
                String str = s.format(d);
                remoteViews.setTextViewText(R.id.time, str);

                // Both setters receive the same view, so the collapsed content is set by both the
                // old and the newer builder API.
                notifyBuilder.setContent(remoteViews);
                notifyBuilder.setCustomContentView(remoteViews);
            }
        }
        // Above Jelly Bean, a picture notification gets the full-image expanded layout, and any
        // other notification gets a big-text style with the message title and text.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isBigPicture) {

            RemoteViews remoteViews = new RemoteViews(
                    ActivityStackManager.getPackageName(),
                    R.layout.remote_view2_bobo);
            remoteViews.setImageViewBitmap(R.id.bg, bitmap);
            remoteViews.setTextViewText(R.id.content, message.text);
            if (push.type != 12) {
                remoteViews.setViewVisibility(R.id.img_play, View.GONE);
            }

            notifyBuilder.setCustomBigContentView(remoteViews);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && !isBigPicture) {
            notifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText((message.text))
                    .setBigContentTitle((message.title)));
        }

        // Only on N and later: all pushes share one group so that the summary can collect them,
        // and the delete intent lets a swipe-away refresh that summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notifyBuilder.setDeleteIntent(deletePendingIntent);
            notifyBuilder.setGroup(context.getPackageName() + PushView.NOTI_GROUP_TAG);
        }

        try {
            // notifyId must parse as an int. Equal ids replace an earlier notification, and a
            // non-numeric id throws, which skips the post; the stack trace is printed only in
            // debug builds.
            notificationManager.notify(Integer.parseInt(push.notifyId), notifyBuilder.build());


            Log.e("push", "发送通知");
        } catch (Exception e) {
            if (Logger.getIsDebug()) {
                e.printStackTrace();
            }
        }
        // Refreshes the summary after every post on N and later, even when the post above failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateSummaryNotification(context);
        }

    }

    /**
     * 判断程序当前是否在前台
     */
    private boolean isAppForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String currentClass = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            return (!TextUtils.isEmpty(currentClass) && (currentClass.equals(ActivityStackManager.getPackageName())));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Recounts the summary when a notification in the group is dismissed; it only receives
     * broadcasts when registered in the constructor on N and later.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                updateSummaryNotification(context);
            }
        }
    };

    private static final String ACTION_NOTIFICATION_DELETE = "ACTION_NOTIFICATION_DELETE";


    @RequiresApi(api = Build.VERSION_CODES.M)
    private int getActiveNotificationCount() {
        try {
            int count = -1;
            StatusBarNotification statusBarNotifications[] = notificationManager.getActiveNotifications();
            for (StatusBarNotification item : statusBarNotifications) {
                if (item.getId() == 403580945) {
                    count = statusBarNotifications.length - 1;
                    break;
                }
            }

            if (count == -1) {
                count = statusBarNotifications.length;
            }
            return count;
        } catch (Exception e) {

        }
        return -1;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void updateSummaryNotification(Context context) {
        int activeNotificationCount = getActiveNotificationCount();
        if (activeNotificationCount > 1) {
            String content = context.getString(R.string.notification_summary_content, activeNotificationCount);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(ActivityStackManager.getDrawableId(context, "app_icon"))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setSummaryText(content));

            builder.setGroup(context.getPackageName() + PushView.NOTI_GROUP_TAG);
            builder.setGroupSummary(true);

            Notification notification = builder.build();
            notificationManager.notify(403580945, notification);
        } else {
            notificationManager.cancel(403580945);
        }
    }
}
