/*
 * Single no-argument callback that ActionRegistry runs when it dispatches.
 */
package com.yixia.event.action;

public interface Action {
    void run();
}
