/*
 * Scroller that ignores any requested duration and always animates for SCROLL_DURATION ms.
 * initViewPagerScroll installs it into a ViewPager by reflection, so that pager's page changes use
 * this fixed timing.
 */
package com.tortetec.online.choice;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 让 ViewPager 翻页慢一些(广告轮播): 换掉 ViewPager 的 mScroller, 每次滚动用固定的时长.
 */
public class ViewPagerScroller extends Scroller {

    /** 翻一页的时长(毫秒) */
    private static final int SCROLL_DURATION = 1000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded: a swipe settle that would take 200 ms also takes
        // 1000 ms.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // mScroller is a private field of the support ViewPager. If it cannot be found or set,
            // the exception is only logged and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            Log.e("ViewPagerScroller", "initViewPagerScroll", e);
        }
    }
}
