package com.ixvidex.security.limit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 某一个操作被调用的次数，不能超过3次
 *
 */
public final class CountCondition implements Condition {

    private String key;

    public CountCondition(String key) {
        this.key = key;
    }

    @Override
    public final boolean isAllowed(Context context) {
        // The count is stored as a string, so a non-numeric value throws here. Only counts 0, 1
        // and 2 are allowed, so three increments block the operation.
        int count = Integer.parseInt(context.getSharedPreferences("hd_data", Context.MODE_PRIVATE).getString(key, "0"));
        return count >= 0 && count < 3;
    }

    @Override
    public final void increment(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hd_data", Context.MODE_PRIVATE);
        int count = Integer.parseInt(prefs.getString(key, "0"));
        count++;
        // commit() writes synchronously before returning.
        prefs.edit().putString(key, String.valueOf(count)).commit();
    }

    /**
     * The value is stored via String.valueOf, so a value that is not an integer makes later reads
     * throw.
     */
    public final void saveValue(Context context, Object count) {
        SharedPreferences prefs = context.getSharedPreferences("hd_data", Context.MODE_PRIVATE);
        prefs.edit().putString(key, String.valueOf(count)).commit();
    }
}
