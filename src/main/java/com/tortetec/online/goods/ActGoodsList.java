/*
 * Shows a paged goods list that the user can switch between a list and a two-column grid, sort by
 * add time, sales or price, and narrow through a filter screen. Both pull-to-refresh views share
 * one adapter, so rows loaded while either view is visible appear in both. A pull-down resets
 * currentPage to 1 and a pull-up asks for the next page; both pick one of five request methods
 * from the intent extras read in initUI. Each request callback ends the refresh indicator, empties
 * the adapter on page 1, appends rows and advances currentPage only when the page held goods. Sort
 * taps and the filter result change the shared sort and filter fields and then start a fresh
 * pull-down, so each request reads the latest values when it is built.
 */
package com.tortetec.online.goods;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsClass;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.tortetec.pullrefresh.ui.PullToRefreshGridView;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance handles the refresh callbacks of both views, the header and sort clicks, and item
 * taps in either view.
 */
public class ActGoodsList extends ActBase implements OnRefreshListener<View>,OnClickListener,OnItemClickListener{

    public static final String KEYWORD_SEARCH = "keywordSearch";
    /**
     * These values go into sortField and are sent to the goods list requests as the field to sort
     * by.
     */
    public static final String SORT_FIELD_SALE = "salenum";
    public static final String SORT_FIELD_PRICE = "goodsStorePrice";
    public static final String SORT_FIELD_NEW = "goodsAddTime";
    public static final String SORT_FIELD_POPULARITY = "goodsClick";
    
    private ImageView ivLeft,ivRight;
    private TextView txtNew,txtSale,txtPrice,txtPopularity;
    private PullToRefreshListView mPullListView;
    private PullToRefreshGridView mPullGridView;
    private ListView lv;
    private GridView gv;
    private List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * True while the grid is shown. It decides which view a sort tap or filter result refreshes,
     * and it is passed to the adapter when the user switches views.
     */
    private boolean isShowGrid;
    /**
     * Next page to request. A pull-down sets it to 1, and it goes up by one only after a page
     * returns goods, so a failed request leaves it unchanged for the next pull-up.
     */
    private int currentPage = 1;
    private GoodsListAdapter adapter;
    private GoodsClass goodsClass;
    private int sortPopularity;
    /**
     * Toggle state for the sales and price buttons: 0 means the next tap sorts ascending, 1 means
     * it sorts descending. Each button has its own flag, but sortOrder is shared by all sort
     * buttons.
     */
    private int sortSale,sortPrice,sortNew;
    /**
     * Sort, brand and filter values, read each time a request is built. sortOrder starts as
     * descending and sortField starts unset.
     */
    private String sortField,sortOrder = "desc",brandId,cityId,searchFilter;
    private TextView txtNoData,txtNoData1;
    private Button btn_top,btn_top1;
    /**
     * Search context taken from the intent. storeId and storeType choose the request method; when
     * a goodsClass is passed, only keyWord and searchType are set here.
     */
    private String keyWord,areaId,storeId,searchType,storeType;
    private int state;
    
    @Override
    protected int getLayoutId() {
        return R.layout.goods_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The category extra takes precedence. When it is present, keyWord becomes its id as text
        // and the store, area and city fields stay null, so every load goes through
        // requestService.
        goodsClass = (GoodsClass) getIntent().getSerializableExtra("goodsClass");
        if(goodsClass!=null){
            searchType = getUnNullString(goodsClass.getSearchType(), "");
            keyWord = goodsClass.getGcId()+"";
        }else{
            searchType = getIntent().getStringExtra("searchType");
            keyWord = getIntent().getStringExtra("keyWord");
            storeId = getIntent().getStringExtra("storeId");
            storeType = getIntent().getStringExtra("storeType");
            areaId = getIntent().getStringExtra("areaId");
            cityId = getIntent().getStringExtra("cityId");
        }
        
        
        ivLeft = (ImageView) this.findViewById(R.id.iv_left);
        ivRight = (ImageView) this.findViewById(R.id.iv_right);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        
        txtNew = (TextView) this.findViewById(R.id.txt_new);
        txtSale = (TextView) this.findViewById(R.id.txt_sale);
        txtPrice = (TextView) this.findViewById(R.id.txt_price);
        txtPopularity = (TextView) this.findViewById(R.id.txt_popularity);
        txtNew.setOnClickListener(this);
        txtSale.setOnClickListener(this);
        txtPrice.setOnClickListener(this);
        txtPopularity.setOnClickListener(this);
        txtSale.setSelected(true);
        
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // More rows load only by pulling up at the bottom, not while scrolling. A page with no
        // goods turns pull-up off again until the next pull-down.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);

        mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
        mPullGridView.setPullLoadEnabled(true);
        mPullGridView.setScrollLoadEnabled(false);
        mPullGridView.setOnRefreshListener(this);
        
        // Rows, the empty text and the back-to-top buttons are looked up inside each refreshable
        // view, because both layouts reuse the tv_nodata id.
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        gv = (GridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
        
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        txtNoData1 = (TextView) mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);
        
        // One adapter and one data list back both views, so switching between list and grid needs
        // no reload.
        adapter = new GoodsListAdapter(this);
        gv.setAdapter(adapter);
        gv.setNumColumns(2);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        gv.setOnItemClickListener(this);
        // The list is shown first, and this delayed pull-down is what starts the first load of
        // page 1.
        mPullGridView.setVisibility(View.INVISIBLE);
        mPullListView.doPullRefreshing(true, 500);
        
        btn_top = (Button) mPullListView.getRefreshableView().findViewById(R.id.btn_top);
        
        
        btn_top1 = (Button) mPullGridView.getRefreshableView().findViewById(R.id.btn_top1);
        
        // Returning false lets the list keep scrolling normally. On each move the button appears
        // once getScrollY passes 222 pixels and hides below that.
        lv.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {  
                    if(getScrollY()>222){
                        btn_top.setVisibility(View.VISIBLE);
                    }else{
                        btn_top.setVisibility(View.INVISIBLE);
                    }
                }  
                return false;
            }
        });
        
        // The grid measures item positions instead of pixels.
        gv.setOnScrollListener(new OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                state = scrollState;
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 2 plus 6 visible items gives 8, which exceeds 6, so
                // the button shows. From the top with 6 visible items the sum is 6 and the button
                // stays gone.
                if((firstVisibleItem + visibleItemCount)>6){
                    btn_top1.setVisibility(View.VISIBLE);
                }else{
                    btn_top1.setVisibility(View.GONE);
                }
            }
        });
        
        btn_top.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Posting runs the jump after any pending layout of the list. The button is hidden
                // here because no move event follows to hide it.
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        // setSelectionAfterHeaderView jumps to the first row below any header
                        // views.
                        lv.setSelectionAfterHeaderView();
                        btn_top.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        btn_top1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setGridViewPos(0);
            }
        });
    }
    /** 滚动到指定位置 */
    private void setGridViewPos(int pos) {
        // smoothScrollToPosition exists from API level 8; older devices jump straight to the
        // position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            gv.smoothScrollToPosition(pos);
        else
            gv.setSelection(pos);
    }
    /**
     * Estimates how far the list has scrolled, in pixels, by treating every row as tall as the
     * first visible child. With no children it returns 0.
     */
    public int getScrollY(){
        int height = 0;
        View c = lv.getChildAt(0);
        if(c != null){
        int firstPosition = lv.getFirstVisiblePosition();
        int top = c.getTop();
        // Example: first visible position 3, row height 80 and child top -20 give 20 + 3 * 80 =
        // 260, which is above the 222 threshold.
        height = -top + firstPosition * c.getHeight();
        }
        return height;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Resets to page 1 and turns pull-up back on in both views, since an earlier empty page
        // may have turned it off.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        mPullGridView.setPullLoadEnabled(true);
        // Source priority: storeId first, then storeType (with areaId goes to getProSearch,
        // with cityId to getCitySearch, with neither to requestHomeService), else the plain goods list. onPullUpToRefresh must
        // keep the same order, or later pages would come from another source.
        if(!TextUtils.isEmpty(storeId)){
            requestStoreGoods();
        }else if(!TextUtils.isEmpty(storeType)){
            if(!TextUtils.isEmpty(areaId)){
                getProSearch();
            }else if(!TextUtils.isEmpty(cityId)){
                getCitySearch();
            }else{
                requestHomeService();
            }
        }else{
            requestService();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Uses the same choice as a pull-down but leaves currentPage alone, so it fetches the page
        // after the last one that returned goods.
        if(!TextUtils.isEmpty(storeId)){
            requestStoreGoods();
        }else if(!TextUtils.isEmpty(storeType)){
            if(!TextUtils.isEmpty(areaId)){
                getProSearch();
            }else if(!TextUtils.isEmpty(cityId)){
                getCitySearch();
            }else{
                requestHomeService();
            }
        }else{
            requestService();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.iv_left:
            finish();
            break;
        case R.id.iv_right:
            // Switching views swaps visibility and the header icon, and sets the adapter's grid
            // flag.
            if(!isShowGrid){
                mPullGridView.setVisibility(View.VISIBLE);
                mPullListView.setVisibility(View.INVISIBLE);
                isShowGrid = true;
                ivRight.setImageResource(R.drawable.icon_goods_list);
            }else{
                mPullGridView.setVisibility(View.INVISIBLE);
                mPullListView.setVisibility(View.VISIBLE);
                isShowGrid = false;
                ivRight.setImageResource(R.drawable.icon_goods_gridview);
            }
            adapter.setIsShowGrid(isShowGrid);
            // Reattaching the adapter to both views makes them drop their existing item views and
            // build new ones in the new mode.
            lv.setAdapter(adapter);
            gv.setAdapter(adapter);
            break;
        case R.id.txt_new:
            // Sorts by the add time, newest first.
            sortField = SORT_FIELD_NEW;
            sortOrder = "desc";
            // Only the visible view is refreshed. Its pull-down resets the page and reloads with
            // the new sort.
            if(isShowGrid){
                mPullGridView.doPullRefreshing(true, 500);
            }else{
                mPullListView.doPullRefreshing(true, 500);
            }
            txtNew.setSelected(true);
            txtSale.setSelected(false);
            txtPrice.setSelected(false);
            txtPopularity.setSelected(false);
            break;
        case R.id.txt_sale:
            // Each tap flips the sales direction: the first tap sorts ascending with the up arrow,
            // the next sorts descending with the down arrow. Example: sales gives asc, then price
            // gives asc because its own flag was 0, then sales again gives desc.
            if(sortSale == 0){
                sortSale = 1;
                sortOrder = "asc";
                txtSale.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_sort_up), null);
            }else{
                sortSale = 0;
                sortOrder = "desc";
                txtSale.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_sort_down), null);
            }
            sortField = SORT_FIELD_SALE;
            if(isShowGrid){
                mPullGridView.doPullRefreshing(true, 500);
            }else{
                mPullListView.doPullRefreshing(true, 500);
            }
            txtNew.setSelected(false);
            txtSale.setSelected(true);
            txtPrice.setSelected(false);
            txtPopularity.setSelected(false);
            break;
        case R.id.txt_price:
            // The same toggle as sales, using its own sortPrice flag and the shared sortOrder.
            if(sortPrice == 0){
                sortPrice = 1;
                sortOrder = "asc";
                txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_sort_up), null);
            }else{
                sortPrice = 0;
                sortOrder = "desc";
                txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_sort_down), null);
            }
            sortField = SORT_FIELD_PRICE;
            if(isShowGrid){
                mPullGridView.doPullRefreshing(true, 500);
            }else{
                mPullListView.doPullRefreshing(true, 500);
            }
            txtNew.setSelected(false);
            txtSale.setSelected(false);
            txtPrice.setSelected(true);
            txtPopularity.setSelected(false);
            break;
        case R.id.txt_popularity:
            // Popularity clears sortField and opens the filter screen instead of refreshing. The
            // reload comes from onActivityResult with request code 0.
            sortField = "";
            txtNew.setSelected(false);
            txtSale.setSelected(false);
            txtPrice.setSelected(false);
            txtPopularity.setSelected(true);
            Intent intent = new Intent(ActGoodsList.this, ActGoodsFilter.class);
            intent.putExtra("keyWord", keyWord);
            intent.putExtra("searchType", searchType);
            if(goodsClass!=null){
                // The filter screen gets the category id as text, or "0" when there is no category
                // object.
                intent.putExtra("classId", goodsClass.getGcId()+"");
            }else{
                intent.putExtra("classId", "0");
            }
            startActivityForResult(intent, 0);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the tapped view's own adapter, so one handler serves both the list
        // and the grid. The goods id is passed as text under the key goodsId.
        Goods info = (Goods) parent.getAdapter().getItem(position);
        if(info != null){
            transfer(ActGoodsDetails.class, info.getGoodsId()+"", "goodsId");
        }else{
            doToast("商品不存在");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 0:
            // Any result other than RESULT_OK keeps the old filter and brand. On RESULT_OK both
            // are replaced, even with null, and the visible view reloads from page 1.
            if(resultCode==ActGoodsFilter.RESULT_OK){
                searchFilter = data.getStringExtra("searchFilter");
                brandId = data.getStringExtra("brandId");
                if(isShowGrid){
                    mPullGridView.doPullRefreshing(true, 500);
                }else{
                    mPullListView.doPullRefreshing(true, 500);
                }
            }
            break;
        }
    }
    
    private void requestService(){
        // Creates an empty category when none was passed. From then on, the popularity tap takes
        // its class id from this object instead of sending "0".
        if(goodsClass==null){
            goodsClass = new GoodsClass();
        }
        // Sends sort order, sort field, an empty area, brand, page, keyword, search type and
        // filter, without storeType.
        VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist",
                URL.getGoodsListParams(sortOrder, sortField, "", brandId, currentPage,keyWord,searchType,searchFilter),
                new ResultListenerImpl(this) {
            
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Only the visible view has a refresh running, so only its states are ended. This
                // happens before parsing, so a bad response still stops the indicator.
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
                // A null result from the parser is reported as a service error. A result code
                // other than 1 shows the server's message.
                GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
                if(vo == null){
                    doToast(R.string.msg_wso_error);
                }else{
                    if(vo.getResult()==1){
                        // Page 1 replaces the rows: the adapter is emptied and reattached to the
                        // visible view so that view starts again from the top.
                        if(currentPage==1){
                            adapter.clearListData();
                            if(mPullGridView.getVisibility()==View.VISIBLE){
                                gv.setAdapter(adapter);
                            }
                            if(mPullListView.getVisibility()==View.VISIBLE){
                                lv.setAdapter(adapter);
                            }
                        }
                        // A page with goods hides both empty texts, appends the rows and advances
                        // currentPage. For example, after page 1 loads, the next pull-up asks for
                        // page 2.
                        if(vo.getList()!=null&&vo.getList().size()>0){
                            txtNoData.setVisibility(View.INVISIBLE);
                            txtNoData1.setVisibility(View.INVISIBLE);
                            adapter.addListData(vo.getList());
                            adapter.notifyDataSetChanged();
                            currentPage++;
                        }else{
                            // 禁止加载更多
                            mPullListView.setPullLoadEnabled(false);
                            // An empty page stops paging in both views. The empty text shows only
                            // when no rows were loaded at all, so an empty page 3 keeps the
                            // earlier rows and hides the text.
                            mPullGridView.setPullLoadEnabled(false);
                            if(adapter.getListData().size()<=0){
                                txtNoData.setVisibility(View.VISIBLE);
                                txtNoData1.setVisibility(View.VISIBLE);
                            }else{
                                txtNoData.setVisibility(View.INVISIBLE);
                                txtNoData1.setVisibility(View.INVISIBLE);
                            }
                        }
                    }else{
                        doToast(vo.getMsg());
                    }
                }
            }
            @Override
            public void onError() {
                super.onError();
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
            }
        });
    }
    
    /**
     * Loads one store's goods using only page, store id and keyword; sort, brand and filter are
     * not sent. Its callback handles results the same way as requestService.
     */
    private void requestStoreGoods(){
        VolleyUtils.requestService("http://www.shop.example/storeapi/storegoods",
                URL.getStoreGoods(currentPage+"",storeId,keyWord),
                new ResultListenerImpl(this) {
            
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
                GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
                if(vo == null){
                    doToast(R.string.msg_wso_error);
                }else{
                    if(vo.getResult()==1){
                        if(currentPage==1){
                            adapter.clearListData();
                            if(mPullGridView.getVisibility()==View.VISIBLE){
                                gv.setAdapter(adapter);
                            }
                            if(mPullListView.getVisibility()==View.VISIBLE){
                                lv.setAdapter(adapter);
                            }
                        }
                        if(vo.getList()!=null&&vo.getList().size()>0){
                            txtNoData.setVisibility(View.INVISIBLE);
                            txtNoData1.setVisibility(View.INVISIBLE);
                            adapter.addListData(vo.getList());
                            adapter.notifyDataSetChanged();
                            currentPage++;
                        }else{
                            // 禁止加载更多
                            mPullListView.setPullLoadEnabled(false);
                            mPullGridView.setPullLoadEnabled(false);
                            if(adapter.getListData().size()<=0){
                                txtNoData.setVisibility(View.VISIBLE);
                                txtNoData1.setVisibility(View.VISIBLE);
                            }else{
                                txtNoData.setVisibility(View.INVISIBLE);
                                txtNoData1.setVisibility(View.INVISIBLE);
                            }
                        }
                    }else{
                        doToast(vo.getMsg());
                    }
                }
            }
            @Override
            public void onError() {
                super.onError();
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
            }
        });
    }
    
    /**
     * Works like requestService but also sends storeType. It is chosen when storeType is set and
     * neither area nor city is.
     */
    private void requestHomeService(){
        VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist",
                URL.getGoodsListParams(sortOrder, sortField, "", brandId, currentPage,keyWord,searchType,searchFilter,storeType),
                new ResultListenerImpl(this) {
            
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
                GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
                if(vo == null){
                    doToast(R.string.msg_wso_error);
                }else{
                    if(vo.getResult()==1){
                        if(currentPage==1){
                            adapter.clearListData();
                            if(mPullGridView.getVisibility()==View.VISIBLE){
                                gv.setAdapter(adapter);
                            }
                            if(mPullListView.getVisibility()==View.VISIBLE){
                                lv.setAdapter(adapter);
                            }
                        }
                        if(vo.getList()!=null&&vo.getList().size()>0){
                            txtNoData.setVisibility(View.INVISIBLE);
                            txtNoData1.setVisibility(View.INVISIBLE);
                            adapter.addListData(vo.getList());
                            adapter.notifyDataSetChanged();
                            currentPage++;
                        }else{
                            // 禁止加载更多
                            mPullListView.setPullLoadEnabled(false);
                            mPullGridView.setPullLoadEnabled(false);
                            if(adapter.getListData().size()<=0){
                                txtNoData.setVisibility(View.VISIBLE);
                                txtNoData1.setVisibility(View.VISIBLE);
                            }else{
                                txtNoData.setVisibility(View.INVISIBLE);
                                txtNoData1.setVisibility(View.INVISIBLE);
                            }
                        }
                    }else{
                        doToast(vo.getMsg());
                    }
                }
            }
            @Override
            public void onError() {
                super.onError();
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
            }
        });
    }
    
    /**
     * Sends areaId in the area slot that requestService leaves empty, and also sends storeType.
     */
    private void getProSearch(){
        if(goodsClass==null){
            goodsClass = new GoodsClass();
        }
        VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist",
                URL.getGoodsListParams(sortOrder, sortField, areaId, brandId, currentPage,keyWord,searchType,searchFilter,storeType),
                new ResultListenerImpl(this) {
            
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
                GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
                if(vo == null){
                    doToast(R.string.msg_wso_error);
                }else{
                    if(vo.getResult()==1){
                        if(currentPage==1){
                            adapter.clearListData();
                            if(mPullGridView.getVisibility()==View.VISIBLE){
                                gv.setAdapter(adapter);
                            }
                            if(mPullListView.getVisibility()==View.VISIBLE){
                                lv.setAdapter(adapter);
                            }
                        }
                        if(vo.getList()!=null&&vo.getList().size()>0){
                            txtNoData.setVisibility(View.INVISIBLE);
                            txtNoData1.setVisibility(View.INVISIBLE);
                            adapter.addListData(vo.getList());
                            adapter.notifyDataSetChanged();
                            currentPage++;
                        }else{
                            // 禁止加载更多
                            mPullListView.setPullLoadEnabled(false);
                            mPullGridView.setPullLoadEnabled(false);
                            if(adapter.getListData().size()<=0){
                                txtNoData.setVisibility(View.VISIBLE);
                                txtNoData1.setVisibility(View.VISIBLE);
                            }else{
                                txtNoData.setVisibility(View.INVISIBLE);
                                txtNoData1.setVisibility(View.INVISIBLE);
                            }
                        }
                    }else{
                        doToast(vo.getMsg());
                    }
                }
            }
            @Override
            public void onError() {
                super.onError();
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
            }
        });
    }
    
    private void getCitySearch(){
        if(goodsClass==null){
            goodsClass = new GoodsClass();
        }
        // Sends cityId and storeType with an empty value in the next slot after cityId, plus the
        // keyword and search type. The filter is not sent.
        Map<String, String> params = URL.getHomeGoodsList(sortOrder, sortField, cityId, "", brandId, currentPage,storeType);
        // The map returned by getHomeGoodsList must be mutable for these two puts to succeed.
        params.put("keyword", keyWord);
        params.put("searchType", searchType);
        VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist",
                params,
                new ResultListenerImpl(this) {
            
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
                GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
                if(vo == null){
                    doToast(R.string.msg_wso_error);
                }else{
                    if(vo.getResult()==1){
                        if(currentPage==1){
                            adapter.clearListData();
                            if(mPullGridView.getVisibility()==View.VISIBLE){
                                gv.setAdapter(adapter);
                            }
                            if(mPullListView.getVisibility()==View.VISIBLE){
                                lv.setAdapter(adapter);
                            }
                        }
                        if(vo.getList()!=null&&vo.getList().size()>0){
                            txtNoData.setVisibility(View.INVISIBLE);
                            txtNoData1.setVisibility(View.INVISIBLE);
                            adapter.addListData(vo.getList());
                            adapter.notifyDataSetChanged();
                            currentPage++;
                        }else{
                            // 禁止加载更多
                            mPullListView.setPullLoadEnabled(false);
                            mPullGridView.setPullLoadEnabled(false);
                            if(adapter.getListData().size()<=0){
                                txtNoData.setVisibility(View.VISIBLE);
                                txtNoData1.setVisibility(View.VISIBLE);
                            }else{
                                txtNoData.setVisibility(View.INVISIBLE);
                                txtNoData1.setVisibility(View.INVISIBLE);
                            }
                        }
                    }else{
                        doToast(vo.getMsg());
                    }
                }
            }
            @Override
            public void onError() {
                super.onError();
                if(mPullGridView.getVisibility()==View.VISIBLE){
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
                if(mPullListView.getVisibility()==View.VISIBLE){
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
            }
        });
    }
    /**
     * Fixes ResultVo's type parameter to Goods so GsonUtil.deser gets a concrete class, and the
     * list elements are parsed as Goods.
     */
    class GoodsVo extends ResultVo<Goods>{}

}
