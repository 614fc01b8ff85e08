/*
 * Receives the boolean that BoolListenerRegistry broadcasts to its registered listeners.
 */
package com.yixia.event.boollistener;

public interface BoolListener {
    void onChanged(boolean booleanValue);
}
