/*
 * Static store for app-wide state, backed by one private SharedPreferences file reached through
 * App's instance, so every method needs App.onCreate to have run. Objects (the user and the goods
 * filter map) are written as JSON with one shared Gson and parsed again on each read; plain
 * strings and flags are stored directly. Every write uses commit(), which finishes writing before
 * it returns. systemOut works with App by closing the tracked activities and then ending the
 * process.
 */
package com.tortetec.online;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.User;

import java.util.HashMap;

/**
 * 应用的全局状态: 登录的用户、记住的用户名和密码、商品筛选条件、首次运行标记等.
 * 需要在应用关闭后保留的存在 SharedPreferences 中(对象以 JSON 保存)
 */
public class SystemEnv {

    private static final String PREFS_NAME = "system_env";
    private static final String KEY_USER = "user";
    private static final String KEY_REMEMBER_USER_NAME = "remember_user_name";
    private static final String KEY_REMEMBER_USER_PASSWORD = "remember_user_password";
    private static final String KEY_GOODS_FILTER = "goods_filter";
    private static final String KEY_FIRST_RUN = "first_run";

    /**
     * Gson is thread-safe, so one instance serves every conversion.
     */
    private static final Gson gson = new Gson();

    /** 状态栏高度(px) */
    private static int statusBarHeight;

    private static SharedPreferences getPrefs() {
        // Looked up on each call rather than kept in a field.
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存登录的用户
     */
    public static void saveUser(User user) {
        // Saving a null user stores the text "null". getUser then finds a non-null string, and
        // Gson parses it back to null, so both cases read as not logged in.
        getPrefs().edit().putString(KEY_USER, gson.toJson(user)).commit();
    }

    /**
     * 登录的用户
     *
     * @return 没有登录时为 null
     */
    public static User getUser() {
        String json = getPrefs().getString(KEY_USER, null);
        // A missing key means the user was never saved or was deleted, so null is returned without
        // parsing.
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, User.class);
    }

    /**
     * 删除登录的用户(退出登录)
     */
    public static void deleteUser() {
        getPrefs().edit().remove(KEY_USER).commit();
    }

    /**
     * 记住用户名和密码, 下次登录时填入
     */
    public static void rememberUserNameAndPassword(String userName, String password) {
        // Both values go through one editor and one commit, so they are written together.
        getPrefs().edit()
                .putString(KEY_REMEMBER_USER_NAME, userName)
                .putString(KEY_REMEMBER_USER_PASSWORD, password)
                .commit();
    }

    public static String getRememberUserName() {
        // Null until rememberUserNameAndPassword has been called.
        return getPrefs().getString(KEY_REMEMBER_USER_NAME, null);
    }

    public static String getRememberUserPassword() {
        return getPrefs().getString(KEY_REMEMBER_USER_PASSWORD, null);
    }

    /**
     * 保存商品筛选条件(规格 id -> 选中的规格值)
     */
    public static void saveGoodsFilter(HashMap<String, GoodsSpec> map) {
        getPrefs().edit().putString(KEY_GOODS_FILTER, gson.toJson(map)).commit();
    }

    /**
     * 保存的商品筛选条件
     *
     * @return 没有保存过时为空的 map, 不为 null
     */
    public static HashMap<String, GoodsSpec> getGoodsFilter() {
        String json = getPrefs().getString(KEY_GOODS_FILTER, null);
        HashMap<String, GoodsSpec> map = null;
        if (json != null) {
            // The TypeToken keeps the generic map type at runtime, so the values come back as
            // GoodsSpec objects rather than Gson's generic maps.
            map = gson.fromJson(json, new TypeToken<HashMap<String, GoodsSpec>>() {
            }.getType());
        }
        // fromJson can also give null, for example for the text "null" that saving a null map
        // produces, so both paths end in an empty map.
        return map == null ? new HashMap<String, GoodsSpec>() : map;
    }

    /**
     * 设置是否首次运行(看过引导页后为 false)
     */
    public static void setFirstRun(boolean firstRun) {
        getPrefs().edit().putBoolean(KEY_FIRST_RUN, firstRun).commit();
    }

    public static void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }

    /**
     * 退出应用: 关闭所有界面并结束进程
     */
    public static void systemOut() {
        // Activities are asked to finish first. killProcess then ends the process at once, so
        // nothing after this call runs.
        App.getInstance().finishAllActivities();
        Process.killProcess(Process.myPid());
    }
}
