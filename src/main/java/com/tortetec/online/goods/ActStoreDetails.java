/*
 * Shows one store's header (name, goods and favourite counts, logo, banner, favourite icon) above
 * a two-column grid of that store's goods, loaded page by page. The screen needs a "storeId"
 * extra, as To_ActStoreDetails sets it; initUI closes the screen when it is missing. Otherwise
 * initUI wires the views and requests the store details once. Goods pages arrive through the pull
 * callbacks, which share currentPage with requestService's response handler: page 1 replaces the
 * grid and later pages append to it. The favourite and chat taps need a logged-in user; the chat
 * tap reads the member name that the details response stored in the row's tag.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.entity.Goods;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActLogin;
import com.tortetec.online.ActMains;
import com.tortetec.online.R;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.hxchat.ActHXChat;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 店铺详情
 */
public class ActStoreDetails extends ActBase implements
		PullToRefreshBase.OnRefreshListener {
	/**
	 * Concrete subclass so GsonUtil.deser gets a class whose generic supertype fixes the list
	 * element type to Goods.
	 */
	class GoodsVo extends ResultVo<Goods> {
	}

	private PullToRefreshGridView mPullGridView;
	/**
	 * One-based page number sent with each goods request. Pull-down resets it to 1, pull-up
	 * increments it before the request, and onError steps it back for pages after the first.
	 */
	private int currentPage = 1;
	private GoodsListAdapter adapter;

	private GridView gv;
	private TextView txtNoData;

	private ImageView ivCollect;
	private ImageView barRight;
	private TextView txtStoreName;

	private TextView txtGoodsCount;
	private TextView txtCollectCount;
	private ImageView ivBg;
	private ImageView ivHeader;
	/**
	 * Read once from the intent and used for the details, goods and favourite requests and for the
	 * store-scoped search.
	 */
	private String storeId;
	/**
	 * Set only when a details response has result 1 and a non-empty list; it then holds that
	 * list's first element.
	 */
	private Store store;
	/**
	 * Its tag holds the store's member name once details arrive; until then the tag is unset and a
	 * tap opens nothing.
	 */
	private View lin_to_chat;

	@Override
	protected int getLayoutId() {
		return R.layout.store_details;
	}

	@Override
	protected void initUI() {
		super.initUI();
		storeId = getIntent().getStringExtra("storeId");
		// Null or empty id: show a toast and finish, so none of the views below are looked up and
		// no request is sent.
		if (TextUtils.isEmpty(storeId)) {
			doToast("店铺已关闭");
			finish();

		} else {
			mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
			// Pull loading and scroll loading are both enabled, so reaching the grid's end can ask
			// for the next page as well as pulling up.
			mPullGridView.setPullLoadEnabled(true);
			mPullGridView.setScrollLoadEnabled(true);
			mPullGridView.setOnRefreshListener(this);
			gv = (GridView) mPullGridView.getRefreshableView().findViewById(
					R.id.gv);
			txtNoData = (TextView) mPullGridView.getRefreshableView()
					.findViewById(R.id.tv_nodata);
			adapter = new GoodsListAdapter(ActStoreDetails.this);
			adapter.setIsShowGrid(true);
			gv.setAdapter(adapter);
			// Two columns match the grid-item layout chosen by setIsShowGrid(true).
			gv.setNumColumns(2);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Goods goods = (Goods) parent.getAdapter().getItem(position);
					if (goods != null) {
						// The id is turned into a string with "" + and passed under the "goodsId"
						// key.
						transfer(ActGoodsDetails.class, goods.getGoodsId()
								+ "", "goodsId");
					} else {
						doToast("商品不存在");
					}
				}
			});

			ivCollect = (ImageView) findViewById(R.id.iv_collect);
			ivCollect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a login the tap opens the login screen instead of sending the
					// favourite request.
					if (getLoginUser() == null) {
						transfer(ActLogin.class);
					} else {
						addCollect(storeId);
					}

				}
			});
			barRight = (ImageView) findViewById(R.id.bar_txt_right);
			barRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transfer(ActSearch.class, storeId, "storeId");
				}
			});
			txtStoreName = (TextView) findViewById(R.id.txt_store_name);
			lin_to_chat = findViewById(R.id.lin_to_chat);
			lin_to_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getLoginUser() == null) {
						ActLogin.ToActLogin(mActivity);
					} else {
						// Chat opens only when ActMains.isLoginHX is true and the tag is
						// non-empty; a null tag counts as empty for TextUtils.isEmpty.
						if (ActMains.isLoginHX) {
							String to_user_name = (String) v.getTag();
							if (!TextUtils.isEmpty(to_user_name)) {
								ActHXChat.ToActHXChat(mActivity, to_user_name);
							}
						}
					}
				};
			});
			txtGoodsCount = (TextView) findViewById(R.id.txt_goods_count);
			txtCollectCount = (TextView) findViewById(R.id.txt_collect_count);
			ivBg = (ImageView) findViewById(R.id.iv_bg);
			ivHeader = (ImageView) findViewById(R.id.iv_header);

			// Store details are requested once here; goods pages come only through the refresh
			// callbacks below.
			getStoreDetails();
			mPullGridView.doPullRefreshing(true, 500);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		currentPage = 1;
		// Pull loading is turned back on because getStoreDetails turns it off when the details
		// list comes back empty.
		mPullGridView.setPullLoadEnabled(true);
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Incremented before the request; if the request fails, onError takes it back so the same
		// page is asked for next time.
		currentPage++;
		requestService();
	}

	public static void To_ActStoreDetails(Context context, String storeId) {
		Intent intent = new Intent(context, ActStoreDetails.class);
		intent.putExtra("storeId", storeId);
		context.startActivity(intent);
	}

	class StoreVo extends ResultVo<Store> {

	}

	/**
	 * Only list element 0 of the response is used. Result 1 with an empty list stops pull loading
	 * and shows the no-data text if the grid is still empty. Any other result shows the server's
	 * message, and an unparsable body shows the generic error string.
	 */
	private void getStoreDetails() {
		VolleyUtils.requestService("http://www.shop.example/storeapi/storedetail",
				URL.getStoreDetails(getLoginUserId(), storeId),
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						StoreVo vo = GsonUtil.deser(response, StoreVo.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							if (null == vo.getList() || vo.getList().size() <= 0) {
								mPullGridView.setPullLoadEnabled(false);
								if (adapter.getListData().size() <= 0) {
									txtNoData.setVisibility(View.VISIBLE);
								} else {
									txtNoData.setVisibility(View.INVISIBLE);
								}
							} else {
								store = vo.getList().get(0);
								if (store != null) {
									// Null fields fall back through getUnNullString: an empty
									// name, "0" for both counts, and an empty member name in the
									// chat tag.
									txtStoreName.setText(""
											+ getUnNullString(
													store.getStoreName(), ""));
									txtCollectCount
											.setText(""
													+ getUnNullString(
															store.getStoreCollect(),
															"0"));
									txtGoodsCount.setText(""
											+ getUnNullString(
													store.getStoreGoodsCount(),
													"0"));
									lin_to_chat.setTag(""
											+ getUnNullString(
													store.getMemberName(), ""));
									// An isFav of exactly 1 selects the filled icon; any other
									// value shows the normal one.
									if (store.getIsFav() == 1) {
										ivCollect
												.setImageResource(R.drawable.icon_store_collect_select);
									} else {
										ivCollect
												.setImageResource(R.drawable.icon_store_collect_normal);
									}
									// Logo and banner paths are appended to the site's base
									// address, with the header and top-background drawables given
									// to the load options.
									ImageLoader
											.getInstance()
											.displayImage(
													"http://www.shop.example"
															+ store.getStoreLogo(),
													ivHeader,
													ImageLoaderUtil
															.getOptionCustom(R.drawable.img_header));

									ImageLoader
											.getInstance()
											.displayImage(
													"http://www.shop.example"
															+ store.getStoreBanner(),
													ivBg,
													ImageLoaderUtil
															.getOptionCustom(R.drawable.img_store_top_bg));
								}

							}
						} else {
							doToast(vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
					}

				});

	}

	/**
	 * Fetches currentPage of the store's goods. A non-empty page clears the flag that stops more
	 * loading; an empty page shows the no-data text when the grid has nothing, or marks that there
	 * is no more data.
	 */
	private void requestService() {
		VolleyUtils.requestService("http://www.shop.example/storeapi/storegoods",
				URL.getStoreGoods(currentPage + "", storeId, null),
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Both indicators are stopped because the request may have come from
						// either pull direction.
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
						GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							if (null == vo.getList() || vo.getList().size() <= 0) {
								if (adapter.getListData().size() <= 0) {
									txtNoData.setVisibility(View.VISIBLE);
								} else {
									// For example, after pages 1 and 2 loaded, an empty page 3
									// stops further loading, and currentPage stays at 3.
									mPullGridView.setHasMoreData(false);

									txtNoData.setVisibility(View.INVISIBLE);
								}
							} else {
								mPullGridView.setHasMoreData(true);
								txtNoData.setVisibility(View.INVISIBLE);
								// Page 1 clears the old items and sets the adapter again, so a
								// pull-down replaces the grid instead of appending to it.
								if (currentPage == 1) {
									adapter.clearListData();
									gv.setAdapter(adapter);
								}
								adapter.addListData(vo.getList());
								adapter.notifyDataSetChanged();
							}
						} else {
							doToast(vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
						// Stops the indicators on failure too, so the grid does not stay stuck
						// refreshing, and steps back a next page that failed so it is asked for again.
						if (currentPage > 1) {
							currentPage--;
						}
						mPullGridView.onPullUpRefreshComplete();
						mPullGridView.onPullDownRefreshComplete();
					}

				});

	}

	/**
	 * 添加收藏
	 * 
	 * @param storeId
	 */
	private void addCollect(String storeId) {
		// Sends fixed "2" and "" arguments with the user and store ids, and gives the listener a
		// progress text to show. The server's message is always toasted, and the icon follows the
		// returned isfav instead of being toggled locally.
		VolleyUtils.requestService("http://www.shop.example/storeapi/storecollection",
				URL.getStoreCollect("2", "", getLoginUserId(), storeId),
				new LoadingDialogResultListenerImpl(this, "正在提交请求") {

					@Override
					public void onError() {
						super.onError();
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						CollectVo vo = GsonUtil.deser(response, CollectVo.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
						} else {
							doToast(vo.getMsg());
							// isfav 1 means favourited after the request; any other value restores
							// the normal icon.
							if (vo.isfav == 1) {
								ivCollect
										.setImageResource(R.drawable.icon_store_collect_select);
							} else {
								ivCollect
										.setImageResource(R.drawable.icon_store_collect_normal);
							}
						}
					}

				});

	}
}
