/*
 * Hosts a shopping page in a WebView, shows its load progress and an error panel, and watches page
 * loads so order and payment details can be collected and uploaded. onPageFinished sorts each
 * finished URL into a case: it may start a polling loop on mHandler, or post an order id to it
 * straight away. Polling loops inject scripts into the page, and the InJavaScriptLocalObj
 * callbacks write their answers into mOrderInfo and mTBPaySuccess. uploadOrderInfoID sends each
 * result on a background thread. The first product page that loads is kept as backUrl, and both
 * the back key and the title-bar back button return to it.
 */
package com.tortetec.online;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tortetec.online.shopper.TBShopper;
import com.tortetec.util.NetUtils;
import com.tortetec.util.Util;

public class ActWeb extends ActBase implements View.OnClickListener {
    private static final String TAG = "ActWeb";

    private ProgressBar pb;
    private WebView webView;
    private String url;
    /**
     * Set when a load error is reported; while it is true, onProgressChanged stops posting
     * progress, so the error panel is not hidden again by a progress update.
     */
    private boolean isError = false;

    private View webViewError, webViewErrorReload;
    /**
     * Holds only the first product-page URL seen, because isSaveUrl writes it only while it is
     * still empty.
     */
    private String backUrl;

    /**
     * Message codes for mHandler only; the UI handler below uses its own codes 0 to 2 on a
     * separate queue, so the equal numbers do not clash.
     */
    private static final int MSG_START_CHECK_ORDER_INFO = 0;
    private static final int MSG_CHECK_ORDER_INFO = 1;
    private static final int MSG_START_CHECK_PAY_RESULT = 2;
    private static final int MSG_CHECK_PAY_RESULT = 3;
    private static final int MSG_LOAD_ORDER_DETAIL = 4;
    private static final int MSG_SUBMIT_ORDER_INFO = 5;

    /**
     * Each polling loop runs at most 60 rounds, 500 ms apart, which is 60 × 500 = 30000 ms, the
     * same as RETRY_TIMEOUT.
     */
    private static final int RETRY_TIMES = 60;
    private static final int RETRY_INTERVAL = 500;
    private static final int RETRY_TIMEOUT = 30000;

    /**
     * Written by the getHtml bridge callback; the order-info loop keeps polling until this is
     * non-empty.
     */
    private String mOrderInfo;
    /**
     * Written by onTbPayResult and reset to false each time a payment-page poll starts.
     */
    private boolean mTBPaySuccess;

    /**
     * Updates the progress bar and the error panel from the WebView callbacks: 0 shows progress
     * arg1 and hides the error panel, 1 hides the bar, 2 hides the bar and shows the error panel.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = 0;
            switch (msg.what) {
                case 0:// 进度中
                    progress = msg.arg1;
                    pb.setVisibility(View.VISIBLE);
                    if (webViewError.getVisibility() == View.VISIBLE) {
                        webViewError.setVisibility(View.GONE);
                    }
                    pb.setProgress(progress);
                    break;
                case 1:// 完成
                    pb.setVisibility(View.INVISIBLE);
                    break;
                case 2:// 加载出错
                    pb.setVisibility(View.INVISIBLE);
                    if (webViewError.getVisibility() == View.GONE) {
                        webViewError.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shared by the order-info and pay-result loops; each loop's start method resets it to 0.
     */
    int retryTimes = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.web;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // 初始化控件
        url = "http://shop.example/front/";
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        // Without a title extra the whole title bar is hidden, and the buttons set up below are
        // not visible.
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.mSetTitle(title);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        if (mTitleBar != null) {
            ImageView imgRefresh = mTitleBar.mGetBtnImgRefresh();
            imgRefresh.setVisibility(View.VISIBLE);
            imgRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Refuses to reload while offline, so the error panel stays up with a toast
                    // instead of loading into a new failure.
                    if (!NetUtils.isNetworkConnected()) {
                        doToast("网络状态不太好,请稍后重试");
                        return;
                    }
                    if (webViewError.getVisibility() == View.VISIBLE) {
                        webViewError.setVisibility(View.GONE);
                    }
                    webView.reload();
                }
            });
            ImageView imgHome = mTitleBar.mGetBtnImgHome();
            imgHome.setVisibility(View.VISIBLE);
            imgHome.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ActMains.class);
                    // CLEAR_TOP brings up an existing ActMains in the task and closes the
                    // activities above it, this page included, instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts like the hardware back key: it loads the saved backUrl rather than
                    // stepping through WebView history.
                    if (webviewCanGoBack()) {
                        if (webViewError.getVisibility() == View.VISIBLE) {
                            webViewError.setVisibility(View.GONE);
                        }
                        webView.loadUrl(backUrl);
                        Log.e("====LeftButtonClick", webView.getUrl());
                    } else {
                        finish();
                    }
                }
            });
        }
        webView = (WebView) findViewById(R.id.webView);
        webViewError = findViewById(R.id.webViewError);
        webViewErrorReload = findViewById(R.id.webViewErrorReload);
        webViewErrorReload.setOnClickListener(this);
        pb = (ProgressBar) findViewById(R.id.pb);

        WebSettings webSettings = webView.getSettings();
        // 设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);// 支持缩放
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach InJavaScriptLocalObj as window.TestInterface; only its
        // @JavascriptInterface methods can be called from JavaScript.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "TestInterface");
        // Every load goes to the network rather than the cache, so order and payment pages are
        // fetched fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Sorts the finished URL onto mHandler. The two specific payment-page prefixes are
                // checked before the general payment-host check, so those pages submit their
                // pay_order_id instead of starting the pay-result loop.
                mHandler.post(new Runnable() {
                    public void run() {
                        if (url.startsWith("http://h5.m.taobao.com/mlapp/odetail.html")) {
                            handleOrderInfo();
                        } else if (url.startsWith("http://h5.m.taobao.com/trade/paySuccess.html")) {
                            String orderId = Util.getUrlParams(url).get("bizOrderIds");
                            Message msg = new Message();
                            msg.what = MSG_LOAD_ORDER_DETAIL;
                            msg.obj = orderId;
                            mHandler.sendMessage(msg);
                        } else if (url.startsWith("https://mclient.alipay.com/w/trade_pay.do")
                                || url.startsWith("https://mclient.alipay.com/batch_payment.do")) {
                            // Only a non-empty pay_order_id is posted; MSG_SUBMIT_ORDER_INFO
                            // checks it for emptiness again.
                            String orderId = Util.getUrlParams(url).get("pay_order_id");
                            if (!TextUtils.isEmpty(orderId)) {
                                Message msg2 = new Message();
                                msg2.what = MSG_SUBMIT_ORDER_INFO;
                                msg2.obj = orderId;
                                mHandler.sendMessage(msg2);
                            }
                        } else if (url.contains("alipay.com")) {
                            handlePayInfo();
                        }
                    }
                });
                // Runs for every finished page, but after the first product page is stored, later
                // ones leave backUrl unchanged.
                isSaveUrl(url);
            }

            private void handlePayInfo() {
                // Clears the flag before polling, so a result left over from an earlier page
                // cannot end the new loop at once.
                mTBPaySuccess = false;
                retryTimes = 0;
                mHandler.sendEmptyMessage(MSG_START_CHECK_PAY_RESULT);
            }

            private void handleOrderInfo() {
                // Clears earlier page text so the loop waits for the injected script to deliver
                // new text through getHtml.
                mOrderInfo = null;
                retryTimes = 0;
                mHandler.sendEmptyMessage(MSG_START_CHECK_ORDER_INFO);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 如果页面中有其它请求.依然会执行URL拦截器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("====should", url);
                // Any navigation cancels pending polling rounds of both loops, so scripts are not
                // injected into the page that loads next.
                mHandler.removeMessages(MSG_START_CHECK_ORDER_INFO);
                mHandler.removeMessages(MSG_CHECK_ORDER_INFO);
                mHandler.removeMessages(MSG_START_CHECK_PAY_RESULT);
                mHandler.removeMessages(MSG_CHECK_PAY_RESULT);
                // Returning true stops the WebView from loading the URL: the exit URL closes the
                // activity, mailto links open an email chooser, and the app-scheme links are
                // dropped. Any other URL loads normally.
                boolean isOverride = true;
                if (url.equals("https://www.baidu.com/")) {
                    finish();
                } else if (url.startsWith("mailto")) {

                    sendEmail(url.replace("mailto:", ""));
                } else if (url.startsWith("taobao:")) {

                } else {
                    isOverride = false;
                }

                return isOverride;
            }

            // 在加载出错的时候会回调这个函数
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Stops the failed load and switches the UI handler into its error state.
                isError = true;
                view.stopLoading();
                Message msg2 = handler.obtainMessage();
                msg2.what = 2;
                handler.sendMessage(msg2);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values are grouped: 100 or more hides the bar, 11 to 99 is shown as is,
                // and 10 or less is shown as 0, so 5 shows an empty bar and 50 shows 50.
                if (newProgress >= 100 && isError == false) {
                    handler.sendEmptyMessage(1);
                } else if (newProgress > 10 && newProgress < 100 && isError == false) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = newProgress;
                    handler.sendMessage(msg);
                } else if (newProgress <= 10 && isError == false) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 加载页面
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If a product page was saved and the current page is not one, back reloads that saved
        // page and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webviewCanGoBack()) {
                if (webViewError.getVisibility() == View.VISIBLE) {
                    webViewError.setVisibility(View.GONE);
                }
                webView.loadUrl(backUrl);
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge object for page JavaScript. Its methods run on a WebView thread rather than the UI
     * thread, so getOrderId posts to mHandler instead of touching views.
     */
    private class InJavaScriptLocalObj {
        /**
         * Receives the page text produced by the order-info script; a non-empty value ends the
         * order-info loop on its next round.
         */
        @JavascriptInterface
        public void getHtml(String html) {
            mOrderInfo = html;
            Log.d(TAG, "===order info:" + html);
        }

        @JavascriptInterface
        public void saveHtml(String html) {
            Log.d(TAG, "===order html:" + html);
        }

        @JavascriptInterface
        public void onTbPayResult(String resultfail) {
            Log.d(TAG, "===order PayResult:" + resultfail);
            // Boolean.valueOf yields true only for "true", ignoring case, so the argument "true"
            // leaves the flag false and any other string, null included, sets it true.
            mTBPaySuccess = !Boolean.valueOf(resultfail);
        }

        /**
         * Reads the bizOrderId parameter from the string it is given, treated as a URL, and sends
         * it for upload as an id (type 1).
         */
        @JavascriptInterface
        public void getOrderId(String html) {
            String orderId = Util.getUrlParams(html).get("bizOrderId");
            Log.d(TAG, "=====orderId:" + orderId);
            Message msg = new Message();
            msg.what = MSG_LOAD_ORDER_DETAIL;
            msg.obj = orderId;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void showContext(final String context) {
            Log.e("=======", context);
        }

        public String toString() {
            return "TestInterface";
        }
    }

    /**
     * The recipient is the link with "mailto:" removed; the subject and body are fixed strings.
     */
    public void sendEmail(String toEmail) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{toEmail});
        String mySubject = "this is just if you want";
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
        String myBodyText = "this is just if you want";
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Runs the two polling loops and the order-id uploads on the UI thread, where webView.loadUrl
     * must be called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_CHECK_ORDER_INFO: {
                    // One round of the order-info loop: while no text has arrived and fewer than
                    // 60 rounds have run, it schedules an injection 500 ms later. After the 60th
                    // round it only logs a timeout, and once text arrives it uploads the text as
                    // type 0.
                    if (TextUtils.isEmpty(mOrderInfo) && retryTimes < RETRY_TIMES) {
                        retryTimes++;
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ORDER_INFO, RETRY_INTERVAL);
                    } else if (TextUtils.isEmpty(mOrderInfo)) {
                        Log.d(TAG, "===订单信息获取超时");
                    } else {
                        mHandler.removeMessages(MSG_CHECK_ORDER_INFO);
                        mHandler.removeMessages(MSG_START_CHECK_ORDER_INFO);
                        Log.d(TAG, "===获得订单信息");
                        uploadOrderInfoID(mOrderInfo, 0);
                    }
                }
                break;
                // Injects the script, then checks again at once; a callback that arrives later is
                // picked up in a later round.
                case MSG_CHECK_ORDER_INFO: {
                    webView.loadUrl(TBShopper.getOrderInfoJs());
                    mHandler.sendEmptyMessage(MSG_START_CHECK_ORDER_INFO);
                }
                break;
                case MSG_START_CHECK_PAY_RESULT: {
                    // Leaves the loop when the flag is set or after 60 rounds. Both ways, it
                    // injects the order-id script, whose getOrderId callback sends the id for
                    // upload.
                    if (!mTBPaySuccess && retryTimes < RETRY_TIMES) {
                        retryTimes++;
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_PAY_RESULT, RETRY_INTERVAL);
                    } else {
                        Log.d(TAG, "===购物成功");
                        webView.loadUrl(TBShopper.getOrderIdJs());
                    }
                }
                break;
                // Same injection-then-check step as MSG_CHECK_ORDER_INFO, but for the payment
                // result.
                case MSG_CHECK_PAY_RESULT: {
                    webView.loadUrl(TBShopper.checkPayResultJs());
                    mHandler.sendEmptyMessage(MSG_START_CHECK_PAY_RESULT);
                }
                break;
                case MSG_LOAD_ORDER_DETAIL: {
                    String msgObj = (String) msg.obj;
                    uploadOrderInfoID(msgObj, 1);
                }
                break;
                // Unlike MSG_LOAD_ORDER_DETAIL, an empty id is dropped here without calling
                // uploadOrderInfoID, so no toast is shown.
                case MSG_SUBMIT_ORDER_INFO:
                    String orderId = (String) msg.obj;
                    if (!TextUtils.isEmpty(orderId)) {
                        uploadOrderInfoID(orderId, 1);
                    }
                    break;
            }
        }
    };

    /**
     * An empty value only shows a toast with the current URL. Otherwise type 0 uploads page text
     * through TBShopper.uploadOrderInfo, and any other type uploads an id through
     * TBShopper.uploadOrderInfoID.
     */
    private void uploadOrderInfoID(final String order, final int type) {
        if (TextUtils.isEmpty(order)) {
            doToast("订单号为空" + webView.getUrl());
            return;
        }
        Log.e("==========", order);
        // A new thread per upload keeps the TBShopper call off the UI thread; its result is not
        // reported back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    TBShopper.uploadOrderInfo(order);
                } else {
                    TBShopper.uploadOrderInfoID(order);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.webViewErrorReload:
                if (!NetUtils.isNetworkConnected()) {
                    doToast("网络状态不太好,请稍后重试");
                    return;
                }
                webViewError.setVisibility(View.GONE);
                webView.reload();
                break;
            default:
                break;
        }

    }

    private boolean isSaveUrl(String orUrl) {
        boolean isSave = false;
        // Stores the URL only when no back target exists yet and the URL is a product page of
        // either kind; the return value says whether it was stored.
        if (TextUtils.isEmpty(backUrl) && (isTaoDaiGou(orUrl) || isJDDaiGou(orUrl))) {
            backUrl = orUrl;
            isSave = true;
        }
        return isSave;
    }

    private boolean isJDDaiGou(String orUrl) {
        return orUrl.startsWith("http://item.m.jd.com/product");
    }

    private boolean isTaoDaiGou(String orUrl) {
        return orUrl.startsWith("http://h5.m.taobao.com/awp/core");
    }

    private boolean webviewCanGoBack() {
        // 已保存返回地址,且当前不在淘宝或京东的商品页时才可回退
        return backUrl != null && !isJDDaiGou(webView.getUrl()) && !isTaoDaiGou(webView.getUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending polling rounds before destroying the WebView, so a queued round cannot
        // call loadUrl on a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        webView.setVisibility(View.GONE);
        webView.destroy();
    }
}
