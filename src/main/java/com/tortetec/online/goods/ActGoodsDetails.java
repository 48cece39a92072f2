/*
 * Shows one product's detail page. initUI reads a goods id from the launching Intent, binds the
 * views and starts the detail request. On success the handler fills the price, stock, shipping,
 * seller, rating and review views, saves the product to the local browsing history and points the
 * sliding menu at an introduction page. The shared field details stays null until that response
 * arrives, and onClick ignores every tap while it is null. Add-to-cart and buy-now both go through
 * addShopCar, and the isBuy field decides what its async success handler does next. ShareSDK
 * results are posted as Messages through UIHandler to handleMessage, which shows a toast.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.tortetec.entity.CarCountVO;
import com.tortetec.entity.EvaluateGoods;
import com.tortetec.entity.EvaluateStore;
import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsDetails;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActLogin;
import com.tortetec.online.ActMains;
import com.tortetec.online.ActWeb;
import com.tortetec.online.ImageViewPager;
import com.tortetec.online.R;
import com.tortetec.online.db.LookHistoryListDao;
import com.tortetec.online.hxchat.ActHXChat;
import com.tortetec.online.shopcar.ActConfirmOrder;
import com.tortetec.online.shopcar.ActShopCar;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.HorizontalInnerViewPager;
import com.tortetec.widget.ListViewInScrollView;
import com.tortetec.widget.SlidingMenu;
import com.tortetec.widget.YsnowScrollViewPageOne;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, touch, share-result and Handler callback listener. The share callbacks
 * put the outcome in Message.arg1 (1 success, 2 failure, 3 cancel), and handleMessage reads that
 * code back.
 */
public class ActGoodsDetails extends ActBase implements View.OnClickListener, View.OnTouchListener, PlatformActionListener, Handler.Callback {
	private YsnowScrollViewPageOne ysnowScrollViewPageOne;
	private SlidingMenu slidingmenu;
    private EditText etxtNumber;
	private TextView txtGoodsName;
	private TextView txtgoodsSubtitle;
	private TextView txtPrice;
	private TextView txtDiscount;
	private TextView txtMarketPrice;
	private TextView txtInventory;
	private TextView txt_salenum;
	private TextView txtShop;
	private TextView txtExpress;
	private TextView txt_localcity;
	private TextView txt_storecity;
	private ImageView ivGoods;
	private TextView txtCollect;// 收藏
	private ImageView ivSub;
	private RelativeLayout layoutShopCar;
	private TextView txtCarCount;
	private TextView txt_transportPromotion;
	private TextView txt_minnum;
	/**
	 * Product from the detail response, taken from the first element of its list. It stays null
	 * until a response with result 1 and a non-empty list arrives, and the whole switch in onClick
	 * is skipped while it is null.
	 */
	private GoodsDetails details;
	private MyAdapter adapter;
	/**
	 * Read from the "goodsId" Intent extra. It is used in the detail request and in the
	 * more-comments page query, so it is available even when details is not.
	 */
	private String goodsId;
	private HorizontalInnerViewPager viewPager;
	private LinearLayout layoutDot;
	private ImageView ivStoreImage;
	private TextView txtSalerName;
	private TextView txtSalerTag;
	private View txtToChat;
	private DrawerLayout drawLayout;
	private LinearLayout layoutRight;
	private LookHistoryAdapter adapterHistory;
	private TextView txtSpeed;// 速度
	private TextView txtDescribe;// 描述
	private TextView txtService;// 服务
	private ListViewInScrollView lvComment;
	private View layoutSpec;
	/**
	 * Index of the dot currently drawn as selected. MyPageChangeListener resets that child of
	 * layoutDot before highlighting the new page, so the value must stay a valid child index.
	 */
	private int dotPosition = 0;
	/**
	 * Set just before addShopCar is called, so that its async success handler knows whether to
	 * open order confirmation (true) or refresh the cart badge (false).
	 */
	private boolean isBuy = false;
	private String shareTitle = "优选电商分享";
	/**
	 * shareContent and shareUrl are filled from details when the detail response arrives. The
	 * share button is behind onClick's details check, so showShare only runs after that.
	 */
	private String shareContent;
	private String shareUrl;
	
	/**
	 * 软键盘管理
	 */
	protected InputMethodManager inputManager;
	
	@Override
	protected int getLayoutId() {
		return R.layout.goods_details;
	}

	/**
	 * Refreshes the cart badge every time the page comes back to the front, but only when a user
	 * and a user id exist, because the count request carries the member id.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(null !=getLoginUser()&&null !=getLoginUserId())
		{
		getCarCount();
		}
	}

	/**
	 * Static launcher that passes the id under the "goodsId" extra that initUI reads. A missing or
	 * empty id makes initUI show a toast and finish.
	 */
	public static void To_ActGoodsDetails(Context context, String goodsId) {
		Intent i = new Intent(context, ActGoodsDetails.class);
		i.putExtra("goodsId", goodsId);
		context.startActivity(i);
	}

	/**
	 * The early return on an empty id leaves every view field null and starts no request, so
	 * nothing later in this method may run in that case.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		goodsId = getIntent().getStringExtra("goodsId");
		if (TextUtils.isEmpty(goodsId)) {
			doToast("商品不存在或已经下架");
			finish();
			return;
		}
		// Keeps the soft keyboard from opening on launch even though the page contains the
		// quantity EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 启动activity时不自动弹出软键盘
		slidingmenu = (SlidingMenu) findViewById(R.id.slidingmenu);
		ysnowScrollViewPageOne = (YsnowScrollViewPageOne) findViewById(R.id.ysnowscroll);
		layoutDot = (LinearLayout) findViewById(R.id.layout_dot);
		layoutSpec = findViewById(R.id.layout_spec);
		layoutSpec.setOnClickListener(this);
		viewPager = (HorizontalInnerViewPager) findViewById(R.id.viewpager);
		ivGoods = (ImageView) findViewById(R.id.iv_goods);
		adapter = new MyAdapter(this, R.layout.goods_image_item);
		txtGoodsName = (TextView) findViewById(R.id.txt_goods_name);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtDiscount = (TextView) findViewById(R.id.txt_discount_hint);
		txt_salenum = (TextView) findViewById(R.id.txt_salenum);
		txtInventory = (TextView) findViewById(R.id.txt_inventory);
		txtCollect = (TextView) findViewById(R.id.txt_collect);
		txtCollect.setOnClickListener(this);
		txtMarketPrice = (TextView) findViewById(R.id.txt_market_price);
		txt_transportPromotion = (TextView) findViewById(R.id.txt_transportPromotion);
		txtExpress = (TextView) findViewById(R.id.txt_express);
		txt_localcity = (TextView) findViewById(R.id.txt_localcity);
		txt_storecity = (TextView) findViewById(R.id.txt_storecity);
		txtgoodsSubtitle = (TextView) findViewById(R.id.txt_goodsSubtitle);
		txt_minnum = (TextView) findViewById(R.id.txt_minnum);
		// The cost-ratio entry is made visible and clickable only when the user's member type
		// equals one of the six listed codes. For any other user it gets no click listener, so the
		// lin_cosratio branch of onClick cannot fire.
		if(null !=getLoginUser()&&!TextUtils.isEmpty(getLoginUser().getMemberType()))
		{
			if(getLoginUser().getMemberType().equals("20")
				||getLoginUser().getMemberType().equals("21")
				||getLoginUser().getMemberType().equals("22")
				||getLoginUser().getMemberType().equals("30")
				||getLoginUser().getMemberType().equals("31")
				||getLoginUser().getMemberType().equals("32")
					)
			{
			findViewById(R.id.lin_cosratio).setOnClickListener(this);
			findViewById(R.id.lin_cosratio).setVisibility(View.VISIBLE);
			}
		}
		Button btnAddCar = (Button) findViewById(R.id.btn_add_car);
		btnAddCar.setOnClickListener(this);
		Button btnBuy = (Button) findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(this);

		ivSub = (ImageView) findViewById(R.id.img_sub);
		ImageView ivAdd = (ImageView) findViewById(R.id.img_add);
		ivSub.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		layoutShopCar = (RelativeLayout) findViewById(R.id.layout_shopcar);
		layoutShopCar.setOnClickListener(this);
		txtCarCount = (TextView) findViewById(R.id.txt_car_count);
		// Hidden until getCarCount reports a positive count.
		txtCarCount.setVisibility(View.INVISIBLE);
		etxtNumber = (EditText) findViewById(R.id.etxt_number);
		

		// Caps the quantity at the stock while the user types. When the text is non-empty and
		// details is loaded, a value above getGoodsTotalStorage is replaced by the stock value.
		// For example, with stock "5", typing "8" rewrites the field to "5". The rewrite fires
		// this watcher again, but 5 is not above 5, so it stops there.
		etxtNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 数量不能超过库存
				if(!TextUtils.isEmpty(getStringByUI(etxtNumber))&&(details!=null)&&(Integer.parseInt(getStringByUI(etxtNumber)))>(Integer.parseInt(details.getGoodsTotalStorage())))
				{
					etNumSetText(details.getGoodsTotalStorage());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		ivStoreImage = (ImageView) findViewById(R.id.iv_saler_header);
		txtSalerName = (TextView) findViewById(R.id.txt_saler_name);
		txtSalerTag = (TextView) findViewById(R.id.txt_saler_tag);
		txtToChat = findViewById(R.id.txt_to_chat);
		txtToChat.setOnClickListener(this);
		txtShop = (TextView) findViewById(R.id.txt_shop);
		txtShop.setOnClickListener(this);
		txtSpeed = (TextView) findViewById(R.id.txt_speed);
		txtDescribe = (TextView) findViewById(R.id.txt_describe);
		txtService = (TextView) findViewById(R.id.txt_service);
		TextView txtCommentMore = (TextView) findViewById(R.id.txt_comment_more);
		txtCommentMore.setOnClickListener(this);
		// The detail request is asynchronous. Its success handler uses the views bound above, and
		// it also uses lvComment, which is bound a few lines below.
		requestService();
		ImageView ivRight = (ImageView) findViewById(R.id.bar_right);
		ivRight.setOnClickListener(this);

		ImageView ivRight1 = (ImageView) findViewById(R.id.bar_right1);
		ivRight1.setOnClickListener(this);

		drawLayout = (DrawerLayout) findViewById(R.id.layout_main);
		// Locked closed so that a swipe cannot open the history drawer. Only the bar_right click
		// opens it, through openDrawer.
		drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		layoutRight = (LinearLayout) findViewById(R.id.layout_right);
		ListView lvHistory = (ListView) findViewById(R.id.lv_history);
		adapterHistory = new LookHistoryAdapter(this);
		// Pre-filled from the local history store. The list is reloaded each time bar_right opens
		// the drawer.
		List<Goods> goodsList = LookHistoryListDao.getGoodsList();
		adapterHistory.addListData(goodsList);
		lvHistory.setAdapter(adapterHistory);
		// A tapped history entry opens another detail page. Its id is passed under "goodsId", the
		// same extra key that initUI reads.
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Goods goods = (Goods) parent.getAdapter().getItem(position);
				if (goods != null) {
					transfer(ActGoodsDetails.class, goods.getGoodsId(), "goodsId");
				} else {
					doToast("商品不存在");
				}
			}
		});
		lvComment = (ListViewInScrollView) findViewById(R.id.lv_comment);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	/**
	 * Rebuilds the dot row with one dot per image, then feeds the image adapter and the pager. A
	 * null or empty list hides the pager and shows the single ivGoods view instead.
	 */
	private void loadGoodsImage(List<String> dataList) {
		layoutDot.removeAllViews();
		if (dataList != null && dataList.size() > 0) {
			viewPager.setVisibility(View.VISIBLE);
			ivGoods.setVisibility(View.INVISIBLE);
			for (int i = 0; i < dataList.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.view_dot, null);
				// Only the first dot starts selected, which matches setCurrentItem(0) below and
				// dotPosition's initial value of 0.
				if (i == 0) {
					ImageView iv = (ImageView) view
							.findViewById(R.id.v_dot);
					iv.setImageResource(R.drawable.dot_selected);
				}
				layoutDot.addView(view);
			}
			adapter.setData(dataList);
			viewPager.setAdapter(adapter);
			viewPager.addOnPageChangeListener(new MyPageChangeListener());
			viewPager.setCurrentItem(0, true);
		} else {
			viewPager.setVisibility(View.INVISIBLE);
			ivGoods.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Fetches the product using the user id, goodsId and User.areaParentId. A response that cannot
	 * be deserialized, or an empty list, shows a toast and finishes the page. An IO error offers
	 * to retry by calling this method again, or to leave.
	 */
	private void requestService()
	{
		VolleyUtils.requestService("http://www.shop.example/goods/api/goodsdetail", URL.getGoodsDetails(getLoginUserId(),goodsId,User.areaParentId),
				new LoadingDialogResultListenerImpl(ActGoodsDetails.this,
						"正在加载商品信息") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						GoodsDetailsVo vo = GsonUtil.deser(response, GoodsDetailsVo.class);
						if (vo == null) {
							doToast("商品异常或已下架");
							mActivity.finish();
						} else {
							// Only result 1 is handled as success. Any other result just shows the
							// server's msg and leaves the page open with details still null, so
							// every button stays inert.
							if (vo.getResult()==1)
							{
								if(vo.getList()!=null&&vo.getList().size()>0)
                                {
                                	details = vo.getList().get(0);
                                	// A goodsShow value of 0 is treated as off-shelf: the page
                                	// shows "商品已下架" and finishes.
                                	if(details!=null&&details.getGoodsShow()!=0)
                                	{
             							if (details != null) {
             								shareContent = details.getGoodsName();
             								// shareUrl
             								shareUrl = "http://b2b2c.mall.example/front/m/goods/goodsdetail?id="+ details.getGoodsId();
             								// 商品浏览记录
             								Goods goods = new Goods();
             								// Builds a browsing-history entry from the name, the
             								// store price as a BigDecimal, the first gallery image
             								// if there is one, and the id, and saves it through
             								// LookHistoryListDao.
             								goods.setGoodsName(details.getGoodsName());
             								goods.setGoodsStorePrice(new BigDecimal(details.getGoodsStorePrice()));
             								if (details.getGoodsCallyList() != null && details.getGoodsCallyList().size() > 0) {
             									goods.setGoodsImage(details.getGoodsCallyList().get(0));
             								}
             								goods.setGoodsId(details.getGoodsId());
             								LookHistoryListDao.saveMessage(goods);
             								viewPager.setVisibility(View.VISIBLE);
             								loadGoodsImage(details.getGoodsCallyList());
             								
             								// The quantity defaults to the product's minimum order
             								// quantity. Setting the text also runs the
             								// TextWatcher, which caps the value at the stock.
             								etxtNumber.setText(details.getMinnum()+"");
             								txtGoodsName.setText(getUnNullString(details.getGoodsName(), ""));
             								txtgoodsSubtitle.setText(getUnNullString(details.getGoodsSubtitle(), ""));
             								// Formats the store price to two decimals, so a price
             								// of 12.5 is shown as ￥12.50. The market price below
             								// is struck through by OR-ing STRIKE_THRU_TEXT_FLAG
             								// onto the existing paint flags.
             								txtPrice.setText(String.format("￥%.2f", Double.valueOf(details.getGoodsStorePrice())));
             								txtMarketPrice.setText(details.getGoodsPrice() == null ? "" : "￥"+ details.getGoodsPrice());
             								txt_salenum.setText("已售: "+ getUnNullString(details.getSalenum(), "0") + " 件");
             								// 添加中划线
             								txtMarketPrice.setPaintFlags(txtMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
             								/**
             								 * 促销信息中心
             								 * 
             								 */
             								txtDiscount.setText(getUnNullString( details.getPromotionClass(), ""));
             								
             								txtInventory.setText(String.format("库存%s件", details.getGoodsTotalStorage()));
             								txt_minnum.setText(details.getMinnum()+"");
             								txt_storecity.setText(details.getCityName());
             								txt_localcity.setText(User.localCityAreaName);
             								// Shipping display: a transfee charge of 1, or an
             								// express price that is null or "0", shows "包邮" and
             								// hides the threshold. Otherwise the express price and
             								// the free-shipping threshold are shown. For example,
             								// a kdPrice of "8" with a threshold of 99 shows "￥8元"
             								// and "满￥99包邮". A threshold of 0 or less hides the
             								// view, but its text is still set.
             								if (details.getGoodsTransfeeCharge() == 1) {

             									txt_transportPromotion.setVisibility(View.GONE);
             									txtExpress.setText("包邮");
             								} else {
             									if (getUnNullString( details.getKdPrice(), "0").equals("0")|| details.getKdPrice().equals("0")) {
             										txt_transportPromotion.setVisibility(View.GONE);
             										txtExpress.setText("包邮");
             									} else {
             										if (details.getTransportPromotion() <= 0) {
             											txt_transportPromotion.setVisibility(View.GONE);
             										}
             										txt_transportPromotion.setText("满￥"+ details.getTransportPromotion()+ "包邮");
             										txtExpress.setText("￥"+ getUnNullString( details.getKdPrice(), "0")+"元");
             									}
             								}
             							// The spec row appears only when the product has specs.
             							// For such products the add, buy and quantity-increase
             							// taps open ActAddShopCar2 instead.
             							if(details.getGoodsSpecs()!=null)
             							{
             								layoutSpec.setVisibility(View.VISIBLE);
             							}
             							}
             							// 卖家信息
             							ImageLoader.getInstance().displayImage(
             									"http://www.shop.example" + details.getStoreLabel(),
             									ivStoreImage,
             									ImageLoaderUtil
             											.getOptionCustom(R.drawable.img_header));
             							// The seller avatar above is loaded from the store label
             							// path with img_header as its custom placeholder option;
             							// the name and class label are then filled in here.
             							txtSalerName.setText(getUnNullString(
             									details.getStoreName(), ""));
             							txtSalerTag.setText(getUnNullString(
             									details.getStoreclassname(), ""));
             							// The seller's member name is stored as the chat button's
             							// tag, and the txt_to_chat branch of onClick reads it back
             							// as the chat target.
             							txtToChat.setTag(getUnNullString(
             									details.getMemberName(), ""));

             							// The favorite state is shown through the view's selected
             							// state; isFav 1 means the product is already favorited.
             							if (details.getIsFav() == 1) {
             								txtCollect.setSelected(true);  
             							} else {
             								txtCollect.setSelected(false);
             							}
             							/**
             							 * 评价
             							 */
             							EvaluateStore evaluateStore = details
             									.getEvaluateStore();
             							// Each score defaults to "5.0", but the three views are
             							// only updated when evaluateStore is non-null. Each
             							// non-null credit value replaces its default, and
             							// showEvaluate colors it.
             							String speed = "5.0", describe = "5.0", service = "5.0";
             							if (evaluateStore != null) {
             								speed = getUnNullString(evaluateStore.getStoreDeliverycredit(), speed);
             								describe = getUnNullString(evaluateStore.getStoreDesccredit(), describe);
             								service = getUnNullString(evaluateStore.getStoreServicecredit(), service);
             								txtSpeed.setText(speed);
             								txtDescribe.setText(describe);
             								txtService.setText(service);
             								showEvaluate(txtSpeed,Float.parseFloat(speed));
             								showEvaluate(txtDescribe,Float.parseFloat(describe));
             								showEvaluate(txtService,Float.parseFloat(service));

             							}
             							/**
             							 * 加载商品评价
             							 */
             							List<EvaluateGoods> evaluateGoodsList = details.getEvaluateGoodsList();
             							// With at least one review the list adapter is filled. The
             							// "more" link appears only when there are two or more
             							// reviews, and with no reviews the vGroup view is shown
             							// instead.
             							if(evaluateGoodsList != null && evaluateGoodsList.size() > 0){
             								if (evaluateGoodsList.size() > 1) {
             									findViewById(R.id.txt_comment_more).setVisibility(View.VISIBLE);
             								}
             								GoodsCommentAdapter adapter = new GoodsCommentAdapter(ActGoodsDetails.this);
             								adapter.addListData(evaluateGoodsList);
             								lvComment.setAdapter(adapter);
             							}else{
             								findViewById(R.id.vGroup).setVisibility(View.VISIBLE);
             							}
             							 // Loads this product's introduction page into the sliding
             							 // menu, then scrolls the outer view to y=1.
             							 slidingmenu.setUrl("http://www.shop.example/m/goods/goodsIntroduce?goodsId="+details.getGoodsId()+"&isShow=0");
             	                       	ysnowScrollViewPageOne.smoothScrollTo(0, 1);
                                		}else
                                		{
                                			/**
                                			 * 商品已下架
                                			 */
                                			doToast("商品已下架");
                                			mActivity.finish();
                                		}
                                	
                                }else
                                {
                                	doToast("商品异常或已下架");
                        			mActivity.finish();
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
					}

					@Override
					public void onIOError() {
						super.onIOError();
						// Timeout dialog: "重试" repeats the whole detail request, and "返回" closes
						// the page.
						DialogUtil.confirmIosDialog(ActGoodsDetails.this, "系统提示",
								"很抱歉，请求超时", "重试", "返回",
								new DialogUtil.DialogSelectListener() {

									@Override
									public void onDismiss() {
									}

									@Override
									public void yes(String editTextContent) {
										requestService();
									}

									@Override
									public void no() {
										finish();
									}
								});
					}
				});
	}
	/**
	 * The minus icon is grey at a count of 1 or below and red above it, which matches img_sub only
	 * decrementing while the count is above 1.
	 */
	private void updateSubIcon(int count) {
		if (count <= 1) {
			ivSub.setImageResource(R.drawable.sc_sub);
		} else {
			ivSub.setImageResource(R.drawable.sc_sub_red);
		}
	}
	/**
	 * Moves the cursor to the end so that further typing appends. setText also fires the quantity
	 * TextWatcher.
	 */
	private void etNumSetText(String number)
	{
		etxtNumber.setText(number);
		etxtNumber.setSelection(getStringByUI(etxtNumber).length());
	}
	/**
	 * The whole switch is guarded by details != null. Before a successful detail response every
	 * button does nothing, including the cart and more-comments buttons, which do not read
	 * details.
	 */
	@Override
	public void onClick(View v) {
		if( details != null )
		switch (v.getId())
		{
		case R.id.bar_right:// 历史浏览记录
			// The history drawer requires a login; without one, the login page opens instead.
			if (null == getLoginUser()) {
				ActLogin.ToActLogin(mActivity);
			} else {
				List<Goods> goodsList = LookHistoryListDao.getGoodsList();
				adapterHistory.clearListData();
				adapterHistory.addListData(goodsList);
				adapterHistory.notifyDataSetChanged();
				if (!drawLayout.isDrawerOpen(layoutRight)) {
					drawLayout.openDrawer(layoutRight);
				}
			}
			break;
		case R.id.layout_spec:
			ActAddShopCar2.toActAddShopCar(this, details);
			break;
		case R.id.img_sub:// 减少数量
			// An empty field counts as "1". Going from 3 to 2 keeps the minus icon red, and going
			// from 2 to 1 turns it grey; at 1 nothing changes.
			int c = Integer.parseInt(getUnNullString(
					getStringByUI(etxtNumber), "1"));
			if (c > 1) {
				etNumSetText((c - 1)+"");
				updateSubIcon(c - 1);
			}
			break;
		case R.id.img_add:// 增加数量

			// A product with specs opens spec selection instead of incrementing the count.
			if(details.getGoodsSpecs()!=null)
			{
				ActAddShopCar2.toActAddShopCar(this, details);
			}else
			{
				// If the current number already exceeds the stock, the field is reset to the stock
				// and nothing is added. Otherwise it becomes num+1. For example, with stock 5 and
				// a field of 5, the field becomes 6, which the TextWatcher immediately rewrites to
				// 5.
				int num = Integer.parseInt(getUnNullString( getStringByUI(etxtNumber), "1"));
			    if((details!=null)&&(num > Integer.parseInt(details.getGoodsTotalStorage())))
			    {
			    	etNumSetText(details.getGoodsTotalStorage());
			    	return;
			    }
			    etNumSetText((num + 1)+"");
			    updateSubIcon(num + 1);
				
			}
			

			break;
		case R.id.btn_add_car:// 加入购物车
			if (null == getLoginUser()) {
				ActLogin.ToActLogin(mActivity);
				return;
			}
			// Without specs, the item is added directly with saveType 0 and isBuy false; with
			// specs, the spec screen opens instead.
			if(details.getGoodsSpecs()==null)
			{
				isBuy = false;
				addShopCar(details.getGoodsId() + "", 0);
			}else
			{
				ActAddShopCar2.toActAddShopCar(this, details);
			}
			break;
		case R.id.btn_buy:// 立即购买
			if (null == getLoginUser()) {
				ActLogin.ToActLogin(mActivity);
				return;
			}
			// Buy-now uses the same cart request with saveType 1 and isBuy true. Its success then
			// opens order confirmation with the returned cart ids.
			if(details.getGoodsSpecs()==null)
			{
				isBuy = true;
				addShopCar(details.getGoodsId() + "", 1);
			}else
			{
				ActAddShopCar2.toActAddShopCar(this, details);
			}
			break;
		case R.id.txt_collect:// 收藏商品
			if (details == null) {
				doToast("商品不存在");
				return;
			}
			if (null == getLoginUser()) {
				 transfer(ActLogin.class);
				return;
			}
			addCollect(details.getGoodsId());
			break;
		case R.id.bar_right1:
			// Opens the share dialog with the silent flag set and no fixed platform.
			showShare(true, null, false);
			break;
		// Hands the gallery list and the current page to ImageViewPager through its static setters
		// before starting it, so the viewer opens on the same image.
		case R.id.viewpager:
			 if (details != null && details.getGoodsCallyList() != null && details.getGoodsCallyList().size()>0 ) {
				 ImageViewPager.setImageList(details.getGoodsCallyList());
				 ImageViewPager.setCurrentIndex(viewPager.getCurrentItem());
				 transfer(ImageViewPager.class);
			 }else{
				 doToast("图片不存在");
			 }
			break;
		case R.id.lin_cosratio:
			if (null == getLoginUser()) {
				ActLogin.ToActLogin(mActivity);
				return;
			}
			if(details!=null)
			{
				// Password dialog: confirming with non-empty text sends the member name, the
				// entered text and the goods id. On result 1 the returned data is shown in an
				// alert; otherwise the msg is shown as a toast. Cancelling hides the keyboard.
				DialogUtil.showIosDialog(mActivity, "输入登陆密码", "", "确定", "取消", true, false, true, new DialogUtil.DialogSelectListener() {
					@Override
					public void onDismiss() {
						
					}

					@Override
					public void yes(String editTextContent) {
						if(!TextUtils.isEmpty(editTextContent))
						{
							VolleyUtils.requestService("https://www.shop.example/goods/api/cosprice", URL.getGoodsCosprice(getLoginUser().getMemberName(),editTextContent,details.getGoodsId()),new ResultListenerImpl(ActGoodsDetails.this.mActivity){
								@Override
								public void onSuccess(String response) {
									JSONObject jsonObject;
									try {
										// A response that is not JSON lands in the catch below,
										// where it is only printed and no message is shown.
										jsonObject = new JSONObject(response);
										if(jsonObject!=null)
										{
											if(jsonObject.optInt("result")==1)
											{
												String data = jsonObject.optString("data");
												DialogUtil.alertIosDialog(ActGoodsDetails.this.mActivity, "乡邻商城", data);							     		   	 
											}else
											{
												doToast(jsonObject.optString("msg"));
											}
										}else
										{
											doToast("请重新验证");
										}
									} catch (JSONException e) {
										e.printStackTrace();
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
					public void no() {
						hideKeyboard();
					}
				});
			}
			break;
		case R.id.txt_to_chat:// 联系卖家
			if (null == getLoginUser()) {
				ActLogin.ToActLogin(mActivity);
				return;
			}
			// Chat opens only when ActMains.isLoginHX is true and the tagged member name is
			// non-empty; otherwise the tap does nothing.
			if (ActMains.isLoginHX) {
				String userName = (String) v.getTag();
				if (!TextUtils.isEmpty(userName)) {
					ActHXChat.ToActHXChat(mActivity, userName);
				}
			}
			break;
		case R.id.txt_shop:// 进入店铺
			if (details == null) {
				doToast("商品不存在");
				return;
			}
			// The store page receives the store id under the "storeId" extra.
			transfer(ActStoreDetails.class, details.getStoreId(), "storeId");
			break;
		case R.id.txt_comment_more:// 更多评论
			// Opens the review list in ActWeb using the title and url extras, built from the
			// goodsId field.
			Intent intent = new Intent(this, ActWeb.class);
			intent.putExtra("title", "商品评论");
			intent.putExtra("url", "http://www.shop.example/m/goods/goodsEvaluteList?goodsId="+ goodsId);
			startActivity(intent);
			break;
		case R.id.layout_shopcar:// 去购物车
			transfer(ActShopCar.class);
			break;
			default:
				break;
		}
		
	}

	/**
	 * Asks the sliding menu not to intercept the gesture. Returning false lets the touched view
	 * still handle the event itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (slidingmenu != null) {
			slidingmenu.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

	// 分享回调
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// The result is wrapped as a Message with arg1 1, the action in arg2 and the platform in
		// obj. It is sent through UIHandler with this activity as the callback, so handleMessage
		// shows the toast.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Prints the stack trace, then posts failure code 2 the same way as the other callbacks.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Maps arg1 codes 1, 2 and 3 to toasts and ignores any other value; it always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1: {
			// 成功
			doToast("分享成功");
		}
			break;
		case 2: {
			// 失败
			doToast("分享失败");
		}
			break;
		case 3: {
			// 取消
			doToast("分享取消");
		}
			break;
		}
		return false;
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Clears the old dot, then selects the new one; if the position is unchanged, the old dot
		 * is selected again. For example, moving from page 0 to page 2 clears dot 0, selects dot 2
		 * and sets dotPosition to 2.
		 */
		@Override
		public void onPageSelected(int position) {
			// 取消原来的点选中
			View viewOld = layoutDot.getChildAt(dotPosition);
			ImageView ivOld = (ImageView) viewOld.findViewById(R.id.v_dot);
			ivOld.setImageResource(R.drawable.dot_normal);
			if (dotPosition != position) {
				View view = layoutDot.getChildAt(position);
				ImageView iv = (ImageView) view.findViewById(R.id.v_dot);
				iv.setImageResource(R.drawable.dot_selected);
			} else {
				ivOld.setImageResource(R.drawable.dot_selected);
			}

			dotPosition = position;
		}
	}

	/**
	 * Fixes ResultVo's type argument to GoodsDetails, giving a concrete class to pass to
	 * GsonUtil.deser.
	 */
	class GoodsDetailsVo extends ResultVo<GoodsDetails> {
	}

	/**
	 * An empty quantity is first set to "1". Zero stock shows a toast and finishes the page. A
	 * quantity below the minimum order quantity stops with a toast; for example, a minimum of 10
	 * with 3 entered shows "本商品最低10件起售". Otherwise the cart request is posted with an empty second
	 * argument.
	 */
	private void addShopCar(String goodsId, int saveType) {
		// 添加到购物车
		if(TextUtils.isEmpty(getStringByUI(etxtNumber)))
		{
			etNumSetText("1");
		}
		if(Integer.parseInt(details.getGoodsTotalStorage())==0)
		{
			doToast("该商品没有库存了，请选择其他商品");
			finish();
		}else
		{
			 if(Integer.parseInt(getStringByUI(etxtNumber))<details.getMinnum())
			   {
				   doToast("本商品最低"+details.getMinnum()+"件起售");
				   return;
			   }else
			   {
					VolleyUtils.requestService("http://www.shop.example/cartapi/addCart", URL.getAddCart(goodsId, "", getStringByUI(etxtNumber),saveType),
							new LoadingDialogResultListenerImpl(ActGoodsDetails.this,"正在提交数据") {
								@Override
								public void onSuccess(String response) {
									super.onSuccess(response);
									AddShopCarVO vo = GsonUtil.deser(
											response, AddShopCarVO.class);
									if (vo == null) {
										doToast(R.string.msg_wso_error);
									} else {
										// On result 1, isBuy decides the next step. For buy-now,
										// the first CarVO's cartIds is passed to ActConfirmOrder
										// under "cartId". For add-to-cart, the badge is refreshed
										// and a toast is shown.
										if (vo.getResult() == 1) {
											if(isBuy)
											{
												if(vo.getList()!=null&&vo.getList().size()>0)
												{
													CarVO carVO = vo.getList().get(0);
													transfer(ActConfirmOrder.class, carVO.cartIds, "cartId");
												}else
												{
													doToast("购买失败，请重试");
                                              }
											}else
											{
												getCarCount();
												doToast("商品已添加到购物车");
											}
										} else {
											doToast(vo.getMsg());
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
		
	   
	}

	class AddShopCarVO extends ResultVo<CarVO> {
	}
	/**
	 * Holds only cartIds, filled from the add-cart response.
	 */
	class CarVO{
		public  String cartIds;
		
	}
	/**
	 * Posts with "1" as the first argument and the goods id. The server's msg is always shown, and
	 * the favorite view is marked selected only when isfav is 1.
	 */
	private void addCollect(String goodsId) {
		
		VolleyUtils.requestService("http://www.shop.example/storeapi/storecollection",
				URL.getStoreCollect("1",goodsId,getLoginUserId(),""),
				new LoadingDialogResultListenerImpl(ActGoodsDetails.this,"正在提交请求") {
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
							if(vo.isfav==1)
							{
								txtCollect.setSelected(true);
							}else
							{
								txtCollect.setSelected(false);
							}
						}
					}
				});
	}

	/**
	 * Sends the member id in the query string with no request parameters. A count that is absent
	 * or 0 hides the badge, 1 to 99 is shown as is, and 100 or more shows "99+"; for example,
	 * "150" shows "99+".
	 */
	private void getCarCount() {
		VolleyUtils.requestService("http://www.shop.example/cartapi/cartCount?memberId="+getLoginUserId(),null, new ResultListenerImpl(ActGoodsDetails.this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				CarCountVO vo = GsonUtil.deser(response, CarCountVO.class);
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else if (vo.getResult() == 1) {
					if (vo.getList() != null && vo.getList().size() > 0) {
						String count = vo.getList().get(0).cartCount;
						if (Integer.parseInt(getUnNullString(count, "0")) > 0) {
							txtCarCount.setVisibility(View.VISIBLE);
							if (Integer.parseInt(getUnNullString(count, "0")) >= 100) {
								txtCarCount.setText("99+");
							} else {
								txtCarCount.setText(count);
							}
						} else {
							txtCarCount.setVisibility(View.INVISIBLE);
						}
					} else {
						txtCarCount.setVisibility(View.INVISIBLE);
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
	 * A score of 2 or below gets wine red with the low icon, above 2 up to 4 gets gold with the
	 * middle icon, and above 4 gets red with the high icon. For example, 4.8 is high and 3.0 is
	 * middle.
	 */
	private void showEvaluate(TextView txt, float f) {
		if (f <= 2f) {
			txt.setTextColor(getResources().getColor(R.color.wine_red));
			txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_low), null);
		} else if (f > 2 && f <= 4) {
			txt.setTextColor(getResources().getColor(R.color.gold));
			txt.setCompoundDrawablesWithIntrinsicBounds(null, null,	getResources().getDrawable(R.drawable.icon_middle), null);
		} else if (f > 4) {
			txt.setTextColor(getResources().getColor(R.color.red));
			txt.setCompoundDrawablesWithIntrinsicBounds(null, null,	getResources().getDrawable(R.drawable.icon_high), null);
		}
	}

	// 分享
			private void showShare(boolean silent, String platform, boolean captureView) {
				// The title, text, comment and every link field come from shareTitle, shareContent
				// and shareUrl, and the image url is also set to the page url. The dialog runs
				// with SSO disabled and reports its results back to this activity.
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle(shareTitle);
				oks.setTitleUrl(shareUrl);
				oks.setText(shareContent);
				oks.setImagePath("");
				oks.setImageUrl(shareUrl);
				oks.setUrl(shareUrl);
				oks.setFilePath("");
				oks.setComment(shareContent);
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(shareUrl);
				oks.setVenueName(getString(R.string.app_name));
				oks.setVenueDescription("");
				oks.setSilent(silent);
				oks.setTheme(OnekeyShareTheme.CLASSIC);
				if (platform != null) {
					oks.setPlatform(platform);
				}
				oks.setDialogMode();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				oks.setCallback(this);
				oks.show(this);
			}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		// initUI set the mode to ALWAYS_HIDDEN, which differs from STATE_HIDDEN, so this test
		// passes unless the mode changes later. A focused view is required for its window token.
		if( getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN )
		{
			 //如果软键盘已经显示，则隐藏
			if(getCurrentFocus()!=null)
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
