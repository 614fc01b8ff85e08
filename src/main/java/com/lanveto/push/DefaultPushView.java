/*
 * Draws a system notification for a BaseMessage whose show type is SHOW_TYPE_SIMPLE_VIDEO_MSG and
 * ignores every other message, including null. Subclasses supply the small icon resource and the
 * Intent launched on tap; the message's title and getConetnt text fill the notification.
 */
package com.lanveto.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public abstract class DefaultPushView implements IPushView<BaseMessage> {

    protected abstract int getLoggoResId();

    protected abstract Intent getIntent(Context c, IMessage msg);

    @Override
    public void showMsg(Context context, BaseMessage msg) {
        if (msg != null) {
            if (msg.getShowType() == BaseMessage.SHOW_TYPE_SIMPLE_VIDEO_MSG) {
                Intent i = getIntent(context, msg);
                // The id's hash serves as both the PendingIntent request code and the notification
                // id, so two messages with the same id replace one notification and, through
                // FLAG_UPDATE_CURRENT, update the same PendingIntent's extras.
                int tickerId = msg.getId().hashCode();
                PendingIntent pi = PendingIntent.getActivity(context, tickerId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Uses the default notification sound and maximum priority, and cancels itself
                // when tapped.
                Notification notification = new NotificationCompat.Builder(context)
                        .setSmallIcon(getLoggoResId())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentTitle(msg.getTitle())
                        .setTicker(msg.getConetnt())
                        .setContentText(msg.getConetnt())
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pi)
                        .build();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(tickerId, notification);
            }
        }
    }
}
