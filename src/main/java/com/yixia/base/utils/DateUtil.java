package com.yixia.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {

    private static final long MINUTE = 60L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(long timeMillis, String pattern) {
        return format(new Date(timeMillis), pattern);
    }

    /**
     * 相对时间，createdAt 为秒：
     * 不到 1 分钟 "刚刚"，不到 1 小时 "x分钟前"，不到 1 天 "x小时前"，不到 30 天 "x天前"，更早为 "yyyy-MM-dd"。
     * A time in the future counts as "刚刚".
     */
    public static String getTimeDiff(long createdAt) {
        long diff = System.currentTimeMillis() / 1000L - createdAt;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return format(createdAt * 1000L, "yyyy-MM-dd");
    }

    /**
     * dateOnly 为 true 时总是给出日期 "yyyy-MM-dd"（如 "加入" 日期），否则同 getTimeDiff(long)。
     */
    public static String getTimeDiff(long createdAt, boolean dateOnly) {
        if (dateOnly) {
            return format(createdAt * 1000L, "yyyy-MM-dd");
        }
        return getTimeDiff(createdAt);
    }

    /**
     * 倒计时文字：不到一小时 "mm:ss"，否则 "HH:mm:ss"；负数按 0。
     */
    public static String generateLiveLength(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * "yyyy-MM-dd" 拆成 {年, 月（从 1 开始）, 日}；空或格式不对时为 null。
     */
    public static int[] getTimeInt(String date) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 毫秒时间是否与当前时间在同一天（本地时区）
     */
    public static boolean isSameDate(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 两个毫秒时间是否相隔 24 小时或更久
     */
    public static boolean isOver24Hour(long pastMillis, long nowMillis) {
        return nowMillis - pastMillis >= DAY * 1000L;
    }
}
