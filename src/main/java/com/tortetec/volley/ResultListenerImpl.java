/*
 * Base callback for VolleyUtils requests. The request classes call deliverResponse or
 * deliverError, which first run the package-private beforeDeliver hook. They then call the
 * overridable onSuccess, onError or onIOError.
 */
package com.tortetec.volley;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.tortetec.online.R;
import com.tortetec.util.UIUtil;

/**
 * 请求结果的回调, 在主线程中调用. 子类覆写 onSuccess / onError / onIOError.
 * <p>
 * 注意: 这里不能声明 doToast、transfer、finish、setResult、getStringByUI 等与界面同名的方法,
 * 否则匿名子类中不带前缀的调用会落到这里而不是界面上.
 */
public class ResultListenerImpl {

    public ResultListenerImpl(Context context) {
    }

    /**
     * 服务器返回了结果
     *
     * @param response 返回的内容
     */
    public void onSuccess(String response) {
    }

    /**
     * 请求失败, 提示网络错误
     */
    public void onError() {
        // The default handling only shows a toast; a subclass that overrides without calling super
        // has no toast.
        UIUtil.doToast(R.string.msg_wso_error);
    }

    /**
     * 超时或连不上服务器; 默认按 onError 处理
     */
    public void onIOError() {
        onError();
    }

    /**
     * 在回调子类之前调用(子类覆写不到)
     */
    void beforeDeliver() {
    }

    /**
     * final, so no subclass can skip beforeDeliver on the success path.
     */
    final void deliverResponse(String response) {
        beforeDeliver();
        onSuccess(response);
    }

    final void deliverError(VolleyError error) {
        beforeDeliver();
        // Timeouts and failures to connect go to onIOError; any other VolleyError, such as an
        // error status from the server, goes to onError.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            onIOError();
        } else {
            onError();
        }
    }
}
