/*
 * Builds the "me" tab. It shows the logged-in member's profile, balance, points, favourite counts
 * and per-status order badges, or a logged-out placeholder. On each resume it first redraws from
 * the cached login user, then, if logged in, fetches fresh member details. On success it stores
 * them in both SystemEnv and App and redraws again. Most row taps route through one onClick
 * switch: entries that need an account send logged-out users to the login screen, and logout
 * clears both stores, redraws, and opens login.
 */
package com.tortetec.online.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.online.ActLogin;
import com.tortetec.online.ActMains;
import com.tortetec.online.ActWeb;
import com.tortetec.online.App;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.R;
import com.tortetec.online.SystemEnv;
import com.tortetec.online.insurance.ActInsuranceServices;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.SystemUtils;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shown only when no one is logged in; tapping it opens the login screen.
     */
    private ImageView ivNotLogin;
    /**
     * Badges for the four order status rows; each is hidden when its count is empty or "0".
     */
    private TextView txt_order_10, txt_order_20, txt_order_30, txt_order_40;
    /**
     * Profile header, visible only when logged in; tapping it opens ActCompleteInfo.
     */
    private LinearLayout layoutLogin;
    private TextView txtName, txtMyInvitationCode, txtMoney, txtPoints, txtCollectShop, txtCollectGoods;
    private ImageView ivHeader;
    private Button btnLogout;
    /**
     * Scrolled back near the top when the logged-out state is drawn.
     */
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Most rows register this fragment as their click listener and are told apart by view id
        // in onClick; the SCM row is the one exception and gets its own listener.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        layoutLogin = (LinearLayout) view.findViewById(R.id.layout_login);
        layoutLogin.setOnClickListener(this);

        ivNotLogin = (ImageView) view.findViewById(R.id.iv_not_login);
        ivNotLogin.setOnClickListener(this);

        //关于
        LinearLayout layoutAbout = (LinearLayout) view.findViewById(R.id.layout_about);
        layoutAbout.setOnClickListener(this);
        //清除缓存
        LinearLayout layoutClearCache = (LinearLayout) view.findViewById(R.id.layout_clear_cache);
        layoutClearCache.setOnClickListener(this);

        LinearLayout layoutHistory = (LinearLayout) view.findViewById(R.id.layout_history);
        layoutHistory.setOnClickListener(this);
        //充值
        LinearLayout layoutRecharge = (LinearLayout) view.findViewById(R.id.layout_recharge);
        layoutRecharge.setOnClickListener(this);
        //修改密码
        LinearLayout layoutModify = (LinearLayout) view.findViewById(R.id.layout_modify);
        layoutModify.setOnClickListener(this);
        //意见反馈
        LinearLayout layoutFeedBack = (LinearLayout) view.findViewById(R.id.layout_feedback);
        layoutFeedBack.setOnClickListener(this);
        //我的收藏
        LinearLayout layoutMyCollect = (LinearLayout) view.findViewById(R.id.layout_mycollect);
        layoutMyCollect.setOnClickListener(this);
        //收藏店铺
        LinearLayout layoutCollectShop = (LinearLayout) view.findViewById(R.id.layout_collect_shop);
        layoutCollectShop.setOnClickListener(this);

        //保险SCM
        if (getLoginUser() != null && !TextUtils.isEmpty(getLoginUser().getMemberType())
                && (getLoginUser().getMemberType().equals("22") || getLoginUser().getMemberType().equals("32"))) {
            view.findViewById(R.id.layout_scm).setVisibility(View.VISIBLE);
            view.findViewById(R.id.v_sc).setVisibility(View.VISIBLE);

            view.findViewById(R.id.layout_scm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActInsuranceServices.class);
                    intent.putExtra("title", "示例商城SCM供应链通道");
                    //需要登陆
                    if (SystemEnv.getUser() == null) {
                        Toast.makeText(getActivity(), "请你先登陆", Toast.LENGTH_SHORT).show();
                        ActLogin.ToActLogin(getActivity());
                    } else {
                        String userName = SystemEnv.getUser().getMemberName();
                        // Uri.encode percent-encodes the member name so spaces and non-ASCII
                        // survive in the query; for example "张 三" becomes "%E5%BC%A0%20%E4%B8%89".
                        String scmUrl = "http://www.mall.example/html5SCMIndex" + "?" + "username=" + Uri.encode(userName);
                        intent.putExtra("url", scmUrl);
                        startActivity(intent);
                    }
                }
            });
        }

        //管理收货地址
        LinearLayout layoutAddress = (LinearLayout) view.findViewById(R.id.layout_manager_address);
        layoutAddress.setOnClickListener(this);
        //未支付
        LinearLayout layoutOrder10 = (LinearLayout) view.findViewById(R.id.layout_order_10);
        layoutOrder10.setOnClickListener(this);
        //未发货
        LinearLayout layoutOrder20 = (LinearLayout) view.findViewById(R.id.layout_order_20);
        layoutOrder20.setOnClickListener(this);
        //未收货
        LinearLayout layoutOrder30 = (LinearLayout) view.findViewById(R.id.layout_order_30);
        layoutOrder30.setOnClickListener(this);
        //二维码邀请
        LinearLayout layout_qrcode = (LinearLayout) view.findViewById(R.id.layout_qrcode);
        layout_qrcode.setOnClickListener(this);
        //确认收货
        LinearLayout layoutOrder40 = (LinearLayout) view.findViewById(R.id.layout_order_40);
        layoutOrder40.setOnClickListener(this);
        //退货售后
        LinearLayout layoutOrder50 = (LinearLayout) view.findViewById(R.id.layout_order_50);
        layoutOrder50.setOnClickListener(this);

        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtMyInvitationCode = (TextView) view.findViewById(R.id.txt_myInvitationCode);
        txtMoney = (TextView) view.findViewById(R.id.txt_money);
        txtPoints = (TextView) view.findViewById(R.id.txt_points);
        txtCollectShop = (TextView) view.findViewById(R.id.txt_collect_shop);
        txtCollectGoods = (TextView) view.findViewById(R.id.txt_collect_goods);
        ivHeader = (ImageView) view.findViewById(R.id.iv_header);

        TextView txtVersionCode = (TextView) view.findViewById(R.id.txtVersionCode);

        // Shows the installed app's version name read through SystemUtils.
        txtVersionCode.setText(SystemUtils.getVersionName(getActivity()));
        TextView txt_coupon = (TextView) view.findViewById(R.id.txt_coupon);
        txt_coupon.setOnClickListener(this);
        TextView txt_order_all = (TextView) view.findViewById(R.id.txt_order_all);
        txt_order_all.setOnClickListener(this);
        txt_order_10 = (TextView) view.findViewById(R.id.txt_order_10);
        txt_order_20 = (TextView) view.findViewById(R.id.txt_order_20);
        txt_order_30 = (TextView) view.findViewById(R.id.txt_order_30);
        txt_order_40 = (TextView) view.findViewById(R.id.txt_order_40);
        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking for this fragment; onPause ends it with the same page name.
        MobclickAgent.onPageStart("MeFragment");
        // Redraws from the cached user first so the screen is current at once; the network refresh
        // that follows redraws again when it succeeds.
        refreshUI();
        refreshUserDetails();
    }

    /**
     * Public so other code can ask for a fresh member fetch; it does nothing when no one is logged
     * in, because getMemberDetail needs a login user id.
     */
    public void refreshUserDetails() {
        if (getLoginUser() != null) {
            getMemberDetail();
        }
    }

    private void refreshUI() {

        // Every field is redrawn on both branches, so calling this again after a login, logout or
        // fetch fully replaces what the previous state showed.
        if (getLoginUser() != null) {
            ivNotLogin.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);

            txtName.setText(getUnNullString(getLoginUser().getMemberName(), ""));
            // A null invitation code shows the placeholder text, while an empty string still shows
            // the "邀请码:" prefix with nothing after it.
            txtMyInvitationCode.setText(getLoginUser().getMyInvitationCode() == null ? "暂未有邀请码" : "邀请码:" + getLoginUser().getMyInvitationCode());
            //设置会员图片
            ImageLoader.getInstance().displayImage("http://www.mall.example" + getLoginUser().getMemberAvatar(), ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
            // Null favourite counts show as "0" rather than blank.
            txtCollectGoods.setText(getUnNullString(getLoginUser().getFavGoodsCount(), "0"));
            txtCollectShop.setText(getUnNullString(getLoginUser().getFavStoreCount(), "0"));


            // The voucher balance comes from the user stored in SystemEnv, not getLoginUser, so it
            // relies on the two being saved together, as getMemberDetail does.
            txtMoney.setText("代金券：" + getUnNullString(SystemEnv.getUser().getAvailablePredeposit(), ""));
            // For example, points "120" give "积分剩余：120分", and null points give "积分剩余：0分".
            txtPoints.setText(String.format("积分剩余：%s分", getUnNullString(getLoginUser().getMemberPoints(), "0")));
            btnLogout.setVisibility(View.VISIBLE);


            // A badge is shown only for a non-empty count other than "0". For example "3" shows
            // "3", while "" or "0" hides it. INVISIBLE keeps the badge's space so the row layout
            // does not shift.
            if (!TextUtils.isEmpty(getLoginUser().getNoPayOrder()) && !"0".equals(getLoginUser().getNoPayOrder())) {
                txt_order_10.setVisibility(View.VISIBLE);
                txt_order_10.setText(getLoginUser().getNoPayOrder());
            } else {
                txt_order_10.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getNoFilledOrder()) && !"0".equals(getLoginUser().getNoFilledOrder())) {
                txt_order_20.setVisibility(View.VISIBLE);
                txt_order_20.setText(getLoginUser().getNoFilledOrder());
            } else {
                txt_order_20.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getNoReceiveOrder()) && !"0".equals(getLoginUser().getNoReceiveOrder())) {
                txt_order_30.setVisibility(View.VISIBLE);
                txt_order_30.setText(getLoginUser().getNoReceiveOrder());
            } else {
                txt_order_30.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getFinishOrder()) && !"0".equals(getLoginUser().getFinishOrder())) {
                txt_order_40.setVisibility(View.VISIBLE);
                txt_order_40.setText(getLoginUser().getFinishOrder());
            } else {
                txt_order_40.setVisibility(View.INVISIBLE);
            }
        } else {
            ivNotLogin.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the header keeps its space while the not-logged-in
            // image is shown.
            layoutLogin.setVisibility(View.INVISIBLE);

            btnLogout.setVisibility(View.INVISIBLE);

            // Logged-out placeholders are fixed strings, not values from any user object.
            txtMoney.setText("代金券：0.00元 ");
            txtPoints.setText("积分剩余：0分");
            txtCollectShop.setText("0");
            txtCollectGoods.setText("0");

            // Guarded because the scroll view is looked up by id and may be missing from the
            // layout.
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 1);
            }

            txt_order_10.setVisibility(View.INVISIBLE);
            txt_order_20.setVisibility(View.INVISIBLE);
            txt_order_30.setVisibility(View.INVISIBLE);
            txt_order_40.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Most account entries below follow one pattern: with no login user they open the
            // login screen, otherwise they open their own screen.
            case R.id.iv_not_login:
                ActLogin.ToActLogin(getActivity());
                break;
            case R.id.layout_login:
                // Not login-checked here; the header it belongs to is only made visible in
                // refreshUI when a user is logged in.
                transfer(ActCompleteInfo.class);
                break;
            case R.id.layout_mycollect:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActMyCollect.class);
                }
                break;
            case R.id.layout_collect_shop:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActMyCollectStore.class);
                }
                break;
            case R.id.txt_order_all:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActOrder.class);
                }
                break;
            case R.id.layout_order_10:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    // Each order row opens ActOrder with its own status string, "10" to "40", the
                    // same number as its layout id. The all-orders entry above opens ActOrder with
                    // no status.
                    transfer(ActOrder.class, "10", "status", 0);
                }
                break;
            case R.id.layout_order_20:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActOrder.class, "20", "status", 0);
                }
                break;
            case R.id.layout_order_30:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActOrder.class, "30", "status", 0);
                }
                break;
            case R.id.layout_order_40:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActOrder.class, "40", "status", 0);
                }
                break;
            case R.id.layout_order_50:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    // Returns and after-sales open ActSupport instead of a filtered ActOrder.
                    transfer(ActSupport.class);

                }
                break;
            case R.id.txt_coupon:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActCoupon.class);
                }
                break;
            case R.id.layout_manager_address:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActManagerAddress.class);
                }
                break;
            case R.id.layout_modify:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActModifyPwd.class);
                }
                break;
            case R.id.layout_history:
                // Browsing history needs no login check.
                transfer(ActLookHistory.class);
                break;
            case R.id.layout_qrcode:
                // The QR invitation screen also opens without a login check.
                transfer(ActErWeiMa.class);
                break;
            case R.id.layout_recharge:
                UIUtil.doToast("充值");
                break;
            case R.id.layout_feedback:
                if (getLoginUser() == null) {
                    ActLogin.ToActLogin(getActivity());
                } else {
                    transfer(ActFeedBack.class);
                }
                break;
            case R.id.layout_about:
                // The about page opens ActWeb with a title and URL extra and needs no login.
                Intent intent = new Intent(getActivity(), ActWeb.class);
                intent.putExtra("title", "关于");
                intent.putExtra("url", "http://www.mall.example/article/Api/content");
                startActivity(intent);
                break;
            case R.id.layout_clear_cache:
                UIUtil.doToast("清理成功");
                break;
            case R.id.btn_logout:
                // Logout runs only when the user confirms; choosing no or dismissing the dialog
                // does nothing.
                DialogUtil.confirmIosDialog(getActivity(), "系统提示", "您确定要退出登录吗？", "确定", "取消", new DialogUtil.DialogSelectListener() {
                    @Override
                    public void yes(String editTextContent) {
                        // The stored user and the in-memory login are cleared before refreshUI, so
                        // the redraw follows the logged-out branch; the login screen opens last.
                        SystemEnv.deleteUser();
                        App.getInstance().logout();
                        refreshUI();
                        //退出环信的登陆
                        ActMains.hxLogout();
                        ActLogin.ToActLogin(getActivity());
                    }

                    @Override
                    public void no() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
        }
    }

    /**
     * 获取用户基础信息
     */
    private void getMemberDetail() {
        // Reached only through refreshUserDetails, which checks for a login user first, so
        // getLoginUserId has a user to read.
        VolleyUtils.requestService("http://www.mall.example/memberapi/memberDetail", URL.getMemberDetail(getLoginUserId()), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // An unparseable reply is ignored, so the screen keeps whatever refreshUI last
                // drew from the cached user.
                MemberVo vo = GsonUtil.deser(response, MemberVo.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        // On success with an empty or null list nothing is saved or redrawn;
                        // otherwise only the first member in the list is used.
                        if ((vo.getList() != null) && (vo.getList().size() > 0)) {
                            // Saved to both SystemEnv and App so reads of either one, such as the
                            // balance and the SCM check, see the same fresh data before the
                            // redraw.
                            SystemEnv.saveUser(vo.getList().get(0));
                            App.getInstance().login(vo.getList().get(0));
                            refreshUI();
                        }
                    } else {
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();


            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume, keeping the start and end calls paired for
        // each visible period.
        MobclickAgent.onPageEnd("MeFragment");
    }
}
