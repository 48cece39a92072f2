/*
 * Shows a two-column, paged grid of goods for the area in User.areaId, filtered by the storeType
 * intent extra. initUI reads the extra, wires the pull-to-refresh grid and its adapter, then
 * starts a refresh. The pull-down and pull-up callbacks set pageNo and isPullDownToRefresh and
 * call requestGoods. Its asynchronous handlers fill the adapter and update the paging flags.
 * pageNo, boolIsGoodsLoad, isHaveGoods and isPullDownToRefresh are shared between the callbacks
 * and those handlers, so a pull-down must reset them before page 1 is fetched again.
 */
package com.tortetec.online.county;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tortetec.entity.Goods;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.GoodsListAdapter;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 县域商品|家乡味道商品
 */
public class ActCountyGoods extends ActBase implements PullToRefreshBase.OnRefreshListener<View>{

	private GridView gv;
	private TextView txtNoData;
	private PullToRefreshGridView mPullGridView;
	private GoodsListAdapter adapter;
	/**
	 * Set while a request is in flight; requestGoods starts no other request until onSuccess or
	 * onError clears it.
	 */
	private boolean boolIsGoodsLoad = false;
	private int pageNo = 1;
	private String keyword = ""; // 关键字
	private String searchType = "";
	private String storeType = ""; // 2.县域商品 3.家乡味道
	private String areaId1 = "";
	/**
	 * Cleared when a page shorter than 20 items or a failure result arrives; only a pull-down sets
	 * it again.
	 */
	private boolean isHaveGoods = true;//是否有商品
	/**
	 * Decides whether a successful response replaces the adapter's rows or appends to them, and
	 * whether a skipped or failed request rolls pageNo back (only when false).
	 */
	private boolean isPullDownToRefresh = false;//是否是刷新

	@Override
	protected int getLayoutId() {
		return R.layout.activity_county_goods;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		storeType = getIntent().getStringExtra("storeType");
		// Without a storeType there is nothing to filter on, so the screen closes; values other
		// than "2" or "3" keep the layout's own title.
		if (TextUtils.isEmpty(storeType)) {
			finish();
			return;
		} else {
			if (storeType.equals("2")) {
				mTitleBar.mSetTitle("县域商品");
			} else if (storeType.equals("3")) {
				mTitleBar.mSetTitle("家乡味道商品");
			}
		}

		mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
		mPullGridView.setPullLoadEnabled(true);
		mPullGridView.setScrollLoadEnabled(true);
		mPullGridView.setOnRefreshListener(this);
		gv = (GridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
		txtNoData = (TextView) mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);
		txtNoData.setVisibility(View.GONE);
		adapter = new GoodsListAdapter(this);
		adapter.setIsShowGrid(true);
		gv.setAdapter(adapter);
		gv.setNumColumns(2);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter bound to the grid, so the position maps straight
				// to a loaded Goods.
				Goods goods = (Goods) parent.getAdapter().getItem(position);
				if (goods != null) {
					transfer(ActGoodsDetails.class, "" + goods.getGoodsId(), "goodsId");
				} else {
					doToast("商品不存在");
				}
			}
		});
		// Starts the first load through the widget's pull-down refresh, so the paging state is
		// reset before page 1 is requested.
		mPullGridView.doPullRefreshing(true, 500);
	}

	private void requestGoods() {
		// Requests only when more pages may exist, an area is known (User.areaId > 0) and no
		// request is pending. Otherwise the else branch undoes a pull-up's page step and stops
		// both refresh indicators so they do not stay spinning.
		if (isHaveGoods && User.areaId > 0 && !boolIsGoodsLoad) {
			boolIsGoodsLoad = true;
			VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist", URL.getGoodsListParams(pageNo, keyword, searchType, storeType, ""+User.areaId),
					new LoadingDialogResultListenerImpl(this, "正在加载") {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							boolIsGoodsLoad = false;
							mPullGridView.onPullUpRefreshComplete();
							mPullGridView.onPullDownRefreshComplete();
							GoodsResult vo = GsonUtil.deser(response, GoodsResult.class);
							// An unparsable response only turns off pull-up loading; isHaveGoods
							// keeps its value.
							if(vo == null) {
								mPullGridView.setPullLoadEnabled(false);
							}else if (vo.getResult() == 1) {
								if (isPullDownToRefresh) {
									// Clearing happens only after a successful pull-down, so the
									// old rows stay visible if the refresh fails.
									adapter.clearListData();
								}
								if (vo.getList() != null && vo.getList().size() > 0) {
									adapter.addListData(vo.getList());
									// A page shorter than 20 is taken as the last: with 15 items,
									// isHaveGoods becomes false and pull-up loading is switched
									// off. An empty list adds nothing and leaves both flags
									// unchanged.
									if (vo.getList().size() < 20) {
										isHaveGoods = false;
										mPullGridView.setPullLoadEnabled(false);
									}
								}
								adapter.notifyDataSetChanged();
							} else {
								ActBase.doToast(vo.getMsg());
								isHaveGoods = false;
								mPullGridView.setPullLoadEnabled(false);
							}
						}

						@Override
						public void onError() {
							super.onError();
							mPullGridView.onPullUpRefreshComplete();
							mPullGridView.onPullDownRefreshComplete();
							boolIsGoodsLoad = false;
							// Only a pull-up advanced pageNo, so only it is undone and the next
							// pull-up asks for the same page: 3 becomes 4 before the request and
							// goes back to 3 here.
							if (!isPullDownToRefresh) {
								pageNo--;
							}
						}
					});
		} else {
			if (!isPullDownToRefresh) {
				pageNo--;
			}
			mPullGridView.onPullUpRefreshComplete();
			mPullGridView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		pageNo = 1;
		isPullDownToRefresh = true;
		isHaveGoods = true;
		mPullGridView.setPullLoadEnabled(true);
		requestGoods();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// pageNo advances before the request and steps back when the request is skipped or fails.
		// A pull-down resets it to 1.
		pageNo++;
		isPullDownToRefresh = false;
		requestGoods();
	}
	
	/**
	 * A concrete subclass lets GsonUtil.deser receive a class that fixes the element type to
	 * Goods, which a raw ResultVo class cannot carry after type erasure.
	 */
	class GoodsResult extends ResultVo<Goods>{}
}
