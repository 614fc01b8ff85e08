/*
 * Receives the int that ValueListenerRegistry dispatch passes, which that method calls
 * panelHeight.
 */
package com.yixia.f.valuelistener;

public interface ValueListener {
    void onValue(int value);
}
