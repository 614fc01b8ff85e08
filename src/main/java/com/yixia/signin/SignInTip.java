/*
 * A queue task whose show() runs the callback set on it, if there is one.
 */
package com.yixia.signin;

import com.yixia.base.tipqueue.AbstractTask;

public class SignInTip extends AbstractTask {

    @Override
    public void show() {
        if (callback != null) {
            callback.call();
        }
    }
}
