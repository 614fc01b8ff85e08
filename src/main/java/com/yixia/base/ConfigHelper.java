/*
 * Reads the public static fields of a BuildConfig class by reflection into a map once, then serves
 * them as typed values with fallbacks. loadBuildConfig sets inited in finally, so a failed load
 * still counts as done and later reads just return their defaults. Each getter triggers the load
 * itself if init has not run yet.
 */
package com.yixia.base;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ConfigHelper {

    /**
     * Field name to value; entries are put only during the first loadBuildConfig call.
     */
    private static final HashMap<String, Object> configValues = new HashMap<>();
    private static volatile boolean inited = false;

    public static void init(Context ctx) {
        loadBuildConfig("com.yixia.xg");
    }

    public static void loadBuildConfig(String pkgName) {
        // Only the first call loads; any later call, even with a different package name, returns
        // at once.
        if (inited) return;
        try {
            Class<?> configClass = Class.forName(pkgName + ".BuildConfig");
            final Field[] fields = configClass.getFields();
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                if (Modifier.isStatic(f.getModifiers())) {
                    configValues.put(f.getName(), f.get(null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inited = true;
        }
    }

    public static String getString(String key, String dft) {
        if (!inited) {
            // The printed stack trace shows which caller read config before init.
            Log.e("ConfigHelper", "init fail use default package name " + key);
            new RuntimeException().printStackTrace();
            loadBuildConfig("com.yixia.xg");
        }
        Object value = configValues.get(key);
        Log.e("ConfigHelper", "get " + key + " => " + value);
        // Missing keys and non-String values both yield dft; for example a boolean field read
        // through getString returns dft.
        return (value == null || !(value instanceof String)) ? dft : (String) value;
    }

    public static boolean getBoolean(String key, boolean dft) {
        if (!inited) {
            loadBuildConfig("com.yixia.xg");
        }
        Object value = configValues.get(key);
        return (value == null || !(value instanceof Boolean)) ? dft : (Boolean) value;
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

	/**
	 * Always false, regardless of what was loaded.
	 */
	public static boolean isDebugMode () {
		return false;
	}
}
