// Stand-in for the Easemob EaseUI kit: nothing to set up here.
package com.easemob.easeui.controller;

public class EaseUI {

    private static final EaseUI instance = new EaseUI();

    public static EaseUI getInstance() {
        return instance;
    }
}
