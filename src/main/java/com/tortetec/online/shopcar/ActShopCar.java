package com.tortetec.online.shopcar;

import android.view.View;

import com.tortetec.online.ActBase;
import com.tortetec.online.R;

/**
 * 购物车（单独页面，从商品详情进入）
 */
public class ActShopCar extends ActBase {
	private ShopCarFragment shopCarFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.shopcar_activity;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		shopCarFragment = new ShopCarFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_container, shopCarFragment, null)
				.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fragment's title bar exists only after its view is created, which happens in
		// super.onStart. Here the back button is shown, unlike the cart tab of ActMains. Without a
		// login the screen closes in onCreate and has no fragment.
		if (shopCarFragment != null) {
			shopCarFragment.setIsShowLeftButton(View.VISIBLE);
		}
	}
}
