/*
 * Fragment counterpart of ActBase's helpers: reading the logged-in user through App and launching
 * activities. Each transfer overload builds an Intent from getActivity() and goes through start().
 * start() uses the fragment's own startActivityForResult, so any result comes back to this
 * fragment's onActivityResult, and it turns a launch exception into a toast and a log entry.
 */
package com.tortetec.online;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.tortetec.entity.User;
import com.tortetec.util.UIUtil;

import java.io.Serializable;

/**
 * 首页各个标签页的基类, 与 ActBase 同样的跳转和取值方法.
 * 跳转(transfer)一律 startActivityForResult, 没有给出请求码时为 0.
 */
public class BaseFragment extends Fragment {

    /**
     * 会员详情的返回结果(同 com.tortetec.online.MemberVo), 供其它包中的子类(如 me.MeFragment)不用 import 直接使用
     */
    public static class MemberVo extends com.tortetec.online.MemberVo {

        private static final long serialVersionUID = 1L;
    }

    /**
     * @return value 为 null 或空串时返回 def
     */
    public static String getUnNullString(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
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
        start(new Intent(getActivity(), clazz), 0);
    }

    public void transfer(Class<?> clazz, String value, String key) {
        transfer(clazz, value, key, 0);
    }

    public void transfer(Class<?> clazz, String value, String key, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra(key, value);
        start(intent, requestCode);
    }

    /**
     * The value is added as a Serializable extra under key, and the launch uses request code 0.
     */
    public void transfer(Class<?> clazz, Serializable value, String key) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra(key, value);
        start(intent, 0);
    }

    private void start(Intent intent, int requestCode) {
        try {
            // Any launch exception, such as a target missing from the manifest, ends here as a
            // toast and a log line instead of propagating.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            UIUtil.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    }
}
