/*
 * Verifies a phone number before a password reset. The server returns the verification code it
 * sent, and that code and the number it went to are kept in fields; moving on requires both the
 * typed code and the typed phone to match them. A successful send disables the send button and
 * starts a chronometer whose ticks count down from 120, after which the button is re-enabled. The
 * Next button and the title bar's right button both go through the same check before opening
 * ActResetPwd.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;

import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.TextUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 找回密码
 */
public class ActFindPwd extends ActBase implements View.OnClickListener {

	private EditText etxtPhone;
	private EditText etxtCode;
	private Button btnGetCode;
	private View btnNext;
	private Chronometer timer;
	private static final int COUNTMAX = 120; // 默认120秒
	/**
	 * Seconds left before the send button is re-enabled; doCountdown sets it to COUNTMAX and each
	 * tick decrements it.
	 */
	private int countdownNum;// 当前倒计时
	private String code; // 验证码
	private String codePhone; // 验证码发往的手机号

	@Override
	protected int getLayoutId() {
		return R.layout.find_pwd;
	}

	@Override
	protected void initUI() {
		super.initUI();

		// 找回密码
		etxtPhone = (EditText) findViewById(R.id.etxt_phone);
		etxtCode = (EditText) findViewById(R.id.etxt_code);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnNext = findViewById(R.id.btn_next);

		btnNext.setOnClickListener(this);
		btnGetCode.setOnClickListener(this); // 获取验证码

		// 定时器
		timer = (Chronometer) findViewById(R.id.chronometer);
		timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// The label shows the value before it is decremented, so it runs from 120s down to
				// 1s, and the tick after countdownNum reaches 0 restores the button and stops the
				// timer.
				if (countdownNum <= 0) {
					resetSendBtn();
				} else {
					btnGetCode.setText("重新发送(" + (countdownNum) + "s)");
					countdownNum--;
				}
			}
		});

		// 标题栏按钮
		mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toResetPwd();
			}
		});
	}

	/**
	 * 重置密码
	 */
	private void toResetPwd() {
		if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
			doToast("手机号不合法");
		} else if (code == null) {
			doToast("请先获取验证码");
		} else if (!code.equals(getStringByUI(etxtCode)) || !codePhone.equals(getStringByUI(etxtPhone))) {
			doToast("验证码失效或验证失败");
		} else {
			transfer(ActResetPwd.class, getStringByUI(etxtPhone),
					"memberMobile");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			toResetPwd();
			break;
		case R.id.btn_get_code:
			if (TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
				sendCodeToPhone();
			} else {
				doToast("手机号不合法");
			}
			break;
		default:
			break;
		}
	}

	class Code {
		public String verifyCode;
	}

	class CodeVO {
		public int result;
		public String msg;
		public Code data;
	}

	/**
	 * 发送验证码
	 */
	private void sendCodeToPhone() {
		// The phone is captured now so that codePhone records the number the request went to, even
		// if the field is edited before the response arrives.
		final String phone = getStringByUI(etxtPhone);
		VolleyUtils.requestService("https://www.shop-api.example/memberapi/findCode", URL.getSendCode(getStringByUI(etxtPhone)),
				new LoadingDialogResultListenerImpl(ActFindPwd.this, "正在发送验证码") {

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						CodeVO codeVO = GsonUtil.deser(json, CodeVO.class);
						if (codeVO == null) {
							ActBase.doToast("获取失败，请重新发送");
						} else {
							if (codeVO.result == 1) {
								if (codeVO.data != null) {
									ActFindPwd.this.code = codeVO.data.verifyCode;
									codePhone = phone;
									doCountdown();
								} else {
									ActBase.doToast(codeVO.msg);
								}
							} else {
								ActBase.doToast(codeVO.msg);
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	/**
	 * 重置发送按钮
	 */
	protected void resetSendBtn() {
		btnGetCode.setText("获取验证码");
		btnGetCode.setBackgroundResource(R.drawable.btn_red_normal);
		btnGetCode.setEnabled(true);
		timer.stop();
	}

	/**
	 * 处理倒计时
	 */
	private void doCountdown() {
		countdownNum = COUNTMAX;
		btnGetCode.setEnabled(false);
		btnGetCode.setFocusable(false);
		btnGetCode.setBackgroundResource(R.color.gray);
		timer.start();
	}

}
