package com.yixia.listener;

/**
 * The user module: registers the device, and adds its database migrations beside the attach call.
 */
public interface AdLoader {

    void registerDevice();

    void onAttach(ContextHolder contextHolder);

    void registerMigrations(ContextHolder contextHolder);
}
