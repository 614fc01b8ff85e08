/*
 * Turns incoming push payloads into in-app popups or system notifications and reports each
 * arrival. The parser from getMsgParser reads the JSON body into a CustomMessageImpl. showMsg then
 * does one of three things: it starts PushJumpActivity at once, hands the message to a live
 * foreground BaseActivity, or posts a notification. That notification is plain, or, when the
 * payload names an image, built around a rounded cover bitmap that loads asynchronously. From API
 * 24, every posted notification joins one group whose summary is recounted after each post and
 * after each swipe-away. The constructor sets up the shared NotificationManager, delete intent and
 * receiver, so posting depends on it having run.
 */
package com.yixia.push.bobo;

import android.app.Activity;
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
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanveto.push.CustomMessage;
import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.IPushView;
import com.lanveto.util.SystemUitl;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.yixia.base.BaseApp;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.mppush.R;
import com.yixia.push.activity.PushJumpActivity;
import com.yixia.utils.NotificationUtils;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push SDK view callbacks typed on CustomMessageImpl; only showMsg, getMsgParser and
 * onRegisterSuccess act, while the other callbacks return fixed values or do nothing.
 */
public class PushView implements IPushView<PushView.CustomMessageImpl> {

    /**
     * Sent as the account type argument of both statistics reports in pushArrive.
     */
    private static final String ACCOUNT_TYPE = "2";
    /**
     * The same string builds the delete PendingIntent and the receiver's IntentFilter, which is
     * what routes a swipe-away back to mDeleteReceiver.
     */
    public static final String ACTION_NOTIFICATION_DELETE = "ACTION_NOTIFICATION_DELETE";
    /**
     * Appended to the package name to form the single group key shared by every posted
     * notification and by the summary.
     */
    public static final String NOTI_GROUP_TAG = ".notify.group";
    /**
     * Fixed request code, so every notification on API 24+ carries the same delete PendingIntent.
     */
    private static final int REQUEST_CODE = 2323;
    /**
     * 通知栏汇总id
     */
    private static final int NOTIFICATION_GROUP_SUMMARY_ID = 403580945;

    /**
     * 清除消息监听
     */
    private PendingIntent mDeletePendingIntent;
    /**
     * Taken from the application instance in the constructor and shared by both showNotification
     * overloads, the summary update and the count.
     */
    private NotificationManager notificationManager;


    /**
     * Any exception is swallowed, including the NumberFormatException that Integer.valueOf throws
     * for a non-numeric push type, so such a message is dropped without a trace.
     */
    @Override
    public void showMsg(Context ctx, CustomMessageImpl msg) {
        try {
            if (msg != null) {
                Log.e("pushdev", "----------------------------> passtype = " + msg.getType());
                // Immediate jump forces FLAG_ACTIVITY_NEW_TASK through isForceNT, since the
                // activity may be started from a non-activity context; this path sends no arrival
                // report.
                if (msg.nowJump()) {
                    Intent i = getJumpIntent(ctx, msg.getPushType(), msg.getTaskId(), msg.getData(), msg.getEventId(), msg.getLogMsgId(), true, msg.getType() + "");
                    ctx.startActivity(i);
                } else {
                    // 应用在前台时以弹窗展示，否则发通知
                    Activity top = ActivityStackManager.getInstance().getTopActivity();
                    // A popup needs the app in front and a top activity that is a BaseActivity and
                    // not finishing; the last argument joins eventId and taskId, e.g. eventId "1"
                    // and taskId "88" give "1,88".
                    if (ActivityStackManager.isAppInForeground(ctx) && top instanceof BaseActivity && !top.isFinishing()) {
                        ((BaseActivity) top).showPushMessage(Integer.valueOf(msg.getPushType()), msg.getData(), msg.getTaskId(),
                                msg.getContent(), msg.getEventId() + "," + msg.getTaskId());
                    } else {
                        showNotify(ctx, msg);
                    }
                    // Reached for both the popup and the notification branch, so arrival is
                    // reported however the message was shown.
                    pushArrive(ctx, msg.getData(), msg.getEventId(), msg.getTaskId(), msg.getPushType(), msg.getLogMsgId(), msg.getType() + "");
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onReceiverMsgBefore(int taskId, String msgId) {

    }

    @Override
    public void onReceiverErrMsg(int taskId, String msgId) {

    }

    @Override
    public void onReceiverMsg(CustomMessageImpl msg, boolean suc) {

    }

    /**
     * Every task id is accepted.
     */
    @Override
    public boolean enablePush(int taskId) {
        return true;
    }

    @Override
    @Deprecated
    public Notification getCustomNotification(Context ctx, CustomMessageImpl msg) {
        // Notifications are built in the showNotification overloads instead.
        return null;
    }

    @Override
    public IMsgParser<IMessage> getMsgParser() {
        return new IMsgParser<IMessage>() {

            // Yields null for a null message, an empty body or a body that isn't valid JSON;
            // otherwise an entity with every field set, never null strings.
            @Override
            public IMessage parse(@NonNull IMessage message) {
                if (message == null) {
                    return null;
                }
                String msgJson = message.getMsgBody();
                if (TextUtils.isEmpty(msgJson)) return null;
                CustomMessageImpl msgEntity = new CustomMessageImpl();

                // The SDK message is attached to the entity before parsing begins.
                msgEntity.setMessage(message);
                try {
                    JSONObject jo = new JSONObject(msgJson);
                    if (jo == null) return null;
                    String taskId = jo.optString("taskId", "");
                    int type = jo.optInt("type", 0);
                    // These reads have no effect; their values are discarded.
                    jo.optInt("contentType", 0);
                    jo.optInt("soundType", 0);
                    String title = jo.optString("title", "");
                    String content = jo.optString("content", "");
                    jo.optString("subContent", "");
                    String img = jo.optString("img", "");
                    jo.optString("abId", "");
                    String msgId = jo.optString("msgId", "");

                    // The msgId and taskId from the body are written back onto the incoming SDK
                    // message, not only onto the entity.
                    message.setId(msgId);
                    message.setTaskId(taskId);

                    // Defaults kept when "extras" is absent: push type "0", empty data and empty
                    // eventId.
                    String pt = "0";
                    String data = "";
                    String eventId = "";

                    JSONObject jsExtra = jo.optJSONObject("extras");

                    if (jsExtra != null) {
                        // Video push, e.g. {"type":1,"extras":{"videoId":"v9"}} gives push type
                        // "1", data "v9" and eventId "1".
                        if (type == 1) {
                            pt = "1";
                            if (jsExtra != null) {
                                data = jsExtra.optString("videoId", "");
                                eventId = "1";
                            }
                        } else if (type == 4) {
                            // Push type comes from informType (default "0"); data and eventId come
                            // from informDetail, and stay empty when informDetail is missing.
                            pt = jsExtra.optString("informType", "0");
                            JSONObject jsDetail = jsExtra.optJSONObject("informDetail");
                            if (jsDetail != null) {
                                data = jsDetail.optString("data", "");
                                eventId = jsDetail.optString("eventId", "0");
                            }
                        } else {
                            // Any other type keeps push type "0" with empty data and eventId,
                            // which later makes the notification id unparsable.
                            pt = "0";
                        }
                    }
                    msgEntity.setTaskId(taskId);
                    msgEntity.setTitle(title);
                    msgEntity.setContent(content);
                    msgEntity.setPushType(pt);
                    msgEntity.setData(data);
                    msgEntity.setEventId(eventId);
                    msgEntity.setImg(img);
                    // The body's msgId doubles as the id used in the statistics reports.
                    msgEntity.setLogMsgId(msgId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    e.printStackTrace();
                    // Only the JSONObject constructor can throw here; every opt read falls back to
                    // a default.
                    return null;
                }
                return msgEntity;
            }
        };
    }

    @Override
    public void onRegisterSuccess(int taskId, String regid) {
        // Nothing happens when setSuccessListener was never called.
        if (mSuccessListener != null) {
            mSuccessListener.onSuccess(taskId, regid);
        }
    }


    /**
     * Only the seven fields declared below cross a Parcel; state inherited from CustomMessage,
     * such as the type and task id read elsewhere, is not written.
     */
    public static class CustomMessageImpl extends CustomMessage implements Parcelable {

        protected CustomMessageImpl() {
        }

        /**
         * Must read the fields in exactly the order writeToParcel writes them, or values land in
         * the wrong fields.
         */
        protected CustomMessageImpl(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.pushType = in.readString();
            this.data = in.readString();
            this.eventId = in.readString();
            this.img = in.readString();
            this.logMsgId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Write order is title, content, pushType, data, eventId, img, logMsgId; change it
            // only together with the Parcel constructor.
            parcel.writeString(title);
            parcel.writeString(content);
            parcel.writeString(pushType);
            parcel.writeString(data);
            parcel.writeString(eventId);
            parcel.writeString(img);
            parcel.writeString(logMsgId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable to rebuild instances and arrays from a Parcel.
         */
        public static final Creator<CustomMessageImpl> CREATOR = new Creator<CustomMessageImpl>() {
            @Override
            public CustomMessageImpl createFromParcel(Parcel parcel) {
                return new CustomMessageImpl(parcel);
            }

            @Override
            public CustomMessageImpl[] newArray(int i) {
                return new CustomMessageImpl[i];
            }
        };

        private String title;
        private String content;
        /**
         * Numeric string; getJumpIntent and showMsg parse it with Integer.valueOf.
         */
        private String pushType;
        private String data;
        /**
         * Parsed with Integer.parseInt to become the notification id.
         */
        private String eventId;
        /**
         * Empty means a plain notification; otherwise it is parsed as a Uri and downloaded as the
         * cover.
         */
        private String img;
        private String logMsgId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPushType() {
            return pushType;
        }

        public void setPushType(String pushType) {
            this.pushType = pushType;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLogMsgId() {
            return logMsgId;
        }

        public void setLogMsgId(String logMsgId) {
            this.logMsgId = logMsgId;
        }
    }

    /**
     * Built on the application instance, not a caller's context. Below API 24 the delete intent
     * stays null and no receiver is registered. mDeleteReceiver is a field initializer, so it is
     * already set when registered here.
     */
    public PushView() {
        notificationManager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent i = new Intent(ACTION_NOTIFICATION_DELETE);
            mDeletePendingIntent = PendingIntent.getBroadcast(BaseApp.getInstance(), REQUEST_CODE, i, 0);
            BaseApp.getInstance().registerReceiver(mDeleteReceiver, new IntentFilter(ACTION_NOTIFICATION_DELETE));
        }
    }


    /**
     * Plain notification: title, text, big-text style and app icon, opening PushJumpActivity on
     * tap.
     */
    private void showNotification(Context context, String pt, String data, String eventId, String taskid, String title, String msgid, String msg, final String type) {
        Intent main = getJumpIntent(context, pt, taskid, data, eventId, msgid, false, type);

        // A random request code per notification keeps each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT doesn't overwrite the extras of an earlier notification's intent.
        Random rand = new Random(System.nanoTime());
        int id = rand.nextInt();

        PendingIntent appIntent = PendingIntent.getActivity(context.getApplicationContext(), id, main, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder build1;

        build1 = new NotificationCompat.Builder(context.getApplicationContext());

        build1.setDefaults(Notification.DEFAULT_SOUND);
        build1.setSmallIcon(ActivityStackManager.getDrawableId(context, "app_icon"));
        build1.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ActivityStackManager.getDrawableId(context, "app_icon")));
        // An empty title falls back to the app_name string resource.
        if (StringUtils.isNotEmpty(title)) {
            build1.setContentTitle(title);
        } else {
            build1.setContentTitle(ActivityStackManager.getStringResource(context, "app_name"));
        }
        build1.setContentText(msg);
        build1.setAutoCancel(true);
        build1.setTicker(msg);
        build1.setPriority(Notification.PRIORITY_MAX);
        build1.setContentIntent(appIntent);

        // The expanded title uses the raw title, so the app_name fallback doesn't apply in the
        // big-text view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            build1.setStyle(new NotificationCompat.BigTextStyle().bigText(msg).setBigContentTitle(title));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //设置删除消息监听
            build1.setDeleteIntent(mDeletePendingIntent);
            //分组
            build1.setGroup(context.getPackageName() + NOTI_GROUP_TAG);
        }
        try {
            // The id is the parsed eventId, so a new push with the same eventId replaces the old
            // one: every type 1 push has eventId "1" and thus replaces the last video push. An
            // empty or non-numeric eventId throws here, and nothing is posted.
            notificationManager.notify(Integer.parseInt(eventId), build1.build());
        } catch (Exception e) {
            if (Logger.getIsDebug()) e.printStackTrace();
        }
        // Recounts after every post so the group summary appears once a second notification
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateNotificationSummary(context);
        }

    }


    private Intent getJumpIntent(Context context, String pt, String taskid, String data, String eventId, String msgid, boolean isForceNT, String passtype) {
        // Counts as foreground only if the running-task check passes and the stack manager also
        // tracks a top activity.
        boolean isFore = isRunningForeground(context.getApplicationContext()) && ActivityStackManager.getInstance().getTopActivity() != null;
        Intent main = new Intent(context, PushJumpActivity.class);
        // A new task is needed when the app is in the background, or when showMsg forces it for an
        // immediate jump.
        if (!isFore || isForceNT) {
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        main.putExtra("umeng", true);
        // Throws NumberFormatException when the push type isn't numeric, e.g. a free-text
        // informType.
        main.putExtra("type", Integer.valueOf(pt));
        main.putExtra("msgId", msgid);
        main.putExtra("taskid", taskid);
        main.putExtra("data", data);
        main.putExtra("isServerPush", true);
        main.putExtra("eventId", eventId);
        main.putExtra("passtype", passtype);
        return main;
    }

    /**
     * 更新通知栏消息分组摘要
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void updateNotificationSummary(Context context) {

        // Counts active notifications without the summary, or -1 if they can't be read.
        int numberOfNotifications = getNumberOfNotifications();

        // With three pushes showing, the count is 3 and the summary text is formatted with 3; at
        // one push or fewer, or -1, the summary is cancelled.
        if (numberOfNotifications > 1) {

            String summaryContent = context.getString(R.string.notification_summary_content, numberOfNotifications);

            NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context);
            summaryBuilder.setSmallIcon(ActivityStackManager.getDrawableId(context, "app_icon"))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setSummaryText(summaryContent))
                    .setGroup(context.getPackageName() + PushView.NOTI_GROUP_TAG)
                    .setGroupSummary(true);
            Notification summaryNotification;
            summaryNotification = summaryBuilder.build();
            notificationManager.notify(NOTIFICATION_GROUP_SUMMARY_ID, summaryNotification);
        } else {
            notificationManager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
        }
    }

    /**
     * 推送消息被清除时，更新分组摘要
     */
    private BroadcastReceiver mDeleteReceiver = new BroadcastReceiver() {
        // Fires when the user clears a grouped notification, so the summary count tracks what is
        // still showing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                updateNotificationSummary(context);
            }
        }
    };

    /**
     * 获取当前通知栏消息数量，这里不记录group
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private int getNumberOfNotifications() {

        // -1 is what remains when getActiveNotifications throws, which updateNotificationSummary
        // treats as "cancel the summary".
        int count = -1;

        try {
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification notification : notifications) {
                // If the summary is active it is excluded, e.g. four active entries including the
                // summary give 3.
                if (notification.getId() == NOTIFICATION_GROUP_SUMMARY_ID) {
                    count = notifications.length - 1;
                    return count;
                }
            }
            count = notifications.length;
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Compares the package of the first running task's top activity with the app's own; any
     * failure, such as an empty task list, yields false.
     */
    private boolean isRunningForeground(Context context) {
        boolean isForeground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo cinfo = rti.get(0);
            String packageName = cinfo.topActivity.getPackageName();
            if (!TextUtils.isEmpty(packageName) && packageName.equals(ActivityStackManager.getPackageName())) {
                isForeground = true;
            }
        } catch (Exception e) {

        }
        return isForeground;

    }

    private void pushArrive(Context context, String data, String eventId, String taskId, String pushType, String logMsgId, String stype) {

        // The notification-enabled state is sent twice in the arrival report, as "1" or "0".
        boolean isOpen = NotificationUtils.isNotificationEnabled(context);
        DeliverStatistics.getInstance().reportPushArrive(taskId, logMsgId, data, "1", eventId + "", pushType + "", ACCOUNT_TYPE, isOpen ? "1" : "0", isOpen ? "1" : "0", stype);
        // The show-notification report is sent only when notifications are enabled.
        if (isOpen) {
            DeliverStatistics.getInstance().reportPushShowNotify(taskId, logMsgId, data, "1", eventId + "", pushType + "", ACCOUNT_TYPE, stype);
        }

    }


    /**
     * 显示推送消息
     */
    private void showNotify(Context ctx, CustomMessageImpl msg) {
        // Without an image the notification is posted at once; with one, posting waits for the
        // download callbacks.
        if (TextUtils.isEmpty(msg.getImg())) {
            showNotification(ctx, msg.getPushType(), msg.getData(), msg.getEventId(), msg.getTaskId(), msg.getTitle(), msg.getLogMsgId(), msg.getContent(), msg.getType() + "");
        } else {
            downloadCover(ctx, msg);
        }
    }

    /**
     * Null until setSuccessListener is called; onRegisterSuccess checks for that.
     */
    private RegisterListener mSuccessListener;

    public interface RegisterListener {
        void onSuccess(int taskId, String token);
    }

    public void setSuccessListener(RegisterListener listener) {
        mSuccessListener = listener;
    }

    /**
     * Every outcome posts something: a failed load or a result without a bitmap posts the plain
     * notification, and a usable bitmap posts the cover layout.
     */
    private void downloadCover(final Context ctx, final CustomMessageImpl push) {
        final String coverUrl = push.getImg();
        Uri uri = Uri.parse(coverUrl);
        PhotoUtils.loadImage(ctx, uri, PhotoUtils.buildRequest(uri, 0, 0), new PhotoUtils.OnLoadListener() {
            @Override
            public void onBitmapLoaded(Context context, Uri uri, Bitmap bitmap) {

            }

            @Override
            public boolean onNewResult(Context context, Uri uri, DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The result may be null or hold an image that isn't a bitmap; both fall through
                // to the plain notification.
                CloseableReference<CloseableImage> reference = dataSource.getResult();
                CloseableBitmap newBitmap = null;
                Bitmap bitmap = null;
                if (reference != null) {
                    if (reference.get() instanceof CloseableBitmap) {
                        newBitmap = (CloseableBitmap) reference.get();
                        Bitmap bmp = newBitmap.getUnderlyingBitmap();
                        // A copy is made before the reference is closed below, because the
                        // underlying bitmap belongs to the reference and may be released with it.
                        bitmap = getFinalBitmap(bmp);
                    }
                }
                CloseableReference.closeSafely(reference);
                if (bitmap == null || bitmap.isRecycled()) {
                    showNotification(ctx, push.getPushType(), push.getData(), push.getEventId(), push.getTaskId(), push.getTitle(), push.getLogMsgId(), push.getContent(),push.getType() + "");
                } else {
                    showNotification(ctx, push.getPushType(), push.getData(), push.getEventId(), push.getTaskId(), push.getTitle(), push.getLogMsgId(), push.getContent(), bitmap, push.getType() + "");
                }
                return true;
            }

            @Override
            public void onLoadFailed(Context context, Uri uri, Throwable throwable) {
                showNotification(ctx, push.getPushType(), push.getData(), push.getEventId(), push.getTaskId(), push.getTitle(), push.getLogMsgId(), push.getContent(), push.getType() + "");
            }
        });
    }

    /**
     * Makes a full-size copy through an identity matrix, then rounds its corners; the result
     * doesn't depend on the source bitmap staying alive.
     */
    private Bitmap getFinalBitmap(Bitmap bitmap) {
        Bitmap localBitmap = null;
        Matrix matrix = new Matrix();
        localBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        localBitmap = GetRoundedCornerBitmap(localBitmap);
        return localBitmap;
    }

    /**
     * A rounded rectangle is drawn opaque on a transparent ARGB_8888 canvas, and SRC_IN then keeps
     * the source pixels only inside it, so the corners come out transparent. The radius is 5 dp
     * converted to pixels.
     */
    public Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = null;
        float radius = 5;
        radius = DeviceUtils.dipToPX(BaseApp.getInstance(), radius);

        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    /**
     * Cover variant: the builder sets no title, text or large icon, because the custom RemoteViews
     * carry the bitmap and text.
     */
    private void showNotification(Context context, String pt, String data, String eventId, String taskid, String title, String msgid, String msg, Bitmap bitmap, final String type) {
        Intent main = getJumpIntent(context, pt, taskid, data, eventId, msgid, false, type);

        Random rand = new Random(System.nanoTime());
        int id = rand.nextInt();

        PendingIntent appIntent = PendingIntent.getActivity(context.getApplicationContext(), id, main, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder build1;
        build1 = new NotificationCompat.Builder(context.getApplicationContext());

        build1.setDefaults(Notification.DEFAULT_SOUND);
        build1.setSmallIcon(ActivityStackManager.getDrawableId(context, "app_icon"));
        build1.setAutoCancel(true);
        build1.setPriority(Notification.PRIORITY_MAX);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //设置删除消息监听
            build1.setDeleteIntent(mDeletePendingIntent);
            //分组
            build1.setGroup(context.getPackageName() + NOTI_GROUP_TAG);
        }
        Notification ntf = build1.build();
        // Assigning flags replaces every flag the builder set, leaving just auto-cancel and
        // ongoing-event.
        ntf.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        // If building either RemoteViews throws, the notification is still posted with the
        // builder's default views.
        try {
            // Expanded layout: the cover, the message text and a root that fires the same tap
            // intent as the collapsed view.
            RemoteViews remoteViews = new RemoteViews(ActivityStackManager.getPackageName(), R.layout.remote_view_kuai8);
            remoteViews.setImageViewBitmap(R.id.iv_cover, bitmap);
            remoteViews.setTextViewText(R.id.tv_content, msg);
            remoteViews.setOnClickPendingIntent(R.id.view_root, appIntent);
            ntf.bigContentView = remoteViews;

            // Collapsed 64dp layout with the same bitmap, text and tap intent.
            RemoteViews remoteViewssmall = new RemoteViews(ActivityStackManager.getPackageName(), R.layout.remote_view_kuai8_64dp);
            remoteViewssmall.setImageViewBitmap(R.id.iv_cover, bitmap);
            remoteViewssmall.setTextViewText(R.id.tv_content, msg);
            remoteViewssmall.setOnClickPendingIntent(R.id.view_root, appIntent);
            ntf.contentView = remoteViewssmall;
        } catch (Exception e) {

        }

        try {
            // Same id rule as the plain variant: the parsed eventId, replacing any notification
            // with that id.
            notificationManager.notify(Integer.parseInt(eventId), ntf);
        } catch (Exception e) {
            if (Logger.getIsDebug()) e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateNotificationSummary(context);
        }

    }

    //小米手机9.0以下系统不可用RemoteView
    private boolean cannotUseLargView() {
        // True only when SystemUitl.isXiaoMI() reports true and the API level is below 28.
        return  SystemUitl.isXiaoMI() && Build.VERSION.SDK_INT<Build.VERSION_CODES.P;
    }
}
