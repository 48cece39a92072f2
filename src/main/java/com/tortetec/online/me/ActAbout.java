/*
 * Shows the about screen by giving the base activity its layout, and adds no behavior of its own.
 */
package com.tortetec.online.me;

import com.tortetec.online.ActBase;
import com.tortetec.online.R;

public class ActAbout extends ActBase {
    @Override
    protected int getLayoutId() {
        return R.layout.about;
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

}
