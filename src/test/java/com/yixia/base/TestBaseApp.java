package com.yixia.base;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: a device has Fresco's native libraries, Robolectric has none, so SoLoader runs in
 * its test mode before BaseApp starts Fresco. Everything else is BaseApp's own start.
 */
public class TestBaseApp extends BaseApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
