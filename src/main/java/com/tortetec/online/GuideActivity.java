/*
 * Shows a three-page introductory ViewPager and moves to ActMains when the user taps the last page
 * or swipes left more than 100 px on it. onCreate inflates the three page layouts and decodes
 * their images into bitmaps. It hands the same three views to an adapter that adds and removes
 * them. The page-change listener records the selected page in oldPosition, which the touch
 * listener reads to tell whether the last page is showing. The back key uses a two-press exit
 * guarded by isExit and mHandler, and onDestroy recycles the decoded bitmaps.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tortetec.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 引导页界面
 */
public class GuideActivity extends Activity {

	/**
	 * Must equal the number of views added to imageViews, because the touch listener treats index
	 * PICNUM - 1 as the last page.
	 */
	private final int PICNUM = 3;
	private List<View> imageViews = null;
	private ViewPager viewPager = null;
	/**
	 * X coordinate in pixels of the last ACTION_DOWN on the last page, used as the start of the
	 * swipe distance.
	 */
	private int x;
	/**
	 * Index of the selected page, written only by onPageSelected; its initial 0 matches the first
	 * page shown.
	 */
	private int oldPosition = 0;
	private View pager1;
	private View pager2;
	private View pager3;
	// 点两次退出程序
	boolean isExit = false;
	/**
	 * Runs when the message from exit() arrives 2000 ms later and clears isExit, closing the
	 * window for a second back press.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		// With the window background cleared, only the layout's own content is drawn behind the
		// pages.
		getWindow().setBackgroundDrawable(null);
		imageViews = new ArrayList<View>();
		// 初始化引导图片列表
		LayoutInflater inflater = getLayoutInflater();
		pager1 = inflater.inflate(R.layout.guide_one, null);
		pager2 = inflater.inflate(R.layout.guide_two, null);
		pager3 = inflater.inflate(R.layout.guide_three, null);

		// Must run after the three inflates, since it looks up the ImageViews inside pager1 to
		// pager3.
		setPagerImage();

		imageViews.add(pager1);
		imageViews.add(pager2);
		imageViews.add(pager3);

		viewPager = (ViewPager) this.findViewById(R.id.vp);
		// The adapter reads imageViews on demand, so the list is filled before it is attached.
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// Tapping anywhere on the third page opens the main screen. The first-run flag was already
		// cleared in onResume.
		pager3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, ActMains.class);
				startActivity(intent);
				finish();
			}
		});

		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 在最后一页向左滑动时进入主界面
				if (oldPosition == PICNUM - 1) {
					// Example: down at x=500, then a move to x=380, gives distance 120 > 100, so
					// the main screen opens. A rightward move gives a negative distance and does
					// nothing.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x = (int) event.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						float distance = x - event.getX();
						// isFinishing stops later ACTION_MOVE events of the same gesture from
						// starting ActMains again after finish() was called.
						if (distance > 100 && !isFinishing()) {
							SystemEnv.setFirstRun(false);
							Intent intent = new Intent(GuideActivity.this, ActMains.class);
							startActivity(intent);
							finish();
						}
						break;
					default:
						break;
					}
				}
				// Returning false leaves the event to the ViewPager, so normal paging still works
				// on the last page.
				return false;
			}
		});

	}

	/**
	 * 设置引导页图片
	 */
	private void setPagerImage() {
		((ImageView) pager1.findViewById(R.id.guide_top_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guide_1_top_bg));
		((ImageView) pager1.findViewById(R.id.guide_top)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guide_1_top));
		((ImageView) pager1.findViewById(R.id.guide_bottom)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guide_1_bottom));

		((ImageView) pager2.findViewById(R.id.guide_top_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guide_2_top_bg));
		((ImageView) pager2.findViewById(R.id.guide_top)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guide_2_top));
		((ImageView) pager2.findViewById(R.id.guide_bottom)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guide_2_bottom));

		((ImageView) pager3.findViewById(R.id.guide_top)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guide_3_top));
		((ImageView) pager3.findViewById(R.id.guide_center)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guide_3_center));
		((ImageView) pager3.findViewById(R.id.guide_bottom)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.guide_3_bottom));
	}

	/**
	 * 释放位图
	 */
	private void recycledBitMap(ImageView imageView) {
		// The cast holds for views filled by setImageBitmap, which wraps the bitmap in a
		// BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
		Bitmap bmp = bd.getBitmap();
		// The isRecycled check makes a repeated call on the same bitmap a no-op.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super.onKeyDown is not called, so exit() alone decides what back does.
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	public void exit() {
		// A first press sets the flag, shows a toast and schedules its reset. A second press
		// within 2000 ms calls SystemEnv.systemOut.
		if (!isExit) {
			isExit = true;
			UIUtil.doToast("再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SystemEnv.systemOut();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the same nine bitmaps set in setPagerImage. The third page uses guide_center
		// instead of guide_top_bg.
		recycledBitMap((ImageView) pager1.findViewById(R.id.guide_top_bg));
		recycledBitMap((ImageView) pager1.findViewById(R.id.guide_top));
		recycledBitMap((ImageView) pager1.findViewById(R.id.guide_bottom));

		recycledBitMap((ImageView) pager2.findViewById(R.id.guide_top_bg));
		recycledBitMap((ImageView) pager2.findViewById(R.id.guide_top));
		recycledBitMap((ImageView) pager2.findViewById(R.id.guide_bottom));

		recycledBitMap((ImageView) pager3.findViewById(R.id.guide_top));
		recycledBitMap((ImageView) pager3.findViewById(R.id.guide_center));
		recycledBitMap((ImageView) pager3.findViewById(R.id.guide_bottom));

		pager1 = null;
		pager2 = null;
		pager3 = null;
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The only state kept from page changes; the touch listener depends on it.
			oldPosition = position;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the first-run flag as soon as the guide is visible, so the tap route needs no
		// call of its own.
		SystemEnv.setFirstRun(false);
		// Paired with MobclickAgent.onPause below for Umeng session statistics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
