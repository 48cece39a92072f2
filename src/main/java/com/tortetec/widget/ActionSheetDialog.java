/*
 * Builds a dialog anchored to the bottom of the screen, entirely in code. builder() creates an
 * empty item container above a Cancel row and pins the window to the bottom at full width.
 * addSheetItem then appends tappable rows to that container. builder() must run before
 * addSheetItem, which needs layoutItems, and before show. A tap on an item dismisses the dialog
 * and then calls that item's listener.
 */
package com.tortetec.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单: builder() 建好菜单, addSheetItem 加选项, 点选项时关闭菜单并回调; 最下面是"取消".
 */
public class ActionSheetDialog extends Dialog {

	public enum SheetItemColor {
		/**
		 * The only constant; addSheetItem reads its color field for the item's text.
		 */
		Black(Color.BLACK);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		/** @param which 选项的序号, 从 1 开始 */
		void onClick(int which);
	}

	private LinearLayout layoutItems;

	public ActionSheetDialog(Context context) {
		super(context);
	}

	public ActionSheetDialog builder() {
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layoutMain = new LinearLayout(getContext());
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutItems = new LinearLayout(getContext());
		layoutItems.setOrientation(LinearLayout.VERTICAL);
		layoutMain.addView(layoutItems);
		// Cancel only dismisses the dialog; it calls no listener.
		TextView txtCancel = newItem("取消", Color.BLACK);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layoutMain.addView(txtCancel);
		setContentView(layoutMain);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Set after setContentView so the window spans the full width, with its height following
		// the content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The index is fixed when the item is added, from the current child count: the first item
		// is 1, the third is 3. Cancel lives in a different parent, so it is never counted.
		final int which = layoutItems.getChildCount() + 1;
		TextView txtItem = newItem(text, color.color);
		txtItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before the listener, so the sheet is already closed when the
				// callback starts.
				dismiss();
				// With a null listener, the item only closes the sheet.
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		layoutItems.addView(txtItem);
		return this;
	}

	private TextView newItem(String text, int color) {
		TextView txt = new TextView(getContext());
		txt.setText(text);
		txt.setTextColor(color);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txt.setGravity(Gravity.CENTER);
		txt.setBackgroundColor(Color.WHITE);
		// 48 dip converted with the screen density, such as 72 px at density 1.5.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getContext().getResources().getDisplayMetrics());
		txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return txt;
	}
}
