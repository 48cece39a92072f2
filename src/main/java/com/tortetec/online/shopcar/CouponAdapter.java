/*
 * Feeds a list of coupons to an Android list view as two kinds of row. A coupon is usable when its
 * used flag is 0 and its time limit is not the string "0"; every other coupon is unusable.
 * getItemViewType and getConvertView apply the same test, so a recycled row always has the layout
 * its type says. refreshView then fills the holder fields that findView looked up.
 */
package com.tortetec.online.shopcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Coupon;
import com.tortetec.online.R;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CouponAdapter extends ViewHolderListAdapter<Coupon, GoodsViewHolder> {
    private DisplayImageOptions options;
    private static final int TYPE_USABLE = 0;
    private static final int TYPE_UNUSABLE = 1;
    /**
     * Two types, so getItemViewType may only return 0 or 1.
     */
    private static final int TYPE_MAX_COUNT = TYPE_UNUSABLE + 1;

    public CouponAdapter(Context context) {
        super(context);
        // Built once and reused for every row's store label image.
        options = ImageLoaderUtil.getCircleOption(R.drawable.img_header);
    }

    @Override
    public int getViewTypeCount() {
        //得到item元素种类数目
        return TYPE_MAX_COUNT;
    }

    @Override
    public void clearListData() {
        // Swaps in a fresh list rather than emptying the old one.
        items = new ArrayList<Coupon>();
    }

    @Override
    public int getItemViewType(int position) {
        // Unused and not yet expired coupons use the first layout, all others the second
        Coupon item = getItem(position);
        if (item.getCouponIsUser() == 0 && !"0".equals(item.getTimeLimit())) {
            return TYPE_USABLE;
        } else {
            return TYPE_UNUSABLE;
        }
    }

    @Override
    protected void refreshView(int position, Coupon item, View convertView, GoodsViewHolder holder) {
        // The store label is appended as a path to the fixed host prefix.
        ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getStoreLabel(), holder.img_storelabel,
                options);
        holder.txt_price.setText(item.getCouponPrice() + "");
        holder.txt_storename.setText(getUnNullString(item.getStoreName(), ""));
        holder.txt_enddate.setText("过期时间：" + item.getCouponEndDate());
        // Used takes precedence over expired: a used coupon whose time limit is "0" still gets the
        // used image. Usable rows leave img_end as their layout sets it.
        if (item.getCouponIsUser() == 1) {
            holder.img_end.setImageResource(R.drawable.hasbeenused);
        } else if ("0".equals(item.getTimeLimit())) {
            holder.img_end.setImageResource(R.drawable.overdue);
        }

    }

    @Override
    protected GoodsViewHolder getHolder() {
        return new GoodsViewHolder();
    }

    @Override
    protected void findView(View convertView, GoodsViewHolder holder, Coupon item) {
        holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
        holder.txt_storename = (TextView) convertView.findViewById(R.id.txt_storename);
        holder.txt_enddate = (TextView) convertView.findViewById(R.id.txt_enddate);
        holder.img_storelabel = (ImageView) convertView.findViewById(R.id.img_storelabel);
        holder.img_end = (ImageView) convertView.findViewById(R.id.img_end);
    }

    @Override
    protected View getConvertView(Coupon item, LayoutInflater mInflater, int position) {
        if (item.getCouponIsUser() == 0 && !"0".equals(item.getTimeLimit())) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied.
            return mInflater.inflate(R.layout.coupon_item, null);
        } else {
            return mInflater.inflate(R.layout.coupon_item2, null);
        }
    }

}
