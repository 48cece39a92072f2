/*
 * Formats epoch-millisecond times as strings with a China locale. Every public method goes through
 * format, which builds a new SimpleDateFormat on each call and uses the device's default time
 * zone.
 */
package com.tortetec.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化. 服务器的时间都是毫秒数
 */
public class DateUtil {

    /**
     * 毫秒数转成 "yyyy-MM-dd HH:mm"
     *
     * @param time 毫秒数的字符串; 空串返回空串, 不是数字的原样返回
     */
    public static String getCurrentTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // For example, "abc" fails parseLong and is returned unchanged.
            return format(Long.parseLong(time), "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * 毫秒数转成 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDay(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 毫秒数按 pattern 格式化
     */
    public static String getCurrentDay(long time, String pattern) {
        return format(time, pattern);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
