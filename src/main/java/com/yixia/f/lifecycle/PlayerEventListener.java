/*
 * Start and stop callbacks that BarrageManager sends to its registered listeners.
 */
package com.yixia.f.lifecycle;

public interface PlayerEventListener {
    void onStart();
    void onStop();
}
