/*
 * A dialog in the light no-action-bar device theme. Its window uses the given animation style,
 * sits at the given gravity edge, and spans the full width with content height.
 */
package com.tortetec.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 浮在界面某一边(gravity)的对话框, 宽度占满屏幕; style 为窗口的进出动画样式.
 */
public class FloatingDialog extends Dialog {

	public FloatingDialog(Context context, int style, int gravity) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		Window window = getWindow();
		window.setWindowAnimations(style);
		window.setGravity(gravity);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
