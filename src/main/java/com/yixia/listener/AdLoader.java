package com.yixia.listener;

/**
 * Adds a start call with no arguments to the attach and detach pair the listeners share.
 */
public interface AdLoader {

    void start();

    void onAttach(ContextHolder contextHolder);

    void onDetach(ContextHolder contextHolder);
}
