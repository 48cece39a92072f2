/*
 * Sets a new password for the mobile number passed in the intent. Before sending, it checks on the
 * device that the password is non-empty, is entered the same way twice and is at least six
 * characters long. The centre button and the title bar's right button both run the same checks and
 * request, and a response with result 1 closes the screen.
 */
package com.tortetec.online.me;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ClearEditText;

/**
 * @des 重置密码
 */
public class ActResetPwd extends ActBase {
    private ClearEditText etxtNew, etxtNewConfirm;
    private View btnCenter;
    private String memberMobile;

    @Override
    protected int getLayoutId() {
        return R.layout.reset_pwd;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // memberMobile comes from the calling screen. If it is missing, every submit stops at the
        // first check.
        memberMobile = getIntent().getStringExtra("memberMobile");
        etxtNew = (ClearEditText) findViewById(R.id.etxt_new_pwd);
        btnCenter = findViewById(R.id.btn_center);
        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestService();
            }
        });
        etxtNewConfirm = (ClearEditText) findViewById(R.id.etxt_new_pwd_confirm);
        mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestService();
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: missing mobile, empty new password
     * (which also clears both fields), mismatch, then a length below six. For example, "abc12"
     * typed twice fails only the length check.
     */
    private void requestService() {
        if (TextUtils.isEmpty(memberMobile)) {
            doToast("手机号不能为空");
        } else if (TextUtils.isEmpty(getStringByUI(etxtNew))) {
            doToast("新密码不能为空或存在空格");
            etxtNew.setText("");
            etxtNewConfirm.setText("");
        } else if (!getStringByUI(etxtNew).equals(getStringByUI(etxtNewConfirm))) {
            doToast("两次输入的密码不一致");
        } else if (getStringByUI(etxtNew).length() < 6) {
            doToast("密码必能小于6位");
        } else {
            // The confirmation field is sent. It equals the new password at this point because the
            // mismatch check has already passed.
            VolleyUtils.requestService("https://www.shop.example/memberapi/forgetPassword",
                    URL.findPwd(getStringByUI(etxtNewConfirm), memberMobile),
                    new LoadingDialogResultListenerImpl(this, "正在重置密码") {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            ResultVo<?> vo = GsonUtil.deser(response,ResultVo.class);
                            Log.d("11111",response);
                            // An unparsable response adds nothing beyond what the base listener
                            // does. A result other than 1 shows the server message and keeps the
                            // screen open.
                            if (vo != null) {
                                if (vo.getResult()==1) {
                                    doToast("修改成功");
                                    finish();
                                }else {
                                    doToast(vo.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            super.onError();
                        }
                    });
        }
    }
}
