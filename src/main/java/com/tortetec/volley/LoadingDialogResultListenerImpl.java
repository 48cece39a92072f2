/*
 * Shows a non-cancelable ProgressDialog as soon as the listener is constructed, and dismisses it
 * in beforeDeliver. ResultListenerImpl runs that hook ahead of onSuccess, onError and onIOError.
 */
package com.tortetec.volley;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求期间显示等待框的回调: 创建时显示 message, 结果(成功或失败)到达时先关掉等待框,
 * 再调用子类的 onSuccess / onError, 所以子类是否调用 super 都不影响关闭.
 */
public class LoadingDialogResultListenerImpl extends ResultListenerImpl {

    private final ProgressDialog loadingDialog;

    public LoadingDialogResultListenerImpl(Context context, String message) {
        super(context);
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        // Not cancelable, so the dialog stays up until a result or error arrives.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    void beforeDeliver() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
