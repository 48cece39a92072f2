/*
 * Radio group that wraps its buttons into rows. addAll creates one RadioButton per string, and
 * each click is forwarded to the OnSeleterListener while RadioGroup keeps a single selection.
 * onMeasure and onLayout share placeChildren. It walks the visible children left to right with an
 * 8 dp gap and starts a new row when the next child would overflow. During measuring it runs
 * without placing anything, only to get the height.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 可以换行的单选组: addAll 加入各选项, 一行放不下时换到下一行; 同一时间只选中一项.
 * 用户点选某项时回调 OnSeleterListener, setItemChecked 不回调.
 */
public class MultiLineRadioGroup extends RadioGroup {

	public interface OnSeleterListener {
		void callBack(View view);
	}

	private OnSeleterListener seleterListener;
	private int space;

	public MultiLineRadioGroup(Context context) {
		this(context, null);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The same 8 dp gap is used between items in a row and between rows.
		space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	public void setOnSeleterListener(OnSeleterListener listener) {
		seleterListener = listener;
	}

	public void addAll(List<String> items) {
		for (String item : items) {
			RadioButton button = new RadioButton(getContext());
			button.setText(item);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (seleterListener != null) {
						seleterListener.callBack(v);
					}
				}
			});
			addView(button);
		}
	}

	public void setItemChecked(int position) {
		// Selects through the child's id, so position must be a valid child index.
		check(getChildAt(position).getId());
	}

	/** 选中项的位置; 没有选中时为空数组 */
	public int[] getCheckedItems() {
		// With nothing checked the id is -1, findViewById finds nothing, and the result is an
		// empty array.
		View checked = findViewById(getCheckedRadioButtonId());
		return checked == null ? new int[0] : new int[] { indexOfChild(checked) };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width means rows never wrap; otherwise rows wrap at the width inside the
		// padding.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				// The reported width is the widest single child, capped at maxWidth, not a row
				// total: children 80 and 120 px wide in 300 px give 120.
				usedWidth = Math.min(maxWidth, Math.max(usedWidth, child.getMeasuredWidth()));
			}
		}
		// This is the same pass as layout, run without placing, so the measured height matches the
		// rows that will be laid out.
		int height = placeChildren(maxWidth, false);
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows wrap against the final width, which can differ from the width used while measuring.
		placeChildren(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** 从左到右排列各项, 放不下时换行; 返回占用的高度 */
	private int placeChildren(int maxWidth, boolean layout) {
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x > 0 check puts a child wider than the row on a line of its own, rather than
			// leaving an empty line before it.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				// With rows 40 px tall and a 16 px gap, the second row starts at y 56.
				y += lineHeight + space;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			}
			// The gap is added after every child, so the overflow test above includes the gap
			// before the new child but not one after it.
			x += w + space;
			lineHeight = Math.max(lineHeight, h);
		}
		// Height ends at the bottom of the last row, with no trailing gap; no visible children
		// give 0.
		return y + lineHeight;
	}
}
