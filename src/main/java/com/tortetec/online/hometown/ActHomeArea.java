/*
 * Drives a shop screen for one area or city: a two-column goods grid with pull-to-refresh, under a
 * header that holds an ad carousel and a horizontal strip of recommended goods. A pull-down resets
 * paging and requests the recommended goods, page 1 of the grid and the ads. A pull-up requests
 * the next grid page. The grid request is keyed by areaId if present, else by cityId. The fields
 * pageNo, isHaveGoods and isPullDownToRefresh are shared between the refresh callbacks and the
 * response listeners, and they decide whether a response replaces the grid, appends to it, or
 * stops paging. The carousel is advanced by ADImageHandler messages every MSG_DELAY ms and is fed
 * back the page number from the pager's listener.
 */
package com.tortetec.online.hometown;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Adv;
import com.tortetec.entity.AdvResult;
import com.tortetec.entity.AreaMoreBean;
import com.tortetec.entity.HomeBean;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActCity;
import com.tortetec.online.R;
import com.tortetec.online.choice.ViewPagerScroller;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.online.hxchat.NewMessageBroadcastReceiver;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshHeaderGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.NetUtils;
import com.tortetec.util.Util;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.HeaderAndFooterGridView;
import com.tortetec.widget.HorizontialListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 村庄界面
 */
public class ActHomeArea extends ActBase implements PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener {
    private LinearLayout ll_home;
    private LinearLayout ll_position;
    /**
     * Static, so it is shared by every instance. It is set to true whenever a request starts with
     * no network, and nothing in this class sets it back to false.
     */
    public static boolean isFirstInit = true;

    private PullToRefreshHeaderGridView mPullGridView;
    private HeaderAndFooterGridView gv;
    private TextView txtNoData;

    private TextView txt_title_country;
    private HorizontialListView lv_home;

    private List<ImageView> dots;
    private View v_have_msg;

    private AreaAdapter adapter;
    private HomeAdapter homeAdapter;

    /**
     * The 1-based grid page sent with each goods request. A pull-down resets it to 1, a pull-up
     * raises it, and a failed pull-up lowers it again.
     */
    private int pageNo = 1;
    /**
     * Sent with both grid requests and with the search screen's extras.
     */
    private String storeType = "3";

    private String areaId;
    private String cityId;
    /**
     * Together with sortOrder, this is sent unchanged with every grid request, so the grid is
     * always asked for by sale count, highest first.
     */
    private String sortField = "salenum";
    private String sortOrder = "desc";
    /**
     * Turns false once a page comes back short or the server reports a failure. While it is false,
     * getProvinceList and getProPositionList only close the refresh indicators and send nothing.
     * Only a pull-down sets it back to true.
     */
    private boolean isHaveGoods = true;
    /**
     * Tells the response listeners whether to clear the grid before adding a page, and whether a
     * failure should undo the pageNo increment.
     */
    private boolean isPullDownToRefresh = false;
    /**
     * Shared by both list adapters, so every goods image shows the same default drawable while it
     * loads.
     */
    private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

    private TextView txt_search;

    /**
     * Holds the first recommended item after each load. A tap on the strip overwrites it with the
     * tapped item.
     */
    private HomeBean homeBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area;
    }

    /**
     * Reads the area or city id from the launching intent, then builds the grid with the header
     * view added before the adapter is set. It wires the click targets and the ad carousel, starts
     * the first refresh and subscribes to new-message notices.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void initUI() {
        super.initUI();
        // Either id may be absent. Wherever the code branches on them, areaId is checked first and
        // wins.
        areaId = getIntent().getStringExtra("areaId");
        cityId = getIntent().getStringExtra("cityId");

        mPullGridView = (PullToRefreshHeaderGridView) findViewById(R.id.pullrefresh_lv);
        // Pull-up loading is only enabled here. It is switched off once a short page, a failed
        // result or an unparsable response arrives, and switched back on by each pull-down.
        mPullGridView.setPullLoadEnabled(true);
        mPullGridView.setScrollLoadEnabled(false);
        mPullGridView.setOnRefreshListener(this);
        // The grid and the no-data label are found inside the refreshable view rather than the
        // activity layout, because they live inside the pull-to-refresh container.
        gv = (HeaderAndFooterGridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
        txtNoData = (TextView) mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);
        txtNoData.setVisibility(View.GONE);
        // The header is inflated with no parent because addHeaderView attaches it. The carousel
        // and the recommended strip are looked up inside this header afterwards.
        View headerView = getLayoutInflater().inflate(R.layout.activity_hometown_header, null);
        gv.addHeaderView(headerView);

        adapter = new AreaAdapter(this);
        gv.setAdapter(adapter);
        gv.setNumColumns(2);

        lv_home = (HorizontialListView) headerView.findViewById(R.id.lv_home);
        txt_title_country = (TextView) headerView.findViewById(R.id.txt_title_country);
        txt_title_country.setText("特产超市");

        homeAdapter = new HomeAdapter(this);
        lv_home.setAdapter(homeAdapter);
        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item is read back from the list's own adapter by position, so the id passed
                // on belongs to exactly the row that was tapped.
                homeBean = (HomeBean) adapterView.getAdapter().getItem(position);
                transfer(ActGoodsDetails.class, homeBean.getGoodsId(), "goodsId");
            }
        });

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        txt_search = (TextView) findViewById(R.id.txt_search);
        ll_position = (LinearLayout) findViewById(R.id.ll_position);
        v_have_msg = findViewById(R.id.v_have_msg);

        ll_home.setOnClickListener(this);
        txt_search.setOnClickListener(this);
        ll_position.setOnClickListener(this);

        initAD(headerView);

        // The grid and the recommended strip are fetched only from the refresh callbacks, so this
        // refresh request is what starts their first load.
        mPullGridView.doPullRefreshing(true, 500);
        // Delivers new-message notices to mainListener, which shows the unread marker. onDestroy
        // removes the listener again.
        NewMessageBroadcastReceiver.registMainListener(mainListener);
    }

    private ADImageHandler ad_handler = new ADImageHandler(new WeakReference<ActHomeArea>(this));
    private int ad_pageSize = 5;
    private int ad_oldPosition = 0;
    private ViewPager ad_viewPager;

    /**
     * 播放广告
     *
     * @param view
     */
    private void initAD(View view) {
        // Ten dot views exist in the header, and they are indexed in the same order as the ads.
        // showAd reveals one dot per ad, up to ten.
        dots = new ArrayList<ImageView>();
        dots.add((ImageView) view.findViewById(R.id.v_dot0));
        dots.add((ImageView) view.findViewById(R.id.v_dot1));
        dots.add((ImageView) view.findViewById(R.id.v_dot2));
        dots.add((ImageView) view.findViewById(R.id.v_dot3));
        dots.add((ImageView) view.findViewById(R.id.v_dot4));
        dots.add((ImageView) view.findViewById(R.id.v_dot5));
        dots.add((ImageView) view.findViewById(R.id.v_dot6));
        dots.add((ImageView) view.findViewById(R.id.v_dot7));
        dots.add((ImageView) view.findViewById(R.id.v_dot8));
        dots.add((ImageView) view.findViewById(R.id.v_dot9));

        ad_viewPager = (ViewPager) view.findViewById(R.id.vp);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad_viewPager.getLayoutParams();
        WindowManager wm = this.getWindowManager();
        // The pager height follows the screen width by a fixed ratio. For example, a width of 1080
        // px gives 1080 × 0.38961038 ≈ 420.78, which is cast down to 420 px.
        params.height = (int) (wm.getDefaultDisplay().getWidth() * 0.38961038f);
        ad_viewPager.setLayoutParams(params);
        // The pager is handed to ViewPagerScroller before any page change happens, so that both
        // automatic and programmatic page moves go through it.
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(this);
        viewPagerScroller.initViewPagerScroll(ad_viewPager);

        getAdvList();
    }

    /**
     * 获取广告列表
     */
    private void getAdvList() {
        // Also called from every pull-down. Each successful response calls showAd again, which
        // builds a fresh adapter and a fresh page listener.
        VolleyUtils.requestService("http://www.shop.example/advApi/adv", URL.getADV_HomeTown("villagebanner"), new ResultListenerImpl(ActHomeArea.this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                AdvResultVO ret = GsonUtil.deser(result, AdvResultVO.class);
                if (ret == null) {
                    return;
                }
                // Only the first AdvResult in the response is used. An empty or missing list
                // leaves the current carousel untouched, so showAd is never called with zero ads.
                if (ret.getList() != null && ret.getList().size() > 0) {
                    AdvResult advResult = ret.getList().get(0);
                    if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                        showAd(advResult.getAdvList());
                    }
                }
            }
        });
    }

    class AdvResultVO extends ResultVo<AdvResult> {
    }

    /**
     * 显示广告轮播
     */
    @SuppressLint("InflateParams")
    private void showAd(List<Adv> advList) {
        // ad_pageSize drives the modulo in onPageSelected and must equal the number of ads. At
        // least four views go to ADAdapter, so the pages beside the current one never share one.
        ad_pageSize = advList.size();
        ArrayList<ImageView> views = new ArrayList<ImageView>();
        for (int i = 0; i < Math.max(advList.size(), 4); i++) {
            views.add((ImageView) getLayoutInflater().inflate(R.layout.choice_ad_img, null));
            // A dot is made visible for each ad up to the tenth. Dots are only ever shown here,
            // never hidden, so a later refresh that returns fewer ads still shows the dots from
            // the earlier, larger set.
            if (i < advList.size() && i < 10) {
                dots.get(i).setVisibility(View.VISIBLE);
            }
        }
        ad_viewPager.setAdapter(new ADAdapter(views, advList));
        // A single ad gets no page listener and no autoplay, so it stays as one still image.
        if (advList.size() > 1) {
            ad_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Converts the endless page number into an ad index. For example, with 3 ads,
                    // position 257 gives 257 % 3 = 2, which selects the third dot.
                    int newPosition = position % ad_pageSize;
                    if (newPosition < 0) {
                        newPosition = newPosition + ad_pageSize;
                    }
                    // Ads past the tenth have no dot.
                    if (ad_oldPosition < dots.size()) {
                        dots.get(ad_oldPosition).setImageResource(R.drawable.dot_normal);
                    }
                    if (newPosition < dots.size()) {
                        dots.get(newPosition).setImageResource(R.drawable.dot_selected);
                    }
                    ad_oldPosition = newPosition;
                    // The raw page number, not the ad index, is passed to the handler. That way
                    // the next automatic step continues from the page the user actually left,
                    // instead of jumping back.
                    ad_handler.sendMessage(Message.obtain(ad_handler, ADImageHandler.MSG_PAGE_CHANGED, position, 0));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging pauses autoplay, and idle re-arms it after MSG_DELAY. Settling is
                    // ignored.
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            ad_handler.sendEmptyMessage(ADImageHandler.MSG_KEEP_SILENT);
                            break;

                        case ViewPager.SCROLL_STATE_IDLE:
                            ad_handler.sendEmptyMessageDelayed(ADImageHandler.MSG_UPDATE_IMAGE, ADImageHandler.MSG_DELAY);
                            break;

                        default:
                            break;
                    }
                }
            });
            // The listener is set before this jump, so moving to page 250 reaches onPageSelected
            // and sets the handler's counter to 250. Starting this high leaves about 250 pages to
            // swipe back through before position 0.
            ad_viewPager.setCurrentItem(250);
            // Waits one interval off the main thread and then posts the first tick. After that,
            // the handler posts each next tick to itself.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(ADImageHandler.MSG_DELAY);
                    } catch (Exception e) {
                    }
                    ad_handler.sendEmptyMessage(ADImageHandler.MSG_UPDATE_IMAGE);
                }

                ;
            }.start();
        }
    }

    // 广告播放图片适配器
    private class ADAdapter extends PagerAdapter {
        /**
         * Holds at least four reusable image views. With 2 ads, for example, pages 250, 251 and
         * 252 use views 2, 3 and 0 and show ads 0, 1 and 0.
         */
        private ArrayList<ImageView> viewlist;
        private DisplayImageOptions options;
        private List<Adv> advList;

        public ADAdapter(ArrayList<ImageView> viewlist, List<Adv> advList) {
            super();
            this.viewlist = viewlist;
            this.advList = advList;
            options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        public int getCount() {
            // The page count is effectively endless so the carousel can wrap. The view is position
            // modulo the view count and the ad position modulo the ad count, so with 5 ads position
            // 251 shows ad 1.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
            return (view == object);
        }

        /**
         * Views are left attached when a page is destroyed. instantiateItem detaches a reused view
         * before adding it again, so a view never has two parents.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The negative branch matters only when position is negative. Java's % keeps the sign
            // of the dividend, so adding the size brings the index back into range.
            int newPosition = position % viewlist.size();
            if (newPosition < 0) {
                newPosition = viewlist.size() + newPosition;
            }
            ImageView view = viewlist.get(newPosition);
            // The ad index and the view index come from separate modulo operations. When there are
            // fewer than four ads, the same ad can appear in more than one view.
            final Adv adv = advList.get(position % advList.size());
            // A view may still be attached from an earlier page. Adding a child that already has a
            // parent throws an IllegalStateException, so it is removed from its parent first.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            // The ad's resource path is relative and is prefixed with the shop host here. The
            // adapter's own options show the default drawable while the image loads.
            ImageLoader.getInstance().displayImage("http://www.shop.example" + adv.getResUrl(), view, options);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A missing or blank link makes the tap do nothing.
                    if (adv.getAdvUrl() != null && !TextUtils.isEmpty(adv.getAdvUrl().trim())) {
                        String advUrl = adv.getAdvUrl();
                        try {
                            // The link's query values searchType and keyword become the goods
                            // list's searchType and keyWord extras. An IllegalArgumentException
                            // from parsing is swallowed, so a malformed link simply opens nothing.
                            Map<String, String> params = Util.getUrlParams(advUrl);
                            Intent intent = new Intent(ActHomeArea.this, ActGoodsList.class);
                            intent.putExtra("searchType", params.get("searchType"));
                            intent.putExtra("keyWord", params.get("keyword"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } catch (IllegalArgumentException e) {

                        }
                    }

                }
            });
            // The view is added to the container and then returned as the page key, which matches
            // the identity test in isViewFromObject.
            container.addView(view);
            return view;
        }
    }

    /**
     * Static and holding the activity only through a WeakReference. Messages still queued after
     * the activity is collected are dropped, because handleMessage returns early when the
     * reference is cleared.
     */
    private static class ADImageHandler extends Handler {

        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 请求暂停轮播。
         */
        protected static final int MSG_KEEP_SILENT = 2;
        /**
         * 请求恢复轮播。
         */
        protected static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页号，当用户手动滑时需要记录新页号，否则会使下一页的展示图出错。
         */
        protected static final int MSG_PAGE_CHANGED = 4;

        // 轮播间隔时间
        protected static final long MSG_DELAY = 3000;

        // 使用弱引用避免Handler泄露.这里的泛型参数可以不是Activity，也可以是Fragment等
        private WeakReference<ActHomeArea> weakReference;
        /**
         * The page number of the next automatic step. Each tick raises it by one, and each
         * MSG_PAGE_CHANGED overwrites it with the page actually shown.
         */
        private int currentItem = 0;

        protected ADImageHandler(WeakReference<ActHomeArea> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The activity's own field is used rather than this handler, so messages go to the
            // handler instance that the activity currently holds.
            ActHomeArea activity = weakReference.get();
            if (activity == null) {
                // 已经被回收，则直接返回
                return;
            }
            // 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
            if (activity.ad_handler.hasMessages(MSG_UPDATE_IMAGE)) {
                activity.ad_handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // For example, with currentItem at 250 the tick moves the pager to 251. The
                    // resulting onPageSelected sends 251 back, which keeps the counter in line
                    // with the pager.
                    currentItem++;
                    activity.ad_viewPager.setCurrentItem(currentItem);
                    // 准备下次播放
                    activity.ad_handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    break;
                case MSG_BREAK_SILENT:
                    activity.ad_handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // The page number arrives in arg1, as sent by onPageSelected.
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * The only effect of a notice is to show the unread-message marker. Nothing in this class
     * hides it again.
     */
    private NewMessageBroadcastReceiver.MainListener mainListener = new NewMessageBroadcastReceiver.MainListener() {
        @Override
        public void notifyRefresh() {
            v_have_msg.setVisibility(View.VISIBLE);
        }
    };

    /**
     * pageNo and isHaveGoods are reset before the grid request, because that request stops early
     * when isHaveGoods is false.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Together with isPullDownToRefresh set to true, this makes the next grid response replace
        // the list instead of appending to it.
        pageNo = 1;
        isPullDownToRefresh = true;
        isHaveGoods = true;
        mPullGridView.setPullLoadEnabled(true);
        // The recommended strip, the grid and the ads are three separate requests. They may finish
        // in any order.
        getHomeList();
        if (!TextUtils.isEmpty(areaId)) {
            getProvinceList();
        } else if (!TextUtils.isEmpty(cityId)) {
            getProPositionList();
        }
        getAdvList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // pageNo advances before the request is sent and steps back if it fails.
        pageNo++;
        isPullDownToRefresh = false;
        if (!TextUtils.isEmpty(areaId)) {
            getProvinceList();
        } else if (!TextUtils.isEmpty(cityId)) {
            getProPositionList();
        }
    }


    /**
     * The listener is removed here so that new-message notices stop reaching this activity once it
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NewMessageBroadcastReceiver.unregistMainListener();
    }

    /**
     * The home button closes this screen. The search button opens search scoped to areaId, or to
     * cityId when there is no area, and does nothing when both are empty. The location button
     * opens the city picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                finish();
                break;
            case R.id.txt_search:
                if (!TextUtils.isEmpty(areaId)) {
                    transfer(ActSearch.class, storeType, "storeType", areaId, "areaId");
                } else if (!TextUtils.isEmpty(cityId)) {
                    transfer(ActSearch.class, storeType, "storeType", cityId, "cityId");
                }
                break;
            case R.id.ll_position:
                transfer(ActCity.class);
                break;

            default:
                break;
        }
    }

    /**
     * 获取中心头部推广信息
     */
    private void getHomeList() {
        // Always requests up to 20 recommended goods for the current pageNo. Because it is called
        // only on pull-down, that page is 1.
        if (!NetUtils.isNetworkConnected()) {
            isFirstInit = true;
        }
        VolleyUtils.requestService("http://www.shop.example/recommendGoodsApi/api/Recommedgoodslist", URL.getHomeTownList("village_recommend", pageNo, 20), new ResultListenerImpl(ActHomeArea.this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                HomeListResult ret = GsonUtil.deser(result, HomeListResult.class);
                if (ret == null) {
                    return;
                }
                // A result code of 1 means success. Any other code shows the server message as a
                // toast and leaves the strip as it was.
                if (ret.getResult() == 1) {
                    if (ret.getList() != null && ret.getList().size() > 0) {
                        // An empty list leaves the previous strip on screen. A non-empty one
                        // replaces it fully, because the adapter is cleared first.
                        homeBean = ret.getList().get(0);
                        homeAdapter.clearListData();
                        homeAdapter.addListData(ret.getList());
                        homeAdapter.notifyDataSetChanged();
                    }
                } else {
                    ActBase.doToast(ret.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();

            }
        });
    }

    /**
     * Requests one page of 10 goods for areaId and applies it to the grid. Its success, failure
     * and paging rules are shared with getProPositionList.
     */
    private void getProvinceList() {
        if (!NetUtils.isNetworkConnected()) {
            isFirstInit = true;
        }
        //如果全部数据加载完毕，不走下面的方法（防止上拉加载过多时请求重复的接口）
        if (!isHaveGoods) {
            mPullGridView.onPullUpRefreshComplete();
            mPullGridView.onPullDownRefreshComplete();
            return;
        }
        VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist", URL.getHomeRecommlist(areaId, storeType, sortField, sortOrder, pageNo, 10), new ResultListenerImpl(ActHomeArea.this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The refresh indicators are closed before the response is parsed, so they close
                // even if the body cannot be read.
                mPullGridView.onPullUpRefreshComplete();
                mPullGridView.onPullDownRefreshComplete();
                AreaMoreResult ret = GsonUtil.deser(result, AreaMoreResult.class);
                // An unreadable body disables pull-up loading but keeps isHaveGoods true, so the
                // next pull-down can still fetch data.
                if (ret == null) {
                    mPullGridView.setPullLoadEnabled(false);
                    return;
                }
                if (ret.getResult() == 1) {
                    // The list is cleared only when the new page arrives. Until then the old rows
                    // stay visible during a pull-down.
                    if (isPullDownToRefresh) {//下拉刷新
                        adapter.clearListData();
                    }
                    if (ret.getList() != null && ret.getList().size() > 0) {
                        adapter.addListData(ret.getList());
                        // A page shorter than the requested 10 is taken as the last one. For
                        // example, 7 rows are appended, then paging stops and pull-up is disabled.
                        // A successful but empty page changes nothing and leaves paging on.
                        if (ret.getList().size() < 10) {
                            isHaveGoods = false;
                            mPullGridView.setPullLoadEnabled(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-success code ends paging until the next pull-down.
                    ActBase.doToast(ret.getMsg());
                    isHaveGoods = false;
                    mPullGridView.setPullLoadEnabled(false);
                }
            }

            @Override
            public void onError() {
                super.onError();
                mPullGridView.onPullUpRefreshComplete();
                mPullGridView.onPullDownRefreshComplete();
                // Only a failed pull-up undoes its increment. For example, if page 3 fails, pageNo
                // goes back to 2 and the next pull-up asks for 3 again. A failed pull-down keeps
                // page 1.
                if (!isPullDownToRefresh) {
                    pageNo--;
                }
            }
        });
    }

    /**
     * Mirrors getProvinceList step for step, but builds the query from cityId. Both methods share
     * the same paging flags and the same grid adapter.
     */
    private void getProPositionList() {
        if (!NetUtils.isNetworkConnected()) {
            isFirstInit = true;
        }
        if (!isHaveGoods) {
            mPullGridView.onPullUpRefreshComplete();
            mPullGridView.onPullDownRefreshComplete();
            return;
        }
        VolleyUtils.requestService("http://www.shop.example/goods/api/goodslist", URL.getHomeAreaPoslist(cityId, storeType, sortField, sortOrder, pageNo, 10), new ResultListenerImpl(ActHomeArea.this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                mPullGridView.onPullUpRefreshComplete();
                mPullGridView.onPullDownRefreshComplete();
                AreaMoreResult ret = GsonUtil.deser(result, AreaMoreResult.class);

                if (ret == null) {
                    mPullGridView.setPullLoadEnabled(false);
                    return;
                }
                if (ret.getResult() == 1) {
                    if (isPullDownToRefresh) {
                        adapter.clearListData();
                    }
                    if (ret.getList() != null && ret.getList().size() > 0) {
                        adapter.addListData(ret.getList());
                        if (ret.getList().size() < 10) {
                            isHaveGoods = false;
                            mPullGridView.setPullLoadEnabled(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ActBase.doToast(ret.getMsg());
                    isHaveGoods = false;
                    mPullGridView.setPullLoadEnabled(false);
                }
            }

            @Override
            public void onError() {
                super.onError();
                mPullGridView.onPullUpRefreshComplete();
                mPullGridView.onPullDownRefreshComplete();
                if (!isPullDownToRefresh) {
                    pageNo--;
                }
            }
        });
    }

    /**
     * The Gson target for the recommended-goods response. Its list entries are HomeBean items.
     */
    class HomeListResult extends ResultVo<HomeBean> {
    }

    /**
     * Feeds the horizontal recommended strip. Each row is inflated from its own layout and filled
     * through a HomeHolder.
     */
    @SuppressLint("InflateParams")
    class HomeAdapter extends ViewHolderListAdapter<HomeBean, HomeHolder> {

        public HomeAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, HomeHolder holder, HomeBean item) {
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_storePrice = (TextView) convertView.findViewById(R.id.txt_storePrice);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
        }

        @Override
        protected View getConvertView(HomeBean item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.hometown_recomm_item, null);
        }

        @Override
        protected HomeHolder getHolder() {
            return new HomeHolder();
        }

        @Override
        protected void refreshView(int position, HomeBean item, View convertView, HomeHolder holder) {
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            // The store price is added to the text as it comes, with no null fallback. The
            // crossed-out price falls back to an empty string.
            holder.txt_storePrice.setText("￥" + item.getGoodsStorePrice());
            holder.txt_price.setText("￥" + getUnNullString(item.getGoodsPrice(), ""));
            // Applies the strike-through to the second price through the text's paint.
            holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // The goods image path is relative and is prefixed with the shop host.
            ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.img, ActHomeArea.this.options);
        }

    }

    /**
     * Caches the row's child views so that refreshView does not look them up again.
     */
    class HomeHolder {
        public TextView txt_name;
        public TextView txt_storePrice;
        public TextView txt_price;
        public ImageView img;
    }

    /**
     * The Gson target for a grid page response. Its list entries are AreaMoreBean items.
     */
    class AreaMoreResult extends ResultVo<AreaMoreBean> {

    }

    /**
     * The grid row's cached views. layout is the tappable area that carries the goods id as its
     * tag.
     */
    class AreaHolder {
        public View layout;
        public TextView txt_name;
        public TextView txt_storePrice;
        public TextView txt_price;
        public TextView txt_transfee;
        public TextView txt_provincenmame;
        public TextView txt_salenum;
        public ImageView img;
    }

    /**
     * Feeds the two-column goods grid. Rows are appended page by page and cleared only when a
     * pull-down response arrives.
     */
    class AreaAdapter extends ViewHolderListAdapter<AreaMoreBean, AreaHolder> {
        public AreaAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, AreaHolder holder, AreaMoreBean item) {
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_storePrice = (TextView) convertView.findViewById(R.id.txt_storePrice);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_transfee = (TextView) convertView.findViewById(R.id.txt_transfee);
            holder.txt_provincenmame = (TextView) convertView.findViewById(R.id.txt_provincenmame);
            holder.txt_salenum = (TextView) convertView.findViewById(R.id.txt_salenum);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.layout = convertView.findViewById(R.id.layout);
        }

        @SuppressLint("InflateParams")
        @Override
        protected View getConvertView(AreaMoreBean item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.activity_hometown_griditem, null);
        }

        @Override
        protected AreaHolder getHolder() {
            return new AreaHolder();
        }

        @Override
        protected void refreshView(int position, AreaMoreBean item, View convertView, AreaHolder holder) {
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            holder.txt_storePrice.setText("￥" + item.getGoodsStorePrice());
            holder.txt_price.setText("￥" + getUnNullString(item.getGoodsPrice(), ""));
            holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txt_provincenmame.setText(getUnNullString(item.getCityName(), ""));
            // The free-shipping label appears only when the charge is exactly the string "0";
            // otherwise the label is hidden. A recycled row shows it again.
            if ("0".equals(item.getGoodsTransfeeCharge())) {
                holder.txt_transfee.setText("包邮");
                holder.txt_transfee.setVisibility(View.VISIBLE);
            } else {
                holder.txt_transfee.setVisibility(View.GONE);
            }
            // A missing sale count is shown as 0.
            holder.txt_salenum.setText("已售: " + getUnNullString(item.getSalenum(), "0") + " 件");
            ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.img, ActHomeArea.this.options);
            // The goods id is stored on the row as its tag. Each row shares the single
            // To_GoodsDetail listener, which reads the id back from the tag.
            holder.layout.setTag(item.getGoodsId());
            holder.layout.setOnClickListener(To_GoodsDetail);
        }

    }

    /**
     * One listener for every grid row. It relies on refreshView having set the row's tag to a
     * String goods id, because any other type would fail the cast.
     */
    private View.OnClickListener To_GoodsDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            transfer(ActGoodsDetails.class, (String) v.getTag(), "goodsId", 0);
        }
    };

    /**
     * Records the start of this page with the Umeng analytics agent each time the screen comes to
     * the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActHomeArea");
    }
}
