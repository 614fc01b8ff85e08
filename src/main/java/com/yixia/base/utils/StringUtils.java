package com.yixia.base.utils;

import com.yixia.base.BaseApp;

import java.util.regex.Pattern;

/**
 * 字符串工具，所有方法都可以传 null
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Two nulls are equal; null never equals a non-null string.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsStr(String a, String b) {
        return equals(a, b);
    }

    /**
     * 应用的字符串资源，需要 BaseApp 已经创建
     */
    public static String getString(int resId) {
        return BaseApp.getInstance().getString(resId);
    }

    /**
     * 字符长度：中文字符（U+0391..U+FFE5）算 2，其他算 1
     */
    public static int getStringLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            length += (c >= '\u0391' && c <= '\uFFE5') ? 2 : 1;
        }
        return length;
    }

    /**
     * True when the whole input matches the regex; null input never matches.
     */
    public static boolean matchSequence(boolean ignoreCase, String regex, String input) {
        if (regex == null || input == null) {
            return false;
        }
        Pattern pattern = ignoreCase ? Pattern.compile(regex, Pattern.CASE_INSENSITIVE) : Pattern.compile(regex);
        return pattern.matcher(input).matches();
    }

    /**
     * 超过 max 个字符时截断并加 "..."
     */
    public static String substringName(String name, int max) {
        if (name == null) {
            return "";
        }
        if (max < 0 || name.length() <= max) {
            return name;
        }
        return name.substring(0, max) + "...";
    }
}
