// The project's replacement server (a stand-in for the app's backend): account, settings and the "me" tab.
package com.welvatro.rrg.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 签到、未读通知数、意见反馈、修改/设置/重设密码、验证码、绑定邮箱、更换手机号。
 * 读别组的表：notice {client_id 收件人, keytype, looktype, readflag}、reply {keytype, keyid, client_id, readflag}、
 * blog {client_id, readers 看过的用户id逗号串}、friend {client_id, friend_id}。
 */
public class AccountApi implements Api {
	/** 验证码通过后发的临时令牌 -> 手机号（重设密码用一次） */
	private final Map<String, String> tempTokens = new HashMap<>();

	@Override
	public void register(Server s) {
		Store st = s.store;

		// 每天签到一次，积分加1
		s.on("client_sign", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String today = Store.now().substring(0, 10);
			if (today.equals(me.optString("signdate")))
				return Server.fail("今天已经签到过了", 1);
			me.put("signdate", today);
			me.put("score", String.valueOf(intOf(me.optString("score")) + 1));
			return Server.ok("签到成功，积分+1");
		});

		// 未读通知数
		s.on("noticecount_get", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String id = me.optString("id");
			int check = 0, sys = 0, reply = 0, blog = 0;
			for (JSONObject n : st.table("notice")) {
				if (!n.optString("client_id").equals(id))
					continue;
				String k = n.optString("keytype");
				if ("5".equals(k) || "6".equals(k) || "7".equals(k)) {
					String look = n.optString("looktype");
					if ("1".equals(look) || "2".equals(look) || "5".equals(look))
						check++;
				} else if (!"1".equals(n.optString("readflag")))
					sys++;
			}
			for (JSONObject r : st.table("reply")) {
				if (!"2".equals(r.optString("keytype")) || r.optString("client_id").equals(id)
						|| "1".equals(r.optString("readflag")))
					continue;
				JSONObject b = st.find("blog", r.optString("keyid"));
				if (b != null && b.optString("client_id").equals(id))
					reply++;
			}
			for (JSONObject b : st.table("blog"))
				if (isFriend(st, id, b.optString("client_id"))
						&& !("," + b.optString("readers") + ",").contains("," + id + ","))
					blog++;
			JSONObject c = new JSONObject();
			c.put("replycount", String.valueOf(reply));
			c.put("blogaddcount", String.valueOf(blog));
			c.put("checkcount", String.valueOf(check));
			c.put("syscount", String.valueOf(sys));
			return Server.ok("获取成功", c);
		});

		s.on("advice_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			if (req.p("content").trim().isEmpty())
				return Server.fail("请填写反馈内容", 1);
			JSONObject a = new JSONObject();
			a.put("client_id", me.optString("id"));
			a.put("content", req.p("content"));
			a.put("regdate", Store.now());
			st.insert("advice", a);
			return Server.ok("感谢您的反馈");
		});

		// keytype 1 登录密码，2 支付密码
		s.on("password_save", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String field = "2".equals(req.p("keytype")) ? "paypassword" : "password";
			if (req.p("new_password").isEmpty())
				return Server.fail("请输入新密码", 1);
			if ("paypassword".equals(field) && me.optString(field).isEmpty())
				return Server.fail("您还没有设置支付密码，原支付密码请留空", 1);
			if (!me.optString(field).equals(req.p("old_password")))
				return Server.fail("原密码不正确", 1);
			me.put(field, req.p("new_password"));
			return Server.ok("密码修改成功");
		});

		s.on("paypassword_set", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			if (!me.optString("paypassword").isEmpty())
				return Server.fail("您已设置过支付密码，请输入原支付密码", 1);
			if (req.p("paypassword").isEmpty())
				return Server.fail("请输入支付密码", 1);
			me.put("paypassword", req.p("paypassword"));
			return Server.ok("支付密码设置成功");
		});

		s.on("code_get", req -> {
			if (req.p("username").trim().isEmpty())
				return Server.fail("请输入手机号", 1);
			st.newCode(req.p("username").trim());
			return Server.ok("验证码已发送");
		});

		// 验证通过返回临时令牌
		s.on("code_verify", req -> {
			String mobile = req.p("username").trim();
			String code = st.codes.get(mobile);
			if (code == null || !code.equals(req.p("code").trim()))
				return Server.fail("验证码错误", 1);
			st.codes.remove(mobile);
			String temp = UUID.randomUUID().toString().replace("-", "");
			tempTokens.put(temp, mobile);
			return Server.ok("验证成功", temp);
		});

		// keytype 1 登录密码，2 支付密码
		s.on("password_reset", req -> {
			String mobile = tempTokens.remove(req.p("temp_token"));
			if (mobile == null)
				return Server.fail("验证已失效，请重新获取验证码", 1);
			JSONObject u = byUsername(st, mobile);
			if (u == null)
				return Server.fail("该手机号还没有注册", 1);
			if (req.p("new_password").isEmpty())
				return Server.fail("请输入新密码", 1);
			u.put("2".equals(req.p("keytype")) ? "paypassword" : "password", req.p("new_password"));
			return Server.ok("密码重设成功");
		});

		s.on("client_email_save", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			if (!req.p("email").contains("@"))
				return Server.fail("请填写格式正确的邮箱", 1);
			me.put("email", req.p("email"));
			return Server.ok("邮箱绑定成功");
		});

		// 新手机号即新的登录用户名
		s.on("mobile_change", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String mobile = req.p("username").trim();
			String code = st.codes.get(mobile);
			if (code == null || !code.equals(req.p("code").trim()))
				return Server.fail("验证码错误", 1);
			JSONObject other = byUsername(st, mobile);
			if (other != null && other != me)
				return Server.fail("该手机号已被其他账号使用", 1);
			st.codes.remove(mobile);
			me.put("username", mobile);
			me.put("mobile", mobile);
			return Server.ok("手机号更换成功");
		});
	}

	private static JSONObject byUsername(Store st, String username) {
		for (JSONObject u : st.table("client"))
			if (u.optString("username").equals(username))
				return u;
		return null;
	}

	private static boolean isFriend(Store st, String me, String other) {
		for (JSONObject f : st.table("friend"))
			if (f.optString("client_id").equals(me) && f.optString("friend_id").equals(other))
				return true;
		return false;
	}

	private static int intOf(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
