/*
 * Callback contract asking an implementer to release the player for an activity.
 */
package com.yixia.listener;

import android.app.Activity;

public interface ActivityListener {

    void releasePlayer(Activity activity);
}
