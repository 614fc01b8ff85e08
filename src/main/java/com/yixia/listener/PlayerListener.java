/*
 * Attach and detach hooks taking a ContextHolder, the same shape as the foreground and background
 * listeners.
 */
package com.yixia.listener;

public interface PlayerListener {

    void onAttach(ContextHolder contextHolder);

    void onDetach(ContextHolder contextHolder);
}
