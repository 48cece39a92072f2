// Stand-in for the payment clients (Alipay, WeChat Pay, UnionPay, YeePay): outside payment services, not rebuilt here.
// It takes the payment request string the shop server returns and answers, on the main thread, as a user who
// cancelled: unpaid. Nothing in the app, its start or its settings can change that; only a test in this package
// (src/test/java/com/payment) can set answerPaid.
package com.payment;

import android.os.Handler;
import android.os.Looper;

public class PayService {

    public interface PayListener {
        /** paid is false when the user cancelled. */
        void onPayResult(boolean paid);
    }

    static boolean answerPaid = false;

    public static void pay(String payRequest, final PayListener listener) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(paid);
            }
        });
    }
}
