package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's message handler type (not served by any registry): the SDK hands each
 * received message to the handler an app sets.
 */
public interface UHandler {
    void handleMessage(Context context, UMessage message);
}
