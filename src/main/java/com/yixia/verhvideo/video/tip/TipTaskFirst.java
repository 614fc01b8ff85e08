package com.yixia.verhvideo.video.tip;

import com.yixia.base.tipqueue.AbstractTask;

public class TipTaskFirst extends AbstractTask {

    @Override
    public void cancel() {
        // Cancelling only reports the task as ended to any callback; nothing else is torn down.
        if (callback != null) {
            callback.call();
        }
    }
}
