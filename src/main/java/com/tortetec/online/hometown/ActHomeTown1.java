/*
 * Shows a pull-to-refresh grid of goods for store type "3" in pages of 18, with a header link to a
 * fuller goods list and a city label that opens a city picker. initUI wires the views and requests
 * page 1; pull-down resets to page 1, and pull-up advances the page. All loads go through
 * requestGoodsALL, whose callbacks share three flags with the pull handlers: an in-flight guard,
 * an end-of-data mark, and whether the last pull was downward, which decides between replacing and
 * appending rows and whether a failed page number is rolled back.
 */
package com.tortetec.online.hometown;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tortetec.entity.Goods;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActCity;
import com.tortetec.online.R;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.county.ActCountyGoods;
import com.tortetec.online.county.GoodsThireeListAdapter;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.tortetec.pullrefresh.ui.PullToRefreshHeaderGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.HeaderAndFooterGridView;

public class ActHomeTown1 extends ActBase implements OnClickListener,
		OnRefreshListener<View> {
	private TextView txt_localcity;
	private View lin_change_city;

	private PullToRefreshHeaderGridView mPullGridView;
	private HeaderAndFooterGridView gv_goods;
	private GoodsThireeListAdapter goodsAdapter;
	/**
	 * Sent as the store type in every list request and handed to ActCountyGoods by the header's
	 * more link.
	 */
	private String storeType = "3";
	private TextView txt_title_goods;
	/**
	 * True while a request is in flight. It is set before the request and cleared in both
	 * onSuccess and onError, so it doubles as the guard against overlapping loads.
	 */
	private boolean boolIsGoodsAllLoad = false;
	private int pageNo= 1;
	private boolean isPullDownToRefresh;
	/**
	 * Cleared once the end of the list is reached. Only onPullDownToRefresh sets it back to true.
	 */
	private boolean isHaveGoods = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hometown1;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		txt_localcity = (TextView) findViewById(R.id.txt_localcity);
		lin_change_city = findViewById(R.id.lin_change_city);
		if (User.localCityAreaName != null) {
			txt_localcity.setText(User.localCityAreaName);
		}else{
			txt_localcity.setText("暂未定位到城市，可点击切换");
		}
		lin_change_city.setOnClickListener(this);
		
		txt_localcity = (TextView) findViewById(R.id.txt_localcity);
		mTitleBar.mGetBtnImgSearch().setVisibility(View.VISIBLE);
		mTitleBar.mGetBtnImgSearch().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						transfer(ActSearch.class);
					}
				});
		mPullGridView = (PullToRefreshHeaderGridView) findViewById(R.id.pullrefresh_lv);
		mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.GONE);
		// 设置下拉刷新与上拉加载更多
		mPullGridView.setPullLoadEnabled(true);
		mPullGridView.setScrollLoadEnabled(true);
		mPullGridView.setOnRefreshListener(this);
		gv_goods = (HeaderAndFooterGridView) mPullGridView.getRefreshableView()
				.findViewById(R.id.gv);

		View headerView = getLayoutInflater().inflate(
				R.layout.activity_county_header, null);
		gv_goods.addHeaderView(headerView);
		txt_title_goods = (TextView) headerView
				.findViewById(R.id.txt_title_shangpin);
		headerView.findViewById(R.id.txt_more_shangpin).setOnClickListener(this);
		goodsAdapter = new GoodsThireeListAdapter(mActivity);
		gv_goods.setAdapter(goodsAdapter);
		// First load: pageNo is 1 and isPullDownToRefresh is false, so results append to the empty
		// adapter.
		requestGoodsALL();
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed city choice updates the label and reloads from page 1 through a pull-down.
		if(resultCode == Activity.RESULT_OK){
			txt_localcity.setText(User.localCityAreaName);
			mPullGridView.doPullRefreshing(true, 500);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_change_city:
			transfer(ActCity.class);
			break;
		case R.id.txt_more_shangpin:
			transfer(ActCountyGoods.class, storeType, "storeType");
			break;
		}
	}
	
	private void requestGoodsALL() {
		// A pull is ignored while a request is in flight or after the last page, but both refresh
		// indicators are still completed so the spinner stops, and a pull-up's page steps back.
		if ((!isHaveGoods || boolIsGoodsAllLoad )) {
			if (!isPullDownToRefresh) {
				pageNo--;
			}
			mPullGridView.onPullUpRefreshComplete();
			mPullGridView.onPullDownRefreshComplete();
			return;
		}
		boolIsGoodsAllLoad = true;
		txt_title_goods.setText("全国商品");
		// The page size "18" must match the 18 in the short-page check below, or the end of the
		// list is misjudged.
		VolleyUtils.requestService("http://www.village-mall.example/goods/api/goodslist",
				URL.getGoodsListParams(pageNo,
						"18", storeType, ""),
				new LoadingDialogResultListenerImpl(this,"家乡味道") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						boolIsGoodsAllLoad = false;
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
						CountyGoods vo = GsonUtil.deser(response,
								CountyGoods.class);
						// A response that fails to parse disables pull-up but leaves isHaveGoods
						// true, so a later pull-down can load again.
						if (vo == null) {
							mPullGridView.setPullLoadEnabled(false);
						} else {
							if (vo.getResult() == 1) {
								// Old rows are cleared only after a successful refresh, so a
								// failed refresh keeps them on screen.
								if (isPullDownToRefresh) {
									goodsAdapter.clearListData();
								}
								if (vo.getList() != null && vo.getList().size() > 0) {
									goodsAdapter.addListData(vo.getList());
									// 少于一页的数量说明已经到底
									if(vo.getList().size()<18){
										isHaveGoods = false;
										mPullGridView.setPullLoadEnabled(false);
									}
								}
								goodsAdapter.notifyDataSetChanged();
							} else {
								// A result code other than 1 is treated as the end of the list.
								isHaveGoods = false;
								mPullGridView.setPullLoadEnabled(false);
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
						boolIsGoodsAllLoad = false;
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
						// Example: a pull-up for page 3 that fails sets pageNo back to 2, so the
						// next pull-up asks for page 3 again.
						if (!isPullDownToRefresh) {
							pageNo--;
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Resetting the end-of-data state here lets a refresh pass the guard after the last page.
		// It is still dropped while a request is in flight.
		pageNo = 1;
		isPullDownToRefresh = true;
		isHaveGoods = true;
		mPullGridView.setPullLoadEnabled(true);
		requestGoodsALL();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// The page number is advanced before the request, so the next page is the one asked for;
		// it steps back when the request is dropped or fails.
		pageNo++;
		isPullDownToRefresh = false;
		requestGoodsALL();
	}
	
	
	/**
	 * Binds ResultVo's type argument to Goods, so the class passed to the deserializer carries the
	 * list's element type.
	 */
	class CountyGoods extends ResultVo<Goods> {
	}
}
