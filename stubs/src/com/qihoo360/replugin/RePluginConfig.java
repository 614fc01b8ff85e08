package com.qihoo360.replugin;

/**
 * Stand-in for the RePlugin host configuration (not served by any registry).
 */
public class RePluginConfig {
    private boolean useHostClassIfNotFound;
    private RePluginCallbacks callbacks;

    public RePluginConfig setUseHostClassIfNotFound(boolean useHostClassIfNotFound) {
        this.useHostClassIfNotFound = useHostClassIfNotFound;
        return this;
    }

    public boolean isUseHostClassIfNotFound() {
        return useHostClassIfNotFound;
    }

    public RePluginConfig setCallbacks(RePluginCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public RePluginCallbacks getCallbacks() {
        return callbacks;
    }
}
