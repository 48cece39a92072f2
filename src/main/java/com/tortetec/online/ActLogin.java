/*
 * Signs the user in with a name and password or through a third-party platform, then loads the
 * member profile before opening the main screen. Password login runs login, which calls
 * getMemberDetail on a successful reply. A third-party login starts an authorization whose outcome
 * arrives in onComplete, onError or onCancel and is forwarded to handleMessage; on success it goes
 * through thirdLogin to the same getMemberDetail. loginUserName and loginPwd are set by whichever
 * path starts and are read by getMemberDetail when it remembers credentials, so a third-party
 * login remembers nulls.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;
import com.tortetec.online.choice.MainChoiceFragment;
import com.tortetec.online.me.ActFindPwd;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ProgressUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 登录界面
 */
public class ActLogin  extends ActBase implements
		 View.OnClickListener, PlatformActionListener,
		 Handler.Callback {
	private EditText etxtUserName;// 用户名
	private EditText etxtPwd;// 密码
	private Button btnLogin;// 登录按钮
	private TextView txtFindPwd;// 忘记密码
	/**
	 * Set only by a successful third-party login, to the returned member id. Because it is static,
	 * it is shared across instances and outlives this screen.
	 */
	public static String userId;
	private String loginUserName, loginPwd;// 本次登录所用的用户名和密码(第三方登录时为空)
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.login;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The SDK is initialised before any platform button can be clicked.
		ShareSDK.initSDK(this);
		findViewById(R.id.txt_regist).setOnClickListener(this);
		
		etxtUserName = (EditText) findViewById(R.id.etxt_username);
		etxtPwd = (EditText) findViewById(R.id.etxt_pwd);
		
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		// These values are replaced a few lines below by the remembered name and password.
		etxtUserName.setText("demo01");
		etxtPwd.setText("password");

		// Strips disallowed characters as they are typed. The setText call re-enters this watcher,
		// but the filtered text is its own filter result, so the recursion stops after one pass.
		// setSelection keeps the cursor at the end.
		etxtPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String editStr = etxtPwd.getText().toString();
				String lettersOnly = stringFilter(editStr);
				if (!editStr.equals(lettersOnly)) {
					etxtPwd.setText(lettersOnly);
					etxtPwd.setSelection(lettersOnly.length());
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		txtFindPwd = (TextView) findViewById(R.id.txt_re_pwd);
		txtFindPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transfer(ActFindPwd.class);
			}
		});
		
		// The watcher is already attached, so a remembered password is filtered too.
		etxtUserName.setText(getUnNullString(SystemEnv.getRememberUserName(), ""));
		etxtPwd.setText(getUnNullString(SystemEnv.getRememberUserPassword(), ""));
		
		ImageButton btnqq = (ImageButton) findViewById(R.id.ibtn_login_qq);
		ImageButton btnWeiChat = (ImageButton) findViewById(R.id.ibtn_login_weichat);
		ImageButton btnSina = (ImageButton) findViewById(R.id.ibtn_login_sina);
		btnqq.setOnClickListener(this);
		btnWeiChat.setOnClickListener(this);
		btnSina.setOnClickListener(this);
	}
	/**
	 * 验证密码的合法性
	 * */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Removes every character in the class, including slashes, backslash, colon, quotes,
		// newline, tab, brackets of all kinds, &, %, $, ;, +, =, ~, dot and comma, then trims the
		// ends; for example " pa.ss(1) " becomes "pass1".
		String regEx = "[/\\:*?<>|\\\\\"\n\t{}()&%$'\\[;+\\]=~.,]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();

	}
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// In arg1, code 1 means success, 2 error and 3 cancel; arg2 holds the action and obj the
		// platform, and handleMessage reads them back. res is not forwarded, because the profile
		// is read from the platform's stored data instead.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	
	/**
	 * 
	 * 供其它界面跳转页面使用，跳转至登陆页面
	 * @param context 从哪里跳转
	 * 
	 */
	public static void ToActLogin(Activity context) {
		// FLAG_ACTIVITY_CLEAR_TOP reuses a login screen already in the task and closes the
		// activities above it. The result returns to context with request code 0, and any
		// exception while starting is only toasted and logged.
		Intent intent;
		try {
			intent = new Intent(context, ActLogin.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivityForResult(intent, 0);// 跳转
		} catch (Exception e) {
			UIUtil.doToast("该功能尚未开发,敬请期待");
			Log.e("transfer", e.toString());
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Hides the dialog shown when the platform button was clicked, whatever the outcome.
		ProgressUtil.hide();
		Platform plat = (Platform)msg.obj;
		String gender;
		switch (msg.arg1) {
			case 1: {// 成功
						// 解析数据
				ProgressUtil.hide();
				if(plat.getDb() == null){
					if (plat != null) {
						plat.removeAccount();
					}
					doToast("获取信息失败");
					break;
				}
				// The platform's gender "m" is sent as "1"; anything else, including null, becomes
				// "0".
				if ("m".equals(plat.getDb().getUserGender())) {
					gender = "1";
				} else {
					gender = "0";
				}
				// The dialog reopened here is hidden by thirdLogin on failure or by
				// getMemberDetail once its reply arrives.
				ProgressUtil.show(this, "正在登录，请稍候");
				thirdLogin(plat.getDb().getUserId(), gender, plat.getDb().getUserName(), plat.getName());
			}
			break;
			case 2: { // 失败
				doToast("授权失败");
				if (plat != null) {
					plat.removeAccount();
				}
			}
			break;
			case 3:// 取消
				doToast("授权取消");
			break;
		}
		// Returning false reports the message as not consumed.
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			System.out.println("btnLogin..");
			// The checks run in order: empty name, empty password, then a password shorter than 6
			// characters. Only input that passes all three reaches login.
			if (TextUtils.isEmpty(getStringByUI(etxtUserName))) {
				doToast("用户名不能为空");
			} else if (TextUtils.isEmpty(getStringByUI(etxtPwd))) {
				doToast("密码不能为空");
				etxtPwd.setText("");
			} else {
				if (getStringByUI(etxtPwd).length() < 6) {
					doToast("密码必能小于6位");
				} else {
					login(getStringByUI(etxtUserName), getStringByUI(etxtPwd));
				}
			}
			break;

		case R.id.txt_regist:// 注册

			transfer(ActRegister.class);
			break;
		case R.id.ibtn_login_sina:// 新浪微博
			ProgressUtil.show(this, "正在加载中...");
			// Each platform button removes the stored account to force a fresh authorization. The
			// outcome comes back through onComplete, onError or onCancel on this activity.
			Platform platformSina = ShareSDK.getPlatform(this,
					"SinaWeibo");

			// 如果用户已经登录，则删除原有的用户信息
			platformSina.removeAccount();
			platformSina.setPlatformActionListener(this);
			platformSina.showUser(null);
			break;
		case R.id.ibtn_login_weichat:// 微信
			ProgressUtil.show(this, "正在加载中...");
			Platform platformWeichat = ShareSDK.getPlatform(this, "Wechat");
			// 如果用户已经登录，则删除原有的用户信息
			platformWeichat.removeAccount();
			platformWeichat.setPlatformActionListener(this);
			platformWeichat.showUser(null);
			break;
		case R.id.ibtn_login_qq:// qq登陆
			ProgressUtil.show(this, "正在加载中...");
			Platform platformQQ = ShareSDK.getPlatform(this, "QQ");
			// 如果用户已经登录，则删除原有的用户信息
			platformQQ.removeAccount();
			platformQQ.setPlatformActionListener(this);
			platformQQ.showUser(null);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取注册后返回的用户名和密码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on return from registration, whose result carries the new name and password; both
		// are shown and logged in at once. A RESULT_OK without data does nothing, and other result
		// codes go to the superclass.
		if (RESULT_OK == resultCode) {
			if (data != null) {
				String userName = data.getStringExtra("userName");
				String pwd = data.getStringExtra("pwd");
				etxtUserName.setText(userName);
				etxtPwd.setText(pwd);
				login(userName, pwd);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void login(String userName, String pwd) {
		// Kept so getMemberDetail can remember exactly the credentials of this attempt.
		loginUserName = userName;
		loginPwd = pwd;
		ProgressUtil.show(this, "正在登录，请稍候");
		VolleyUtils.requestService("https://www.mall.example/loginapi/login",
				URL.getLoginParams("1",userName, pwd), 
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LoginVo vo = GsonUtil.deser(response, LoginVo.class);
						if (vo == null) {
							ProgressUtil.hide();
							doToast(R.string.msg_wso_error);
						} else {
							// A result of 1 with a non-empty list means success, and the first
							// user's member id is used to fetch the full profile.
							if (vo.getResult() == 1) {
								if (vo.getList() != null && vo.getList().size() > 0) {
									User user = vo.getList().get(0);
									if (user != null) {
										getMemberDetail(user.getMemberId());
									} else {
										doToast("登录失败，请重试");
									}
								} else {
									doToast("登录失败，请重试");
								}
								ProgressUtil.hide();
							} else {
								doToast(vo.getMsg());
								ProgressUtil.hide();
							}
						}
					}
					@Override
					public void onError() {
						super.onError();
						ProgressUtil.hide();
					}
				});
	}

	private void getMemberDetail(String memberId){
		// Shows its own dialog because both login paths arrive here.
		ProgressUtil.show(this, "正在登录，请稍候");
		VolleyUtils.requestService("http://www.mall.example/memberapi/memberDetail",
				URL.getMemberDetail(memberId), 
				new ResultListenerImpl(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						ProgressUtil.hide();
						MemberVo vo = GsonUtil.deser(response, MemberVo.class);
						if (vo != null) {
							if (vo.getResult() == 1) {
								if (vo.getList() != null && vo.getList().size() > 0) {	
									// The profile is saved, the credentials remembered and the app
									// marked logged in before the main screen opens. finish
									// removes the login screen, so back does not return to it.
									SystemEnv.saveUser(vo.getList().get(0));
									SystemEnv.rememberUserNameAndPassword(loginUserName, loginPwd);
									App.getInstance().login(vo.getList().get(0));
										//登陆成功时选购标示，变为ture，choiceFragment函数可以重新加载数据
										MainChoiceFragment.isFirstInit = true;
									transfer(ActMains.class);
									finish();
								} else {
									doToast("登录失败，请重试");
								}
							} else {
								UIUtil.doToast(vo.getMsg());
							}
						}
					}
					@Override
					public void onError() {
						super.onError();
						ProgressUtil.hide();
					}
				});
	}
	
	private void thirdLogin(String openId,String sex,String userName,String type) {
		// Clears the password-login fields so getMemberDetail remembers nulls instead of values
		// from an earlier attempt.
		loginUserName = loginPwd = null;
		VolleyUtils.requestService("https://www.mall.example/memberapi/thirdLogin",
				URL.getThirdLoginParams(openId,type,sex, userName),
				new ResultListenerImpl(this){
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LoginVo vo = GsonUtil.deser(response, LoginVo.class);
						if (vo == null) {
							ProgressUtil.hide();
							doToast(R.string.msg_wso_error);
						} else {
							// Each failure branch hides the dialog opened in handleMessage.
							if (vo.getResult() == 1) {
								if (vo.getList() != null && vo.getList().size() > 0) {
									User user = vo.getList().get(0);
									if (user != null) {
										// The member id is also kept in the static userId before
										// the profile is fetched.
										userId = user.getMemberId();
										getMemberDetail(user.getMemberId());
									} else {
										doToast("登录失败，请重试");
										ProgressUtil.hide();
									}
								} else {
									doToast("登录失败，请重试");
									ProgressUtil.hide();
								}
							} else {
								doToast(vo.getMsg());
								ProgressUtil.hide();
							}
						}
					}
					@Override
					public void onError() {
						super.onError();
						ProgressUtil.hide();
					}
				});
	}
	
	/**
	 * Fixes ResultVo's type argument to User for GsonUtil. thirdLogin uses it too, because its
	 * reply has the same shape.
	 */
	class LoginVo extends ResultVo<User> {
		private static final long serialVersionUID = 1L;
	}
}
