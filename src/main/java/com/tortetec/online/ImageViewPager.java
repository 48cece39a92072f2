/*
 * Shows a full-screen, swipeable gallery of remote images. Callers set the static imageList and
 * index with setImageList and setCurrentIndex before starting the activity. initUI shows a toast
 * and finishes if the list is null or empty. Otherwise it binds an adapter, jumps to index and
 * shows a "current/total" label. Each page loads DEFAULT_IMAGE_URL plus its list entry into a
 * PhotoView while toggling one shared progress bar, and tapping a photo closes the gallery.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetec.adapter.BasePagerAdapter;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.widget.photoview.HackyViewPager;
import com.tortetec.widget.photoview.PhotoView;
import com.tortetec.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends Activity {
    private static final String TAG = "ImageViewPager";
    private HackyViewPager viewPager = null;
    private ImagePagerAdapter adapter = null;
    /**
     * Static, so the list set last by any caller is what the next instance shows. setImageList
     * stores the caller's reference directly.
     */
    private static List<String> imageList = new ArrayList<String>();
    private static int index = 0;
    private ProgressBar pb = null;
    private boolean flag;
    private TextView pageLabel;

    public static void setImageList(List<String> list) {
        imageList = list;

    }

    public static void setCurrentIndex(int position) {
        // The first assignment is overwritten at once, so index simply becomes position.
        index = 0;
        index = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewpager);
        initUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling overridePendingTransition after finish sets the exit animation: none for the
        // incoming screen (0) and fade_out for this one.
        this.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initUI() {
        // Finishing here skips all view setup, so setPageInfo never runs with a missing label.
        if (imageList == null || imageList.size() <= 0) {
            UIUtil.doToast("加载大图失败");
            finish();
        } else {
            pb = (ProgressBar) findViewById(R.id.pb);
            viewPager = (HackyViewPager) findViewById(R.id.viewpager);
            pageLabel = (TextView) findViewById(R.id.pageLabel);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    setPageInfo(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            adapter = new ImagePagerAdapter(this, R.layout.image_viewpager_item);
            adapter.setData(imageList);
            viewPager.setAdapter(adapter);
            // setPageInfo is called directly because onPageSelected does not fire when the
            // requested page is already current, as with index 0.
            viewPager.setCurrentItem(index, true);
            setPageInfo(index);
        }
    }

    private void setPageInfo(int position) {
        // Example: position 0 of 5 images gives "1/5".
        String info = String.format("%d/%d", position + 1, imageList.size());
        pageLabel.setText(info);
    }

    private class ImagePagerAdapter extends BasePagerAdapter<String> {

        public ImagePagerAdapter(Context context, int resId) {
            super(context, resId);
        }

        @Override
        protected void initPagerItem(View item, String imgUrl, int position) {
            PhotoView imageView = (PhotoView) item.findViewById(R.id.image);
            // List entries are appended to DEFAULT_IMAGE_URL, so they must be paths relative to
            // that base. The progress bar is shared by all pages: any page starting a load shows
            // it, and any completion or failure hides it. A cancelled load leaves it unchanged.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + imgUrl, imageView,
                    ImageLoaderUtil.getOptionCustom(R.drawable.img_default), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            pb.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            pb.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            pb.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            // 点击图片时，关闭activity
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Closing by tap skips the fade_out override that the back path applies.
                    ImageViewPager.this.finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause for Umeng session statistics.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
