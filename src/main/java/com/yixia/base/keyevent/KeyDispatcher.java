/*
 * Sends a key event to each registered KeyListener, going from the last list entry to the first,
 * while holding the lock on the observers list.
 */
package com.yixia.base.keyevent;

import android.view.KeyEvent;

import com.yixia.base.network.ObserverRegistry;

public class KeyDispatcher extends ObserverRegistry<KeyListener> {

    public void dispatchKeyEvent(int keyCode, KeyEvent keyEvent) {
        synchronized (observers) {
            int size = observers.size();
            for (int index = size - 1; index >= 0; --index) {
                KeyListener listener = observers.get(index);
                listener.onKeyEvent(keyCode, keyEvent);
            }
        }
    }
}
