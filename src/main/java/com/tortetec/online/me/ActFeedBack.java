/*
 * Collects free-text feedback plus a mobile number and posts both to the feedback service. A
 * submit tap sends only when the content box is non-empty, and a server result of 1 thanks the
 * user and closes the screen.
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
 * 意见反馈
 */
public class ActFeedBack extends ActBase {

	private EditText etxtContent;
	private EditText etxtMobile;

	@Override
	protected int getLayoutId() {
		return R.layout.feed_back;
	}

	@Override
	protected void initUI() {
		super.initUI();

		etxtContent = (EditText) findViewById(R.id.etxt_content);
		etxtMobile = (EditText) findViewById(R.id.etxt_mobile);

		Button btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the content is required; the mobile field is sent as typed, even when it is
				// empty.
				if (!TextUtils.isEmpty(getStringByUI(etxtContent))) {
					requestService();
				} else {
					ActBase.doToast("说点什么吧");
				}
			}
		});
	}

	/**
	 * 请求意见反馈接口
	 */
	private void requestService() {
		VolleyUtils.requestService("http://www.shop-api.example/feedbackApi/feeback", URL.feedback(getStringByUI(etxtMobile), getStringByUI(etxtContent)),
				new LoadingDialogResultListenerImpl(this, "正在提交数据") {
			
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						ResultVo<?> vo = GsonUtil.deser(json, ResultVo.class);
						// If the response cannot be parsed, nothing is shown and the screen stays
						// open; any result other than 1 shows the server's message instead.
						if (vo != null) {
							if (vo.getResult() == 1) {
								ActBase.doToast("反馈已收到，谢谢您的支持");
								ActFeedBack.this.finish();
							} else {
								ActBase.doToast(vo.getMsg());
							}
						}
					}
					
					@Override
					public void onError() {
						super.onError();
					}
				}
		);
	}
}
