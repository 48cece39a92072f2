/*
 * Small UI helpers: short toasts built on the application context, a call that focuses a view and
 * asks for the soft keyboard, and dip-to-pixel conversion.
 */
package com.tortetec.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tortetec.online.App;

/**
 * 界面相关的小工具
 */
public class UIUtil {

    /**
     * 弹出提示
     */
    public static void doToast(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出提示
     *
     * @param resId 字符串资源
     */
    public static void doToast(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 为 view 弹出软键盘
     */
    public static void showPan(View view) {
        // Focus comes first because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request, not a forced one.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * dip 转成 px
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dip at density 1.5 is 4.5 + 0.5 = 5
        // px, where plain truncation would give 4.
        return (int) (dipValue * scale + 0.5f);
    }
}
