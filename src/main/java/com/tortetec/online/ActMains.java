/*
 * Main screen with four bottom tabs, each switching between fragments held in a parallel array,
 * with a cart-count badge on the tabs. onCreate starts an update check, and initUI builds the
 * tabs, the first fragments, the status-bar height and push registration. Each onResume refreshes
 * the cart badge, reads a city and district from the last network location, looks up an area id
 * from them, and logs in to chat if not already logged in. Login state, location and area results
 * live in static fields (isLoginHX, INSTANCE, User.*), so other screens see them. onDestroy undoes
 * the chat registrations and logs out.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.tortetec.entity.CarCountVO;
import com.tortetec.entity.User;
import com.tortetec.online.choice.MainChoiceFragment;
import com.tortetec.online.classify.ClassifyFragment;
import com.tortetec.online.hxchat.NewMessageBroadcastReceiver;
import com.tortetec.online.me.MeFragment;
import com.tortetec.online.shopcar.ShopCarFragment;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.NetUtils;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * 首页
 *
 */
public class ActMains extends ActBase implements View.OnClickListener {

    /**
     * Set true in onCreate and cleared only after the push alias is added successfully in
     * refreshShopCar, so alias registration is tried again on every cart refresh until one attempt
     * succeeds.
     */
    private boolean isFirstInit;

    private PushAgent mPushAgent;

    /**
     * 底部菜单按钮
     */
    private TextView btnChoice, btnClassify, btnShopCar, btnMe;

    //tab数组
    private TextView[] mTabs;

    //Fragment数组
    private BaseFragment[] fragments;

    //当前Fragment
    private int currentTabIndex = 0;

    //声明菜单的Fragment
    private MainChoiceFragment mainChoiceFragment;
    private ClassifyFragment classifyFragment;
    private ShopCarFragment shopCarFragment;
    private MeFragment meFragment;

    //购物车数量
    private TextView txtNumber;

    //当前Tab按钮下标
    private int index;

    private static final String HUANXINPASSWORD = "<HUANXIN_PASSWORD>";

    /**
     * True after a chat login succeeds; reset by hxLogout and by a chat disconnect, so the next
     * onResume logs in again.
     */
    public static boolean isLoginHX = false;

    private MyConnectionListener connectionListener = null;

    /**
     * Points to the most recent instance, assigned in initUI, for code that needs this activity
     * statically.
     */
    public static ActMains INSTANCE;

    /**
     * new message broadcast receiver
     */
    private NewMessageBroadcastReceiver msgReceiver;

    /**
     * ack message broadcast receiver
     */
    private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
        // Registered with priority 3 for the ack broadcast; marks the matching message as acked
        // only when both the conversation and the message id are found, and ignores unknown ids.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the ordered broadcast here so receivers with lower priority do not also handle
            // the ack.
            abortBroadcast();
            String msgid = intent.getStringExtra("msgid");

            String from = intent.getStringExtra("from");
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            if (conversation != null) {
                // 判断msgid是否存在，不存在就不show出来
                EMMessage msg = conversation.getMessage(msgid);
                if (msg != null) {
                    // 把message设为已读
                    msg.isAcked = true;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 友盟升级
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        isFirstInit = true;
    }

    /**
     * Does nothing when no user is logged in. On success it loads groups and conversations, then
     * replaces any connection listener and receivers from an earlier login before adding new ones,
     * so repeated logins do not stack duplicate registrations.
     */
    public void HXChatLogin() {
        if (getLoginUser() != null) {
            EMChatManager.getInstance().login(getLoginUser().getMemberName(), HUANXINPASSWORD, new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.d("main", "登陆聊天服务器成功！");
                    isLoginHX = true;
                    // 更新当前群聊列表
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();

                    EaseUI.getInstance();

                    // 重新登陆时先移除上次登陆时加上的监听和接收器
                    if (connectionListener != null) {
                        EMChatManager.getInstance().removeConnectionListener(connectionListener);
                    }
                    // A non-null msgReceiver means an earlier success registered both receivers,
                    // so both are unregistered together.
                    if (msgReceiver != null) {
                        unregisterReceiver(msgReceiver);
                        unregisterReceiver(ackMessageReceiver);
                    }
                    connectionListener = new MyConnectionListener();
                    EMChatManager.getInstance().addConnectionListener(connectionListener);

                    // 注册一个接收消息的TextMessageBroadcastReceiver
                    msgReceiver = new NewMessageBroadcastReceiver();
                    IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
                    intentFilter.setPriority(3);
                    registerReceiver(msgReceiver, intentFilter);

                    // 注册一个ack回执消息的BroadcastReceiver
                    EMChatManager.getInstance().getChatOptions().setRequireAck(true);
                    IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
                            .getAckMessageBroadcastAction());
                    ackMessageIntentFilter.setPriority(3);
                    registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

                    EMChat.getInstance().setAppInited();


                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, final String message) {
                    Log.d("main", code + "登陆聊天失败！" + message);
                }

            });
        }
    }

    /**
     * locate runs before getCityAreaId because the area lookup reads the User.LocalCity and
     * User.LocalDistrict values that locate fills in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshShopCar();
        locate();
        getCityAreaId();
        // 进入页面时注册登陆
        if (!isLoginHX) {
            HXChatLogin();
        }
    }

    /**
     * Logging out here clears isLoginHX, so a new instance of this activity logs in again on its
     * first resume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
            unregisterReceiver(ackMessageReceiver);
        }
        hxLogout();
    }


    /**
     * 环信退出
     */
    public static void hxLogout() {
        EMChatManager.getInstance().logout();
        isLoginHX = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Assigned on every initUI, so the static field always points to the latest created
        // instance.
        INSTANCE = this;
        btnChoice = (TextView) findViewById(R.id.btn_choice);
        btnClassify = (TextView) findViewById(R.id.btn_classify);
        btnShopCar = (TextView) findViewById(R.id.btn_shopcar);
        btnMe = (TextView) findViewById(R.id.btn_me);

        btnChoice.setOnClickListener(this);
        btnClassify.setOnClickListener(this);
        btnShopCar.setOnClickListener(this);
        btnMe.setOnClickListener(this);

        txtNumber = (TextView) findViewById(R.id.txt_number);

        // Tab indices match the fragments array: 0 choice, 1 classify, 2 shop car, 3 me; onClick
        // uses one index for both arrays.
        mTabs = new TextView[4];
        mTabs[0] = btnChoice;
        mTabs[1] = btnClassify;
        mTabs[2] = btnShopCar;
        mTabs[3] = btnMe;
        mTabs[0].setSelected(true);
        // 打开默认fragment
        mainChoiceFragment = new MainChoiceFragment();
        classifyFragment = new ClassifyFragment();
        shopCarFragment = new ShopCarFragment();
        meFragment = new MeFragment();
        fragments = new BaseFragment[]{mainChoiceFragment, classifyFragment, shopCarFragment, meFragment};
        // Only the choice and shop-car fragments are added up front, with the shop car hidden;
        // classify and me are added the first time onClick selects them.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container, mainChoiceFragment, null)
                .add(R.id.frame_container, shopCarFragment, null)
                .hide(shopCarFragment)
                .show(mainChoiceFragment)
                .commit();
        int height = getStatusHeight(this);
        SystemEnv.setStatusBarHeight(height);

        // 友盟消息推送相关操作
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        // 友盟消息推送结束
    }

    /**
     * Uses the top of the window's visible frame, which is 0 before the window is laid out; in
     * that case it reads the internal status_bar_height dimension by reflection, and returns 0 if
     * that also fails.
     */
    public int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        statusHeight = visibleFrame.top;
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                    | IllegalArgumentException | NoSuchFieldException
                    | SecurityException e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * The cart and me tabs need a logged-in user; without one the login screen opens and the
     * current tab stays as it is. Example: current tab 0, tap classify → index 1, fragment 0 is
     * hidden, fragment 1 is added if new, then shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choice:
                index = 0;
                break;
            case R.id.btn_classify:
                index = 1;
                break;
            case R.id.btn_shopcar:
                if (SystemEnv.getUser() == null) {
                    ActLogin.ToActLogin(this.mActivity);
                    return;
                }
                index = 2;
                break;
            case R.id.btn_me:
                if (SystemEnv.getUser() == null) {
                    ActLogin.ToActLogin(this.mActivity);
                    return;
                }
                index = 3;
                break;
        }
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.frame_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // Runs even when the same tab is tapped again, so re-tapping "me" still refreshes user
        // details and re-tapping the cart still resets its left button.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;

        // Tab所在Fragment OnShow
        if (index == 3) {
            if (meFragment != null) {
                meFragment.refreshUserDetails();
            }
        }
        if (index == 2) {
            if (shopCarFragment != null) {
                shopCarFragment.setIsShowLeftButton(4);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.main;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handled by exit's double-press rule, not by the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean isExit = false;

    /**
     * A first press sets isExit and posts a message that clears it after 2000 ms; a second press
     * inside that window calls SystemEnv.systemOut.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            UIUtil.doToast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemEnv.systemOut();
        }
    }

    /**
     * Any message clears the flag, ending the double-press window opened by exit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };


    /**
     * 加载购物车数量
     */
    public void refreshShopCar() {
        // With no logged-in user id no request is sent and the badge keeps its current state.
        if (getLoginUserId() == null) {
            return;
        }

        VolleyUtils.requestService("http://www.mall.example/cartapi/cartCount" + "?memberId=" + getLoginUserId(), null,
                new ResultListenerImpl(this) {
                    @Override
                    public void onSuccess(String responseStr) {
                        super.onSuccess(responseStr);
                        CarCountVO vo = GsonUtil.deser(responseStr, CarCountVO.class);
                        if (vo != null) {
                            if (vo.getResult() == 1) {
                                if (getLoginUser() != null) {
                                    // The alias call runs on its own thread; an exception or a
                                    // false return leaves isFirstInit set for a later refresh.
                                    if (isFirstInit) {
                                        new Thread(new Runnable() {
                                            public void run() {
                                                try {
                                                    boolean isAddAlias = mPushAgent.addAlias(
                                                            getLoginUserId(), "CUNBOSHI");
                                                    if (isAddAlias) {
                                                        isFirstInit = false;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }
                                }
                                // Only the first list entry's cartCount is used, with null read as
                                // "0". Examples: "5" shows "5", "100" shows "99+", and "0" or an
                                // empty list hides the badge.
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    String txt = vo.getList().get(0).cartCount;
                                    if (Integer.parseInt(getUnNullString(txt, "0")) > 0) {
                                        txtNumber.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(getUnNullString(txt, "0")) >= 100) {
                                            txtNumber.setText("99+");
                                        } else {
                                            txtNumber.setText(txt);
                                        }
                                    } else {
                                        txtNumber.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    txtNumber.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // A result other than 1 shows the server's message and leaves the
                                // badge unchanged.
                                doToast(vo.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    /**
     * Only a disconnect has an effect: it clears isLoginHX so the next onResume logs in again.
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            isLoginHX = false;
            if (error == -1023 || error == -1014 || !NetUtils.isNetworkConnected()) {
            }
        }

    }

    // 定位: 由最近一次的网络定位和Geocoder得到所在城市和区县
    private void locate() {
        // Uses only the last known network fix, with no new location request; no fix, no Geocoder
        // or no address leaves the User fields unchanged, and permission or I/O failures are only
        // logged.
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null && Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    User.LocalCity = addresses.get(0).getLocality();
                    User.LocalDistrict = addresses.get(0).getSubLocality();
                }
            }
        } catch (SecurityException | IOException e) {
            Log.d("main", "定位失败: " + e);
        }
    }

    // 自动获得areaId
    public void getCityAreaId() {
        // Requests only when both city and district are known and the area is not yet resolved (id
        // ≤ 0 or empty name); once a result-1 response stores areaId, areaParentId and the name,
        // later resumes skip the request.
        if (!TextUtils.isEmpty(User.LocalCity) && !TextUtils.isEmpty(User.LocalDistrict) &&
                (User.areaId <= 0 || TextUtils.isEmpty(User.localCityAreaName))) {
            VolleyUtils.requestService("http://www.mall.example/area/api/queryAreaInfoByName",
                    URL.getCityArea(User.LocalCity, User.LocalDistrict), new ResultListenerImpl(this) {
                        @Override
                        public void onSuccess(String responseStr) {
                            super.onSuccess(responseStr);
                            try {
                                JSONObject o = new JSONObject(responseStr);
                                if (o != null && o.optInt("result") == 1) {
                                    JSONObject data = o.optJSONObject("data");
                                    if (data != null) {
                                        User.areaId = data.optInt("areaId");
                                        User.areaParentId = data.optInt("areaParentId");
                                        User.localCityAreaName = data.optString("areaName");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {
                            super.onError();
                        }
                    });
        }
    }
}
