/*
 * Holds process-wide settings in one eagerly created instance: public flags that callers read and
 * write directly, plus a concurrent map of arbitrary values keyed by string.
 */
package com.yixia.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppSettings {
    private static AppSettings instance = new AppSettings();
    private Map<String, Object> values = new ConcurrentHashMap<>();

    /**是否开启DEBUG*/
    public boolean debugEnabled = false;

    public boolean treasureEnabled = true;
    public boolean newerRedClaimed = false;

    public boolean reloadFlag = false;

    public boolean taskEnabled = true;

    public boolean commentOpen = false;

    public boolean comeDrawer = false;

    /**
     * Five minutes in seconds: 5 * 60 = 300.
     */
    public long hotAdIntervalSeconds = 5 * 60;

    public boolean hotAdShown = false;

    private AppSettings() {

    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * A missing key returns defaultValue; a present value is cast unchecked to T, so a wrong type
     * fails only where the caller uses it.
     */
    public <T> T get(String key, T defaultValue) {
        if (values.get(key) != null) {
            return (T) values.get(key);
        } else {
            return defaultValue;
        }
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null throws instead of clearing
     * the entry.
     */
    public <T> void put(String key, T value) {
        values.put(key, value);
    }

}
