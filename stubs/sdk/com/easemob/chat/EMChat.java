// Stand-in for the Easemob chat SDK: the SDK's start-up switch; nothing to start here.
package com.easemob.chat;

public class EMChat {

    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public void setAppInited() {
    }
}
