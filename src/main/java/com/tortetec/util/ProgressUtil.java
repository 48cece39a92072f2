/*
 * Keeps at most one ProgressDialog in a static field: show closes any previous dialog before
 * making a new one, and hide dismisses and clears it.
 */
package com.tortetec.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待框
 */
public class ProgressUtil {

    /**
     * Holds the dialog, and through it the context it was built with, until hide runs.
     */
    private static ProgressDialog dialog;

    /**
     * 显示等待框(已有的先关掉)
     */
    public static void show(Context context, String msg) {
        hide();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * 关闭等待框
     */
    public static void hide() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
