/*
 * A small red TextView with white, centered, 10sp text for a count badge. It is created hidden
 * (GONE), so it appears only after a caller makes it visible.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 选项卡上的小红点数字; 没有数字时不显示.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }
}
