/*
 * Shows a list of items in a ViewPager, one page per item, each page inflated from the same layout
 * resource. setData swaps the list and calls notifyDataSetChanged. Because getItemPosition returns
 * POSITION_NONE, the pager then destroys and rebuilds every page. instantiateItem hands each new
 * page to the subclass's initPagerItem, and returns the view itself as the page key, which
 * isViewFromObject matches by identity.
 */
package com.tortetec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的适配器: 每页用同一个布局, 由 initPagerItem 显示该页的数据
 *
 * @param <T> 每页的数据
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    private final LayoutInflater layoutInflater;
    private final int layoutRes;
    /**
     * Starts empty and is never null, since setData turns null into a new empty list; getCount
     * relies on this.
     */
    private List<T> data = new ArrayList<T>();

    public BasePagerAdapter(Context context, int layoutRes) {
        this.layoutInflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    /**
     * 显示一页
     *
     * @param view 该页的布局
     */
    protected abstract void initPagerItem(View view, T item, int position);

    public void setData(List<T> data) {
        // The given list is kept by reference, not copied.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so inflate returns the page itself; addView below attaches it, and
        // that same view is returned as the key.
        View view = layoutInflater.inflate(layoutRes, container, false);
        initPagerItem(view, data.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据换了之后重建所有页
        return POSITION_NONE;
    }
}
