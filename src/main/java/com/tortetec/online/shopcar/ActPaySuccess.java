/*
 * Shows a payment confirmation with the order number taken from the "orderCode" extra. When the
 * extra is missing, the number shows as empty.
 */
package com.tortetec.online.shopcar;

import android.widget.TextView;

import com.tortetec.online.ActBase;
import com.tortetec.online.R;

/**
 * 支付成功
 */
public class ActPaySuccess extends ActBase {

	@Override
	protected int getLayoutId() {
		return R.layout.pay_success;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("支付成功");
		// "orderCode" is the pay sn of the paid order.
		String orderCode = getIntent().getStringExtra("orderCode");
		TextView txtOrderCode = (TextView) findViewById(R.id.txt_order_code);
		txtOrderCode.setText("订单号：" + getUnNullString(orderCode, ""));
	}
}
