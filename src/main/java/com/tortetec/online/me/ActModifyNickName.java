/*
 * Shows the nickname input layout and adds nothing beyond ActBase's own setup.
 */
package com.tortetec.online.me;

import com.tortetec.online.ActBase;
import com.tortetec.online.R;

/**
 * <p>Title:ActModifyNickName </p>
 * <p>Description:修改昵称 </p>
 */
public class ActModifyNickName extends ActBase {
	
	@Override
	protected int getLayoutId() {
		return R.layout.input_nickname;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
	}
	
	
	
}
