/*
 * Binds each Goods entry of a browsing-history list to a row inflated from look_history_list_item.
 * findView stores the row's image, name and price views in a HistoryListHolder, and refreshView
 * fills those same holder fields from the item, so both methods must agree on the fields they use.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Goods;
import com.tortetec.online.R;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LookHistoryAdapter extends ViewHolderListAdapter<Goods,HistoryListHolder> {

    private Context context;

    public LookHistoryAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void findView(View convertView, HistoryListHolder holder, Goods item) {
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
    }

    @Override
    protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.look_history_list_item, null);
    }

    @Override
    protected HistoryListHolder getHolder() {
        return new HistoryListHolder();
    }

    @Override
    protected void refreshView(int position, Goods item, View convertView, final HistoryListHolder holder) {
        // The item's image path is appended to the shop host to form the full URL, and img_default
        // is passed in through the loader options.
        ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtGoodsName.setText(getUnNullString(item.getGoodsName(),""));
        // Formats the store price to two decimals between the currency marks, so a price of 12.5
        // shows as ￥12.50元.
        holder.txtPrice.setText(String.format("￥%.2f元", item.getGoodsStorePrice()));
    }

}
