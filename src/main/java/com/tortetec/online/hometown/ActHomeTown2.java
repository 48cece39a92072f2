/*
 * A shopping screen whose scrolling list carries a header with an auto-rotating, endlessly
 * swipeable ad banner and a horizontal row of recommended goods. Below the header are province
 * sections, each with a grid of goods, fetched three sections per page. A pull-down resets paging
 * and asks for the recommended goods; that request's success or error callback then starts page 1
 * of the provinces, and only the province callbacks end the refresh animation. A pull-up asks for
 * the next province page until a short or failed page stops further paging. The banner is loaded
 * separately and advanced by ADImageHandler every three seconds, pausing while the user drags it.
 */
package com.tortetec.online.hometown;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Adv;
import com.tortetec.entity.AdvResult;
import com.tortetec.entity.Goods;
import com.tortetec.entity.HomeBean;
import com.tortetec.entity.HomeProvinceBean;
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
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.NetUtils;
import com.tortetec.util.Util;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.GridViewInScorllView;
import com.tortetec.widget.HorizontialListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity itself receives the list's pull-down and pull-up callbacks and the clicks of the
 * three header controls, so those handlers share the paging fields below.
 */
public class ActHomeTown2 extends ActBase implements PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener {
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private HorizontialListView lv_home;
    private LinearLayout ll_home,ll_position;
    private FloorAdapter floorAdapter;
    private HomeAdapter homeAdapter;
    private TextView txt_search,txtNoData,txt_title_country;
    /**
     * Holds either the first recommended item from the last successful load or the item last
     * tapped in the horizontal row, whichever came later.
     */
    private HomeBean homeBean;
    private Button btn_top;

    private ViewPager ad_viewPager;
    private List<ImageView> dots;
    /**
     * Replaced by the real ad count in showAd before any page-change callback can read it, since
     * the listener is only attached there.
     */
    private int ad_pageSize = 5;
    /**
     * Index of the dot currently drawn as selected, so the next page change can reset it to the
     * normal drawable.
     */
    private int ad_oldPosition = 0;
    /**
     * The handler holds the activity through a weak reference, so delayed auto-advance messages
     * still queued after the activity is gone do not keep it alive; handleMessage simply returns
     * once the reference is cleared.
     */
    private ADImageHandler ad_handler = new ADImageHandler(new WeakReference<ActHomeTown2>(this));

    /**
     * Page of province sections to request, starting at 1; it is reset by a pull-down and advanced
     * by a pull-up.
     */
    private int pageNo = 1;
    /**
     * Set to false when a province page comes back short or with a failure result; after that,
     * pull-ups only end the animation until a pull-down sets it back to true.
     */
    private boolean isHaveGoods = true;
    /**
     * Tells the shared province callbacks which gesture started the request: a pull-down clears
     * the old sections on success, and a pull-up rolls pageNo back on error.
     */
    private boolean isPullDownToRefresh = false;

    /**
     * Static, so the value outlives this instance; it is set to true whenever a request starts
     * while no network is connected.
     */
    public static boolean isFirstInit = true;
    /**
     * Image options shared by the recommended-goods row and every province grid, with img_default
     * as the configured image.
     */
    private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

    private View v_have_msg;
    // 商家类型
    private String storeType = "3";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hometown2;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up loading is what drives onPullUpToRefresh paging; loading on scroll to the bottom
        // is switched off, so the next page is fetched only by an explicit pull-up.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        // The list, the no-data text and the top button are looked up inside the refreshable view
        // rather than the activity layout.
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        btn_top = (Button) mPullListView.getRefreshableView().findViewById(R.id.btn_top);

        View headerView = getLayoutInflater().inflate(R.layout.activity_hometown_header, null);
        // The header is added before setAdapter, because older ListView versions throw
        // IllegalStateException when addHeaderView is called after an adapter is set.
        lv.addHeaderView(headerView);
        floorAdapter = new FloorAdapter(this);
        lv.setAdapter(floorAdapter);


        lv_home = (HorizontialListView) headerView.findViewById(R.id.lv_home);
        txt_title_country = (TextView) headerView.findViewById(R.id.txt_title_country);
        txt_title_country.setText("全国特产");

        homeAdapter = new HomeAdapter(this);
        lv_home.setAdapter(homeAdapter);
        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through the horizontal list's own adapter, so the position needs no header
                // offset here.
                homeBean = (HomeBean) parent.getAdapter().getItem(position);
                transfer(ActGoodsDetails.class, homeBean.getGoodsId(), "goodsId");
            }
        });

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        txt_search = (TextView) findViewById(R.id.txt_search);
        ll_position = (LinearLayout) findViewById(R.id.ll_position);

        ll_home.setOnClickListener(this);
        txt_search.setOnClickListener(this);
        ll_position.setOnClickListener(this);
        initAD(headerView);
        // Requests a refresh on the pull-to-refresh list right after the header and banner are set
        // up.
        mPullListView.doPullRefreshing(true, 1000);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // A pull-down restarts from page 1 and turns pull-up loading back on, even if an earlier
        // short page had disabled it.
        pageNo = 1;
        isPullDownToRefresh = true;
        isHaveGoods = true;
        mPullListView.setPullLoadEnabled(true);
        // getHomeList chains the province request from its callbacks, so the sections are not
        // requested here directly.
        getHomeList();
        getAdvList();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // The page is advanced before the request is sent and steps back if it fails. Once
        // isHaveGoods is false, getProvinceList only ends the refresh animation.
        pageNo++;
        isPullDownToRefresh = false;
        getProvinceList();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The back area closes the screen, the search box opens search filtered by storeType, and
        // the location area opens the city chooser.
        switch (view.getId()) {
            case R.id.ll_home:
                finish();
                break;
            case R.id.txt_search:
                transfer(ActSearch.class, storeType, "storeType");
                break;
            case R.id.ll_position:
                transfer(ActCity.class);
                break;
        }
    }





    /**
     * 初始化首页的AD
     *
     * @param view
     */
    private void initAD(View view) {
        // The header layout has exactly ten dot views, so at most ten ads can have a position
        // indicator; showAd and onPageSelected guard against larger indices.
        dots = new ArrayList<>();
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
        // The banner height follows the screen width; on a screen 1080 pixels wide, 1080 ×
        // 0.38961038 ≈ 420.78, which the int cast truncates to 420.
        params.height = (int) (wm.getDefaultDisplay().getWidth() * 0.38961038f);
        ad_viewPager.setLayoutParams(params);
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(this);
        viewPagerScroller.initViewPagerScroll(ad_viewPager);
        // The banner is fetched once here while the header is being built, independently of the
        // goods list.
        getAdvList();

    }

    /**
     * 获取横幅广告
     */
    private void getAdvList() {
        VolleyUtils.requestService("http://www.shop.example/advApi/adv", URL.getADV_HomeTown("villagebanner"), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String responseData) {
                super.onSuccess(responseData);
                // Only the first result group is shown; a missing, null or empty response returns
                // early and leaves the current banner as it is.
                AdvResultVO vo = GsonUtil.deser(responseData, AdvResultVO.class);
                if (vo == null || vo.getList() == null || vo.getList().size() <= 0)
                    return;
                AdvResult advResult = vo.getList().get(0);
                if (advResult.getAdvList() == null || advResult.getAdvList().size() <= 0)
                    return;
                showAd(advResult.getAdvList());
            }
        });
    }

    private void showAd(final List<Adv> advList) {
        // ad_pageSize is the ad count, not the number of views, so dots follow ad indices; with
        // three ads there are still four views but only three dots.
        ad_pageSize = advList.size();
        // At least four views go to ADAdapter, so the pages beside the current one never share one.
        ArrayList<ImageView> views = new ArrayList<ImageView>();
        for (int i = 0; i < Math.max(advList.size(), 4); i++) {
            views.add((ImageView) getLayoutInflater().inflate(R.layout.choice_ad_img, null));
            // Dots are only switched on here, never hidden, so a later load with fewer ads keeps
            // the earlier dots visible.
            if (i < advList.size() && i < 10) {
                dots.get(i).setVisibility(View.VISIBLE);
            }
        }
        ad_viewPager.setAdapter(new ADAdapter(views, advList));
        // With a single ad there is no page listener and no auto-advance, so that ad stays put and
        // its dot never changes.
        if (advList.size() > 1) {
            ad_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // The pager position is mapped back to an ad index; with five ads, position
                    // 252 gives 252 % 5 = 2, so the third dot is selected.
                    int dotPosition = position % ad_pageSize;
                    if (dotPosition < 0) {
                        dotPosition = dotPosition + ad_pageSize;
                    }
                    // Ads past the tenth have no dot.
                    if (ad_oldPosition < dots.size()) {
                        dots.get(ad_oldPosition).setImageResource(R.drawable.dot_normal);
                    }
                    if (dotPosition < dots.size()) {
                        dots.get(dotPosition).setImageResource(R.drawable.dot_selected);
                    }
                    ad_oldPosition = dotPosition;
                    // Reports the new position to the handler so the next automatic advance
                    // continues from the page the user swiped to instead of from its own counter.
                    ad_handler.sendMessage(Message.obtain(ad_handler,
                            ADImageHandler.MSG_PAGE_CHANGED, position, 0));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // Once the pager comes to rest, the next automatic advance is
                            // scheduled three seconds later.
                            ad_handler.sendEmptyMessageDelayed(ADImageHandler.MSG_UPDATE_IMAGE, ADImageHandler.MSG_DELAY);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            // Any message makes handleMessage drop the pending advance, so this
                            // one stops the banner from jumping while the user's finger is down.
                            ad_handler.sendEmptyMessage(ADImageHandler.MSG_KEEP_SILENT);
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            break;
                    }
                }
            });

            // Starting far from position 0 leaves room to swipe backwards in the endless adapter;
            // with three ads, 250 % 3 = 1, so the second ad shows first.
            ad_viewPager.setCurrentItem(250);
            // A background thread waits out the first delay and then posts the first advance; the
            // handler carries out the page change on the thread it was created on, and each
            // advance schedules the next.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(ADImageHandler.MSG_DELAY);
                    } catch (Exception e) {
                    }
                    ad_handler.sendEmptyMessage(ADImageHandler.MSG_UPDATE_IMAGE);
                }
            }.start();
        }
    }

    /**
     * 获取各省的信息
     */
    private void getProvinceList() {
        // Only sets the static flag; the request below is still sent while offline.
        if (!NetUtils.isNetworkConnected()) {
            isFirstInit = true;
        }
        // With no more pages, a pull-up or pull-down only ends both refresh animations and sends
        // no request.
        if (!isHaveGoods) {
            mPullListView.onPullUpRefreshComplete();
            mPullListView.onPullDownRefreshComplete();
        } else {

            // Requests three province sections for the current pageNo.
            VolleyUtils.requestService("http://www.shop.example/goods/api/provinceGoodsList", URL.getProvinceGoodsList(pageNo, 3), new ResultListenerImpl(this) {
                @Override
                public void onSuccess(String responseData) {
                    super.onSuccess(responseData);
                    // Both animations are ended first, so they stop whatever the response holds.
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                    HomeProvinceResult vo = GsonUtil.deser(responseData, HomeProvinceResult.class);
                    // An unreadable response turns pull-up loading off but leaves isHaveGoods and
                    // the current sections as they were.
                    if (vo == null) {
                        mPullListView.setPullLoadEnabled(false);
                    } else if (vo.getResult() == 1) {
                        // Old sections are cleared only after a successful pull-down response, so
                        // a failed refresh keeps what was already shown.
                        if (isPullDownToRefresh) {
                            floorAdapter.clearListData();
                        }
                        if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                            floorAdapter.addListData(vo.getList());
                            // A page with fewer than the three requested sections is taken as the
                            // last page; an empty page with result 1 adds nothing and does not
                            // stop paging.
                            if (vo.getList().size() < 3) {
                                isHaveGoods = false;
                                mPullListView.setPullLoadEnabled(false);
                            }
                        }
                        floorAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success result shows the server's message and stops further
                        // paging.
                        doToast(vo.getMsg());
                        isHaveGoods = false;
                        mPullListView.setPullLoadEnabled(false);
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                    // Undoes the increment made by onPullUpToRefresh so the same page is asked for
                    // again on the next pull-up; a pull-down stays at page 1.
                    if (!isPullDownToRefresh) {
                        pageNo--;
                    }
                }
            });
        }

    }

    /**
     * 获取乡情推荐商品
     */
    private void getHomeList() {
        if (!NetUtils.isNetworkConnected()) {
            isFirstInit = true;
        }
        // Called only from a pull-down, so pageNo is 1 when the request is built; it asks for up
        // to 20 recommended goods.
        VolleyUtils.requestService("http://www.shop.example/recommendGoodsApi/api/Recommedgoodslist", URL.getHomeTownList("village_recommend", pageNo, 20), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String responseData) {
                super.onSuccess(responseData);

                // The province request is started before parsing, so it still runs when the
                // response is unreadable and the method returns early.
                getProvinceList();

                HomeListResult vo = GsonUtil.deser(responseData, HomeListResult.class);
                if (vo == null)
                    return;
                if (vo.getResult() == 1) {
                    if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                        homeBean = vo.getList().get(0);
                        // The row is replaced rather than appended, so each refresh shows only the
                        // latest recommendations; an empty list leaves the old ones showing.
                        homeAdapter.clearListData();
                        homeAdapter.addListData(vo.getList());
                        homeAdapter.notifyDataSetChanged();
                    }
                } else {
                    doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On a failed request the province sections are still loaded, and their callbacks
                // end the refresh animation.
                getProvinceList();
            }
        });
    }

    /**
     * Endless banner adapter over a fixed list of image views; each position shows the ad at that
     * position modulo the ad count.
     */
    private class ADAdapter extends PagerAdapter {
        private ArrayList<ImageView> viewlist;
        private List<Adv> advList;
        private DisplayImageOptions options;

        public ADAdapter(ArrayList<ImageView> viewlist, List<Adv> advList) {
            this.viewlist = viewlist;
            this.advList = advList;
            options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        public int getCount() {
            // The pager reports an effectively unlimited count, so every position is mapped onto
            // the fixed views and ads by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With four views and position 250, view 250 % 4 = 2 is reused.
            int i = position % viewlist.size();
            if (i < 0) {
                i = i + viewlist.size();
            }

            ImageView view = viewlist.get(i);
            // Ads are chosen by the ad count, not the view count; with three ads, position 250
            // shows ad 1 in view 2.
            final Adv adv = advList.get(position % advList.size());
            // Each view is reused for every position mapping to it, and destroyItem leaves it
            // attached. It must be detached from its old parent before addView, which otherwise
            // throws IllegalStateException.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            ImageLoader.getInstance().displayImage("http://www.shop.example" + adv.getResUrl(), view, options);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping an ad with a non-blank link opens the goods list, passing the link's
                    // searchType parameter and its keyword parameter under the extra key keyWord.
                    if (adv.getAdvUrl() != null && !TextUtils.isEmpty(adv.getAdvUrl().trim())) {
                        String advUrl = adv.getAdvUrl();
                        try {
                            Map<String, String> params = Util.getUrlParams(advUrl);
                            Intent intent = new Intent(ActHomeTown2.this, ActGoodsList.class);
                            intent.putExtra("searchType", params.get("searchType"));
                            intent.putExtra("keyWord", params.get("keyword"));
                            startActivity(intent);
                        } catch (IllegalArgumentException e) {
                        }

                    }
                }
            });
            container.addView(view);
            return view;
        }

    }

    /**
     * Drives the banner's auto-advance through delayed messages; because every handled message
     * first removes any queued MSG_UPDATE_IMAGE, at most one advance is pending at a time.
     */
    private static class ADImageHandler extends Handler {
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        protected static final long MSG_DELAY = 3000;
        private WeakReference<ActHomeTown2> weakReference;
        /**
         * Pager position the next advance steps from; MSG_PAGE_CHANGED keeps it in step with
         * swipes.
         */
        private int currentItem = 0;

        protected ADImageHandler(WeakReference<ActHomeTown2> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActHomeTown2 activity = weakReference.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity == null) return;
            if (activity.ad_handler.hasMessages(MSG_UPDATE_IMAGE)) {
                activity.ad_handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Moves one page forward and schedules the next step, so the banner keeps
                    // advancing every MSG_DELAY milliseconds until a drag or another message
                    // clears the pending step.
                    currentItem++;
                    activity.ad_viewPager.setCurrentItem(currentItem);
                    activity.ad_handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;

                case MSG_KEEP_SILENT:
                    // Does nothing of its own; the pending advance was already removed above,
                    // which is what pauses rotation.
                    break;

                case MSG_BREAK_SILENT:
                    // Resumes automatic rotation after the usual delay.
                    activity.ad_handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;

                case MSG_PAGE_CHANGED:
                    // arg1 carries the position from onPageSelected.
                    currentItem = msg.arg1;
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * One listener shared by all grid cells; the goods id comes from the tag set on the cell in
     * ChildGoodsAdapter.
     */
    private View.OnClickListener To_GoodsDetail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            transfer(ActGoodsDetails.class, (String) view.getTag(), "goodsId", 0);
        }
    };

    class HomeHolder {
        public TextView txt_name, txt_storePrice, txt_price;
        public ImageView img;
    }

    /**
     * Supplies the row layout, holder and binding that ViewHolderListAdapter calls for each
     * province section.
     */
    class FloorAdapter extends ViewHolderListAdapter<HomeProvinceBean, IndexHolder> {

        public FloorAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, IndexHolder holder, HomeProvinceBean item) {
            holder.child = (GridViewInScorllView) convertView.findViewById(R.id.gv_floor_child);
            holder.txt_more = (TextView) convertView.findViewById(R.id.txt_more);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
        }

        @Override
        protected View getConvertView(HomeProvinceBean item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.home_list_item, null);
        }

        @Override
        protected IndexHolder getHolder() {
            return new IndexHolder();
        }

        @Override
        protected void refreshView(int position, final HomeProvinceBean item, View convertView, IndexHolder holder) {
            holder.txt_title.setText(getUnNullString(item.getProvinceName(), ""));
            holder.txt_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The more link opens the province's own page, passing the province id as
                    // areaId.
                    transfer(ActHomeArea.class, item.getProvinceId(), "areaId");
                }
            });
            ChildGoodsAdapter adapter = new ChildGoodsAdapter(ActHomeTown2.this);
            adapter.addListData(item.getGoods());
            holder.child.setAdapter(adapter);
        }
    }

    class IndexHolder {
        TextView txt_title, txt_more;
        GridViewInScorllView child;
    }

    /**
     * Binds the horizontal recommended-goods row: name, store price, the other price drawn struck
     * through, and the image.
     */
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
            holder.txt_storePrice.setText("￥" + item.getGoodsStorePrice());
            holder.txt_price.setText("￥" + getUnNullString(item.getGoodsPrice(), ""));
            // The strike-through marks the second price as the one being undercut.
            holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.img, ActHomeTown2.this.options);
        }
    }

    class ChildGoodsHolder {
        public TextView txt_name, txt_storePrice, txt_price, txt_transfee, txt_provincenmame, txt_salenum;
        public ImageView img;
        public View layout;
    }

    /**
     * Binds one goods cell inside a province grid; the cell layout has more fields than this
     * screen uses.
     */
    class ChildGoodsAdapter extends ViewHolderListAdapter<Goods, ChildGoodsHolder> {

        public ChildGoodsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, ChildGoodsHolder holder, Goods item) {
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_storePrice = (TextView) convertView.findViewById(R.id.txt_storePrice);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_transfee = (TextView) convertView.findViewById(R.id.txt_transfee);
            holder.txt_provincenmame = (TextView) convertView.findViewById(R.id.txt_provincenmame);
            holder.txt_salenum = (TextView) convertView.findViewById(R.id.txt_salenum);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.layout = convertView.findViewById(R.id.layout);
        }

        @Override
        protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.activity_hometown_griditem, null);
        }

        @Override
        protected ChildGoodsHolder getHolder() {
            return new ChildGoodsHolder();
        }

        @Override
        protected void refreshView(int position, Goods item, View convertView, ChildGoodsHolder holder) {
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            holder.txt_storePrice.setText("￥" + item.getGoodsStorePrice());
            holder.txt_price.setText("￥" + getUnNullString(item.getGoodsPrice(), ""));
            // Province name, transfer fee and sales count are hidden in this grid.
            holder.txt_provincenmame.setVisibility(View.GONE);
            holder.txt_transfee.setVisibility(View.GONE);
            holder.txt_salenum.setVisibility(View.GONE);
            holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.img, ActHomeTown2.this.options);
            // The goods id is kept on the cell so the shared To_GoodsDetail listener can open the
            // right item.
            holder.layout.setTag(item.getGoodsId());
            holder.layout.setOnClickListener(To_GoodsDetail);
        }
    }

    /**
     * Each subclass fixes ResultVo's type argument, so GsonUtil.deser can be given a plain class
     * literal and still build list elements of the right type.
     */
    class AdvResultVO extends ResultVo<AdvResult> {
    }

    class HomeListResult extends ResultVo<HomeBean> {
    }

    class HomeProvinceResult extends ResultVo<HomeProvinceBean> {
    }

    // 自定义广播
    private NewMessageBroadcastReceiver.MainListener mainListener = new NewMessageBroadcastReceiver.MainListener() {
        // Makes the new-message marker visible when the receiver reports a new message.
        @Override
        public void notifyRefresh() {
            v_have_msg.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registers the start of this page with the analytics agent under the name ActHomeTown2.
        MobclickAgent.onPageStart("ActHomeTown2");
    }

}
