/*
 * Base receiver for pass-through push messages. Its final onReceive queues the intent with itself
 * and starts MessageHandleService, which later calls onReceivePassThroughMessage on a worker
 * thread.
 */
package tv.yixia.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.yixia.base.push.bean.XPushMessage;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        MessageHandleService.enqueue(new MessageHandleService.PendingMessage(intent, this));
        Intent service = new Intent(context, MessageHandleService.class);
        try {
            // A failed service start is ignored, and the queued entry stays for a later start to
            // consume.
            context.startService(service);
        } catch (Throwable e) {
        }
    }

    /**
     * 接收服务器推送的透传消息
     */
    protected abstract void onReceivePassThroughMessage(Context context, XPushMessage message);
}
