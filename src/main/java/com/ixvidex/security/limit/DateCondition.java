package com.ixvidex.security.limit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 记录最近一次提交的日期, 同一天内只允许一次
 *
 */
public final class DateCondition implements Condition {

    private String key;

    public DateCondition(String key) {
        this.key = key;
    }

    @Override
    public final boolean isAllowed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hd_data", Context.MODE_PRIVATE);
        String busyDate = prefs.getString(key, "");
        // The day key uses yyMMdd in the default time zone. Calls are allowed unless the stored
        // key equals today's, so at most one is allowed per calendar day.
        String currentDate = new SimpleDateFormat("yyMMdd").format(new Date());
        return TextUtils.isEmpty(busyDate) || !busyDate.equals(currentDate);
    }

    @Override
    public final void increment(Context context) {
        // The next call becomes allowed when the local date changes, which also happens if the
        // device clock is moved.
        String currentDate = new SimpleDateFormat("yyMMdd").format(new Date());
        SharedPreferences prefs = context.getSharedPreferences("hd_data", Context.MODE_PRIVATE);
        prefs.edit().putString(key, currentDate).commit();
    }

}
