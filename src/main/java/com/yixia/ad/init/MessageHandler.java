/*
 * Handler that forwards each non-null message to a listener held only weakly, so the handler never
 * keeps the listener alive.
 */
package com.yixia.ad.init;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用把消息转发给监听者的Handler
 */
public class MessageHandler extends Handler {
    private final WeakReference<MessageListener> listenerRef;

    public interface MessageListener {
        void onMessage(Message message);
    }

    public MessageHandler(MessageListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the listener has been garbage collected, get returns null and messages are dropped
        // silently.
        MessageListener listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }
}
