/*
 * Hands push broadcasts from a receiver to a background worker. PushMessageReceiver puts each
 * received intent, together with itself, in a static queue and starts this IntentService. The
 * worker thread takes one queued entry per start. When that entry is a pass-through message with a
 * non-empty byte payload, it wraps the bytes in an XPushMessage and calls back the receiver that
 * queued it.
 */
package tv.yixia.base.push;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

import tv.yixia.base.push.bean.XPushMessage;

public class MessageHandleService extends IntentService {

    /**
     * Static and concurrent because the receiver adds entries on its own thread while the worker
     * polls them. Entries leave first-in first-out, one for each handled start intent.
     */
    private static ConcurrentLinkedQueue<PendingMessage> pendingMessages = new ConcurrentLinkedQueue<>();

    public MessageHandleService() {
        super("MessageHandleThread");
    }


    public static void enqueue(PendingMessage pending) {
        if (pending != null) {
            pendingMessages.add(pending);
        }
    }

    public static class PendingMessage {
        public PushMessageReceiver receiver;
        public Intent intent;

        public PendingMessage(Intent intent, PushMessageReceiver receiver) {
            this.receiver = receiver;
            this.intent = intent;
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        dispatchMessage(this, intent);
    }


    protected static void dispatchMessage(Service context, Intent receivedIntent) {
        try {
            if (receivedIntent == null) return;
            PendingMessage pending = pendingMessages.poll();
            if (pending == null) return;
            PushMessageReceiver receiver = pending.receiver;
            Intent messageIntent = pending.intent;
            // A missing messageType reads as 1, so an intent without it is still treated as a
            // pass-through message. Any other type falls through and nothing is delivered.
            switch (messageIntent.getIntExtra("messageType", 1)) {
                case 1:
                    // mqtt模式透传消息
                    if (TextUtils.equals(
                            messageIntent.getAction(), "tv.yixia.bobo.RECEIVE_MESSAGE")) {
                        byte[] message = messageIntent.getByteArrayExtra("dataMsg");
                        if (message != null && message.length > 0) {
                            XPushMessage xPushMessage = new XPushMessage();
                            xPushMessage.setMsgCmdType(1);
                            xPushMessage.setBody(message);
                            receiver.onReceivePassThroughMessage(context, xPushMessage);
                        }
                    }
                    break;
            }
        } catch (Throwable e) {
            // The entry was already polled, so a failure here loses that message rather than
            // leaving it for a retry.
            Log.e("MessageHandleService", "dispatchMessage failed, message dropped", e);

        }
    }


}
