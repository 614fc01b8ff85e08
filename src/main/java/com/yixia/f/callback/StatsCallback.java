/*
 * Callback that StatsHelper invokes, with no arguments, from dispatchVideoStarted.
 */
package com.yixia.f.callback;

public interface StatsCallback {
    void onVideoStarted();
}
