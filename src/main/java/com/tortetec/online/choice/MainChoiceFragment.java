/*
 * Builds the home screen as a pull-to-refresh header grid. The header holds an auto-rotating ad
 * pager, shortcut entries that open other screens (most of them behind a login check) and a list
 * of recommendation floors; the grid below it shows pages of recommended goods. A pull-down
 * refresh resets paging, reloads the ads and requests the floors, and the floor request then
 * starts the goods request on both success and error. A pull-up asks for the next goods page. The
 * ad pager, its page-change listener and a weakly held Handler keep the current page and the
 * selected dot in step by passing messages.
 */
package com.tortetec.online.choice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Adv;
import com.tortetec.entity.AdvPosition;
import com.tortetec.entity.AdvResult;
import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsType;
import com.tortetec.entity.IndexHomeGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActLogin;
import com.tortetec.online.ActMains;
import com.tortetec.online.ActWebDG;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.R;
import com.tortetec.online.SystemEnv;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.county.ActCounty1;
import com.tortetec.online.county.GoodsThireeListAdapter;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActNewGoods;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.online.hometown.ActHomeTown2;
import com.tortetec.online.hxchat.ActHXChatGroup;
import com.tortetec.online.hxchat.NewMessageBroadcastReceiver;
import com.tortetec.online.insurance.ActInsuranceServices;
import com.tortetec.online.me.ActMyCollect;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshHeaderGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.NetUtils;
import com.tortetec.util.Util;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.GridViewInScorllView;
import com.tortetec.widget.HeaderAndFooterGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the refresh listener for the goods grid and as the click listener for the header
 * shortcuts, the search box and the chat icon; onClick picks the action by view id.
 */
public class MainChoiceFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener {

    // 广告自动翻页 =========================开始==================================================
    private int ad_pageSize = 5;
    /**
     * Ten indicator dots taken from the header, indexed 0 to 9; ads after the tenth have no dot.
     */
    private List<ImageView> dots;
    private ViewPager ad_viewPager;
    /**
     * Index of the dot currently drawn as selected, so onPageSelected can reset it before
     * highlighting the new one.
     */
    private int ad_oldPosition = 0;
    /**
     * Holds this fragment only weakly, so queued rotation messages do not keep a destroyed
     * fragment alive; onDestroy also empties its queue.
     */
    private ADImageHandler ad_handler = new ADImageHandler(new WeakReference<MainChoiceFragment>(this));

    // 广告自动翻页 =========================结束==================================================

    private GoodsThireeListAdapter goodsAdapter; // 精选商品
    private ListView lv_floorList; // 楼层
    private FloorAdapter floorAdapter;

    private HeaderAndFooterGridView list_goods;
    private PullToRefreshHeaderGridView mPullGridView;
    /**
     * Goods page to request next: reset to 1 on pull-down, incremented on pull-up, and stepped
     * back when a pull-up request fails.
     */
    private int pageNo = 1;//默认加载第一次
    private Button btn_top1;
    private int state;
    /**
     * Static, so it outlives a single fragment instance; onResume loads floors only while it is
     * true, and both fetch methods set it back to true when there is no network, so a later resume
     * tries again.
     */
    public static boolean isFirstInit = true;//第一次进入首页 加载楼层数据

    /**
     * Set to false once a page comes back with fewer than 21 goods or with a failed result code;
     * while it is false, getGoodsList only ends the refresh animations.
     */
    private boolean isHaveGoods = true;//是否还有商品
    /**
     * True during a pull-down refresh: the next good goods reply then replaces the grid instead of
     * appending, and a failed request does not step pageNo back.
     */
    private boolean isPullDownToRefresh = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main2, container, false);

        mPullGridView = (PullToRefreshHeaderGridView) view.findViewById(R.id.pullrefresh_lv);
        // The grid layout carries an empty-state text that is hidden from the start.
        mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.GONE);
        // With both pull-up and scroll loading on, reaching the bottom of the grid also triggers
        // onPullUpToRefresh.
        mPullGridView.setPullLoadEnabled(true);
        mPullGridView.setScrollLoadEnabled(true);
        mPullGridView.setOnRefreshListener(this);
        list_goods = (HeaderAndFooterGridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);


        // Everything above the goods grid lives in this header, so the header lookups below go
        // through headerView rather than view.
        View headerView = inflater.inflate(R.layout.activity_main_header, null);
        list_goods.addHeaderView(headerView);


        goodsAdapter = new GoodsThireeListAdapter(getActivity());
        list_goods.setAdapter(goodsAdapter);


        lv_floorList = (ListView) headerView.findViewById(R.id.lv_floorList);
        floorAdapter = new FloorAdapter(getActivity());
        lv_floorList.setAdapter(floorAdapter);
        ((TextView) headerView.findViewById(R.id.txt_title_cunbos)).setText("乡村优选推荐");

        headerView.findViewById(R.id.txt_more_cunbos).setOnClickListener(this);


        initAD(headerView, inflater);
        TextView txt_secure = (TextView) headerView.findViewById(R.id.txt_secure);
        // Insurance entry: with no logged-in user it shows a prompt and opens login; otherwise it
        // opens the web screen with the member name appended as the username query parameter.
        txt_secure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActInsuranceServices.class);
                intent.putExtra("title", "车险服务");
                if (SystemEnv.getUser() == null) {
                    Toast.makeText(getActivity(), "请你先登陆", Toast.LENGTH_SHORT).show();
                    ActLogin.ToActLogin(getActivity());
                } else {

                    String userName = SystemEnv.getUser().getMemberName();
                    String insuranceUrl = "http://www.shop.example/html5InsuranceIndex?username=" + userName;

                    intent.putExtra("url", insuranceUrl);
                    startActivity(intent);

                }

            }
        });
        TextView txt_collect = (TextView) headerView.findViewById(R.id.txt_collect);
        txt_collect.setOnClickListener(this);

        TextView txt_hometown = (TextView) headerView.findViewById(R.id.txt_hometown);
        txt_hometown.setOnClickListener(this);

        TextView txt_county = (TextView) headerView.findViewById(R.id.txt_county);
        txt_county.setOnClickListener(this);

        TextView txt_sign = (TextView) headerView.findViewById(R.id.txt_sign);
        // Same login gate as the insurance entry; the member name goes into the subUnionId
        // parameter of a purchasing-agent page opened in ActWebDG.
        txt_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActWebDG.class);
                intent.putExtra("title", "京东代购");
                if (SystemEnv.getUser() == null) {
                    Toast.makeText(getActivity(), "请你先登陆", Toast.LENGTH_SHORT).show();
                    ActLogin.ToActLogin(getActivity());
                } else {
                    String userName = SystemEnv.getUser().getMemberName();
                    String JDurl = "http://mall.shop.example/shop-admin/unionJD/index?subUnionId=" + userName;
                    intent.putExtra("url", JDurl);
                    startActivity(intent);

                }
            }
        });
        /*
        * 淘宝代购
        * */
        TextView tbDaigou = (TextView) headerView.findViewById(R.id.tb_entrance);
        // Same pattern as the entry above, for a second purchasing-agent page; only the title and
        // the address differ.
        tbDaigou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActWebDG.class);
                intent.putExtra("title", "淘宝代购");
                if (SystemEnv.getUser() == null) {
                    Toast.makeText(getActivity(), "请你先登陆", Toast.LENGTH_SHORT).show();
                    ActLogin.ToActLogin(getActivity());
                } else {
                    String userName = SystemEnv.getUser().getMemberName();
                    String tbUrl = "http://mall.shop.example/shop-admin/unionTaoBao/index?subUnionId=" + userName;
                    intent.putExtra("url", tbUrl);
                    startActivity(intent);

                }
            }
        });

        view.findViewById(R.id.img_chat).setOnClickListener(this);
        // Unread-message marker on the chat icon; mainListener shows it and opening the chat list
        // hides it.
        v_have_msg = view.findViewById(R.id.v_have_msg);
        TextView txt_search = (TextView) view.findViewById(R.id.txt_search);
        txt_search.setOnClickListener(this);

        // Starts a pull-down refresh from code, which reaches onPullDownToRefresh and so loads the
        // ads, the floors and the first goods page.
        mPullGridView.doPullRefreshing(true, 1000);//auto start to refresh

        // Registers the listener that shows the unread marker; onDestroy unregisters it.
        NewMessageBroadcastReceiver.registMainListener(mainListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timing that onPause ends.
        MobclickAgent.onPageStart("MainChoiceFragment");//统计页面
        // The floors, and through their callback the goods, load on a resume only while the flag
        // is set; it is cleared at once, and the fetch sets it again if no network is found.
        if (isFirstInit) {
            getFloorList();
            isFirstInit = false;
        }

    }

    /**
     * Gathers the ten dot views, sizes the pager from the screen width and installs a custom
     * scroller on it before the ads are requested.
     */
    private void initAD(View headerView, LayoutInflater inflater) {

        dots = new ArrayList<>();
        dots.add((ImageView) headerView.findViewById(R.id.v_dot0));
        dots.add((ImageView) headerView.findViewById(R.id.v_dot1));
        dots.add((ImageView) headerView.findViewById(R.id.v_dot2));
        dots.add((ImageView) headerView.findViewById(R.id.v_dot3));
        dots.add((ImageView) headerView.findViewById(R.id.v_dot4));
        dots.add((ImageView) headerView.findViewById(R.id.v_dot5));
        dots.add((ImageView) headerView.findViewById(R.id.v_dot6));
        dots.add((ImageView) headerView.findViewById(R.id.v_dot7));
        dots.add((ImageView) headerView.findViewById(R.id.v_dot8));
        dots.add((ImageView) headerView.findViewById(R.id.v_dot9));
        ad_viewPager = (ViewPager) headerView.findViewById(R.id.vp);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad_viewPager.getLayoutParams();
        WindowManager wm = getActivity().getWindowManager();
        // The height follows the display width by a fixed ratio; a display 1080 pixels wide gives
        // (int)(1080 * 0.38961038) = 420 pixels.
        params.height = (int) (wm.getDefaultDisplay().getWidth() * 0.38961038F);
        ad_viewPager.setLayoutParams(params);

        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(getActivity());
        viewPagerScroller.initViewPagerScroll(ad_viewPager);
        // 广告图片
        getAdvList();
    }


    /**
     * 广告实体类
     */
    class AdvResultVO extends ResultVo<AdvResult> {

    }

    /**
     * Requests the banner ads for the position passed to URL.getADV. Only the first ad position in
     * the reply is used, and nothing changes when the reply, its list or that position's ads are
     * null or empty.
     */
    private void getAdvList() {
        VolleyUtils.requestService("http://www.shop.example/advApi/adv", URL.getADV("topbanner"), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
                if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                    AdvResult advResult = vo.getList().get(0);//per ad position

                    if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
                        showAd(advResult.getAdvList());
                    }
                }

            }
        });
    }


    /**
     * Builds the image views and the adapter for the carousel. With two or more ads it also wires
     * up the dots and the rotation, then starts rotating after one delay.
     */
    private void showAd(final List<Adv> advList) {

        ad_pageSize = advList.size();
        ArrayList<ImageView> views = new ArrayList<>();
        // At least four views are made even when there are fewer ads. The pager keeps neighbouring
        // pages alive at the same time, and a reused view can sit in only one page; with two ads,
        // four views are created.
        for (int i = 0; i < Math.max(advList.size(), 4); i++) {
            ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
            views.add(iv);
            // Dots are shown only for real ads and never past the tenth, since only ten dot views
            // exist.
            if (i < advList.size() && i < 10) {
                dots.get(i).setVisibility(View.VISIBLE);
            }
        }

        ad_viewPager.setAdapter(new ADAdapter(views, advList));
        // A single ad gets no listener and no rotation, so it stays on its page.
        if (advList.size() > 1) {
            ad_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // 根据position 切换 下面的点
                    int dotPosition = position % ad_pageSize;
                    // Example: with 3 ads, position 250 gives 250 % 3 = 1, so dot 1 is
                    // highlighted; a negative remainder is wrapped back into 0 to ad_pageSize - 1.
                    if (dotPosition < 0) {
                        dotPosition = dotPosition + ad_pageSize;
                    }
                    // 第十个以后的广告没有点
                    if (ad_oldPosition < dots.size()) {
                        dots.get(ad_oldPosition).setImageResource(R.drawable.dot_normal);
                    }
                    if (dotPosition < dots.size()) {
                        dots.get(dotPosition).setImageResource(R.drawable.dot_selected);
                    }
                    // Remembers this dot for the next change. The message that follows passes the
                    // raw pager position to the handler, so rotation continues from the page the
                    // user swiped to.
                    ad_oldPosition = dotPosition;
                    // 手动更换viewpager的时候
                    ad_handler.sendMessage(Message.obtain(ad_handler, ADImageHandler.MSG_PAGE_CHANGED, position, 0));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int scrollState) {
                    switch (scrollState) {
                        // Dragging sends MSG_KEEP_SILENT; handling it clears the queued rotation
                        // step, so rotation pauses while the finger is down.
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            // 手势滑动
                            ad_handler.sendEmptyMessage(ADImageHandler.MSG_KEEP_SILENT);
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            // 界面切换
                            break;
                        // Once scrolling settles, the next step is queued after MSG_DELAY. This
                        // also keeps rotation going after an automatic step, because handling the
                        // MSG_PAGE_CHANGED sent from onPageSelected clears any queued update.
                        case ViewPager.SCROLL_STATE_IDLE:
                            // 设置界面暂停 然后开启 播放
                            ad_handler.sendEmptyMessageDelayed(ADImageHandler.MSG_UPDATE_IMAGE, ADImageHandler.MSG_DELAY);
                            // onPageSelected 中 发送了 MSG_PAGE_CHANGED 消息了
                            // 不在主动发送 ADImageHandler.MSG_PAGE_CHANGED
                            break;
                    }
                }

            });
            // Starts well inside the endless range so the user can also swipe backwards. The
            // listener is already attached, so this jump comes through onPageSelected and becomes
            // the handler's currentItem.
            ad_viewPager.setCurrentItem(250);

            // A background thread waits one MSG_DELAY and then sends the first update to the
            // handler, which runs on the thread that created it and keeps rescheduling itself.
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


    /**
     * Pages through an endless range by mapping each position, with modulo, onto the reused image
     * views and onto the ads.
     */
    private class ADAdapter extends PagerAdapter {
        private List<Adv> advList;
        private ArrayList<ImageView> viewlist;
        private DisplayImageOptions options;

        public ADAdapter(ArrayList<ImageView> viewlist, List<Adv> advList) {
            this.viewlist = viewlist;
            this.advList = advList;
            options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        }

        @Override
        public int getCount() {
            // Makes paging effectively endless; instantiateItem reduces each position with modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are never removed here; a view stays in the container until instantiateItem reuses
         * it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Example with two ads and four views: position 251 uses view 251 % 4 = 3 and ad 251 %
            // 2 = 1.
            int i = position % viewlist.size();
            if (i < 0) {
                i = i + viewlist.size();
            }
            ImageView view = viewlist.get(i);

            final Adv adv = advList.get(position % advList.size());

            // 视图可能仍在旧的父布局中，先移除再添加
            ViewParent vp = view.getParent();
            // A view can have only one parent, so a reused ImageView still attached for an earlier
            // page is detached before it is added again.
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }

            // The ad stores a relative image path, which is appended to the site host.
            ImageLoader.getInstance().displayImage("http://www.shop.example" + adv.getResUrl(), view, options);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click opens goods details using the id query parameter of the ad link. A
                    // blank link does nothing, and a link that Util.getUrlParams rejects with
                    // IllegalArgumentException is ignored.
                    if (adv.getAdvUrl() != null && !TextUtils.isEmpty(adv.getAdvUrl().trim())) {
                        String advUrl = adv.getAdvUrl();
                        try {
                            Map<String, String> id = Util.getUrlParams(advUrl);
                            transfer(ActGoodsDetails.class, id.get("id"), "goodsId", 0);
                        } catch (IllegalArgumentException e) {
                            //不是一个规范的解析id
                        }


                    }
                }
            });
            container.addView(view);
            return view;
        }
    }

    // 自定义handler来控制渐变视图的自动切换
    private static class ADImageHandler extends Handler {

        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 请求暂停轮询。
         */
        protected static final int MSG_KEEP_SILENT = 2;
        /**
         * 请求恢复轮询。
         */
        protected static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使下一个视图滑动到用户当前看的视图
         */
        protected static final int MSG_PAGE_CHANGED = 4;

        // 轮询间隔时间
        protected static final long MSG_DELAY = 3000;

        // 使用弱引用避免Handler泄露
        private WeakReference<MainChoiceFragment> weakReference;
        /**
         * Pager position that the next MSG_UPDATE_IMAGE advances from; MSG_PAGE_CHANGED overwrites
         * it whenever the pager reports a selected page.
         */
        private int currentItem = 0;

        protected ADImageHandler(WeakReference<MainChoiceFragment> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainChoiceFragment fragment = weakReference.get();
            // Once the fragment has been collected, messages are dropped without touching any
            // views.
            if (fragment == null) {
                // Fragment已经回收，无需再处理UI了
                return;
            }
            // 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
            if (fragment.ad_handler.hasMessages(MSG_UPDATE_IMAGE)) {
                // Every message first removes any queued update step, so at most one is ever
                // pending; MSG_KEEP_SILENT pauses rotation through this removal alone.
                fragment.ad_handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Example: after the jump to 250 is recorded, the next update moves the pager
                    // to 251 and queues another step, looping until a pause or onDestroy empties
                    // the queue.
                    currentItem++;
                    fragment.ad_viewPager.setCurrentItem(currentItem);
                    // 准备下次播放
                    fragment.ad_handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    // 只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    fragment.ad_handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                // arg1 carries the pager position sent from onPageSelected.
                case MSG_PAGE_CHANGED:
                    // 记录当前的页号，避免播放的时候页面显示不正确。
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 精选商品接口内部类类
     */
    class NewGoodsResult extends ResultVo<Goods> {

    }

    /**
     * 楼层接口内部类类
     */
    class IndexListResult extends ResultVo<IndexHomeGoods> {

    }

    class AdvPositionVO extends ResultVo<AdvPosition> {

    }

    /**
     * Resets paging for a fresh load: back to page 1, goods available again and pull-up
     * re-enabled. The goods request itself starts from getFloorList's callback, not here.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        pageNo = 1;
        isPullDownToRefresh = true;
        isHaveGoods = true;
        mPullGridView.setPullLoadEnabled(true);
        getFloorList();
        getAdvList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Advances to the next page; getGoodsList returns at once when isHaveGoods is false.
        pageNo++;
        isPullDownToRefresh = false;
        getGoodsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending rotation message so the handler no longer moves the pager after the
        // fragment is destroyed.
        ad_handler.removeCallbacksAndMessages(null);
        NewMessageBroadcastReceiver.unregistMainListener();
    }


    /**
     * 精选商品Adapter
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
            holder.txt_store_name = (TextView) convertView.findViewById(R.id.txt_store_name);

            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.layout = convertView.findViewById(R.id.layout);
        }

        @Override
        protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.home_store_goods_item, null);
        }

        @Override
        protected ChildGoodsHolder getHolder() {
            return new ChildGoodsHolder();
        }

        /**
         * Items with type 1 show as a store entry with a fixed icon and open the store screen with
         * the row's tag. Every other type is a normal goods card, opened through To_GoodsDetail.
         */
        @Override
        protected void refreshView(int position, Goods item, View convertView, ChildGoodsHolder holder) {


            if (item.getType() != 1) {//普通商品

                holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
                holder.txt_storePrice.setText("￥" + item.getGoodsStorePrice());
                holder.txt_price.setText("￥" + getUnNullString(item.getGoodsPrice(), ""));
                // Shows the list price struck through beside the store price.
                holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.txt_store_name.setText(getUnNullString(item.getStoreName(), ""));
                ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.img, options);

                // The goods id travels in the view tag, where To_GoodsDetail reads it back.
                holder.layout.setTag(item.getGoodsId());
                holder.layout.setOnClickListener(To_GoodsDetail);
            } else {
                holder.img.setImageResource(R.drawable.home_store_icon);
                holder.txt_name.setText(getUnNullString(item.getStoreName(), ""));
                holder.txt_store_name.setText("点击查看自营商店");
                holder.layout.setTag(item.getGoodsId());
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        transfer(ActStoreDetails.class, (String) v.getTag(), "storeId");
                    }
                });
            }

        }
    }


    class ChildGoodsHolder {
        public TextView txt_name;
        public TextView txt_storePrice;
        public TextView txt_price;
        public TextView txt_store_name;
        public ImageView img;
        public View layout;
    }

    /**
     * 楼层Adapter
     */
    class FloorAdapter extends ViewHolderListAdapter<IndexHomeGoods, IndexHolder> {


        public FloorAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, IndexHolder holder, IndexHomeGoods item) {
            holder.child = (GridViewInScorllView) convertView.findViewById(R.id.gv_floor_child);
            holder.txt_more = (TextView) convertView.findViewById(R.id.txt_more);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
        }

        @Override
        protected View getConvertView(IndexHomeGoods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.home_floor_list_item, null);
        }

        @Override
        protected IndexHolder getHolder() {
            return new IndexHolder();
        }

        /**
         * Each floor shows its recommendation title, a more link that opens the full list for its
         * recommendation name, and a nested grid filled by a new ChildGoodsAdapter on every bind.
         */
        @Override
        protected void refreshView(int position, final IndexHomeGoods item, View convertView, IndexHolder holder) {
            holder.txt_title.setText(getUnNullString(item.getRecommendInfo(), ""));
            // The weekly recommendation floor has no more link; the visibility is set in both
            // branches.
            if ("week_recommend".equals(item.getRecommendName())) {
                holder.txt_more.setVisibility(View.GONE);
            } else {
                holder.txt_more.setVisibility(View.VISIBLE);

            }
            holder.txt_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsType goodsType = new GoodsType();
                    goodsType.setRecommendInfo(item.getRecommendInfo());
                    goodsType.setRecommendName(item.getRecommendName());
                    transfer(ActNewGoods.class, goodsType, "goodsType");
                }
            });

            ChildGoodsAdapter adapter = new ChildGoodsAdapter(getActivity());
            adapter.addListData(item.getRecommendlist());
            holder.child.setAdapter(adapter);

        }
    }

    class IndexHolder {
        GridViewInScorllView child;
        TextView txt_title;
        TextView txt_more;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_search:
                transfer(ActSearch.class);
                break;
            case R.id.img_chat:
                // Chat needs a login. For a logged-in user it hides the unread marker and opens
                // the chat list only when ActMains.isLoginHX is true, and otherwise does nothing.
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else if (ActMains.isLoginHX) {
                    v_have_msg.setVisibility(View.GONE);
                    ActHXChatGroup.ToActHXChatGroup(getActivity());
                }
                break;
            case R.id.txt_collect:// 我的收藏
                if (SystemEnv.getUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActMyCollect.class);
                }
                break;
            case R.id.txt_county:// 云县服务
                if (SystemEnv.getUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActCounty1.class);
                }
                break;
            case R.id.txt_hometown:// 新型城镇化
                if (SystemEnv.getUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActHomeTown2.class);
                }
                break;


            // 推荐商品 更多
            case R.id.txt_more_cunbos:

                // The more link of the section titled in onCreateView opens the list for the
                // promotiongoods recommendation, the same name getGoodsList pages through.
                GoodsType goodsType = new GoodsType();
                goodsType.setRecommendInfo("乡村优选推荐商品");
                goodsType.setRecommendName("promotiongoods");
                transfer(ActNewGoods.class, goodsType, "goodsType");
                break;

            default:
                break;
        }
    }

    // 新消息提示标志
    private View v_have_msg;

    /**
     * Called by NewMessageBroadcastReceiver when a new message arrives, to show the unread marker.
     */
    private NewMessageBroadcastReceiver.MainListener mainListener = new NewMessageBroadcastReceiver.MainListener() {

        @Override
        public void notifyRefresh() {

            v_have_msg.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Requests one page of 21 recommended goods at pageNo and merges it into the grid, ending both
     * refresh animations on every path.
     */
    private void getGoodsList() {

        // Only marks the first load for a retry; the request below is still sent.
        if (!NetUtils.isNetworkConnected()) {
            isFirstInit = true;
        }

        // No pages remain, so only the refresh animations are finished.
        if (!isHaveGoods) {
            mPullGridView.onPullUpRefreshComplete();
            mPullGridView.onPullDownRefreshComplete();
        } else {

            VolleyUtils.requestService("http://www.shop.example/recommendGoodsApi/api/Recommedgoodslist", URL.getRecommedgoodslist("promotiongoods", pageNo, 21), new ResultListenerImpl(getActivity()) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                    NewGoodsResult vo = GsonUtil.deser(response, NewGoodsResult.class);

                    // A reply Gson cannot read turns off pull-up loading until the next pull-down
                    // turns it back on.
                    if (vo == null) {
                        mPullGridView.setPullLoadEnabled(false);
                    } else {
                        if (vo.getResult() == 1) {
                            // The old goods are cleared only after a good reply arrives, so a
                            // failed refresh leaves them on screen.
                            if (isPullDownToRefresh) {
                                goodsAdapter.clearListData();
                            }
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                goodsAdapter.addListData(vo.getList());
                                // Example: a reply of 10 goods is shorter than a full page of 21,
                                // so it is treated as the last page and pull-up is turned off.
                                if (vo.getList().size() < 21) {
                                    isHaveGoods = false;
                                    mPullGridView.setPullLoadEnabled(false);
                                }
                            }
                            goodsAdapter.notifyDataSetChanged();
                        } else {
                            // Any result code other than 1 ends paging.
                            isHaveGoods = false;
                            mPullGridView.setPullLoadEnabled(false);
                        }
                    }

                }

                /**
                 * 出错时结束刷新状态，避免一直显示刷新
                 */
                @Override
                public void onError() {
                    super.onError();
                    // A failed pull-up steps pageNo back, so the same page is requested on the
                    // next pull-up.
                    if (!isPullDownToRefresh) {
                        pageNo--;// 这一页没有取到, 下次上拉再取
                    }
                    mPullGridView.onPullUpRefreshComplete();
                    mPullGridView.onPullDownRefreshComplete();
                }
            });
        }
    }

    /**
     * Loads the recommendation floors and then, on success or error, requests the goods page, so
     * the goods grid always follows the floor request.
     */
    private void getFloorList() {

        if (!NetUtils.isNetworkConnected()) {
            isFirstInit = true;
        }

        VolleyUtils.requestService("http://www.shop.example/recommendGoodsApi/api/index", null, new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The goods request starts before the floors are parsed.
                getGoodsList();

                IndexListResult vo = GsonUtil.deser(response, IndexListResult.class);

                // The floors are replaced only for result 1 with a non-empty list; otherwise the
                // previous floors stay.
                if (vo != null && vo.getResult() == 1) {
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        floorAdapter.clearListData();
                        floorAdapter.addListData(vo.getList());
                        floorAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                getGoodsList();
            }
        });
    }

    /**
     * Image options with the default placeholder, shared by every goods card.
     */
    private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);


    /**
     * Click handler shared by the normal goods cards; it reads the goods id from the clicked
     * view's tag.
     */
    private View.OnClickListener To_GoodsDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            transfer(ActGoodsDetails.class, (String) v.getTag(), "goodsId", 0);
        }
    };

    // 统计时长
    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume.
        MobclickAgent.onPageEnd("MainChoiceFragment");
    }

}
