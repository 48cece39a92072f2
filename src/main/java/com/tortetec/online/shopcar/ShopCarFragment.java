/*
 * Shows the shopping cart as a pull-to-refresh list of shops, each holding a nested list of goods
 * rows, with a bottom bar for the selected piece count and price. A pull-down refresh calls
 * getShopcarlist, which refills GroupAdapter and then calls setTotal. setTotal recomputes the
 * fragment-wide totals and rebuilds cartId, goodMap and goodsMinNumMap from the checked goods. The
 * checkout button reads those three fields, so they only reflect the screen after a setTotal pass.
 * Quantity changes, deletion and clearing go to the server first and change local data only in the
 * success callback, after which setTotal runs again.
 */
package com.tortetec.online.shopcar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.SC_Goods;
import com.tortetec.entity.SC_Shop;
import com.tortetec.online.ActMains;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.R;
import com.tortetec.online.SystemEnv;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.DialogUtil.DialogAlertListener;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.ProgressUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ListViewInScrollView;
import com.tortetec.widget.MyCustomTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 购物车首页
 */
public class ShopCarFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View> {
    
    /**
     * Wraps the inner list; its refresh callbacks are routed to this fragment through
     * setOnRefreshListener.
     */
    private PullToRefreshListView mPullListView;
    private ListView listGroup;
    private GroupAdapter groupAdapter;
    private TextView txt_price_total, txt_number_total;
    private Button btn, btn_top;
    /**
     * Overwritten by every goods row render in ChildAdapter, so it only holds the show state of
     * the row drawn last.
     */
    private String isShow;
    // 选中商品的数量集合（按商品id）
    private Map<String, String> goodMap;
    // 选中商品的起售数量集合（按商品id）
    private Map<String, String> goodsMinNumMap;
    
    private int mMinNum;
    /**
     * Comma-joined cart ids of all checked goods, rebuilt from scratch by setTotal; an empty value
     * means nothing is selected and checkout is refused.
     */
    private String cartId = "";
    private LinearLayout layout_nodata, layout_bottom;
    /**
     * Assigned only in onCreateView, so methods that touch it before the view exists must check
     * for null, as setIsShowLeftButton does.
     */
    MyCustomTitleBar mTitleBar;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopcar, container, false);
        System.out.println("shopcarFragment:onCreateView");
        mTitleBar = (MyCustomTitleBar)view.findViewById(R.id.title_bar);
        mTitleBar.mGetBtnRight().setText("清空");
        mTitleBar.mGetBtnRight().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is confirmed first; only the yes callback sends the request, and a
                // dismissed dialog changes nothing.
                DialogUtil.alertIosDialog(getActivity(), "系统提示", "确定要清空购物车吗？", new DialogAlertListener() {
                    
                    @Override
                    public void yes() {
                        // 清空购物车
                        VolleyUtils.requestService("http://www.shop.example/cartapi/deleteAllCart", URL.getDeleteAllCart(),
                                new LoadingDialogResultListenerImpl(getActivity(), "请稍后...") {
                                    
                                    @Override
                                    public void onSuccess(String response) {
                                        super.onSuccess(response);
                                        // After a successful clear the list is emptied locally
                                        // instead of being fetched again; setTotal then sees no
                                        // shops, shows the no-data layout and hides this clear
                                        // button and the bottom bar.
                                        groupAdapter.clearListData();
                                        groupAdapter.notifyDataSetChanged();
                                        setTotal();
                                    }
                                });
                    }
                });
                
            }
        });
        
        btn = (Button)view.findViewById(R.id.btn);
        
        btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // cartId is only non-empty after setTotal has rebuilt goodMap and goodsMinNumMap in
                // the same pass. That guarantees both maps are non-null inside this branch.
                if (!TextUtils.isEmpty(cartId)) {
                    // Walks the summed quantity per goods id; the first goods below its minimum
                    // shows a toast and returns, so the order page opens only when every entry
                    // passes.
                    Iterator<Map.Entry<String, String>> iter = goodMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        String key = entry.getKey();
                        String val = entry.getValue();
                        String minNum = null;
                        
                        if (goodsMinNumMap.containsKey(key)) {
                            minNum = goodsMinNumMap.get(key);
                        }
                        // Each key in goodMap also has an entry in goodsMinNumMap, because updateMap
                        // fills both maps for every checked goods. So minNum is set here. The
                        // check uses the summed quantity. For example, two checked rows of one
                        // goods with 2 and 3 pieces give "5", and a minimum of 6 blocks checkout.
                        if (Integer.parseInt(val) < Integer.parseInt(minNum)) {
                            UIUtil.doToast("商品未到起售标准");
                            return;
                        }
                    }
                    // 跳转订单页面
                    transfer(ActConfirmOrder.class, cartId, "cartId", 0);
                } else {
                    UIUtil.doToast("请先选择要购买的商品");
                }
                
            }
        });
        
        layout_bottom = (LinearLayout)view.findViewById(R.id.layout_bottom);
        // Hidden until setTotal finds at least one checked piece.
        layout_bottom.setVisibility(View.GONE);
        txt_price_total = (TextView)view.findViewById(R.id.txt_price_total);
        txt_number_total = (TextView)view.findViewById(R.id.txt_number_total);
        
        mPullListView = (PullToRefreshListView)view.findViewById(R.id.pullrefresh_lv);
        // Pull-up and scroll loading are switched off, so only pull-down refresh reaches this
        // fragment and onPullUpToRefresh stays empty.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        listGroup = (ListView)mPullListView.getRefreshableView().findViewById(R.id.lv);
        // The generic no-data text of the shared layout is hidden; this screen uses its own
        // cart-specific empty layout instead.
        mPullListView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.GONE);
        layout_nodata = (LinearLayout)mPullListView.getRefreshableView().findViewById(R.id.layout_nodata_shopcar);
        layout_nodata.setVisibility(View.GONE);
        // Tapping the empty-cart layout opens the goods list so the user can add items.
        layout_nodata.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                transfer(ActGoodsList.class);
            }
        });
        
        groupAdapter = new GroupAdapter(getActivity());
        listGroup.setAdapter(groupAdapter);
        
        // 返回顶部
        btn_top = (Button)mPullListView.getRefreshableView().findViewById(R.id.btn_top);
        // Only move events update the back-to-top button, and returning false leaves the touch for
        // the list's own scrolling.
        listGroup.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // For example, with the second row (position 1) at the top, rows 150 px high
                    // and a top offset of -80, getScrollY gives 80 + 150 = 230, which is above
                    // 222, so the button is shown.
                    if (getScrollY() > 222) {
                        btn_top.setVisibility(View.VISIBLE);
                    } else {
                        btn_top.setVisibility(View.INVISIBLE);
                    }
                }
                return false;
            }
        });
        btn_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted to the list's message queue, so the jump runs after the current click has
                // been handled; the button is hidden at once because the list is back at the top.
                listGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        listGroup.setSelectionAfterHeaderView();
                        btn_top.setVisibility(View.INVISIBLE);
                        
                    }
                    
                });
                
            }
        });
        // The cart is loaded automatically only for a logged-in user; doPullRefreshing starts a
        // pull-down refresh from code, which reaches onPullDownToRefresh and so getShopcarlist.
        if (SystemEnv.getUser() != null) {
            mPullListView.doPullRefreshing(true, 500);
        }
        
        return view;
    }
    
    /**
     * 获得该listView的滑动距离
     */
    public int getScrollY() {
        // Estimates the scroll offset from the first visible child, taking every row to be as tall
        // as that child; it returns 0 while the list has no children.
        View c = listGroup.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listGroup.getFirstVisiblePosition();
        int top = c.getTop();
        // The first child's top is zero or negative while it is partly scrolled off, so negating
        // it adds the hidden part of that row to the height of the rows above it.
        return -top + firstVisiblePosition * c.getHeight();
    }
    
    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE; before onCreateView
     * has run the title bar is null and the call does nothing.
     */
    public void setIsShowLeftButton(int visible) {
        System.out.println("setIsShowLeftButton");
        if (mTitleBar != null) {
            mTitleBar.mGetBtnLeft().setVisibility(visible);
            
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking for the analytics library; onPause ends it with the same page name,
        // so the two names must stay equal.
        MobclickAgent.onPageStart("ShopCarFragment");
    }
    
    /*********************************************** 网络请求 *******************************************/
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // The only path that loads the cart list, apart from the reload that follows a delete in
        // ChildAdapter.
        getShopcarlist();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
    }
    
    /** 获取购物车列表 */
    private void getShopcarlist() {
        
        VolleyUtils.requestService("http://www.shop.example/cartapi/cartList", URL.getCartList(), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Both refresh indicators are stopped before parsing, so the spinner ends even if
                // the response cannot be deserialized.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                CartListResult vo = GsonUtil.deser(response, CartListResult.class);
                // A response that fails to parse leaves the previous list and totals on screen
                // unchanged.
                if (vo != null) {
                    groupAdapter.clearListData();
                    groupAdapter.addListData(vo.getList());
                    groupAdapter.notifyDataSetChanged();
                    // Shows the empty layout at once; setTotal below reaches the same result,
                    // because it also shows the layout when the shop list is empty.
                    if (groupAdapter.getListData().size() <= 0) {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    setTotal();
                }
            }
            
            @Override
            public void onError() {
                super.onError();
                // On a failed request the spinner is stopped but the old list stays on screen.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        });
    }
    
    /**
     * Merges one checked goods row into the two maps so that rows of the same goods id are checked
     * together at checkout.
     */
    private void updateMap(SC_Goods sc_goods) { // 记录选中商品的数量和起售数量
        if (goodMap == null) {
            goodMap = new HashMap<String, String>();
        }
        String goodsId = sc_goods.getGoodsId();
        // Quantities are kept as strings and summed, so a goods id already holding "2" plus a row
        // of 3 pieces becomes "5".
        if (goodMap.containsKey(goodsId)) {
            String val = goodMap.get(goodsId);
            if (TextUtils.isEmpty(val)) {
                goodMap.put(goodsId, sc_goods.getGoodsNum() + "");
            } else {
                int num = Integer.parseInt(val) + sc_goods.getGoodsNum();
                goodMap.put(goodsId, num + "");
            }
        } else {
            goodMap.put(goodsId, sc_goods.getGoodsNum() + "");
        }
        if (goodsMinNumMap == null) {
            goodsMinNumMap = new HashMap<String, String>();
        }
        // Only the first checked row of a goods id sets its minimum; later rows with the same id
        // keep that value.
        if (!goodsMinNumMap.containsKey(goodsId)) {
            goodsMinNumMap.put(goodsId, "" + sc_goods.getMinnum());
        }
    }
    
    /**
     * Recomputes the selection after any change and must run before checkout, because it is the
     * only place that fills cartId and both maps in one pass.
     */
    private void setTotal() {
        // 设置角标
        if (ActMains.INSTANCE != null) {
            // Asks the main activity, when it exists, to refresh the cart badge, so the badge
            // follows every recount.
            ActMains.INSTANCE.refreshShopCar();
        }
        
        List<SC_Shop> scShops = groupAdapter.getListData();
        int totalNum = 0;
        double totalPrice = 0.0;
        // Reset before the loop, so unchecking everything leaves cartId empty and checkout is
        // refused.
        cartId = "";
        if (scShops != null && scShops.size() > 0) {
            layout_nodata.setVisibility(View.GONE);
            mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
            // Both maps are replaced rather than cleared, so quantities from an earlier pass are
            // never summed into the new totals.
            goodsMinNumMap = new HashMap<String, String>();
            goodMap = new HashMap<String, String>();
            for (SC_Shop sc_shop : scShops) {
                List<SC_Goods> scGoodses = sc_shop.getList();
                if (scGoodses != null && scGoodses.size() > 0) {
                    // Only the first goods of each shop is tested for the off-shelf state here;
                    // off-shelf goods further down the list are unchecked when ChildAdapter draws
                    // them.
                    if ("0".equals(scGoodses.get(0).getGoodsShow())) {
                        scGoodses.get(0).setChecked(false);
                    }
                    for (SC_Goods sc_goods : scGoodses) {
                        if (sc_goods.isChecked()) {
                            totalNum = totalNum + sc_goods.getGoodsNum();
                            // For example, 2 pieces at 3.5 and 1 piece at 10 give 17.0, shown as
                            // "￥17.00" with a piece count of 3.
                            totalPrice = totalPrice + sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                            // 获取选中的全部的购物车id
                            if (TextUtils.isEmpty(cartId)) {
                                cartId = sc_goods.getCartId();
                            } else {
                                // Ids are joined in list order, so checked cart ids 11 and 12
                                // become "11,12".
                                cartId = cartId + "," + sc_goods.getCartId();
                            }
                            updateMap(sc_goods);
                        }
                    }
                }
            }
        } else {
            layout_nodata.setVisibility(View.VISIBLE);
            mTitleBar.mGetBtnRight().setVisibility(View.GONE);
        }
        
        // Prices are summed as doubles and rounded only for display to two decimals.
        txt_price_total.setText("￥" + String.format("%.2f", totalPrice));
        txt_number_total.setText("共" + totalNum + "件");
        // The bar with the totals and the checkout button is shown only while at least one piece
        // is selected.
        if (totalNum == 0) {
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
        }
    }
    
    /** 修改购物车商品的数量 */
    private void updateCarNumber(final SC_Goods item, final int goodsNum) {
        // Values below 1 send no request, so tapping minus on a single piece does nothing; a
        // larger value is sent to the server together with the cart, store and spec ids.
        if (goodsNum >= 1) {
            VolleyUtils.requestService("http://www.shop.example/cartapi/updateCartCount",
                    URL.getUpdateCarCount(goodsNum, item.getCartId(), item.getStoreId(), item.getSpecId()),
                    new LoadingDialogResultListenerImpl(getActivity(), "请稍后") {
                        
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            UpdateCarVO vo = GsonUtil.deser(response, UpdateCarVO.class);
                            if (vo == null) {
                                UIUtil.doToast("修改数量失败");
                            } else {
                                // A result of 1 counts as success; only then is the local count
                                // changed and the totals redrawn, otherwise the server's message
                                // is shown and the old count stays.
                                if (1 == vo.result) {
                                    item.setGoodsNum(goodsNum);
                                    groupAdapter.notifyDataSetChanged();
                                    setTotal();
                                } else {
                                    UIUtil.doToast(vo.msg);
                                }
                            }
                        }
                    });
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session opened in onResume.
        MobclickAgent.onPageEnd("ShopCarFragment");
    }
    
    /*********************************************** 数据实体类 *******************************************/
    class CartListResult extends ResultVo<SC_Shop> {
    }
    
    /**
     * Reply to a quantity change: result 1 means success and msg holds the text shown on failure.
     */
    class UpdateCarVO {
        public int result;
        public String msg;
    }
    
    /*********************************************** Adapter *******************************************/
    
    class GroupViewHolder {
        public CheckBox cb_group;
        public ListViewInScrollView list_initem;
        public TextView txt_shop_name;
        public TextView txt_shop_num_top;
        public TextView txt_shop_price;
    }
    
    /** 第一层Adapter */
    class GroupAdapter extends ViewHolderListAdapter<SC_Shop, GroupViewHolder> {
        
        public GroupAdapter(Context context) {
            super(context);
        }
        
        @Override
        protected void findView(View convertView, GroupViewHolder holder, SC_Shop item) {
            holder.cb_group = (CheckBox)convertView.findViewById(R.id.cb_group);
            holder.list_initem = (ListViewInScrollView)convertView.findViewById(R.id.list_initem);
            holder.txt_shop_name = (TextView)convertView.findViewById(R.id.txt_shop_name);
            holder.txt_shop_num_top = (TextView)convertView.findViewById(R.id.txt_shop_num_top);
            holder.txt_shop_price = (TextView)convertView.findViewById(R.id.txt_shop_price);
        }
        
        @Override
        protected View getConvertView(SC_Shop item, LayoutInflater mInflater, int position) {
            // Inflated without a parent, so the row's root layout parameters are not applied from
            // a list parent.
            return mInflater.inflate(R.layout.fragment_shopcar_listitem, null);
        }
        
        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }
        
        @Override
        protected void refreshView(int position, final SC_Shop item, View convertView, GroupViewHolder holder) {
            // The shop box is ticked only when the shop has goods and all of them are checked; an
            // empty shop always shows unticked.
            boolean isGroupCheck = false;
            List<SC_Goods> goodss = item.getList();
            if (goodss != null && goodss.size() > 0) {
                isGroupCheck = true;
                for (SC_Goods goods : goodss) {
                    if (!goods.isChecked()) {
                        isGroupCheck = false;
                        break;
                    }
                }
            }
            
            holder.cb_group.setChecked(isGroupCheck);
            
            holder.cb_group.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click sets the shop's flag to the box and copies it to every goods row.
                    // For a shop with no goods, nothing is redrawn or recounted.
                    item.setChecked(((CheckBox) v).isChecked());
                    List<SC_Goods> goodss = item.getList();
                    if (goodss != null && goodss.size() > 0) {
                        for (int i = 0; i < goodss.size(); i++) {
                            goodss.get(i).setChecked(item.isChecked());
                        }
                        item.setList(goodss);
                        groupAdapter.notifyDataSetChanged();
                        setTotal();
                    }
                }
            });
            
            // A new child adapter is built on every bind of the shop row, so a group redraw also
            // redraws all goods rows from the current item data.
            ChildAdapter adapter = new ChildAdapter(getActivity());
            adapter.addListData(item.getList());
            holder.list_initem.setAdapter(adapter);
            
            // A missing store name is shown as an empty string.
            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
            holder.txt_shop_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转店铺详情
                    transfer(ActStoreDetails.class, item.getStoreId(), "storeId", 0);
                }
            });
            
            // The shop subtotal counts only checked goods, using the same sums as setTotal but
            // limited to one shop.
            int number = 0;
            double price = 0.0;
            if (item.getList() != null && item.getList().size() > 0) {
                for (SC_Goods sc_goods : item.getList()) {
                    if (sc_goods.isChecked()) {
                        number = number + sc_goods.getGoodsNum();
                        price = price + sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                    }
                }
            }
            holder.txt_shop_num_top.setText(number + "");
            holder.txt_shop_price.setText("小计：" + String.format("%.2f", price));
            
        }
    }
    
    class ChildViewHolder {
        public CheckBox cb_child;
        public ImageView img_sub;
        public ImageView img_add;
        public ImageView img;
        public TextView txt_name, txt_price, txt_spec, txt_number;
        public ImageView img_delete;
        public LinearLayout ll_shop;
        public TextView txt_scale;
    }
    
    /** 第二层Adapter */
    class ChildAdapter extends ViewHolderListAdapter<SC_Goods, ChildViewHolder> {
        /**
         * Image options with the default drawable, shared by every row this adapter draws.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        
        public ChildAdapter(Context context) {
            super(context);
        }
        
        @Override
        protected void findView(View convertView, ChildViewHolder holder, SC_Goods item) {
            holder.cb_child = (CheckBox)convertView.findViewById(R.id.cb_child);
            holder.img_sub = (ImageView)convertView.findViewById(R.id.img_sub);
            holder.img_add = (ImageView)convertView.findViewById(R.id.img_add);
            holder.txt_number = (TextView)convertView.findViewById(R.id.txt_number);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView)convertView.findViewById(R.id.txt_price);
            holder.txt_spec = (TextView)convertView.findViewById(R.id.txt_spec);
            holder.img_delete = (ImageView)convertView.findViewById(R.id.img_delete);
            holder.ll_shop = (LinearLayout)convertView.findViewById(R.id.ll_shop);
            holder.txt_scale = (TextView)convertView.findViewById(R.id.txt_scale);
        }
        
        @Override
        protected View getConvertView(SC_Goods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.fragment_shopcar_listitem_item, null);
        }
        
        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }
        
        @Override
        protected void refreshView(int position, final SC_Goods item, View convertView, ChildViewHolder holder) {
            // Show state 1 means on sale and 0 means off the shelf; any other value takes neither
            // branch and leaves the row as it is.
            isShow = item.getGoodsShow(); // 商品状态(1为上架，0为下架)
            // 上架状态数据加载
            if ("1".equals(isShow)) {
                holder.cb_child.setChecked(item.isChecked());
                holder.txt_scale.setVisibility(View.GONE);
                holder.ll_shop.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // 跳转商品详情
                        transfer(ActGoodsDetails.class, item.getGoodsId(), "goodsId", 0);
                    }
                });
                // 商品下架状态数据加载
            } else if ("0".equals(isShow)) {
                // An off-shelf row is forced unchecked in the data as well and the totals are
                // recounted right away, so it can never count toward checkout.
                holder.cb_child.setChecked(false);
                item.setChecked(false);
                setTotal();
                // The checkbox is disabled so an off-shelf row cannot be checked again by a tap.
                holder.cb_child.setEnabled(false);
                holder.txt_scale.setVisibility(View.VISIBLE);
                holder.txt_scale.setText("[已下架]");
                holder.ll_shop.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "该商品已下架", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            
            // Sets the box from the item's own flag after either branch, so an off-shelf row
            // always shows unticked here.
            holder.cb_child.setChecked(item.isChecked());
            
            holder.cb_child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the data flag instead of reading the box, then redraws the groups so
                    // the shop box and subtotal follow, and recounts the totals.
                    item.setChecked(!item.isChecked());
                    groupAdapter.notifyDataSetChanged();
                    setTotal();
                }
            });
            
            // The stored image path is joined to the shop host; the shared options supply the
            // default drawable.
            ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImages(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            holder.txt_price.setText("￥" + item.getGoodsPrice());
            holder.txt_spec.setText(getUnNullString(item.getSpecInfo(), ""));
            holder.txt_number.setText(item.getGoodsNum() + "");
            holder.img_add.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The raise is sent to the server through updateCarNumber; the displayed
                    // number changes only after the server confirms.
                    updateCarNumber(item, item.getGoodsNum() + 1);
                }
            });
            
            // The grey minus icon at one piece or fewer matches updateCarNumber, which ignores
            // counts below 1.
            if (item.getGoodsNum() <= 1) {
                holder.img_sub.setImageResource(R.drawable.sc_sub);
            } else {
                holder.img_sub.setImageResource(R.drawable.sc_sub_red);
            }
            holder.img_sub.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    updateCarNumber(item, item.getGoodsNum() - 1);
                }
            });
            holder.img_delete.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The progress dialog stays up through both the delete and the reload that
                    // follows; each success and error path of the reload hides it, as does the
                    // delete's own error path.
                    ProgressUtil.show(getActivity(), "正在删除...");
                    // 删除购物车商品
                    VolleyUtils.requestService("http://www.shop.example/cartapi/deleteCart", URL.getDeleteCart(item.getCartId()),
                            new ResultListenerImpl(getActivity()) {
                                @Override
                                public void onSuccess(String response) {
                                    super.onSuccess(response);
                                    // 刷新列表
                                    VolleyUtils.requestService("http://www.shop.example/cartapi/cartList", URL.getCartList(),
                                            new ResultListenerImpl(getActivity()) {
                                                @Override
                                                public void onSuccess(String response) {
                                                    super.onSuccess(response);
                                                    ProgressUtil.hide();
                                                    CartListResult vo = GsonUtil.deser(response, CartListResult.class);
                                                    // If the reloaded response cannot be parsed, the
                                                    // dialog is already hidden and the deleted row stays
                                                    // on screen.
                                                    if (vo != null) {
                                                        groupAdapter.clearListData();
                                                        groupAdapter.addListData(vo.getList());
                                                        groupAdapter.notifyDataSetChanged();
                                                        if (groupAdapter.getListData().size() <= 0) {
                                                            layout_nodata.setVisibility(View.VISIBLE);
                                                        }
                                                        setTotal();
                                                    }
                                                }
                                                
                                                @Override
                                                public void onError() {
                                                    super.onError();
                                                    ProgressUtil.hide();
                                                }
                                            });
                                }
                                
                                @Override
                                public void onError() {
                                    // A failed delete only hides the dialog; the row and the
                                    // totals are left as they were.
                                    super.onError();
                                    ProgressUtil.hide();
                                }
                            });
                }
            });
        }
    }
    
}
