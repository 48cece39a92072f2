/*
 * Hosts three swipeable pages (refund, return and change fragments) in a ViewPager, with a tab
 * header and a sliding underline. initUI must call initView first, because it fills the fragment
 * list the pager adapter reads. It must also call initTabLine before paging starts, because that
 * sets screenWidth, which the scroll listener uses. Tapping a tab header selects its page, and
 * swiping moves the underline along with the scroll. Selecting a page resets all three titles to
 * black, colours the chosen title red and attaches that tab's badge view.
 */
package com.tortetec.online.me;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.online.ActBase;
import com.tortetec.online.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 维权
 */

public class ActSupport extends ActBase {
    /**
     * Filled in initView in page order: 0 refund, 1 return, 2 change. The adapter holds this same
     * list, so its order decides which fragment each page and tab index shows.
     */
    private List<Fragment>  fragments     = new ArrayList<Fragment>();
    private ViewPager        mViewPager;
    private FragmentAdapter  mAdapter;
    private BadgeView        mBadgeViewforRefund, mBadgeViewforChange, mBadgeViewforReturn;
    private TextView         tabLine, txt_refund, txt_return, txt_change;
    private LinearLayout     ll_tab01, ll_tab02, ll_tab03;
    /**
     * Updated in onPageSelected to the index of the page just selected.
     */
    private int currentIndex; // 当前屏幕位置
    // 屏幕分辨率参数
    private int              screenWidth; // 屏幕的宽
    /**
     * Read by resetTextView, so it must be set before any page selection can happen.
     */
    private Resources res;

    @Override
    protected int getLayoutId() {
        return R.layout.support;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Must come before the page listener is installed, because onPageSelected calls
        // resetTextView, which reads res.
        res=getResources();
        initView(); // 初始化控件
        initTabLine(); // 初始化标签线
        mViewPager = (ViewPager) findViewById(R.id.sh_pager);
        mAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // An offset of zero means the page is at rest; the margin then stays where
                        // the last scroll step left it.
                        if (positionOffset != 0) {
                            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                            // The left margin is (position + offset) times one third of the screen
                            // width. On a 1080 px screen, halfway from page 0 to page 1 gives (0 +
                            // 0.5) * 1080 / 3 = 180 px.
                            ll.setMargins(
                                    (int) ((position + positionOffset) * screenWidth / 3), 0,
                            0, 0);
                            tabLine.setLayoutParams(ll);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        resetTextView();
                        switch (position) {
                            case 0:
                                // The badge is removed before it is added because addView throws
                                // when the child already has a parent, for example when the same
                                // page is selected twice.
                                ll_tab01.removeView(mBadgeViewforRefund);
                                ll_tab01.addView(mBadgeViewforRefund);
                                txt_refund.setTextColor(getResources().getColor(R.color.red));
                                break;
                            case 1:
                                ll_tab02.removeView(mBadgeViewforReturn);
                                ll_tab02.addView(mBadgeViewforReturn);
                                txt_return.setTextColor(getResources().getColor(R.color.red));
                                break;
                            case 2:
                                ll_tab03.removeView(mBadgeViewforChange);
                                ll_tab03.addView(mBadgeViewforChange);
                                txt_change.setTextColor(getResources().getColor(R.color.red));
                                break;
                        }
                        currentIndex = position;
                    }
                });
        mViewPager.setCurrentItem(0);
    }

    private void initTabLine() {
        tabLine = (TextView) findViewById(R.id.tv_survey_line);

        // 获取分辨率宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // The underline is one third of the screen wide, so it covers exactly one of the three
        // tabs.
        lp.width = screenWidth / 3;
        tabLine.setLayoutParams(lp);
    }

    private void initView() {
        txt_refund = (TextView) findViewById(R.id.id_chat);
        txt_return = (TextView) findViewById(R.id.id_found);
        txt_change = (TextView) findViewById(R.id.id_contact);

        ll_tab01 = (LinearLayout) findViewById(R.id.id_tab1_chat);
        ll_tab02 = (LinearLayout) findViewById(R.id.id_tab2_found);
        ll_tab03 = (LinearLayout) findViewById(R.id.id_tab3_contact);

        Fragment tab01 = new RefundFragment();
        Fragment tab02 = new ReturnFragment();
        Fragment tab03 = new ChangeFragment();

        fragments.add(tab01);
        fragments.add(tab02);
        fragments.add(tab03);

        mBadgeViewforRefund = new BadgeView(this);
        mBadgeViewforReturn = new BadgeView(this);
        mBadgeViewforChange = new BadgeView(this);

         // These listeners use mViewPager, which is assigned later in initUI; that works because
         // the field is read only when a click happens.
         setTabClickListeners();
    }

    private void setTabClickListeners() {
        ll_tab01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mViewPager.setCurrentItem(0);
            }
        });
        ll_tab02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });
        ll_tab03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mViewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * Clears the highlight on all three titles so onPageSelected can mark only the selected one.
     */
    private void resetTextView() {
        txt_refund.setTextColor(res.getColor(R.color.black));
        txt_return.setTextColor(res.getColor(R.color.black));
        txt_change.setTextColor(res.getColor(R.color.black));
    }

    /**
     * Pages come straight from the given list by index. getCount is the list size, so the three
     * fragments give three pages.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
