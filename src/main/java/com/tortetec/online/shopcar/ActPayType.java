/*
 * Shows the amount due for a pay sn and pays it through the chosen channel. initUI reads "paySn"
 * and the optional "orderSn", then requestOrderPay adds up the order amounts for display. The OK
 * button calls requestPay, which picks the server endpoint by the checked radio button, fetches a
 * payment request string and hands it to PayService. The PayService callback stores the outcome in
 * the static PAY_CODE, and showPayResult then opens ActPaySuccess or shows a toast.
 */
package com.tortetec.online.shopcar;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.payment.PayService;
import com.tortetec.entity.Order;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 选择支付方式
 */
public class ActPayType extends ActBase {
	/**
	 * 支付结果：0 已支付，-2 用户取消；-999 表示还没有结果（打开本页面前由调用方重置）
	 */
	public static int PAY_CODE = -999;

	private String paySn;// 支付单号
	private String orderSn;// 订单号，从订单列表进入时才有
	private TextView txt_price;
	private RadioGroup rg_paytype;

	@Override
	protected int getLayoutId() {
		return R.layout.pay_type;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("选择支付方式");
		paySn = getIntent().getStringExtra("paySn");
		orderSn = getIntent().getStringExtra("orderSn");
		TextView txt_order_code = (TextView) findViewById(R.id.txt_order_code);
		txt_order_code.setText("支付单号：" + getUnNullString(paySn, ""));
		txt_price = (TextView) findViewById(R.id.txt_price);
		rg_paytype = (RadioGroup) findViewById(R.id.rg_paytype);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPay();
			}
		});
		requestOrderPay();
	}

	/**
	 * 获取要支付的订单
	 */
	private void requestOrderPay() {
		VolleyUtils.requestService("http://www.shop.example/orderapi/getOrderPay", URL.getOrderPay(paySn),
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						OrderPayResult vo = GsonUtil.deser(response, OrderPayResult.class);
						if (vo != null && vo.getResult() == 1 && vo.getList() != null && vo.getList().size() > 0) {
							// All orders under the pay sn are paid together; from the order list
							// only the order with orderSn is paid.
							BigDecimal total = BigDecimal.ZERO;
							for (Order order : vo.getList()) {
								// With an empty orderSn every order counts, and orders with a null
								// amount are skipped. For example, orders of 30.00 and 12.50 with
								// no orderSn show ￥42.50; with an orderSn matching the second
								// order, ￥12.50.
								if (TextUtils.isEmpty(orderSn) || orderSn.equals(order.getOrderSn())) {
									if (order.getOrderAmount() != null) {
										total = total.add(order.getOrderAmount());
									}
								}
							}
							// The sum is converted to double and rounded to two decimals for
							// display only.
							txt_price.setText("应付金额：￥" + String.format("%.2f", total.doubleValue()));
						} else if (vo != null && vo.getResult() != 1) {
							doToast(vo.getMsg());
						} else {
							doToast("获取订单信息失败");
						}
					}
				});
	}

	/**
	 * 向服务器获取所选支付方式的支付请求，再交给支付客户端
	 */
	private void requestPay() {
		String url;
		Map<String, String> params;
		// Any checked id other than the three named buttons, including no selection, uses the
		// Alipay endpoint in the default branch.
		switch (rg_paytype.getCheckedRadioButtonId()) {
		case R.id.rb_wxpay:
			url = "http://www.shop.example/wxpay/api/towxpayInfo";
			params = URL.getPay(paySn);
			break;
		case R.id.rb_unionpay:
			url = "http://www.shop.example/unionpay/api/tounionpay";
			params = URL.getPay(paySn);
			break;
		case R.id.rb_yeepay:
			url = "http://www.shop.example/yeepay/api/toyeepayInfo";
			// Only the Yeepay request also sends orderSn.
			params = URL.getYeePay(paySn, orderSn);
			break;
		default:
			url = "http://www.shop.example/alipay/api/alipaySignOrderInfo";
			params = URL.getPay(paySn);
			break;
		}
		VolleyUtils.requestService(url, params, new LoadingDialogResultListenerImpl(this, "请稍后...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				PayResult vo = GsonUtil.deser(response, PayResult.class);
				if (vo != null && vo.getResult() == 1 && vo.getList() != null && vo.getList().size() > 0) {
					// The first item of the list is the payment request string handed to the
					// payment client.
					PayService.pay(vo.getList().get(0), new PayService.PayListener() {
						@Override
						public void onPayResult(boolean paid) {
							// A paid result becomes 0 and anything else becomes -2, the codes
							// described on PAY_CODE.
							PAY_CODE = paid ? 0 : -2;
							showPayResult();
						}
					});
				} else if (vo != null && vo.getResult() != 1) {
					doToast(vo.getMsg());
				} else {
					doToast("获取支付信息失败");
				}
			}
		});
	}

	private void showPayResult() {
		if (PAY_CODE == 0) {
			// paySn is passed under "orderCode", which ActPaySuccess shows as the order number;
			// this screen then closes.
			transfer(ActPaySuccess.class, paySn, "orderCode", 0);
			finish();
		} else {
			// The order stays unpaid; it can be paid again here or from the order list.
			doToast("支付未完成，订单未支付");
		}
	}

	class OrderPayResult extends ResultVo<Order> {
	}

	/**
	 * list 的第一项是交给支付客户端的支付请求
	 */
	class PayResult extends ResultVo<String> {
	}
}
