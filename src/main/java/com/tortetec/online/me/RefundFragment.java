/*
 * Shows the logged-in member's refund and return records as a paged pull-to-refresh list.
 * Pull-down resets to page 1 and clears the adapter once a good reply arrives, while pull-up asks
 * for the next page; both go through requestService, which stops paging after a page of fewer than
 * 21 rows or a result other than 1. Tapping a row's shop name opens the store, and tapping its
 * body fetches the order and opens its detail screen. The paging state (pageNo, isHaveGoods,
 * isPullDownToRefresh) is shared between the refresh callbacks and the reply handlers.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Order;
import com.tortetec.entity.RefundBean;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.R;
import com.tortetec.online.SystemEnv;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.DateUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.NetUtils;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class RefundFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View> {

	/**********************		业务参数 		***********************/
	public static boolean isFirstInit=true;
	private PullToRefreshListView mPullListView;
	private ListView listGroup;
	private RefundListAdapter refundListAdapter;
	private View txtNoData;
	
	/**
	 * Page number sent with each request, starting at 1; each page asks for 21 rows.
	 */
	private int pageNo=1;
	/**
	 * Cleared after a page of fewer than 21 rows or a non-1 result; while false, requestService
	 * only closes the refresh indicators.
	 */
	private boolean isHaveGoods = true;//是否有更多的商品
	/**
	 * On success it decides whether old rows are cleared, and on error whether the page increment
	 * is undone.
	 */
	private boolean isPullDownToRefresh=false;//是否是下拉刷新
	
	/**
	 * One listener serves every row; the store id travels in the clicked view's tag.
	 */
	private View.OnClickListener toStoreListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			transfer(ActStoreDetails.class,(String) v.getTag(), "storeId");
		}
	};
	private String orderId;
	/**
	 * Shared the same way: the tag holds the order id, and type 1 opens the order detail screen.
	 */
	private View.OnClickListener toOrderDetailListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			getOrderDetail((String) v.getTag(),1);
		}
	};
	/**
	 * Blocks overlapping order-detail requests such as double taps; it is set before the request
	 * and cleared in both callbacks.
	 */
	private boolean orderDetailLoad=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.support_list, container,false);
		mPullListView=(PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
		// Pull-up loading is on and scroll-to-load is off, so the next page loads only on an
		// explicit pull-up.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		listGroup=(ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		refundListAdapter=new RefundListAdapter(getActivity());
		listGroup.setAdapter(refundListAdapter);
		// Only the two refresh callbacks call requestService, so the first page loads through this
		// pull-down refresh, started after 1000 ms.
		mPullListView.doPullRefreshing(true, 1000);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RefundFragment"); //统计页面
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Resetting isHaveGoods and re-enabling pull-load lets a list whose paging had ended page
		// again from the top.
		pageNo=1;
		isPullDownToRefresh=true;
		isHaveGoods=true;
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		// Advanced before the request; onError steps it back so a failed pull-up retries the same
		// page.
		pageNo++;
		isPullDownToRefresh=false;
		requestService();
	}
	
	
	
	
	
	public void requestService(){
		
		if(!NetUtils.isNetworkConnected()){
			isFirstInit=true;
		}
		
		// Paging has ended, so both indicators are closed and no request is sent.
		if(!isHaveGoods){
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
			return;
		}
		// Asks for page pageNo with a size of 21, the same figure used below to detect the last
		// page.
		VolleyUtils.requestService("http://www.shop.example/orderapi/refundReturnList", URL.Support_Refund(SystemEnv.getUser().getMemberId(),"1", pageNo, 21), new ResultListenerImpl(getActivity()){

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Both indicators are closed before parsing, so they stop whatever the reply
				// contains.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				RefundListResult vo=GsonUtil.deser(response, RefundListResult.class);
				// For an unparseable reply, pull-up loading is switched off but isHaveGoods is
				// left as it was.
				if(vo==null){
					mPullListView.setPullLoadEnabled(false);
					return;
				}
				if(vo.getResult()==1){
					// Old rows are cleared only here, after a good reply, so a failed pull-down
					// keeps the current list.
					if(isPullDownToRefresh){
						refundListAdapter.clearListData();
					}
					if(vo.getList()!=null&&vo.getList().size()>0){
						refundListAdapter.addListData(vo.getList());
						// A short page marks the end: 21 rows leave paging on, 20 rows switch it
						// off.
						if(vo.getList().size()<21){
							isHaveGoods=false;
							mPullListView.setPullLoadEnabled(false);
						}
					}
					// The no-data view depends on the whole adapter, not on this page, so an empty
					// later page keeps the earlier rows visible.
					if(refundListAdapter.getListData().size()>0){
						txtNoData.setVisibility(View.GONE);
					}else{
						txtNoData.setVisibility(View.VISIBLE);
					}

					refundListAdapter.notifyDataSetChanged();
				}else{
					// Any result other than 1 ends paging until the next pull-down.
					isHaveGoods=false;
					mPullListView.setPullLoadEnabled(false);
				}
			}

			@Override
			public void onError() {
				super.onError();
				// Only pull-up advanced pageNo, so only pull-up is undone; a failed pull-down
				// stays at page 1.
				if(!isPullDownToRefresh){
					pageNo--;
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}});
	}
	
	class RefundListResult extends ResultVo<RefundBean>{
		
	}
	
	/**
	 * Non-static inner adapter, so its rows can reach the fragment's shared listeners.
	 */
	class RefundListAdapter extends ViewHolderListAdapter<RefundBean, RefundHolder>{

		public RefundListAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, RefundHolder holder,
				RefundBean item) {
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.txt_shop_name=(TextView) convertView.findViewById(R.id.txt_shop_name);
			holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
			holder.txt_goods_name = (TextView) convertView.findViewById(R.id.txt_goods_name);
			holder.txt_goodsAmount = (TextView) convertView.findViewById(R.id.txt_goodsAmount);
			holder.txt_message=(TextView) convertView.findViewById(R.id.txt_message);
			holder.txt_answer = (TextView) convertView.findViewById(R.id.txt_answer);
			holder.txt_add_time=(TextView) convertView.findViewById(R.id.txt_add_time);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.layout);
		}

		@Override
		protected View getConvertView(RefundBean item, LayoutInflater mInflater,
				int position) {
			return mInflater.inflate(R.layout.support_list_item, null);
		}

		@Override
		protected RefundHolder getHolder() {
			return new RefundHolder();
		}

		@Override
		protected void refreshView(int position, final RefundBean item,
				View convertView, RefundHolder holder) {
			// No display options are passed, so ImageLoader's defaults apply.
			ImageLoader.getInstance().displayImage("http://www.shop.example"+item.getGoodsImage(), holder.img);
			holder.txt_shop_name.setText(getUnNullString(item.getStoreName(),""));
			// The tag carries the store id to toStoreListener.
			holder.txt_shop_name.setTag(item.getStoreId());
			orderId = item.getOrderId();
			holder.txt_shop_name.setOnClickListener(toStoreListener);
			// The tag on the row body carries the order id to toOrderDetailListener.
			holder.layout.setTag(item.getOrderId());
			holder.layout.setOnClickListener(toOrderDetailListener);
			
			String sellerState = getUnNullString(item.getSellerState(), "");
			String refundState = getUnNullString(item.getRefundState(), "");
			// The order of checks matters: "2" with refundState "1" must come before a plain "2",
			// so ("2","1") shows 待发货 while ("2","3") shows 审核通过; codes such as "4" give empty
			// text.
			if(sellerState.equals("1")){
				holder.txt_status.setText("待审核");
			}else if(sellerState.equals("2") &&refundState.equals("1")){
				holder.txt_status.setText("待发货");
			}else if(sellerState.equals("2")){
				holder.txt_status.setText("审核通过");
			}else if(sellerState.equals("3")){
				holder.txt_status.setText("审核拒绝");
			}else if(sellerState.equals("5")){
				holder.txt_status.setText("待确认收款");
			}else{
				holder.txt_status.setText("");
			}
			
			holder.txt_goods_name.setText(getUnNullString(item.getGoodsName(), ""));
			// The refund amount is appended as it is, with no number formatting.
			holder.txt_goodsAmount.setText("总金额："+item.getRefundAmount());
			holder.txt_message.setText("买家留言："+getUnNullString(item.getBuyerMessage(), ""));
			holder.txt_answer.setText("卖家回复："+getUnNullString(item.getSellerMessage(), ""));
			// The seller reply is hidden when the message is null or empty, since
			// TextUtils.isEmpty covers both.
			if(TextUtils.isEmpty(item.getSellerMessage())){
				holder.txt_answer.setVisibility(View.GONE);
			}else{
				holder.txt_answer.setVisibility(View.VISIBLE);
			}
			String createTime = item.getCreateTime();
			if(!TextUtils.isEmpty(createTime)){
				// A non-empty createTime is parsed as a long for DateUtil.getCurrentDay; a
				// non-numeric string throws NumberFormatException.
				long lCreateTime = Long.parseLong(createTime);
				holder.txt_add_time.setText("创建时间："+getUnNullString(DateUtil.getCurrentDay(lCreateTime), ""));
			}
		}
	}
	
	class OrderResult extends ResultVo<Order>{
		
	}
	
	/**
	 * type picks the screen: 1 opens ActOrderDetail, 2 opens ActReviewList, and any other value
	 * opens nothing.
	 */
	private void getOrderDetail(String orderId,final int type) {

		// While a request is outstanding, further taps are ignored.
		if (!orderDetailLoad) {
			orderDetailLoad = true;

			VolleyUtils.requestService("http://www.shop.example/orderapi/orderdetail",URL.getOrderDetail(orderId), new LoadingDialogResultListenerImpl(getActivity(),"请稍后...") {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					OrderResult vo = GsonUtil.deser(response, OrderResult.class);
					if (vo != null) {
						if (vo.getResult() == 1) {
							// Only the first order in the reply is used; an empty list toasts that
							// no order was found, while a non-1 result or an unparseable reply
							// shows nothing.
							if (vo.getList() != null&& vo.getList().size() > 0) {
								Order o = vo.getList().get(0);
								switch (type) {
								case 1:
									transfer(ActOrderDetail.class, o, "order");
									break;
								case 2:
									transfer(ActReviewList.class, o, "order");
									break;
								default:
									break;
								}
							} else {
								UIUtil.doToast("未找到订单");
							}
						}
					}
					// Cleared on every success path, so the next tap can send a new request.
					orderDetailLoad = false;
				}

				@Override
				public void onError() {
					// Also cleared on failure; otherwise no order detail could be opened again.
					orderDetailLoad = false;
				}
			});
		}
	}

	
	class RefundHolder{
		public ImageView img;
		public TextView txt_shop_name;
		public TextView txt_status;
		public TextView txt_goods_name;
		public TextView txt_goodsAmount;
		public TextView txt_message;
		public TextView txt_answer;
		public TextView txt_add_time;
		public LinearLayout layout;
	}
}
