/*
 * Shows a clear icon as the right compound drawable only while the field has focus and non-empty
 * text. onTextChanged and onFocusChanged keep the icon in step. onTouchEvent treats a release over
 * the right padding area, where the icon sits, as a tap on it and empties the text.
 */
package com.tortetec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 有焦点且有内容时右边显示清除图标, 点它清空内容.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		// The icon is a square the size of the text in pixels, so 42 px text gives a 42x42 icon.
		// setCompoundDrawables draws nothing sized without bounds.
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
		int size = (int) getTextSize();
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调用, 那时图标还没有
		if (clearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Gaining focus shows the icon if text is present; losing focus always hides it.
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only while the icon is shown; an x at or past width minus the total right padding
		// means the touch landed in the icon column.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			// Clearing the text fires onTextChanged, which then hides the icon.
			setText("");
		}
		// The event still reaches EditText, so focus and cursor handling continue as usual.
		return super.onTouchEvent(event);
	}
}
