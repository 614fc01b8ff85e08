/*
 * Base type for receivers of key events from KeyDispatcher.
 */
package com.yixia.base.keyevent;

import android.view.KeyEvent;

public abstract class KeyListener {

    public abstract void onKeyEvent(int keyCode, KeyEvent keyEvent);
}
