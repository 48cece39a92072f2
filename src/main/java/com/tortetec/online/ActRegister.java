/*
 * Registration screen that checks a phone number and a password typed twice, then posts them to
 * the register endpoint. Both password fields strip a fixed set of punctuation as the user types,
 * and the confirm field shows a mismatch label. On a successful response it returns the phone
 * number and password to the caller as RESULT_OK extras and finishes, so the calling screen can
 * use the new credentials.
 */
package com.tortetec.online;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetec.entity.ResultVo;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.TextUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 注册页面
 *
 * @ClassName: ActRegister
 */
public class ActRegister extends ActBase implements View.OnClickListener {

    private static final int COUNTMAX = 60 * 2;
    private EditText etxtPhone, etxtCode, etxtPwd, etxtPwdConfirm;
    private TextView txtPwdMismatch;
    private Button btnSubmit, btnGetCode;

    private int countdownNum;

    private Chronometer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.register;
    }

    /**
     * Opened for a result with request code 0 and CLEAR_TOP; any exception while starting is
     * reported with a toast and not thrown.
     */
    public static void ToActRegister(ActBase context) {
        try {
            Intent intent = new Intent(context, ActRegister.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivityForResult(intent, 0);
        } catch (Exception e) {
            doToast("该功能尚未开发,敬请期待");
        }
    }

    @Override
    protected void initUI() {
        super.initUI();

        txtPwdMismatch = (TextView) findViewById(R.id.txt_pwd_mismatch);
        etxtPhone = (EditText) findViewById(R.id.etxt_phone);
        etxtCode = (EditText) findViewById(R.id.etxt_code);
        etxtPwd = (EditText) findViewById(R.id.etxt_pwd);
        etxtPwdConfirm = (EditText) findViewById(R.id.etxt_pwd_confirm);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.txt_to_login).setOnClickListener(this);

        // Filters the field in place. setText triggers this watcher again, but the filtered text
        // equals its own filter result, so the second pass changes nothing and stops. The cursor
        // is moved to the end.
        etxtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = etxtPwd.getText().toString();
                String newStr = stringFilter(str);
                if (!str.equals(newStr)) {
                    etxtPwd.setText(newStr);
                    etxtPwd.setSelection(newStr.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etxtPwdConfirm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = etxtPwdConfirm.getText().toString();
                String newStr = stringFilter(str);
                if (!str.equals(newStr)) {
                    etxtPwdConfirm.setText(newStr);
                    etxtPwdConfirm.setSelection(newStr.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only edits to the confirm field update the mismatch label, so changing the first
            // password alone leaves the label as it was.
            @Override
            public void afterTextChanged(Editable s) {
                if (getStringByUI(etxtPwdConfirm).equals(getStringByUI(etxtPwd))) {
                    txtPwdMismatch.setVisibility(View.GONE);
                } else {
                    txtPwdMismatch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Deletes every character in the class and then trims the ends, keeping inner spaces. Example:
     * "ab c.d;" becomes "ab cd".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
    /*
     * 过滤/\:*?<>|"\n\t{}()&%$'[;+]=~.,
     *
     */
        String regEx = "[/\\:*?<>|\\\\\"\n\t{}()&%$'\\[;+\\]=~.,]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: phone format, empty password (which also clears both fields),
        // mismatch, then length under 6. Example: "12345" typed twice passes the first three
        // checks and is rejected for length; register runs only when all pass.
        switch (view.getId()) {
            case R.id.btn_submit:
                if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
                    doToast("手机号不合法");
                    return;
                }
                if (TextUtils.isEmpty(getStringByUI(etxtPwd))) {
                    doToast("密码不能为空");
                    etxtPwd.setText("");
                    etxtPwdConfirm.setText("");
                    return;
                }
                if (!getStringByUI(etxtPwd).equals(getStringByUI(etxtPwdConfirm))) {
                    doToast("密码输入不一致");
                    return;
                }
                if (getStringByUI(etxtPwd).length() < 6) {
                    doToast("密码不能小于6位");
                    return;
                }
                register();
                break;
            case R.id.btn_get_code:
                if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
                    doToast("手机号不合法");
                    return;
                }
                break;
            case R.id.txt_to_login:
                ActLogin.ToActLogin(this.mActivity);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The password is taken from the confirm field, which equals the first field once
        // onClick's checks pass. On result 1 the phone and password go back as "userName" and
        // "pwd" extras; other results show the server message; a response that cannot be parsed
        // does nothing.
        VolleyUtils.requestService("https://www.mall.example/memberapi/register", URL.getRegisterParams(getStringByUI(etxtPhone), getStringByUI(etxtPwdConfirm), getStringByUI(etxtCode), getStringByUI(etxtPhone)),
                new LoadingDialogResultListenerImpl(ActRegister.this, "正在注册") {
                    @Override
                    public void onSuccess(String responseStr) {
                        super.onSuccess(responseStr);
                        ResultVo vo = GsonUtil.deser(responseStr, ResultVo.class);
                        if (vo != null) {
                            if (vo.getResult() == 1) {
                                doToast("注册成功");
                                Intent intent = new Intent();
                                intent.putExtra("userName", getStringByUI(etxtPhone));
                                intent.putExtra("pwd", getStringByUI(etxtPwdConfirm));
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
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

    protected void resetSendBtn() {
        btnGetCode.setText("获取验证码");
        btnGetCode.setEnabled(true);
        timer.stop();
    }

    private void doCountdown() {
        countdownNum = COUNTMAX;
        btnGetCode.setEnabled(false);
        btnGetCode.setFocusable(false);
        timer.start();
    }

    class CodeVO {
        public int result;
        public String msg;
        public Code data;
    }

    class Code {
        public String verifyCode;
    }

}
