/*
 * Paired attach and detach hooks, each receiving the shared ContextHolder.
 */
package com.yixia.listener;

public interface BackgroundListener {

    void onAttach(ContextHolder contextHolder);

    void onDetach(ContextHolder contextHolder);
}
