/*
 * Shows a local-area screen whose header lists up to six stores, above a pull-to-refresh grid of
 * goods loaded 18 per page. A pull down resets paging to page one, re-enables loading and requests
 * both stores and goods. A pull up advances pageNo and requests goods only. The
 * isPullDownToRefresh flag decides whether a successful goods reply replaces or extends the
 * adapter data, and whether a failed reply steps pageNo back. A short page or a reply whose result
 * is not 1 clears isHaveGoods, and requestGoods checks that flag before sending anything.
 */
package com.tortetec.online.county;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tortetec.entity.Goods;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;
import com.tortetec.entity.User;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActCity;
import com.tortetec.online.R;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshHeaderGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.GridViewInScorllView;
import com.tortetec.widget.HeaderAndFooterGridView;

public class ActCounty1 extends ActBase implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<View>{
	private TextView txt_localcity;
	private TextView txt_title_goods;
	private TextView txt_title_store;
	private View lin_change_city,lin_store;
	private String storeType="2";
	private GridViewInScorllView gv_store;
	private HeaderAndFooterGridView list_goods;
	/**
	 * True for a pull down and false for a pull up; it is read later, in the goods callbacks.
	 */
	private boolean isPullDownToRefresh;
	/**
	 * One-based page index for the goods request, reset to 1 on every pull down.
	 */
	private int pageNo = 1;
	/**
	 * Cleared once the server runs out of goods; while false, requestGoods only completes the
	 * refresh indicators.
	 */
	private boolean isHaveGoods=true;
	private GoodsThireeListAdapter goodsAdapter;
	private StoreThireeAdapter storeThireeAdapter;
	private PullToRefreshHeaderGridView mPullGridView;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_county1;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		txt_localcity=(TextView) findViewById(R.id.txt_localcity);
		lin_change_city=findViewById(R.id.lin_change_city);
		if (User.localCityAreaName!=null) {
			txt_localcity.setText(User.localCityAreaName);
		}else{
			txt_localcity.setText("暂未定位到城市，可点击切换");
		}
		lin_change_city.setOnClickListener(this);
		
		mTitleBar.mGetBtnImgSearch().setVisibility(View.VISIBLE);
		mTitleBar.mGetBtnImgSearch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	transfer(ActSearch.class);
            }
		});
		mPullGridView = (PullToRefreshHeaderGridView) findViewById(R.id.pullrefresh_lv);
		// The grid's built-in empty view is hidden, so an empty result shows just the header.
		mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.GONE);
		mPullGridView.setPullLoadEnabled(true);
		mPullGridView.setScrollLoadEnabled(true);
		mPullGridView.setOnRefreshListener(this);
		list_goods = (HeaderAndFooterGridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
		
		// The store section and the goods title sit in a grid header, so they scroll together with
		// the goods.
		View headerView = getLayoutInflater().inflate(R.layout.activity_county_header, null);
		list_goods.addHeaderView(headerView);
		
		txt_title_goods=(TextView) headerView.findViewById(R.id.txt_title_shangpin);	//乡村商品title
		lin_store = headerView.findViewById(R.id.lin_store);							//乡村店铺布局
		txt_title_store=(TextView) headerView.findViewById(R.id.txt_title_store);		//乡村店铺title
		gv_store=(GridViewInScorllView) headerView.findViewById(R.id.gv_store);			//乡村店铺GridView
		storeThireeAdapter = new StoreThireeAdapter(mActivity);
		gv_store.setAdapter(storeThireeAdapter);
		
		headerView.findViewById(R.id.txt_more_shangpin).setOnClickListener(this);		//乡村商品更多
		headerView.findViewById(R.id.txt_more_store).setOnClickListener(this);			//乡村店铺更多
		
		goodsAdapter = new GoodsThireeListAdapter(mActivity);
		list_goods.setAdapter(goodsAdapter);
		// initUI sends no request itself; the first load depends on this call to the refresh
		// control.
		mPullGridView.doPullRefreshing(true, 500);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_change_city:		//乡村 切换城市
			transfer(ActCity.class);
			break;
		case R.id.txt_more_store:	//更多店铺
			transfer(ActCountyStore.class, storeType, "storeType");
			break;
		case R.id.txt_more_shangpin:	//更多商品
			transfer(ActCountyGoods.class, storeType, "storeType");
			break;
		default:
			break;
		}
	}
	private void requestGoods(){
		if (isHaveGoods && User.areaId>0) {
				txt_title_goods.setText(User.localCityAreaName+"商品");
				VolleyUtils.requestService("http://www.mall.example/goods/api/goodslist", URL.getGoodsListParams(pageNo, "18", storeType, ""+User.areaId), new ResultListenerImpl(ActCounty1.this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// One callback serves both pull directions, so both indicators are
						// completed.
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
						CountyGoods vo = GsonUtil.deser(response, CountyGoods.class);
						// An unparsable reply stops pull-up loading but leaves pageNo and
						// isHaveGoods unchanged.
						if (vo==null) {
							mPullGridView.setPullLoadEnabled(false);
						}else if (vo.getResult()==1 ) {
							// Only a pull down replaces the data; a pull up appends the new page
							// to what is already shown.
							if(isPullDownToRefresh){
								goodsAdapter.clearListData();
							}
							if (vo.getList()!=null && vo.getList().size()>0) {
								goodsAdapter.addListData(vo.getList());
								// A full page of 18 means more may follow; a page of, say, 12 is
								// treated as the last and paging stops. A result-1 reply with an
								// empty list changes neither flag.
								if (vo.getList().size()<18) {
									isHaveGoods=false;
									mPullGridView.setPullLoadEnabled(false);
								}
							}
							goodsAdapter.notifyDataSetChanged();
						}else{
							// Any result other than 1 is read as "no goods": the grid is emptied
							// on a pull down, and paging stops either way.
							doToast("暂未有商品");
							if(isPullDownToRefresh){
								goodsAdapter.clearListData();
								goodsAdapter.notifyDataSetChanged();
							}
							isHaveGoods=false;
							mPullGridView.setPullLoadEnabled(false);
						}
						
					}
					
					@Override
					public void onError() {
						super.onError();
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
						// Steps back only after a failed pull up, so the next pull up asks for the
						// same page again; e.g. page 3 fails, pageNo returns to 2, and the next
						// pull requests 3 again. A pull down always uses page 1.
						if (!isPullDownToRefresh) {
							pageNo--;
						}
					}
				});
		}else{
			// The indicators still have to be completed when nothing is requested, or the refresh
			// spinner would keep running.
			mPullGridView.onPullUpRefreshComplete();
			mPullGridView.onPullDownRefreshComplete();
		}
	}
	private void requestStores(){
		// Without an area, the whole store section in the header is hidden and no store request is
		// sent.
		if (User.areaId<=0) {
			lin_store.setVisibility(View.GONE);
		}else{
			txt_title_store.setText(User.localCityAreaName+"店铺");
			// Always asks for the first page, with a page size of "6", to match the header's
			// six-store grid.
			VolleyUtils.requestService("http://www.mall.example/storeapi/storeSearch", URL.getStore_List("", 1, "6", "", "", "", storeType, ""+User.areaId), new ResultListenerImpl(ActCounty1.this) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					CountyStore vo = GsonUtil.deser(response, CountyStore.class);
					if (vo!=null) {
						if (vo.getResult()==1) {
							if(vo.getList()!=null && vo.getList().size()>0){
								// The store list is replaced on each refresh, not appended,
								// because only one page of stores is ever loaded.
								storeThireeAdapter.clearListData();
								lin_store.setVisibility(View.VISIBLE);
								storeThireeAdapter.addListData(vo.getList());
								storeThireeAdapter.notifyDataSetChanged();
							}else{
								lin_store.setVisibility(View.GONE);
							}
						}else{
							// A result other than 1 shows a notice that no stores are listed yet
							// and hides the section. A null parse leaves the section as it was.
							doToast("暂未入住店铺");
							lin_store.setVisibility(View.GONE);
						}
					}
				}
				
				@Override
				public void onError() {
					super.onError();
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As in the single-load screen, requestCode is ignored; any RESULT_OK reply relabels the
		// city and restarts a full refresh.
		if (resultCode == RESULT_OK) {
			txt_localcity.setText(User.localCityAreaName);
			mPullGridView.doPullRefreshing(true, 500);
		}
	};
	@Override
	public void onPullDownToRefresh(
			com.tortetec.pullrefresh.ui.PullToRefreshBase<View> refreshView) {
		pageNo=1;
		isPullDownToRefresh=true;
		isHaveGoods=true;
		mPullGridView.setPullLoadEnabled(true);
		requestStores();
		requestGoods();
	}
	@Override
	public void onPullUpToRefresh(
			com.tortetec.pullrefresh.ui.PullToRefreshBase<View> refreshView) {
		// Incremented before the request and stepped back if it fails. Only goods are requested;
		// the store header stays as loaded.
		pageNo+=1;
		isPullDownToRefresh=false;
		requestGoods();
	}
	
	/**
	 * Typed subclasses let the response parser resolve the list element type from the generic
	 * superclass.
	 */
	class CountyStore extends ResultVo<Store>{}
	class CountyGoods extends ResultVo<Goods>{}
}
