/*
 * Queued tip task whose show step only invokes the inherited callback, when one is set.
 */
package com.yixia.utils.update;

import com.yixia.base.tipqueue.AbstractTask;

public class UpdateTip extends AbstractTask {

    @Override
    public void show() {
        if (callback != null) callback.call();
    }

}
