/*
 * Builds a home-town shopping screen with the located city, a change-city link, a search button
 * and up to three sections in lin_county_group: local goods, local stores and nationwide goods.
 * loadData clears the container and fires one request per section. Each success callback inflates
 * a section of up to six tiles and appends it, so sections appear in the order the callbacks run.
 * Per-request flags are set before sending and cleared on success or error, so a repeated loadData
 * skips any request still pending. Local goods and stores are requested only when User.areaId is
 * positive.
 */
package com.tortetec.online.hometown;

import android.app.Activity;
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
import com.tortetec.online.county.ActCountyGoods;
import com.tortetec.online.county.ActCountyStore;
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

public class ActHomeTown extends ActBase implements View.OnClickListener {

    /**
     * Concrete subclasses let a plain Class object be handed to GsonUtil.deser while the
     * superclass still records Goods or Store as ResultVo's element type.
     */
    class CountyGoods extends ResultVo<Goods> {}
    class CountyStore extends ResultVo<Store> {}

    private TextView txt_localcity;
    private View lin_change_city;
    private LinearLayout lin_county_group;
    /**
     * One set of loader options, with img_default as the placeholder, shared by every tile image
     * on this screen.
     */
    private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

    /**
     * Store type sent with every list request and passed on to the "more" screens, so those
     * screens ask for the same type.
     */
    private String storeType = "3";

    /**
     * In-flight flags, one per request. Each is true from just before its request is sent until
     * its success or error callback runs.
     */
    private boolean boolIsStoreLoad = false,boolIsGoodsLoad = false,boolIsGoodsAllLoad = false;
    private boolean boolIsFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hometown;
    }

    @Override
    protected void initUI() {
        super.initUI();
        txt_localcity = (TextView) findViewById(R.id.txt_localcity);
        lin_change_city = findViewById(R.id.lin_change_city);

        // When no city name is stored, a prompt saying no city was located and that the user can
        // tap to switch is shown instead.
        if(User.localCityAreaName != null){
            txt_localcity.setText(User.localCityAreaName );
        } else {
            txt_localcity.setText("暂未定位到城市，可点击切换");
        }

        lin_change_city.setOnClickListener(this);

        txt_localcity = (TextView) findViewById(R.id.txt_localcity);
        // Shows the title bar's search button and routes it to ActSearch.
        mTitleBar.mGetBtnImgSearch().setVisibility(View.VISIBLE);
        mTitleBar.mGetBtnImgSearch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               transfer(ActSearch.class);
            }
        });

        lin_county_group = (LinearLayout) findViewById(R.id.lin_county_group);


        // Sections are requested only after lin_county_group is looked up, because loadData clears
        // it and the callbacks append to it.
        loadData();
    }



    /**
     * Clearing first means a reload after a city change replaces the old sections rather than
     * stacking a second copy below them.
     */
    private void loadData(){
        lin_county_group.removeAllViews();
        //本地商品
        requestGoods();
        //本地店铺
        requestStores();
        //全国商品
        requestGoodsALL();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result, whatever its request code, is taken as a city change. The label is
        // refreshed from User.localCityAreaName and all sections reload.
        if(resultCode == Activity.RESULT_OK){
            txt_localcity.setText(User.localCityAreaName);
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the change-city row is routed here, and it opens ActCity.
        switch (v.getId()){
            case R.id.lin_change_city:
                transfer(ActCity.class);
                break;
        }
    }

    private void requestGoods(){
        // Skipped when no positive area id is set or a local goods request is already pending. The
        // flag is set before sending, so a second call made meanwhile does nothing.
        if(User.areaId > 0 && !boolIsGoodsLoad){
            boolIsGoodsLoad = true;
            // The area id becomes a string by concatenation onto an empty string, so 42 is sent as
            // "42", together with storeType.
            VolleyUtils.requestService( "http://www.shop.example/goods/api/goodslist", URL.getGoodsListParams(storeType, ""+User.areaId), new ResultListenerImpl(this){
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    // Cleared on every success, before parsing, so even an unparsable or empty
                    // reply lets the next loadData request again.
                    boolIsGoodsLoad = false;
                    CountyGoods vo = GsonUtil.deser(response, CountyGoods.class);
                    // A section is added only when the reply parses, reports result 1 and carries
                    // a non-empty list. Otherwise nothing is shown for local goods.
                    if(vo != null ){
                        if(vo.getResult() == 1) {
                            if(vo.getList() != null && vo.getList().size() > 0){
                                final List<Goods> list = vo.getList();
                                LayoutInflater inflater = getLayoutInflater();
                                LinearLayout goods_group = (LinearLayout) inflater.inflate(R.layout.county_list_item, null);
                                ((TextView)goods_group.findViewById(R.id.txt_title)).setText("家乡商品");
                                goods_group.findViewById(R.id.txt_more).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // "More" opens the full goods list, passing storeType
                                        // under the key storeType.
                                        transfer(ActCountyGoods.class, storeType, "storeType");
                                    }
                                });
                                LinearLayout layout = (LinearLayout) goods_group.findViewById(R.id.lin_group1);
                                LinearLayout lin_group2 = (LinearLayout) goods_group.findViewById(R.id.lin_group2);//较多时显示第二组

                                // The six slots sit in two rows of three, and the second row is
                                // made visible only for more than three items. For example, 4
                                // items show both rows with slots 5 and 6 left empty, while 3
                                // items leave lin_group2 untouched.
                                if (list.size() > 3) {//第一组有三个
                                    lin_group2.setVisibility(View.VISIBLE);
                                }


                                FrameLayout fl_group1 = (FrameLayout) goods_group.findViewById(R.id.fl_group1);
                                FrameLayout fl_group2 = (FrameLayout) goods_group.findViewById(R.id.fl_group2);
                                FrameLayout fl_group3 = (FrameLayout) goods_group.findViewById(R.id.fl_group3);
                                FrameLayout fl_group4 = (FrameLayout) goods_group.findViewById(R.id.fl_group4);
                                FrameLayout fl_group5 = (FrameLayout) goods_group.findViewById(R.id.fl_group5);
                                FrameLayout fl_group6 = (FrameLayout) goods_group.findViewById(R.id.fl_group6);
                                final FrameLayout[] views = {fl_group1, fl_group2, fl_group3, fl_group4, fl_group5, fl_group6};
                                // Fills min(size, 6) slots in order: 8 items fill all six and
                                // leave the last two unshown, and 2 items fill only fl_group1 and
                                // fl_group2.
                                for (int i = 0; i < (list.size() >= 6 ? 6 : list.size()); i++) {
                                    View goodsView = inflater.inflate(R.layout.goods_img_txt, null);
                                    TextView txt_name = (TextView) goodsView.findViewById(R.id.txt_name);
                                    TextView txt_storePrice = (TextView) goodsView.findViewById(R.id.txt_storePrice);
                                    TextView txt_price = (TextView) goodsView.findViewById(R.id.txt_price);
                                    TextView txt_address = (TextView) goodsView.findViewById(R.id.txt_address);
                                    ImageView img = (ImageView) goodsView.findViewById(R.id.img);
                                    View layout1 = goodsView.findViewById(R.id.layout);

                                    // goods is final inside the loop, so each tile's click
                                    // listener keeps its own item.
                                    final Goods goods = list.get(i);
                                    txt_name.setText(getUnNullString(goods.getGoodsName(),""));
                                    txt_storePrice.setText("￥" + goods.getGoodsStorePrice() );
                                    txt_price.setText( "￥" + goods.getGoodsPrice());
                                    // The list price is drawn struck through beside the store
                                    // price.
                                    txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    txt_address.setText(getUnNullString(goods.getCityName(),""));
                                    ImageLoader.getInstance().displayImage("http://www.shop.example" + goods.getGoodsImage(), img, options);

                                    layout1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the goods detail screen with this item's id
                                            // under the key goodsId.
                                            transfer(ActGoodsDetails.class, goods.getGoodsId(), "goodsId",0);
                                        }
                                    });
                                    views[i].addView(goodsView);
                                }

                                // The section is appended when this reply arrives, so its position
                                // relative to the other two sections depends on timing.
                                lin_county_group.addView(goods_group);
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    // Cleared on error too; otherwise nothing else resets the flag and this
                    // request could never be sent again while the activity lives.
                    boolIsGoodsLoad = false;
                }

            });
        }
    }

    /**
     * Same flow as requestGoods, but with an empty area argument and no areaId check, so it runs
     * even when no city is set. Its section is titled as nationwide goods.
     */
    private void requestGoodsALL(){
        if(!boolIsGoodsAllLoad){
            boolIsGoodsAllLoad = true;
            VolleyUtils.requestService( "http://www.shop.example/goods/api/goodslist", URL.getGoodsListParams(storeType, ""), new ResultListenerImpl(this){
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    boolIsGoodsAllLoad = false;
                    CountyGoods vo = GsonUtil.deser(response, CountyGoods.class);
                    if(vo != null ){
                        if(vo.getResult() == 1) {
                            if(vo.getList() != null && vo.getList().size() > 0){
                                final List<Goods> list = vo.getList();
                                LayoutInflater inflater = getLayoutInflater();
                                LinearLayout goods_group = (LinearLayout) inflater.inflate(R.layout.county_list_item, null);
                                ((TextView)goods_group.findViewById(R.id.txt_title)).setText("全国商品");
                                goods_group.findViewById(R.id.txt_more).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Leads to the same goods list screen with the same
                                        // storeType as the local section's "more" link.
                                        transfer(ActCountyGoods.class, storeType, "storeType");
                                    }
                                });
                                LinearLayout layout = (LinearLayout) goods_group.findViewById(R.id.lin_group1);
                                LinearLayout lin_group2 = (LinearLayout) goods_group.findViewById(R.id.lin_group2);//较多时显示第二组

                                if (list.size() > 3) {//第一组有三个
                                    lin_group2.setVisibility(View.VISIBLE);
                                }


                                FrameLayout fl_group1 = (FrameLayout) goods_group.findViewById(R.id.fl_group1);
                                FrameLayout fl_group2 = (FrameLayout) goods_group.findViewById(R.id.fl_group2);
                                FrameLayout fl_group3 = (FrameLayout) goods_group.findViewById(R.id.fl_group3);
                                FrameLayout fl_group4 = (FrameLayout) goods_group.findViewById(R.id.fl_group4);
                                FrameLayout fl_group5 = (FrameLayout) goods_group.findViewById(R.id.fl_group5);
                                FrameLayout fl_group6 = (FrameLayout) goods_group.findViewById(R.id.fl_group6);
                                final FrameLayout[] views = {fl_group1, fl_group2, fl_group3, fl_group4, fl_group5, fl_group6};
                                for (int i = 0; i < (list.size() >= 6 ? 6 : list.size()); i++) {
                                    View goodsView = inflater.inflate(R.layout.goods_img_txt, null);
                                    TextView txt_name = (TextView) goodsView.findViewById(R.id.txt_name);
                                    TextView txt_storePrice = (TextView) goodsView.findViewById(R.id.txt_storePrice);
                                    TextView txt_price = (TextView) goodsView.findViewById(R.id.txt_price);
                                    TextView txt_address = (TextView) goodsView.findViewById(R.id.txt_address);
                                    // Here the city label is made visible explicitly, so
                                    // nationwide tiles show each item's city name.
                                    txt_address.setVisibility(View.VISIBLE);
                                    ImageView img = (ImageView) goodsView.findViewById(R.id.img);
                                    View layout1 = goodsView.findViewById(R.id.layout);

                                    final Goods goods = list.get(i);
                                    txt_name.setText(getUnNullString(goods.getGoodsName(),""));
                                    txt_storePrice.setText("￥" + goods.getGoodsStorePrice() );
                                    txt_price.setText( "￥" + goods.getGoodsPrice());
                                    txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    txt_address.setText(getUnNullString(goods.getCityName(),""));
                                    ImageLoader.getInstance().displayImage("http://www.shop.example" + goods.getGoodsImage(), img, options);

                                    layout1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            transfer(ActGoodsDetails.class, goods.getGoodsId(), "goodsId",0);
                                        }
                                    });
                                    views[i].addView(goodsView);
                                }

                                // Appended on arrival like the other sections, so it may land
                                // above or below them.
                                lin_county_group.addView(goods_group);
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    // Cleared on error as in requestGoods, so a later load can retry.
                    boolIsGoodsAllLoad = false;
                }

            });
        }
    }




    /**
     * Builds the local-stores section the same way as the goods sections, with tiles showing the
     * store name, area info and logo. It also needs a positive User.areaId and no pending store
     * request.
     */
    private void requestStores(){
        if(User.areaId > 0 && !boolIsStoreLoad){
            boolIsStoreLoad = true;
            VolleyUtils.requestService( "http://www.shop.example/storeapi/storelist", URL.getStore_List("", 1, "", "", "", "", storeType, ""), new ResultListenerImpl(this){
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    // Reset before parsing, so any reply, usable or not, frees the next store
                    // request.
                    boolIsStoreLoad = false;
                    CountyStore vo = GsonUtil.deser(response, CountyStore.class);
                    if(vo != null) {
                        if(vo.getResult() == 1){
                            if(vo.getList() != null && vo.getList().size() > 0){
                                List<Store> list = vo.getList();
                                LayoutInflater inflater = getLayoutInflater();
                                LinearLayout store_group = (LinearLayout) inflater.inflate(R.layout.county_list_item, null);
                                ((TextView) store_group.findViewById(R.id.txt_title)).setText("家乡店铺");
                                LinearLayout layout = (LinearLayout) store_group.findViewById(R.id.lin_group1);
                                LinearLayout lin_group2 = (LinearLayout) store_group.findViewById(R.id.lin_group2);//较多时显示第二组
                                // Same two-row rule as the goods sections: lin_group2 is shown
                                // only for more than three stores.
                                if (list.size() > 3) {//第一组有三个
                                    lin_group2.setVisibility(View.VISIBLE);
                                }
                                FrameLayout fl_group1 = (FrameLayout) store_group.findViewById(R.id.fl_group1);
                                FrameLayout fl_group2 = (FrameLayout) store_group.findViewById(R.id.fl_group2);
                                FrameLayout fl_group3 = (FrameLayout) store_group.findViewById(R.id.fl_group3);
                                FrameLayout fl_group4 = (FrameLayout) store_group.findViewById(R.id.fl_group4);
                                FrameLayout fl_group5 = (FrameLayout) store_group.findViewById(R.id.fl_group5);
                                FrameLayout fl_group6 = (FrameLayout) store_group.findViewById(R.id.fl_group6);
                                final FrameLayout[] views = {fl_group1, fl_group2, fl_group3, fl_group4, fl_group5, fl_group6};
                                // "More" opens ActCountyStore with the same storeType.
                                store_group.findViewById(R.id.txt_more).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        transfer(ActCountyStore.class,  storeType, "storeType");
                                    }
                                });
                                for (int i = 0; i < (list.size() >= 6 ? 6 : list.size()); i++) {
                                    View storeView = inflater.inflate(R.layout.store_img_txt, null);
                                    // store is final so each tile's listener opens the store it
                                    // shows.
                                    final Store store = list.get(i);
                                    TextView txt_name = (TextView) storeView.findViewById(R.id.txt_name);
                                    TextView txt_cityname = (TextView) storeView.findViewById(R.id.txt_cityname);
                                    ImageView img = (ImageView) storeView.findViewById(R.id.img);
                                    View layout1 = storeView.findViewById(R.id.layout);

                                    txt_name.setText(getUnNullString(store.getStoreName(),""));
                                    // Area info is passed to getUnNullString with 自营店铺 as the
                                    // alternative text, while names use an empty string.
                                    txt_cityname.setText(getUnNullString(store.getAreaInfo(),"自营店铺"));
                                    ImageLoader.getInstance().displayImage("http://www.shop.example" + store.getStoreLogo(), img, options);
                                    layout1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the store detail screen with the store id
                                            // under the key storeId.
                                            transfer(ActStoreDetails.class, store.getStoreId(), "storeId");
                                        }
                                    });
                                    views[i].addView(storeView);
                                }

                                lin_county_group.addView(store_group);
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    // Reset on error so the next loadData can ask for stores again.
                    boolIsStoreLoad = false;
                }

            });
        }
    }


}
