/*
 * Builds a local-area screen that shows the current city's stores and goods as two card sections
 * stacked in one container. initUI shows the city name, wires the search and city-change controls,
 * then loadData clears the container and starts requestStores. The store request's success and
 * error callbacks both go on to requestGoods, so goods are fetched whether or not stores load.
 * Both requests are skipped when User.areaId is not positive. Each section fills at most six
 * slots, and returning from the city picker with RESULT_OK refreshes the label and reloads both
 * sections.
 */
package com.tortetec.online.county;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.entity.Goods;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;
import com.tortetec.entity.User;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActCity;
import com.tortetec.online.R;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActCounty extends ActBase implements View.OnClickListener{
	private TextView txt_localcity;
	private LinearLayout lin_county_group;
	private View lin_change_city;
	/**
	 * Placeholder image options shared by every store logo and goods image loaded on this screen.
	 */
	private DisplayImageOptions options=ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
	/**
	 * Store-type filter sent with both list requests and passed on to the "more" screens under the
	 * key "storeType".
	 */
	private String storeType="2";
	private boolean boolIsFirstLoad = true;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_county;
	}
	@Override
	protected void initUI() {
		super.initUI();
		txt_localcity=(TextView) findViewById(R.id.txt_localcity);
		lin_change_city=findViewById(R.id.lin_change_city);
		if (User.localCityAreaName!=null) {
			txt_localcity.setText(User.localCityAreaName);
		}else{
			// Shown when no city has been located yet; tapping the change-city row still opens the
			// picker.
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
		lin_county_group = (LinearLayout) findViewById(R.id.lin_county_group);
		loadData();
	}
	private void loadData() {
		// Clearing first keeps a reload, such as after a city change, from stacking new sections
		// under the old ones.
		lin_county_group.removeAllViews();
		requestStores();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_change_city:
			transfer(ActCity.class);
			break;
		default:
			break;
		}
	}
	
	private void requestGoods(){
		// When no area is set, nothing is requested and the container stays empty.
		if (User.areaId>0) {
			VolleyUtils.requestService("http://www.mall.example/goods/api/goodslist", URL.getGoodsListParams(storeType, ""), new ResultListenerImpl(ActCounty.this) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					CountyGoods vo = GsonUtil.deser(response, CountyGoods.class);
					if (vo!=null) {
						// A section is built only for result 1 with a non-empty list; any other
						// reply leaves the container unchanged.
						if (vo.getResult()==1 && vo.getList()!=null && vo.getList().size()>0) {
							final List<Goods> list = vo.getList();
							LayoutInflater inflater=getLayoutInflater();
							LinearLayout goods_group = (LinearLayout) inflater.inflate(R.layout.county_list_item, null);
							((TextView)goods_group.findViewById(R.id.txt_title)).setText(User.localCityAreaName+"商品");
							goods_group.findViewById(R.id.txt_more).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									transfer(ActCountyGoods.class, storeType, "storeType");
								}
							});
							LinearLayout layout = (LinearLayout) goods_group.findViewById(R.id.lin_group1);
							LinearLayout lin_group2 = (LinearLayout) goods_group.findViewById(R.id.lin_group2);
							// The second row of three slots is made visible only when there are
							// more than three items, e.g. four or more goods.
							if (list.size()>3) {
								lin_group2.setVisibility(View.VISIBLE);
							}
							FrameLayout fl_group1 = (FrameLayout) goods_group.findViewById(R.id.fl_group1);
							FrameLayout fl_group2 = (FrameLayout) goods_group.findViewById(R.id.fl_group2);
							FrameLayout fl_group3 = (FrameLayout) goods_group.findViewById(R.id.fl_group3);
							FrameLayout fl_group4 = (FrameLayout) goods_group.findViewById(R.id.fl_group4);
							FrameLayout fl_group5 = (FrameLayout) goods_group.findViewById(R.id.fl_group5);
							FrameLayout fl_group6 = (FrameLayout) goods_group.findViewById(R.id.fl_group6);
							FrameLayout[] views = new FrameLayout[]{fl_group1, fl_group2, fl_group3, fl_group4, fl_group5, fl_group6};
							// Fills min(size, 6) slots in order: 8 goods fill all six slots, 2
							// goods fill only slots one and two.
							for(int i=0; i<(list.size()>=6?6:list.size()); i++){
								View goodsView = inflater.inflate(R.layout.goods_img_txt, null);
								TextView txt_name = (TextView) goodsView.findViewById(R.id.txt_name);
								TextView txt_storePrice = (TextView) goodsView.findViewById(R.id.txt_storePrice);
								TextView txt_price = (TextView) goodsView.findViewById(R.id.txt_price);
								TextView txt_address = (TextView) goodsView.findViewById(R.id.txt_address);
								ImageView img = (ImageView) goodsView.findViewById(R.id.img);
								View layout1 = goodsView.findViewById(R.id.layout);
								final Goods goods = list.get(i);
								txt_name.setText(ActBase.getUnNullString(goods.getGoodsName(),""));
								// The store price is shown plainly, and the list price beside it
								// gets a strike-through paint flag.
								txt_storePrice.setText("￥"+goods.getGoodsStorePrice());
								txt_price.setText("￥"+ActBase.getUnNullString(goods.getGoodsPrice(),""));
								txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
								txt_address.setText(ActBase.getUnNullString(goods.getCityName(),""));
								// Image paths from the server are appended to the site host to
								// form the full URL.
								ImageLoader.getInstance().displayImage("http://www.mall.example"+goods.getGoodsImage(), img,options);
								layout1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Each card captures its own final Goods, so a tap opens
										// details for the goods shown in that card.
										transfer(ActGoodsDetails.class, goods.getGoodsId(), "goodsId",0);
									}
								});
								views[i].addView(goodsView);
							}
							// The goods section is appended after whatever the store request has
							// already added.
							lin_county_group.addView(goods_group);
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
		// Any child activity finishing with RESULT_OK triggers this, because requestCode is not
		// checked; the label is reset from User and both sections are rebuilt.
		if (resultCode == RESULT_OK) {
			txt_localcity.setText(User.localCityAreaName);
			loadData();
		}
	};
	
	/**
	 * Concrete subclasses fix the generic element type, so GsonUtil.deser can be given a plain
	 * Class and still build typed lists.
	 */
	class CountyStore extends ResultVo<Store>{}
	class CountyGoods extends ResultVo<Goods>{}
	private void requestStores(){
		if (User.areaId>0) {
			VolleyUtils.requestService("http://www.mall.example/storeapi/storelist", URL.getStore_List("", 1, "", "", "", "", storeType, ""), new ResultListenerImpl(ActCounty.this) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// Called before the store reply is parsed, so goods are requested even when
					// the store reply is empty or fails to parse.
					requestGoods();
					CountyStore vo = GsonUtil.deser(response, CountyStore.class);
					if (vo!=null) {
						if (vo.getResult()==1 && vo.getList()!=null && vo.getList().size()>0) {
							final List<Store> list = vo.getList();
							LayoutInflater inflater=getLayoutInflater();
							LinearLayout store_group = (LinearLayout) inflater.inflate(R.layout.county_list_item, null);
							((TextView)store_group.findViewById(R.id.txt_title)).setText(User.localCityAreaName+"店铺");
							LinearLayout layout = (LinearLayout) store_group.findViewById(R.id.lin_group1);
							LinearLayout lin_group2 = (LinearLayout) store_group.findViewById(R.id.lin_group2);
							if (list.size()>3) {
								lin_group2.setVisibility(View.VISIBLE);
							}
							FrameLayout fl_group1 = (FrameLayout) store_group.findViewById(R.id.fl_group1);
							FrameLayout fl_group2 = (FrameLayout) store_group.findViewById(R.id.fl_group2);
							FrameLayout fl_group3 = (FrameLayout) store_group.findViewById(R.id.fl_group3);
							FrameLayout fl_group4 = (FrameLayout) store_group.findViewById(R.id.fl_group4);
							FrameLayout fl_group5 = (FrameLayout) store_group.findViewById(R.id.fl_group5);
							FrameLayout fl_group6 = (FrameLayout) store_group.findViewById(R.id.fl_group6);
							FrameLayout[] views = new FrameLayout[]{fl_group1, fl_group2, fl_group3, fl_group4, fl_group5, fl_group6};
							store_group.findViewById(R.id.txt_more).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									transfer(ActCountyStore.class, storeType, "storeType");
								}
							});
							// Uses the same six-slot rule as goods: at most six stores, and the
							// second row only when there are more than three.
							for(int i=0; i<(list.size()>=6?6:list.size()); i++){
									View storeView = inflater.inflate(R.layout.store_img_txt, null);
									final Store store = list.get(i);
									TextView txt_name = (TextView) storeView.findViewById(R.id.txt_name);
									ImageView img = (ImageView) storeView.findViewById(R.id.img);
									TextView cityname = (TextView) storeView.findViewById(R.id.txt_cityname);
									View layout1 = storeView.findViewById(R.id.layout);
									txt_name.setText(ActBase.getUnNullString(store.getStoreName(),""));
									// Stores without area info get a fixed fallback label instead
									// of the area text.
									cityname.setText(ActBase.getUnNullString(store.getAreaInfo(),"自营店铺"));
									ImageLoader.getInstance().displayImage("http://www.mall.example"+store.getStoreLogo(), img,options);
								layout1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Each store card captures its own final Store and opens
										// its details by storeId.
										transfer(ActStoreDetails.class, store.getStoreId(), "storeId");
									}
								});
								views[i].addView(storeView);
							}
							lin_county_group.addView(store_group);
						}
					}
				}
				
				@Override
				public void onError() {
					super.onError();
					// Goods are still requested when the store request fails, so a goods section
					// can appear without a store section.
					requestGoods();
				}
			});
		}
	}
}
