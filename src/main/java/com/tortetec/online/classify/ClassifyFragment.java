/*
 * Shows the goods categories in a pull-to-refresh list. The view setup makes the fragment its own
 * refresh listener, attaches a ClassifyListAdapter to the inner ListView and starts a refresh, and
 * each pull-down posts the category request. A reply with result code 1 and a non-empty list
 * replaces the adapter's data and hides the no-data text, while any other result code toasts the
 * server's message. The success and error callbacks both end the refresh state so the list can be
 * pulled again. Page start and page end are reported to the analytics agent on resume and on
 * pause.
 */
package com.tortetec.online.classify;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.GoodsClass;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.R;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>{
	
	/**
	 * Outer refresh wrapper; its refreshable view holds both the list and the no-data text that
	 * are looked up below.
	 */
	private PullToRefreshListView mPullListView;	
	private ListView lv;
	private ClassifyListAdapter adapter;
	private TextView txtNoData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_classify, container, false);
		initView(view);
		return view;
	}
	
	/**
	 * 初始化参数
	 * @param view
	 */
	private void initView(View view) {
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
		// Only pull-down refresh is used; loading more at the bottom is switched off, which is why
		// onPullUpToRefresh does nothing.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
		adapter = new ClassifyListAdapter(getActivity());
		lv.setAdapter(adapter);
		
		// Starts a refresh after a 500 ms delay, so the first load does not wait for the user to
		// pull.
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		// Every pull-down fetches the whole category list again; nothing is paged.
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	}
	
	/**
	 * 请求商品分类
	 */
	private void requestService() {
		// Fetches the category list with the parameters built for "0"; the listener subclass gets
		// the raw response string.
		VolleyUtils.requestService("http://www.shop.example/goods/api/classlist", URL.getGoodsClassParams("0"), new ResultListenerImpl(getActivity()) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// The refresh state ends before parsing, so a malformed or empty reply still
				// releases the header.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// A null deserialization result is treated as a malformed reply and reported with
				// the generic service error toast.
				GoodsClassVo vo = GsonUtil.deser(response, GoodsClassVo.class);
				if(null == vo){
					UIUtil.doToast(R.string.msg_wso_error);
				}else{
					if(vo.getResult() == 1){
						// A missing or empty list leaves the previous rows and the no-data text as
						// they were.
						if(vo.getList() != null && vo.getList().size() > 0){
							adapter.clearListData();
							adapter.addListData(vo.getList());
							adapter.notifyDataSetChanged();
							txtNoData.setVisibility(View.GONE);
						}
					}else{
						UIUtil.doToast(vo.getMsg());
					}
				}
			}

			@Override
			public void onError() {
				super.onError();
				// On failure the refresh only ends; the list keeps whatever rows it showed before.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		});
	}
	
	/**
	 *	商品分类VO
	 */
	class GoodsClassVo extends ResultVo<GoodsClass>{
		/**
		 * Binds ResultVo to GoodsClass so Gson has a concrete, non-generic class to deserialize
		 * the reply into.
		 */
		private static final long serialVersionUID = 1L;

	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < 100000; i++) {
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			List<GoodsClass> list = new ArrayList<GoodsClass>();
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			list.add(new GoodsClass());
			adapter.clearListData();
			adapter.addListData(list);
			adapter.notifyDataSetChanged();
			txtNoData.setVisibility(View.GONE);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
		
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		// The same page name goes to onPageEnd in onPause, so the two calls bracket the time the
		// page is visible.
		MobclickAgent.onPageStart("ClassifyFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassifyFragment");

	}

}
