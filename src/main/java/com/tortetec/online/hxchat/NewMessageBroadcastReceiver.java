/*
 * Forwards each new-message broadcast to the most recently registered MainListener. Listeners form
 * a static stack: registMainListener pushes, unregistMainListener removes the top, and onReceive
 * calls only the top listener's notifyRefresh. Register and unregister calls therefore need to be
 * paired in reverse order.
 */
package com.tortetec.online.hxchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;

/**
 * 环信新消息广播接收者，收到新消息时通知首页显示新消息提示
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {

    // 最后注册的监听在最上面；注销时回到之前注册的监听
    private static final LinkedList<MainListener> mainListeners = new LinkedList<MainListener>();

    /**
     * 注册新消息监听
     */
    public static void registMainListener(MainListener listener) {
        mainListeners.push(listener);
    }

    /**
     * 注销最后注册的新消息监听
     */
    public static void unregistMainListener() {
        // poll() returns null on an empty list instead of throwing, so an extra unregister does
        // nothing.
        mainListeners.poll();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!mainListeners.isEmpty()) {
            // peek() is the listener pushed last; the ones below it are not called.
            mainListeners.peek().notifyRefresh();
        }
    }

    public interface MainListener {
        void notifyRefresh();
    }
}
