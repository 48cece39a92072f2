/*
 * Reads this app's versionName from its own PackageInfo, returning an empty string when the
 * package lookup fails.
 */
package com.tortetec.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统信息
 */
public class SystemUtils {

    /**
     * 应用的版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
