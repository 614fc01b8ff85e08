/*
 * Gives callers a host Activity and an Android Handler for posting work.
 */
package com.yixia.bridge.host;

import android.app.Activity;
import android.os.Handler;

public interface ActivityHandlerProvider {
    public Activity getActivity();

    public Handler getHandler();
}
