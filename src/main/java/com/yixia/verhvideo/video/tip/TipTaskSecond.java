package com.yixia.verhvideo.video.tip;

import com.yixia.base.tipqueue.AbstractTask;

public class TipTaskSecond extends AbstractTask {

    @Override
    public void cancel() {
        // Same as the first task: cancel only signals the end, and only if a callback is set.
        if (callback != null) {
            callback.call();
        }
    }
}
