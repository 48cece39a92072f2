/*
 * Horizontal row of five star images; the number of lit stars is the rating. Each star's click
 * listener calls setStar with that star's 1-based position, and setStar lights every star up to
 * that number. setClickable is passed on to the stars, whose listeners check it before changing
 * the rating.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五颗星的评分条: setStar 显示星数, 点第 n 颗星评 n 分(setClickable(false) 后不能点), getRating 返回分数.
 */
public class RatingBar extends LinearLayout {

	private static final int STAR_COUNT = 5;

	private int rating;

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STAR_COUNT; i++) {
			// Positions are 1-based, so tapping the first star rates 1 and no tap can give 0.
			final int star = i + 1;
			ImageView img = new ImageView(context);
			img.setImageResource(android.R.drawable.star_off);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.isClickable()) {
						setStar(star);
					}
				}
			});
			addView(img);
		}
	}

	/** 是否允许点星评分(默认允许) */
	@Override
	public void setClickable(boolean clickable) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setClickable(clickable);
		}
	}

	/** 显示 star 颗亮星 */
	public void setStar(int star) {
		rating = star;
		for (int i = 0; i < STAR_COUNT; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < rating ? android.R.drawable.star_on : android.R.drawable.star_off);
		}
	}

	/** 当前分数(亮星数) */
	public int getRating() {
		return rating;
	}
}
