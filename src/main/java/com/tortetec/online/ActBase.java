/*
 * Base activity for every screen. onCreate first sends the user to login when a subclass requires
 * it. It then inflates getLayoutId(), wires the optional title bar's left button to finish(), and
 * only then calls initUI(), so subclasses can look up their views there. Subclasses must supply
 * getLayoutId and may override initUI, isNeedLogin and isShouldHideInput. dispatchTouchEvent hides
 * the soft keyboard when a touch starts outside the focused EditText. Every transfer overload
 * builds an Intent for the target class and goes through start(), which turns a launch exception
 * into a toast and a log entry instead of letting it propagate.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetec.entity.User;
import com.tortetec.util.UIUtil;
import com.tortetec.widget.MyCustomTitleBar;

import java.io.Serializable;

/**
 * 所有界面的基类: onCreate 中设置 getLayoutId() 的布局, 然后调用 initUI().
 * 跳转(transfer)一律 startActivityForResult, 没有给出请求码时为 0.
 */
public abstract class ActBase extends FragmentActivity {

    /**
     * Set to this in onCreate before the login check, so anonymous listeners in subclasses can use
     * it instead of Outer.this.
     */
    protected Activity mActivity;

    /** 布局中 id 为 title_bar 的标题栏, 没有时为 null */
    protected MyCustomTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // 需要登录的界面, 未登录时转到登录
        if (isNeedLogin() && getLoginUser() == null) {
            // The check runs before setContentView, so a login-only screen opened with nobody
            // logged in never inflates its layout or reaches initUI. finish() removes it, and
            // return skips the rest of onCreate.
            ActLogin.ToActLogin(this);
            finish();
            return;
        }
        setContentView(getLayoutId());
        // findViewById gives null when the layout has no title_bar view, which is why the listener
        // below is set only behind the null check.
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            // 标题栏左边的返回按钮
            mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Runs last, after the content view and the title bar exist.
        initUI();
    }

    /**
     * @return 界面的布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面, 在 setContentView 之后调用
     */
    protected void initUI() {
    }

    /**
     * @return 是否需要登录才能打开
     */
    protected boolean isNeedLogin() {
        return false;
    }

    /**
     * @return 点输入框以外的地方时是否收起软键盘
     */
    protected boolean isShouldHideInput() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard decision is made once per gesture, and only
        // when the subclass has not turned it off.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isShouldHideInput()) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect rect = new Rect();
                // getGlobalVisibleRect gives screen coordinates, which match getRawX/getRawY. For
                // example, a field visible at (0,200)-(1080,300) and a tap at raw y 500 falls
                // outside the field, so the keyboard is hidden.
                v.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch itself.
        return super.dispatchTouchEvent(ev);
    }

    public static void doToast(String msg) {
        UIUtil.doToast(msg);
    }

    public static void doToast(int resId) {
        UIUtil.doToast(resId);
    }

    /**
     * @return value 为 null 或空串时返回 def
     */
    public static String getUnNullString(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * @return 控件中去掉首尾空格的文字
     */
    public String getStringByUI(TextView view) {
        // Trimming means a field holding only spaces yields an empty string, which callers such as
        // ActHXChat treat as no input.
        return view.getText().toString().trim();
    }

    /**
     * @return 登录的用户, 没有登录时为 null
     */
    public User getLoginUser() {
        return App.getInstance().getLoginUser();
    }

    /**
     * @return 登录用户的 memberId, 没有登录时为 null
     */
    public String getLoginUserId() {
        User user = getLoginUser();
        return user == null ? null : user.getMemberId();
    }

    public void transfer(Class<?> clazz) {
        // Even without a request code the launch uses startActivityForResult with 0, so
        // onActivityResult is called with requestCode 0 if the target sets a result.
        transfer(clazz, 0);
    }

    public void transfer(Class<?> clazz, int requestCode) {
        start(new Intent(this, clazz), requestCode);
    }

    /**
     * The value goes in through the Serializable putExtra, so the receiving screen reads it back
     * with getSerializableExtra under the same key.
     */
    public void transfer(Class<?> clazz, int requestCode, Serializable value, String key) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(key, value);
        start(intent, requestCode);
    }

    public void transfer(Class<?> clazz, String value, String key) {
        transfer(clazz, value, key, 0);
    }

    public void transfer(Class<?> clazz, String value, String key, int requestCode) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(key, value);
        start(intent, requestCode);
    }

    public void transfer(Class<?> clazz, Serializable value, String key) {
        transfer(clazz, 0, value, key);
    }

    /**
     * This two-extra overload takes no request code and always launches with 0.
     */
    public void transfer(Class<?> clazz, String value, String key, String value2, String key2) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(key, value);
        intent.putExtra(key2, value2);
        start(intent, 0);
    }

    private void start(Intent intent, int requestCode) {
        try {
            // Any exception, such as ActivityNotFoundException for a target not declared in the
            // manifest, is caught here. It is shown as a toast and logged, so the caller carries
            // on as if the call had returned normally.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    }
}
