/*
 * Helpers for a WebView that shows Taobao pages. Three methods return javascript: URLs that pass
 * page data to a JavaScript interface named TestInterface. Two upload methods send the captured
 * order page, or the order id, to the mall server together with the current member's name. The
 * outcome of an upload is only logged.
 */
package com.tortetec.online.shopper;

import android.util.Log;

import com.tortetec.entity.User;
import com.tortetec.online.App;
import com.tortetec.online.SystemEnv;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 淘宝代购：从淘宝页面取订单信息，并同步到商城服务器
 */
public class TBShopper {
    private static final String TAG = "TBShopper";

    /**
     * 同步淘宝代购订单信息（与 SystemConst.TB_DAIGOU 同一目录）
     */
    private static final String TB_UPLOAD_ORDER_INFO = "http://mall.shop-server.example/shop-admin/unionTaoBao/uploadOrderInfo";
    /**
     * 同步淘宝代购订单号
     */
    private static final String TB_UPLOAD_ORDER_ID = "http://mall.shop-server.example/shop-admin/unionTaoBao/uploadOrderId";

    /**
     * 订单详情页：把页面内容交给 TestInterface.getHtml
     */
    public static String getOrderInfoJs() {
        return "javascript:window.TestInterface.getHtml(document.documentElement.outerHTML);";
    }

    /**
     * 支付成功页：把带 bizOrderId 的订单链接交给 TestInterface.getOrderId
     */
    public static String getOrderIdJs() {
        // Finds the first link whose href contains "bizOrderId" and passes that href. When no such
        // link exists, it passes the page's own URL.
        return "javascript:(function(){var a=document.querySelector('a[href*=\"bizOrderId\"]');"
                + "window.TestInterface.getOrderId(a?a.href:document.location.href);})();";
    }

    /**
     * 支付页：页面未显示支付成功时 TestInterface.onTbPayResult 收到 "true"（失败）
     */
    public static String checkPayResultJs() {
        // indexOf returns -1 when the text is absent, so the argument is the string "true" when
        // the page lacks the success text and "false" when it contains it.
        return "javascript:window.TestInterface.onTbPayResult(String(document.body.innerText.indexOf('支付成功')<0));";
    }

    /**
     * 上传订单详情页内容
     */
    public static void uploadOrderInfo(String orderInfo) {
        Map<String, String> params = new HashMap<String, String>();
        // subUnionId is the member name, or an empty string when no user is logged in.
        params.put("subUnionId", getMemberName());
        params.put("orderInfo", orderInfo);
        upload(TB_UPLOAD_ORDER_INFO, params);
    }

    /**
     * 上传订单号
     */
    public static void uploadOrderInfoID(String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("subUnionId", getMemberName());
        params.put("orderId", orderId);
        upload(TB_UPLOAD_ORDER_ID, params);
    }

    private static String getMemberName() {
        User user = SystemEnv.getUser();
        return user == null ? "" : user.getMemberName();
    }

    private static void upload(String url, Map<String, String> params) {
        // The listener is given the application instance, since these static calls have no
        // activity. Success and failure are only logged, and nothing is retried.
        VolleyUtils.requestService(url, params, new ResultListenerImpl(App.getInstance()) {
            @Override
            public void onSuccess(String responseStr) {
                super.onSuccess(responseStr);
                Log.d(TAG, "===订单同步:" + responseStr);
            }

            @Override
            public void onError() {
                super.onError();
                Log.d(TAG, "===订单同步失败");
            }
        });
    }
}
