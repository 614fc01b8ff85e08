/*
 * A tip-queue task whose show() only runs the inherited callback, and skips it when that callback
 * is null.
 */
package com.yixia.videoeditor.player.a;

import com.yixia.base.tipqueue.AbstractTask;

public class TipQueuePlayer extends AbstractTask {


    @Override
    public void show() {
        if (callback != null) {
            callback.call();
        }
    }
}
