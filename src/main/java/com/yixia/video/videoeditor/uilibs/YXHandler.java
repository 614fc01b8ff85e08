/*
 * A Handler that forwards each message to an IYXHandler held only weakly, so pending messages do
 * not keep the receiver alive; after it is collected, messages are dropped silently.
 */
package com.yixia.video.videoeditor.uilibs;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class YXHandler extends Handler {

    private WeakReference<IYXHandler> iyxHandlerWeakReference;

    public interface IYXHandler {
        void handlerMessage(Message msg);
    }

    public YXHandler(IYXHandler iyxHandler){
        iyxHandlerWeakReference = new WeakReference<IYXHandler>(iyxHandler);
    }


    @Override
    public void handleMessage(Message msg) {
        IYXHandler handler = iyxHandlerWeakReference.get();
        if(handler != null) handler.handlerMessage(msg);
    }
}
