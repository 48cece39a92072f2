/*
 * Binds Goods items to either grid or list rows, showing image, name, review count, store price,
 * city, struck-through original price, sales count and a star rating. isShowGrid picks the row
 * layout when a row is inflated, so it has to be set before the adapter builds rows. Views are
 * looked up once into a GoodsListHolder and filled in refreshView.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Goods;
import com.tortetec.online.R;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsListAdapter extends
        ViewHolderListAdapter<Goods, GoodsListHolder> {

    private Context context;
    private boolean isShowGrid;

    public GoodsListAdapter(Context context) {
        super(context);
        this.context = context;

    }

    public void setIsShowGrid(boolean isShowGrid) {
        this.isShowGrid = isShowGrid;
    }

    @Override
    protected void findView(View convertView, GoodsListHolder holder, Goods item) {
        holder.iv = (ImageView) convertView.findViewById(R.id.iv);
        holder.txtGoodsName = (TextView) convertView.findViewById(R.id.txt_goods_name);
        holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
        holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
        holder.txtCarriage = (TextView) convertView.findViewById(R.id.txt_carriage);
        holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
        holder.txt_goodsprice = (TextView) convertView.findViewById(R.id.txt_goodsprice);
        holder.txt_salenum = (TextView) convertView.findViewById(R.id.txt_salenum);
    }

    @Override
    protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
        // The layout is chosen only when a row is inflated, so changing isShowGrid later does not
        // change rows that already exist.
        return isShowGrid ? mInflater.inflate(R.layout.goods_grid_item, null) : mInflater.inflate(
                R.layout.goods_list_item, null);
    }

    @Override
    protected GoodsListHolder getHolder() {
        return new GoodsListHolder();
    }

    @Override
    protected void refreshView(int position, Goods item, View convertView, GoodsListHolder holder) {
        ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage()
                , holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        holder.txtGoodsName.setText(getUnNullString(item.getGoodsName(), ""));
        // The review count is shown in parentheses followed by a fixed suffix.
        holder.txtCount.setText("("+item.getCommentnum()+"人)");
        // Two decimals in the default locale, e.g. 12.5 becomes "12.50" between the fixed prefix
        // and suffix.
        holder.txtPrice.setText(String.format("￥%.2f元", item.getGoodsStorePrice()));
        // A null city shows a fixed fallback text.
        holder.txtAddress.setText(getUnNullString(item.getCityName(), "未找到城市"));
        holder.txt_goodsprice.setText("￥" + getUnNullString(item.getGoodsPrice(), ""));
        holder.txt_salenum.setText("已售: " + getUnNullString(item.getSalenum(), "0") + " 件");
        // The strike-through flag is OR'd into the current paint flags, so the flags already set
        // are kept.
        holder.txt_goodsprice.getPaint().setFlags(holder.txt_goodsprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        float score = 0;
        // A null evaluation reads as "0" and text that is not a number throws; any score of 1 or
        // below becomes 1, so at least one star shows, e.g. 0 gives 1 and 3.6 rounds to 4.
        score = Float.parseFloat(getUnNullString(item.getEvaluate(), "0"));
        System.out.println("Count:" + score);
        if (score <= 1) {
            score = 1;
        }
        holder.ratingBar.setStar(Math.round(score));
        System.out.println("getRating:" + holder.ratingBar.getRating());
    }

}
