package com.yixia.router.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 把路由方法的参数放进 Bundle
 */
public class RouterUtils {

    /**
     * 按参数类型放入 bundle；null 不放，目标页面读到的是默认值
     */
    public static void setBundleData(Bundle bundle, Type type, String key, Object value) {
        if (bundle == null || value == null) {
            return;
        }
        if (type == int.class || type == Integer.class) {
            bundle.putInt(key, (Integer) value);
        } else if (type == long.class || type == Long.class) {
            bundle.putLong(key, (Long) value);
        } else if (type == boolean.class || type == Boolean.class) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (type == float.class || type == Float.class) {
            bundle.putFloat(key, (Float) value);
        } else if (type == double.class || type == Double.class) {
            bundle.putDouble(key, (Double) value);
        } else if (type == String.class) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        }
    }
}
