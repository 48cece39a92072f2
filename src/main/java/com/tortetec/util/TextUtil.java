/*
 * Matches 11-digit numbers starting with 1, and masks user names for display.
 */
package com.tortetec.util;

import java.util.regex.Pattern;

/**
 * 文本校验
 */
public class TextUtil {

    /** 大陆手机号: 1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * 是否是手机号码
     */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 显示给别人看的用户名: 手机号只留前 3 位和后 4 位(138****8000);
     * 其它 3 个字及以上的只留首尾(张***丰); 更短的原样返回
     */
    public static String getSafeUserNameText(String userName) {
        if (isMobileNumber(userName)) {
            // substring(7) keeps indices 7 to 10, the last four digits: 13800138000 becomes
            // 138****8000.
            return userName.substring(0, 3) + "****" + userName.substring(7);
        }
        if (userName == null || userName.length() < 3) {
            return userName;
        }
        // The middle length is not kept: any name of 3 or more chars becomes first + three stars +
        // last, so abcdef gives a***f.
        return userName.charAt(0) + "***" + userName.charAt(userName.length() - 1);
    }
}
