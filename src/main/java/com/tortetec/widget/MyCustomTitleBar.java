/*
 * Builds a title bar in code inside a RelativeLayout. On the left is a button at the left edge,
 * and in the centre a single-line title read from the android:text layout attribute. On the right
 * is a horizontal LinearLayout holding three hidden icon ImageViews and a hidden text button.
 * Activities reach the children through the m-prefixed getters and setters: they show the icons
 * themselves, and giving the right button a listener also makes it visible.
 */
package com.tortetec.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortetec.online.R;

/**
 * 标题栏: 左边返回按钮(默认关闭所在界面), 中间标题, 右边按钮("确定", 设了点击事件后显示)
 * 及搜索/刷新/主页图标按钮(默认隐藏, 由界面显示). 子控件在代码中生成; 布局里的 android:text 作为标题.
 */
public class MyCustomTitleBar extends RelativeLayout {

	private Button btnLeft;
	private TextView txtTitle;
	private Button btnRight;
	private ImageView btnImgSearch, btnImgRefresh, btnImgHome;

	public MyCustomTitleBar(Context context) {
		this(context, null);
	}

	public MyCustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 48 dp is both the minimum bar height and the fixed height of the left button, the right
		// button and the right-hand container.
		int height = dp(48);
		setMinimumHeight(height);

		btnLeft = new Button(context);
		btnLeft.setText("返回");
		btnLeft.setBackgroundColor(Color.TRANSPARENT);
		// 默认关闭所在界面
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Activity is finished only when the bar was inflated with an Activity
				// context; in any other context the default click does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		LayoutParams lpLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		lpLeft.addRule(ALIGN_PARENT_LEFT);
		lpLeft.addRule(CENTER_VERTICAL);
		addView(btnLeft, lpLeft);

		txtTitle = new TextView(context);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTitle.setSingleLine(true);
		txtTitle.setGravity(Gravity.CENTER);
		// Reads android:text from the layout attributes; with no such attribute the title starts
		// empty.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		txtTitle.setText(a.getText(0));
		// The TypedArray is recycled once the title text has been read.
		a.recycle();
		LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(CENTER_IN_PARENT);
		addView(txtTitle, lpTitle);

		LinearLayout layoutRight = new LinearLayout(context);
		layoutRight.setGravity(Gravity.CENTER_VERTICAL);
		// The icons are added before btnRight, so they sit to its left in the order search,
		// refresh, home. Their ids are app resource ids, so activities can also find them with
		// findViewById.
		btnImgSearch = addImageButton(layoutRight, android.R.drawable.ic_menu_search, R.id.btn_title_search);
		btnImgRefresh = addImageButton(layoutRight, android.R.drawable.ic_menu_rotate, R.id.btn_title_refresh);
		btnImgHome = addImageButton(layoutRight, android.R.drawable.ic_menu_myplaces, R.id.btn_title_home);
		btnRight = new Button(context);
		btnRight.setId(R.id.btn_title_right);
		btnRight.setText("确定");
		btnRight.setBackgroundColor(Color.TRANSPARENT);
		btnRight.setVisibility(View.GONE);
		// The right button shares the bar's fixed height, and its width wraps its text.
		layoutRight.addView(btnRight, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
		LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		lpRight.addRule(ALIGN_PARENT_RIGHT);
		lpRight.addRule(CENTER_VERTICAL);
		addView(layoutRight, lpRight);
	}

	/**
	 * Creates a hidden 40 dp square icon in parent. CENTER_INSIDE shrinks larger icons to fit and
	 * never enlarges smaller ones.
	 */
	private ImageView addImageButton(LinearLayout parent, int icon, int id) {
		ImageView img = new ImageView(getContext());
		img.setId(id);
		img.setImageResource(icon);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img.setVisibility(View.GONE);
		parent.addView(img, new LinearLayout.LayoutParams(dp(40), dp(40)));
		return img;
	}

	/**
	 * Converts dp to pixels for this screen, and the cast truncates: 48 dp at density 1.5 is 72
	 * px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void mSetTitle(String title) {
		txtTitle.setText(title);
	}

	public Button mGetBtnLeft() {
		return btnLeft;
	}

	public Button mGetBtnRight() {
		return btnRight;
	}

	public ImageView mGetBtnImgSearch() {
		return btnImgSearch;
	}

	public ImageView mGetBtnImgRefresh() {
		return btnImgRefresh;
	}

	public ImageView mGetBtnImgHome() {
		return btnImgHome;
	}

	public void mSetOnLeftButtonClickListener(OnClickListener listener) {
		// Replaces the default listener, so the button no longer finishes the Activity unless the
		// new listener does.
		btnLeft.setOnClickListener(listener);
	}

	/** 设置右边按钮的点击事件; 按钮未被界面设为 INVISIBLE 时显示出来 */
	public void mSetOnRightButtonClickListener(OnClickListener listener) {
		btnRight.setOnClickListener(listener);
		if (btnRight.getVisibility() == View.GONE) {
			btnRight.setVisibility(View.VISIBLE);
		}
	}
}
