/*
 * Lists stores in a paged pull-to-refresh grid, optionally filtered by a storeType intent extra.
 * initUI sets the title from the extra and starts a refresh. onPullDownToRefresh and
 * onPullUpToRefresh set pageNo and isPullDownToRefresh, then call requestStores. requestStores
 * posts the store list query, and its handlers fill the adapter and update the paging flags. Taps
 * on a store are handled inside StoreThireeAdapter, not by a grid item listener.
 */
package com.tortetec.online.county;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;
import com.tortetec.entity.User;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * @Title:ActCountyStore.java
 * @Description: 县域店铺|家乡味道店铺|店铺列表，可选传参 storeType
 */
public class ActCountyStore extends ActBase implements PullToRefreshBase.OnRefreshListener{
	
    private GridView gv;
    private View txtNoData;
    private PullToRefreshGridView pullrefresh_gv;
    private StoreThireeAdapter adapter;
    private String storeType = ""; // 2.县域 3.家乡
    private int pageNo = 1 ;
	private String keyword = ""; // 关键字
    /**
     * Set before the request is sent and cleared in both handlers; while set, further refreshes
     * only finish the indicators.
     */
    private boolean boolIsStoreLoad = false; // 防止点击过快,没加载完.又再刷新
	private boolean isPullDownToRefresh = false;//是否是刷新
	/**
	 * Whether more store pages remain.
	 */
	private boolean isHaveStores = true;//是否有店铺
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_county_store;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
		storeType = getIntent().getStringExtra("storeType");
		// A missing extra is allowed here: it becomes an empty string that is still sent as the
		// storeType query value, and a generic list title is shown.
		if (TextUtils.isEmpty(storeType)) {
			mTitleBar.mSetTitle("店铺列表");
			storeType = "";
		} else {
			if (storeType.equals("2")) {
				mTitleBar.mSetTitle("县域店铺");
			} else if (storeType.equals("3")) {
				mTitleBar.mSetTitle("家乡味道店铺");
			}
		}
		
		pullrefresh_gv = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
		pullrefresh_gv.setPullLoadEnabled(true);
		pullrefresh_gv.setScrollLoadEnabled(true);
		pullrefresh_gv.setOnRefreshListener(this);
		gv = (GridView) pullrefresh_gv.getRefreshableView().findViewById(R.id.gv);
		txtNoData = pullrefresh_gv.getRefreshableView().findViewById(R.id.tv_nodata);
		txtNoData.setVisibility(View.GONE);
		adapter = new StoreThireeAdapter(this);
		gv.setAdapter(adapter);
		
		// The first page loads through the widget's pull-down path, so pageNo and isHaveStores are
		// reset first.
		pullrefresh_gv.doPullRefreshing(true, 500);
		
	}
	
	private void requestStores() {
		// The area check gates the request even though the store query is built without the area
		// id. When the request is skipped, a pull-up's page step is undone and both indicators are
		// stopped.
		if (isHaveStores && User.areaId > 0 && !boolIsStoreLoad) {
			boolIsStoreLoad = true;
			VolleyUtils.requestService("http://www.shop.example/storeapi/storelist" , URL.getStore_List(keyword, pageNo, "", "", "", "", storeType, ""),
					new ResultListenerImpl(this) {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							boolIsStoreLoad = false;
							pullrefresh_gv.onPullUpRefreshComplete();
							pullrefresh_gv.onPullDownRefreshComplete();
							CountyStore vo = GsonUtil.deser(response, CountyStore.class);
							// An unparsable response switches off pull-up loading but leaves
							// isHaveStores untouched.
							if(vo == null) {
								pullrefresh_gv.setPullLoadEnabled(false);
							}else if (vo.getResult() == 1) {
								// Replacing the rows only after a successful pull-down keeps the
								// old list on screen if the refresh fails.
								if (isPullDownToRefresh) {
									adapter.clearListData();
								}
								if (vo.getList() != null && vo.getList().size() > 0) {
									adapter.addListData(vo.getList());
									// Fewer than 20 stores marks the last page. For example, 7
									// results stop further pull-ups until the next pull-down
									// re-enables them.
									if (vo.getList().size() < 20) {
										isHaveStores = false;
										pullrefresh_gv.setPullLoadEnabled(false);
									}
								}
								adapter.notifyDataSetChanged();
							} else {
								ActBase.doToast(vo.getMsg());
								isHaveStores = false;
								pullrefresh_gv.setPullLoadEnabled(false);
							}
						}

						@Override
						public void onError() {
							super.onError();
							boolIsStoreLoad = false;
							pullrefresh_gv.onPullUpRefreshComplete();
							pullrefresh_gv.onPullDownRefreshComplete();
							// Only a pull-up advanced pageNo, so only it is rolled back, and a
							// retry fetches the same page.
							if (!isPullDownToRefresh) {
								pageNo--;
							}
						}
					});
		} else {
			if (!isPullDownToRefresh) {
				pageNo--;
			}
			pullrefresh_gv.onPullUpRefreshComplete();
			pullrefresh_gv.onPullDownRefreshComplete();
		}
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageNo = 1;
		isPullDownToRefresh = true;
		// Re-enables paging that an earlier short or failed page switched off, before page 1 is
		// requested.
		isHaveStores = true;
		pullrefresh_gv.setPullLoadEnabled(true);
		requestStores();
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Incremented before the request and stepped back when it is not sent or fails. Reset to 1
		// on pull-down.
		pageNo++;
		isPullDownToRefresh = false;
		requestStores();
	}
	
	/**
	 * A concrete subclass gives GsonUtil.deser a class whose element type is fixed to Store.
	 */
	class CountyStore extends ResultVo<Store> {}

}
