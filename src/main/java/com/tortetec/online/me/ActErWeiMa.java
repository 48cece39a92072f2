package com.tortetec.online.me;

import com.tortetec.online.ActBase;
import com.tortetec.online.R;

/**
 * 二维码
 */
public class ActErWeiMa extends ActBase {

	@Override
	protected int getLayoutId() {
		return R.layout.erweima;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("二维码");
	}
}
