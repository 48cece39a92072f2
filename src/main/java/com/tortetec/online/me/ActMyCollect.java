/*
 * Shows the user's favourite goods in a paged pull-to-refresh list. initUI wires up the list, an
 * item click that opens the goods details, and a button to the favourite stores screen, then
 * starts a pull-down refresh. Pulling down resets to page 1 and pulling up requests currentPage.
 * Each successful response clears the adapter on page 1, appends a non-empty page and advances
 * currentPage. An empty page turns off pull-up loading and shows the no-data text if the list has
 * no rows.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.GoodsCollect;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * <p>Title:ActMyCollect </p>
 * <p>Description: 商品收藏列表</p>
 */
public class ActMyCollect extends ActBase implements PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView mPullListView;
	private ListView lv;
	/** 没有数据的提示*/
	private TextView txtNoData;
	private MyCollectListAdapter adapter;
	/**
	 * Next page to request; starts at 1 and grows by one only after a non-empty page arrives.
	 */
	private int currentPage=1; //当前的页码
	@Override
	protected int getLayoutId() {
		return R.layout.classify_list;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("商品收藏");
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		//访问PullToRefreshListView中包含的对象，需要通过refreshableView。
		lv= (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData= (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new MyCollectListAdapter(ActMyCollect.this,mPullListView);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// A favourite with no goods entry shows a toast instead of opening the details
				// screen.
				GoodsCollect gc=(GoodsCollect) adapterView.getAdapter().getItem(i);
				if (gc!=null&& gc.getGoods()!=null)
				{
					transfer(ActGoodsDetails.class, gc.getGoods().getGoodsId(), "goodsId");	
				}else
				{
					doToast("商品不存在");
				}
			}
		});
		
		Button btn_toStore =(Button)findViewById(R.id.btn_toStore);
		btn_toStore.setVisibility(View.VISIBLE);
		btn_toStore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				transfer(ActMyCollectStore.class);
				
			}
		});
		// Loading starts through the pull-to-refresh view, not by calling requestService directly.
		mPullListView.doPullRefreshing(true,500);
	}
	private void requestService(){
		VolleyUtils.requestService(
				"http://www.shop.example/memberapi/memberfavotites",
				URL.getMyCollect("1",currentPage,getLoginUserId()),
				new ResultListenerImpl(ActMyCollect.this) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Both refresh indicators are completed on success and on error, whichever
						// direction started the request.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						MyCollectVo vo=GsonUtil.deser(response, MyCollectVo.class);
						if (vo!=null){
							if(vo.getResult()==1)
							{
								// Page 1 replaces the list contents, so a pull-down refresh does
								// not stack new rows onto old ones.
								if (currentPage == 1) {
									adapter.clearListData();
									lv.setAdapter(adapter);
								}
								if(vo.getList()!=null && vo.getList().size()>0)
								{
									txtNoData.setVisibility(View.INVISIBLE);
									adapter.addListData(vo.getList());
									adapter.notifyDataSetChanged();
									currentPage++;
								}else
								{
									/*当前没有更多记录  已经加载到最后一页了*/
									mPullListView.setPullLoadEnabled(false);
									// Pull-up loading stays off until the next pull-down turns it
									// back on.
									if (adapter.getListData().size() <= 0) {
										txtNoData.setVisibility(View.VISIBLE);
									} else {
										txtNoData.setVisibility(View.INVISIBLE);
									}
								}
							}else
							{
								doToast(vo.getMsg());
							}
						}
					}

					@Override
					public void onError() {
						super.onError();
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
					
					
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset before the request so the response handler clears the list and the first page is
		// fetched again.
		currentPage = 1;
		mPullListView.setPullLoadEnabled(true);
		requestService();
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestService();
		
	}
	
	/**
	 * <p>Title:MyCollectVo </p>
	 * <p>Description: 我的收藏</p>
	 */
	@SuppressWarnings("unused")
	class MyCollectVo extends ResultVo<GoodsCollect>{
		
	}
	
	
}
