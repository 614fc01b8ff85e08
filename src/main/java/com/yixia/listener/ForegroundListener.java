/*
 * Attach and detach hooks with a ContextHolder, the same shape as BackgroundListener.
 */
package com.yixia.listener;

public interface ForegroundListener {

    void onAttach(ContextHolder contextHolder);

    void onDetach(ContextHolder contextHolder);
}
