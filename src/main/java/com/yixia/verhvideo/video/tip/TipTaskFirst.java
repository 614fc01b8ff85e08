package com.yixia.verhvideo.video.tip;

import com.yixia.base.tipqueue.AbstractTask;

public class TipTaskFirst extends AbstractTask {

    @Override
    public void show() {
        // The callback shows the tip; without one nothing happens.
        if (callback != null) {
            callback.call();
        }
    }
}
