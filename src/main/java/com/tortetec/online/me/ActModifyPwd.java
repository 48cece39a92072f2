/*
 * Lets a logged-in member change their password. The submit button calls requestService, which
 * checks the form on the device in a fixed order and sends a request only when every check passes.
 * On result 1 the server reply closes the screen; any other result shows the server's message.
 */
package com.tortetec.online.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 修改密码
 */
public class ActModifyPwd extends ActBase {
	private EditText etxtOld, etxtNew, etxtNewConfirm;

	@Override
	protected int getLayoutId() {
		return R.layout.modify_pwd;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("修改密码");
		etxtOld = (EditText) findViewById(R.id.etxt_old_pwd);
		etxtNew = (EditText) findViewById(R.id.etxt_new_pwd);
		etxtNewConfirm = (EditText) findViewById(R.id.etxt_new_pwd_confirm);
		Button btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestService();
			}
		});
	}

	/**
	 * The checks stop at the first failure: empty old password, then empty new password (which
	 * also clears both new fields), then a mismatch between the new password and its confirmation,
	 * then a length under 6. For example, "abc" typed twice passes the match check and fails on
	 * length.
	 */
	private void requestService() {
		if (TextUtils.isEmpty(getStringByUI(etxtOld))) {
			doToast("原密码不能为空");
		} else if (TextUtils.isEmpty(getStringByUI(etxtNew))) {
			doToast("新密码不能为空或存在空格");
			etxtNew.setText("");
			etxtNewConfirm.setText("");
		} else if (!getStringByUI(etxtNew).equals(getStringByUI(etxtNewConfirm))) {
			doToast("两次输入的密码不一致");
		} else if (getStringByUI(etxtNew).length() < 6) {
			doToast("密码不能小于6位");
		} else {
			// The new password, the old password and the user id are passed in the order
			// URL.modifyPwd takes them.
			VolleyUtils.requestService("https://www.shop.example/memberapi/updatePassword",
					URL.modifyPwd(getStringByUI(etxtNew), getStringByUI(etxtOld), getLoginUserId()),
					new LoadingDialogResultListenerImpl(this, "正在修改密码") {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
							// A response that does not parse gives no toast here.
							if (vo != null) {
								if (vo.getResult() == 1) {
									doToast("修改成功");
									finish();
								} else {
									doToast(vo.getMsg());
								}
							}
						}
					});
		}
	}
}
