/*
 * Part of the shop server stand-in (see ShopServer): members. Log in, member detail, register,
 * third-party log in, SMS code, forgotten and changed password, profile update, feedback.
 */
package com.tortetec.server;

import com.tortetec.server.ShopData.Feedback;
import com.tortetec.server.ShopData.Member;
import com.tortetec.server.ShopServer.Request;
import com.tortetec.server.ShopServer.Route;
import com.tortetec.server.ShopServer.Upload;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static com.tortetec.server.ShopServer.fail;
import static com.tortetec.server.ShopServer.ok;

/**
 * Each path in register maps to a handler that reads form values through Request.get with
 * defaults, finds members by scanning data.members and changes those objects in place before
 * answering with ok or fail. A login name matches either a member name or a mobile. Register
 * refuses the request when the given name or the mobile already matches any member in that way.
 * Third-party login reuses the member with the same openId and type, or else creates one, adding
 * 1, 2 and so on to the name until it is free. Successful answers carry views.user of the member.
 */
class MemberRoutes {

	private final ShopData data;
	private final Views views;
	private final Random random = new Random();

	MemberRoutes(ShopData data) {
		this.data = data;
		this.views = new Views(data);
	}

	void register(Map<String, Route> routes) {
		routes.put("/loginapi/login", this::login);
		routes.put("/memberapi/memberDetail", this::memberDetail);
		routes.put("/memberapi/register", this::register);
		routes.put("/memberapi/thirdLogin", this::thirdLogin);
		routes.put("/memberapi/findCode", this::findCode);
		routes.put("/memberapi/forgetPassword", this::forgetPassword);
		routes.put("/memberapi/updatePassword", this::updatePassword);
		routes.put("/memberapi/updateMember", this::updateMember);
		routes.put("/feedbackApi/feeback", this::feedback);
	}

	private Member byNameOrMobile(String name) {
		for (Member m : data.members) {
			if (name.equals(m.memberName) || name.equals(m.memberMobile)) {
				return m;
			}
		}
		return null;
	}

	private Member byMobile(String mobile) {
		for (Member m : data.members) {
			if (mobile.equals(m.memberMobile)) {
				return m;
			}
		}
		return null;
	}

	/** username (member name or mobile), password, remember_me. */
	private Object login(Request req) {
		String name = req.get("username", "");
		String password = req.get("password", "");
		if (name.isEmpty() || password.isEmpty()) {
			return fail("用户名或密码不能为空");
		}
		Member m = byNameOrMobile(name);
		if (m == null || !password.equals(m.password)) {
			return fail("用户名或密码错误");
		}
		return ok("登录成功", views.user(m));
	}

	/** memberId. */
	private Object memberDetail(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("会员不存在");
		}
		return ok("获取成功", views.user(m));
	}

	/** name, password, invitationCode, mobile; a name or mobile already taken is refused. */
	private Object register(Request req) {
		String name = req.get("name", "");
		String password = req.get("password", "");
		String mobile = req.get("mobile", name);
		if (name.isEmpty() || password.isEmpty()) {
			return fail("用户名或密码不能为空");
		}
		if (byNameOrMobile(name) != null || byNameOrMobile(mobile) != null) {
			return fail("该用户名已被注册");
		}
		Member m = newMember(name);
		m.password = password;
		m.memberMobile = mobile;
		m.invitationCode = req.get("invitationCode");
		data.members.add(m);
		return ok("注册成功", views.user(m));
	}

	private Member newMember(String name) {
		Member m = new Member();
		m.memberId = data.newId();
		m.memberName = name;
		m.memberType = "10";
		m.memberSex = "1";
		m.myInvitationCode = "YQ" + m.memberId;
		m.createTime = ShopData.now();
		return m;
	}

	/** openId, type (QQ, Wechat, SinaWeibo), sex, userName: links or creates a member. */
	private Object thirdLogin(Request req) {
		String openId = req.get("openId", "");
		String type = req.get("type", "");
		if (openId.isEmpty() || type.isEmpty()) {
			return fail("第三方登录信息不完整");
		}
		for (Member m : data.members) {
			if (openId.equals(m.openId) && type.equals(m.openType)) {
				return ok("登录成功", views.user(m));
			}
		}
		String name = req.get("userName", type + "用户");
		String unique = name;
		for (int i = 1; byNameOrMobile(unique) != null; i++) {
			unique = name + i;
		}
		Member m = newMember(unique);
		m.openId = openId;
		m.openType = type;
		m.memberSex = req.get("sex", "1");
		data.members.add(m);
		return ok("登录成功", views.user(m));
	}

	/** mobile: sends a six-digit code for a known mobile (here: answers it, and prints it as the SMS would show it). */
	private Object findCode(Request req) {
		String mobile = req.get("mobile", "");
		if (byMobile(mobile) == null) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		data.codes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": 验证码 " + code);
		Map<String, Object> answer = ok("验证码已发送");
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("verifyCode", code);
		answer.put("data", d);
		return answer;
	}

	/** newpassword, memberMobile. */
	private Object forgetPassword(Request req) {
		Member m = byMobile(req.get("memberMobile", ""));
		if (m == null) {
			return fail("该手机号未注册");
		}
		String password = req.get("newpassword", "");
		if (password.length() < 6) {
			return fail("密码不能小于6位");
		}
		m.password = password;
		return ok("密码重置成功");
	}

	/** newpassword, password (the old one, checked), memberid. */
	private Object updatePassword(Request req) {
		Member m = data.member(req.get("memberid", req.get("memberId", "")));
		if (m == null) {
			return fail("会员不存在");
		}
		if (!req.get("password", "").equals(m.password)) {
			return fail("原密码错误");
		}
		String password = req.get("newpassword", "");
		if (password.length() < 6) {
			return fail("密码不能小于6位");
		}
		m.password = password;
		return ok("密码修改成功");
	}

	/** Multipart: areaInfo, sex, nichen, birthday (yyyy-MM-dd), memberId, and the avatar "face". */
	private Object updateMember(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("会员不存在");
		}
		String birthday = req.get("birthday");
		if (birthday != null && !birthday.isEmpty()) {
			try {
				new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
			} catch (ParseException e) {
				return fail("生日格式不正确");
			}
			m.memberBirthday = birthday;
		}
		if (req.get("areaInfo") != null) {
			m.memberAreainfo = req.get("areaInfo");
		}
		if (req.get("sex") != null) {
			m.memberSex = req.get("sex");
		}
		// The profile screen shows and edits the true name in its nickname field.
		if (req.get("nichen") != null) {
			m.memberTruename = req.get("nichen");
		}
		for (Upload u : req.files) {
			if ("face".equals(u.field)) {
				m.memberAvatar = "/upload/avatar/" + m.memberId + "_" + u.fileName;
			}
		}
		return ok("修改成功", views.user(m));
	}

	/** content, phone, email, phoneType, title: stored. */
	private Object feedback(Request req) {
		String content = req.get("content", "");
		if (content.isEmpty()) {
			return fail("反馈内容不能为空");
		}
		Feedback f = new Feedback();
		f.content = content;
		f.phone = req.get("phone");
		f.email = req.get("email");
		f.phoneType = req.get("phoneType");
		f.title = req.get("title");
		f.time = ShopData.now();
		data.feedbacks.add(f);
		return ok("反馈已收到");
	}
}
