/*
 * Receives Xiaomi push callbacks and forwards them to the shared PushClient under channel code 1.
 * Pass-through messages, clicked notifications and arrived notifications are handled this way;
 * arrivals only on devices not made by Xiaomi. Each is preceded by onReceiverMsgBefore, wrapped in
 * a MiMessage and passed to onReceiverMsg, with failures sent to onReceiverErrMsg. Command results
 * drive registration: success reports the registration id and sets the PushClient udid as alias,
 * and failed alias requests are retried through a static counter. A permission request from the
 * SDK opens PermissionActivity.
 */
package com.lanveto.push.mipush;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanveto.push.IMessage;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.lanveto.util.Unobfuscatable;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.push.service.XMPushService;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver implements Unobfuscatable {

    private String mRegId;

    /**
     * Read once per receiver instance; some branches below call L.isDebug() directly instead.
     */
    public boolean mDebug = L.isDebug();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (mDebug) {
            L.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        }
        // PushClient hears of the arrival before the message is built, so it sees it even if
        // wrapping or delivery then fails.
        PushClient.shared().onReceiverMsgBefore(1, "");
        try {
            IMessage<MiPushMessage> msg = new MiMessage();
            msg.setMessage(message);
            PushClient.shared().onReceiverMsg(context, msg);
        } catch (Throwable t) {
            // Any exception from wrapping or delivery is reported as an error on channel 1 instead
            // of propagating.
            PushClient.shared().onReceiverErrMsg(1, t.toString());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (mDebug) {
            L.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        }
        if (L.isDebug()) {
            L.v(TAG, "message.isNotified():" + message.isNotified());
        }
        PushClient.shared().onReceiverMsgBefore(1, "");
        // A click with no extras is reported as a null message and not delivered.
        if (message.getExtra() != null) {
            try {
                IMessage<MiPushMessage> msg = new MiMessage();
                msg.setMessage(message);
                // Only clicked notifications are flagged for immediate jump; pass-through and
                // arrived messages are not.
                msg.setNowJump(true);
                PushClient.shared().onReceiverMsg(context, msg);
            } catch (Throwable throwable) {
                PushClient.shared().onReceiverErrMsg(1, throwable.toString());
            }
        } else {
            PushClient.shared().onReceiverErrMsg(1, "null msg");
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (mDebug) {
            L.e(TAG, "onNotificationMessageArrived is called. " + message.toString());
        }
        // This returns before onReceiverMsgBefore, so on Xiaomi devices PushClient hears nothing
        // of arrivals.
        if (isXiaoMI()) {  //小米rom不在此处理
            return;
        }
        PushClient.shared().onReceiverMsgBefore(1, "");
        //清除通知消息
        try {
            String pkgName = context.getPackageName();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            L.e(TAG, " clear notify pkgName>>>: " + pkgName);
            L.e(TAG, " clear notify id>>>: " + message.getNotifyId());
            // The last decimal digit of the package name hash is dropped and the notify id added.
            // e.g. hash 1234567 and notify id 5 cancel id 1234565. Integer division truncates
            // toward zero, so hash -1234567 gives -1234560 + 5 = -1234555.
            nm.cancel(pkgName.hashCode() / 10 * 10 + message.getNotifyId());
        } catch (Throwable t) {
            L.e(TAG, " clear notify err: " + t.toString());
        }
        if (message.getExtra() != null) {
            try {
                IMessage<MiPushMessage> msg = new MiMessage();
                msg.setMessage(message);
                PushClient.shared().onReceiverMsg(context, msg);
            } catch (Throwable t) {
                PushClient.shared().onReceiverErrMsg(1, t.toString());
            }
        } else {
            PushClient.shared().onReceiverErrMsg(1, "null msg");
        }
        // The SDK's own clear runs for the same notify id after delivery, even when the extras
        // were null.
        MiPushClient.clearNotification(context, message.getNotifyId());

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null arguments instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // Result code 0 counts as success, and cmdArg1 then holds the registration id.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                if (mDebug) {
                    L.e(TAG, "COMMAND_REGISTER is succ:" + mRegId);
                }
                PushClient.shared().onRegisterSucc(1, mRegId);
                // The result of this alias request comes back through this method as
                // COMMAND_SET_ALIAS.
                MiPushClient.setAlias(context, PushClient.shared().getUdid(), null);
            } else {
                PushClient.shared().onRegisterError(1);
            }
            // XMPushService is started after every register result, success or failure.
            Intent intent = new Intent();
            intent.setClass(context, XMPushService.class);
            context.startService(intent);
        }
        if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() != 0L) {
                // Alias failures are retried up to 30 times. The counter is shared by all receiver
                // instances and is never reset.
                if (retrySetAliasCount < 30) {
                    retrySetAliasCount++;
                    // Each retry's result returns here, so failures chain: the first request plus
                    // at most 30 retries.
                    MiPushClient.setAlias(context, PushClient.shared().getUdid(), null);
                }

            }
        }
    }

    private static volatile int retrySetAliasCount = 0;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (mDebug) {
            L.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        }
    }

    /**
     * Computed once at class load and lowercased, so isXiaoMI matches the manufacturer in any
     * case.
     */
    public static final String manufacture = Build.MANUFACTURER.toLowerCase();

    public static boolean isXiaoMI() {
        return manufacture.equals("xiaomi");
    }

    private static final String TAG = "MiPush";

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        if (L.isDebug()) {
            L.e(TAG, "onRequirePermissions is called. need permission" + arrayToString(permissions));
        }
        // The activity is started only when the device runs Android 6.0 or later and the app
        // targets it, since runtime permission requests apply only then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent();
                intent.putExtra("permissions", permissions);
                // The permission list travels in the permissions extra that PermissionActivity
                // reads.
                intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
                // NEW_TASK is required because a receiver context is not an activity;
                // EXCLUDE_FROM_RECENTS keeps this UI-less screen out of the recent tasks list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Joins the entries with spaces, leading and trailing included, e.g. {a, b} gives " a b ".
     * Used only in the debug log.
     */
    private String arrayToString(String[] permissions) {
        String inString = " ";
        for (String str : permissions) {
            inString += str + " ";
        }
        return inString;
    }
}
