/*
 * Shows one image per page of a pager built from a list of image path strings, each appended to
 * the shop host to load it. Tapping a page hands the whole path list and that page's position to
 * ImageViewPager through its static setters, then starts that activity, so the setters always run
 * before the launch.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.tortetec.adapter.BasePagerAdapter;
import com.tortetec.online.ImageViewPager;
import com.tortetec.online.R;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

class MyAdapter extends BasePagerAdapter<String> {

    private Context context;

    public MyAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
        this.context = context;
    }

    @Override
    protected void initPagerItem(View view, final String item, final int position) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageLoader.getInstance().displayImage("http://www.shop.example" + item, imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        // position and item are final so that each page's listener keeps its own index.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewPager.setImageList(getData());
                ImageViewPager.setCurrentIndex(position);
                Intent intent = new Intent(context, ImageViewPager.class);
                context.startActivity(intent);
            }
        });
    }
}
