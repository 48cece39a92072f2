/*
 * Application singleton. onCreate stores the instance for static access, initialises the shared
 * ImageLoader once, and registers lifecycle callbacks that keep a list of the activities that have
 * been created and not yet destroyed. The logged-in user is held in memory here, with SystemEnv's
 * saved copy as the fallback. finishAllActivities walks the tracked list to close the app's
 * screens.
 */
package com.tortetec.online;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tortetec.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用: 当前登录的用户, 打开着的界面, 图片加载器的初始化
 */
public class App extends Application {

    /**
     * Assigned in onCreate; getInstance returns null before that runs.
     */
    private static App instance;

    /** 当前登录的用户 */
    private User loginUser;

    /** 打开着的界面, 退出应用时逐个关闭 */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ImageLoader 是单例, 只初始化一次
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed on destroy, so the list holds the live activities.
                // An activity that finishes inside onCreate, as ActBase does for login, is added
                // and later removed when it is destroyed.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 登录
     */
    public void login(User user) {
        // Only the in-memory field is set; the saved copy changes through SystemEnv.saveUser and
        // deleteUser.
        loginUser = user;
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Clears only the in-memory user. getLoginUser then falls back to SystemEnv.getUser, so it
        // returns null only once the saved user has also been deleted.
        loginUser = null;
    }

    /**
     * 当前登录的用户; 本次运行还没登录过时取保存着的用户
     *
     * @return 没有登录时为 null
     */
    public User getLoginUser() {
        if (loginUser == null) {
            // While loginUser is null, the saved user is parsed from JSON again on each call; the
            // result is not stored in loginUser.
            return SystemEnv.getUser();
        }
        return loginUser;
    }

    /**
     * 关闭所有打开着的界面
     */
    void finishAllActivities() {
        // Iterates over a copy, so removals made by onActivityDestroyed while activities finish
        // cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
