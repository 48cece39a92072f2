/*
 * Lists the coupons that can be used with the cart items passed in "cartIds" and returns the one
 * the user taps. initUI sets up the list and its click handler, then requestService loads the
 * coupons into the shared adapter, shows or hides the no-data text and refreshes the list. A tap
 * puts the adapter's item at that position into the result intent as "coupon" and closes the
 * screen.
 */
package com.tortetec.online.shopcar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.Coupon;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 选择优惠券（订单确认页面）
 */
public class ActGoodsCoupon extends ActBase {
	private CouponAdapter adapter;
	private TextView txtNoData;

	@Override
	protected int getLayoutId() {
		return R.layout.goods_coupon;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("选择优惠劵");
		ListView lv = (ListView) findViewById(R.id.lv);
		txtNoData = (TextView) findViewById(R.id.tv_nodata);
		adapter = new CouponAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped coupon goes back to ActConfirmOrder (request code 1).
				Intent intent = new Intent();
				// The tap position is used directly as an index into the adapter's list; no header
				// views are added to this list.
				intent.putExtra("coupon", adapter.getListData().get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// 购物车id，多个用逗号间隔 如 1,2,3
		String cartIds = getIntent().getStringExtra("cartIds");
		requestService(cartIds);
	}

	/**
	 * 获取这些购物车商品可用的优惠券
	 */
	private void requestService(String cartIds) {
		VolleyUtils.requestService("http://www.shop.example/cartapi/addCouponMember", URL.getAddCouponMember(cartIds),
				new LoadingDialogResultListenerImpl(this, "请稍后...") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						CouponResult vo = GsonUtil.deser(response, CouponResult.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							// The adapter is cleared before new items are added, so a repeated
							// load replaces the list instead of appending to it. A null or empty
							// list leaves the adapter empty, which shows the no-data text.
							adapter.clearListData();
							if (vo.getList() != null && vo.getList().size() > 0) {
								adapter.addListData(vo.getList());
							}
							if (adapter.getListData().size() > 0) {
								txtNoData.setVisibility(View.GONE);
							} else {
								txtNoData.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} else {
							doToast(vo.getMsg());
						}
					}
				});
	}

	/**
	 * Gives the response a concrete type whose list holds Coupon items.
	 */
	class CouponResult extends ResultVo<Coupon> {
	}
}
