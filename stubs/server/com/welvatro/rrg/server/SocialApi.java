// The project's replacement server (a stand-in for the app's backend): the social endpoints.
package com.welvatro.rrg.server;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社交：加好友、成员列表、圈子及成员、动态（列表、发布、详情、分享）、话题、通知（列表、同意/拒绝/清空）、通讯录邀请、人人号验证。
 * 与别组共用的接口不在这里：ship_add/ship_remove、reply_list（BrowseApi），reply_add（BuyApi），friend_remove、report_add
 * （ProfileApi），noticecount_get（AccountApi）；这里的表按它们读写的样子存。表：
 * friend {client_id, friend_id}：client_id 加了 friend_id（通讯录列自己加的）；
 * circle {id, client_id 圈主, name, address, lng, lat, content, regdate}，封面为图片 keytype 13；
 * circle_client {circle_id, client_id, status 1 成员 2 申请中}（圈主不在此表）；
 * subject {id, name} 话题，关注为 ship keytype 1；顶、踩为 ship keytype 6、7；
 * blog {id, client_id, content, subject_id, circle_ids, shareflag, share_id, readers 看过的好友 id 逗号串, regdate}，图片 keytype 4；
 * reply 表 keytype 2 为动态的回复，readflag 为动态作者看过；
 * notice {id, client_id 收件人, from_id, keytype, keyid, looktype, circle_id, content, readflag, regdate}：
 * keytype 5 好友申请、6 申请入圈、7 邀请入圈为申请类（keyid 即通知自己的 id，looktype 1、2 待处理，3 已同意，4 已拒绝），
 * 其余为系统通知（1 普通，3 在动态中提到你，keyid 为动态 id）；invite {client_id, mobile} 邀请过的号码。
 * 种子数据（话题、两个圈子、几对好友、一条动态）在 data.json 旁的 social.json。
 */
public class SocialApi implements Api {
	private Store st;

	@Override
	public void register(Server s) {
		st = s.store;
		st.loadSeed("social.json");
		for (JSONObject u : st.table("client"))
			rrno(u);

		// ---- 好友与成员 ----

		s.on("friend_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject u = st.require("client", req.p("client_id"));
			if (id(me).equals(id(u)))
				return Server.fail("不能添加自己为好友", 1);
			if (isFriend(id(me), id(u)))
				return Server.fail("你们已经是好友了", 1);
			st.table("friend").add(new JSONObject().put("client_id", id(me)).put("friend_id", id(u)));
			if (!isFriend(id(u), id(me)))
				notice(id(u), id(me), "5", null, "1", "", "请求添加你为好友");
			return Server.ok("添加成功");
		});

		// keytype 1 我的好友，2 搜索用户，3 圈子成员（keyid 圈子，圈主在前），5 可邀请进圈子 keyid 的好友，6 加好友时搜索用户；keyword 过滤昵称、手机号、人人号
		s.on("client_list", req -> {
			String token = req.p("token");
			JSONObject me = st.userByToken(token);
			List<JSONObject> rows = new ArrayList<>();
			switch (req.p("keytype")) {
			case "1":
				rows = friends(id(st.requireUser(token)));
				break;
			case "2":
			case "6":
				st.requireUser(token);
				for (JSONObject u : st.table("client"))
					if (!id(u).equals(id(me)))
						rows.add(u);
				break;
			case "3": {
				JSONObject c = st.require("circle", req.p("keyid"));
				rows.add(st.require("client", c.optString("client_id")));
				for (JSONObject m : st.table("circle_client"))
					if (m.optString("circle_id").equals(id(c)) && "1".equals(m.optString("status")))
						rows.add(st.require("client", m.optString("client_id")));
				break;
			}
			case "5": {
				JSONObject c = st.require("circle", req.p("keyid"));
				for (JSONObject u : friends(id(st.requireUser(token))))
					if ("0".equals(joinflag(c, id(u))))
						rows.add(u);
				break;
			}
			default:
				return Server.fail("keytype错误", 1);
			}
			String kw = req.p("keyword").trim();
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject u : rows)
				if (kw.isEmpty() || u.optString("nickname").contains(kw) || u.optString("mobile").contains(kw)
						|| rrno(u).equals(kw)) {
					JSONObject j = st.userJson(u, token);
					j.put("charindex", charindex(u.optString("nickname")));
					list.add(j);
				}
			return Server.page(list, req.p("page"));
		});

		// 人人号对应的用户
		s.on("rrno_verify", req -> {
			for (JSONObject u : st.table("client"))
				if (rrno(u).equals(req.p("rrno").trim()))
					return Server.ok("验证成功", st.userJson(u, req.p("token")));
			return Server.fail("人人号不存在", 1);
		});

		// 通讯录号码（mobile、name 都以逗号分隔、一一对应）里还没注册的，供短信邀请
		s.on("mobile_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String[] mobiles = req.p("mobile").split(",");
			String[] names = req.p("name").split(",", -1);
			List<JSONObject> list = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (int i = 0; i < mobiles.length; i++) {
				String mobile = mobiles[i].replaceAll("[^0-9+]", "");
				if (mobile.isEmpty() || seen.contains(mobile) || registered(mobile))
					continue;
				seen.add(mobile);
				String name = i < names.length && !names[i].trim().isEmpty() ? names[i].trim() : mobile;
				JSONObject u = new JSONObject().put("id", "0").put("mobile", mobile).put("nickname", name);
				st.fillUser(u);
				u.put("charindex", charindex(name));
				list.add(u);
				st.table("invite").add(new JSONObject().put("client_id", id(me)).put("mobile", mobile));
			}
			return Server.list(list);
		});

		// ---- 圈子 ----

		// keytype 1 全部（按离 lng/lat 的远近），2 我所在的（创建或加入的），3 keyid 创建的，4 keyid 加入的，5 搜索；keyword 过滤名称和介绍
		s.on("circle_list", req -> {
			JSONObject me = st.userByToken(req.p("token"));
			String who = req.p("keyid").isEmpty() || "0".equals(req.p("keyid")) ? id(me) : req.p("keyid");
			String kt = req.p("keytype");
			if (("2".equals(kt) || who.isEmpty() && ("3".equals(kt) || "4".equals(kt))))
				st.requireUser(req.p("token"));
			String kw = req.p("keyword").trim();
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : st.table("circle")) {
				String creator = c.optString("client_id");
				boolean keep;
				if ("2".equals(kt))
					keep = creator.equals(id(me)) || "1".equals(joinflag(c, id(me)));
				else if ("3".equals(kt))
					keep = creator.equals(who);
				else if ("4".equals(kt))
					keep = !creator.equals(who) && "1".equals(joinflag(c, who));
				else
					keep = true;
				if (keep && (kw.isEmpty() || c.optString("name").contains(kw) || c.optString("content").contains(kw)))
					list.add(circleJson(c));
			}
			double lng = number(req.p("lng")), lat = number(req.p("lat"));
			if ("1".equals(kt) && !Double.isNaN(lng) && !Double.isNaN(lat))
				list.sort((a, b) -> Double.compare(distance(a, lng, lat), distance(b, lng, lat)));
			else
				list.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
			return Server.page(list, req.p("page"));
		});

		s.on("circle_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			if (req.p("name").trim().isEmpty())
				return Server.fail("请填写圈子名称", 1);
			JSONObject c = new JSONObject().put("client_id", id(me)).put("name", req.p("name").trim())
					.put("address", req.p("address")).put("lng", req.p("lng")).put("lat", req.p("lat"))
					.put("content", req.p("content")).put("regdate", Store.now());
			st.insert("circle", c);
			return Server.ok("创建成功", id(c));
		});

		s.on("circle_get", req -> {
			JSONObject c = st.require("circle", req.p("id"));
			JSONObject me = st.userByToken(req.p("token"));
			JSONObject j = circleJson(c);
			j.put("joinflag", me == null ? "0" : joinflag(c, id(me)));
			return Server.ok("获取成功", j);
		});

		// 申请加入：记为申请中并通知圈主审核
		s.on("circle_client_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject c = st.require("circle", req.p("id"));
			String flag = joinflag(c, id(me));
			if ("1".equals(flag))
				return Server.fail("您已经是圈子成员了", 1);
			if ("2".equals(flag))
				return Server.fail("您已申请过，请等待圈主审核", 1);
			if (req.p("content").trim().isEmpty())
				return Server.fail("请填写理由", 1);
			st.table("circle_client").add(new JSONObject().put("circle_id", id(c)).put("client_id", id(me)).put("status", "2"));
			notice(c.optString("client_id"), id(me), "6", null, "1", id(c),
					"申请加入圈子“" + c.optString("name") + "”：" + req.p("content").trim());
			return Server.ok("申请已提交，请等待圈主审核");
		});

		// 退出圈子（或撤回申请）
		s.on("circle_client_remove", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject c = st.require("circle", req.p("id"));
			if (c.optString("client_id").equals(id(me)))
				return Server.fail("圈主不能退出自己的圈子", 1);
			if ("0".equals(joinflag(c, id(me))))
				return Server.fail("您不在该圈子中", 1);
			removeMember(id(c), id(me));
			return Server.ok("已退出圈子");
		});

		// 圈主移除成员
		s.on("circle_client_to_remove", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject c = st.require("circle", req.p("circle_id"));
			if (!c.optString("client_id").equals(id(me)))
				return Server.fail("只有圈主才能移除成员", 1);
			if (!"1".equals(joinflag(c, req.p("client_id"))) || req.p("client_id").equals(id(me)))
				return Server.fail("该用户不是圈子成员", 1);
			removeMember(id(c), req.p("client_id"));
			return Server.ok("已移出圈子");
		});

		// 邀请加入：被邀请人在申请列表里同意后加入
		s.on("circle_client_invite", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject c = st.require("circle", req.p("circle_id"));
			JSONObject u = st.require("client", req.p("client_id"));
			if (!"1".equals(joinflag(c, id(me))))
				return Server.fail("您不是该圈子成员", 1);
			if (!"0".equals(joinflag(c, id(u))))
				return Server.fail("对方已在圈子中", 1);
			for (JSONObject n : st.table("notice"))
				if (n.optString("client_id").equals(id(u)) && "7".equals(n.optString("keytype"))
						&& n.optString("circle_id").equals(id(c)) && "2".equals(n.optString("looktype")))
					return Server.fail("已经邀请过了，请等待对方同意", 1);
			notice(id(u), id(me), "7", null, "2", id(c), "邀请你加入圈子“" + c.optString("name") + "”");
			return Server.ok("邀请已发送");
		});

		// ---- 话题 ----

		// keytype 1 全部，2 keyid（0 为自己）关注的，3 keyid 没关注的，4 热门（动态最多的前 5 个）
		s.on("subject_list", req -> {
			String kt = req.p("keytype");
			String who = "";
			if ("2".equals(kt) || "3".equals(kt))
				who = req.p("keyid").isEmpty() || "0".equals(req.p("keyid")) ? id(st.requireUser(req.p("token")))
						: req.p("keyid");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject sub : st.table("subject")) {
				boolean follow = hasShip(who, "1", id(sub));
				if ("2".equals(kt) && !follow || "3".equals(kt) && follow)
					continue;
				list.add(new JSONObject().put("id", id(sub)).put("name", sub.optString("name")));
			}
			if ("4".equals(kt)) {
				list.sort((a, b) -> blogCount(id(b)) != blogCount(id(a)) ? blogCount(id(b)) - blogCount(id(a))
						: Integer.compare(a.optInt("id"), b.optInt("id")));
				list = new ArrayList<>(list.subList(0, Math.min(5, list.size())));
			}
			return Server.list(list);
		});

		// ---- 动态 ----

		// keytype 1 keyid 的动态，2 好友动态（自己和自己加的好友；看第 0 页即记入各动态的 readers，未读数清零），3 话题 keyid，4 圈子 keyid，5 全部；keyword 过滤内容和话题
		s.on("blog_list", req -> {
			String token = req.p("token"), kt = req.p("keytype"), keyid = req.p("keyid");
			List<String> authors = null;
			if ("2".equals(kt)) {
				JSONObject me = st.requireUser(token);
				authors = new ArrayList<>();
				authors.add(id(me));
				for (JSONObject f : friends(id(me)))
					authors.add(id(f));
				if ("0".equals(req.p("page").isEmpty() ? "0" : req.p("page")))
					for (JSONObject b : st.table("blog"))
						if (authors.contains(b.optString("client_id")) && !readers(b).contains(id(me)))
							b.put("readers", (b.optString("readers").isEmpty() ? "" : b.optString("readers") + ",") + id(me));
			}
			String kw = req.p("keyword").trim();
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject b : st.table("blog")) {
				JSONObject orig = original(b);
				boolean keep;
				if ("1".equals(kt))
					keep = b.optString("client_id").equals(keyid);
				else if ("2".equals(kt))
					keep = authors.contains(b.optString("client_id"));
				else if ("3".equals(kt))
					keep = orig.optString("subject_id").equals(keyid);
				else if ("4".equals(kt))
					keep = ("," + b.optString("circle_ids") + ",").contains("," + keyid + ",");
				else
					keep = true;
				if (keep && (kw.isEmpty() || orig.optString("content").contains(kw)
						|| subjectName(orig).contains(kw)))
					list.add(blogJson(b, token));
			}
			list.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
			return Server.page(list, req.p("page"));
		});

		// 发布动态：content 里的 ###_用户id_昵称_### 为提到的人（通知他们）；circle_ids 逗号分隔，须是其成员
		s.on("blog_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String content = req.p("content").trim();
			if (content.isEmpty())
				return Server.fail("请填写动态内容", 1);
			if (!req.p("subject_id").isEmpty() && !"0".equals(req.p("subject_id")))
				st.require("subject", req.p("subject_id"));
			List<String> circles = new ArrayList<>();
			for (String cid : req.p("circle_ids").split(",")) {
				if (cid.trim().isEmpty())
					continue;
				JSONObject c = st.require("circle", cid.trim());
				if (!"1".equals(joinflag(c, id(me))))
					return Server.fail("您还不是圈子“" + c.optString("name") + "”的成员", 1);
				circles.add(id(c));
			}
			JSONObject b = new JSONObject().put("client_id", id(me)).put("content", content)
					.put("subject_id", req.p("subject_id")).put("circle_ids", String.join(",", circles))
					.put("shareflag", "0").put("share_id", "").put("regdate", Store.now());
			st.insert("blog", b);
			Matcher m = Pattern.compile("###_(\\d+)_").matcher(content);
			List<String> told = new ArrayList<>();
			while (m.find())
				if (!told.contains(m.group(1)) && !m.group(1).equals(id(me)) && st.find("client", m.group(1)) != null) {
					told.add(m.group(1));
					notice(m.group(1), id(me), "3", id(b), "", "", "在动态中提到了你");
				}
			return Server.ok("发布成功", id(b));
		});

		s.on("blog_get", req -> {
			JSONObject b = st.require("blog", req.p("id"));
			JSONObject j = blogJson(b, req.p("token"));
			j.put("blogcount", String.valueOf(blogCount(original(b).optString("subject_id"))));
			j.put("topClientItems", shipUsers("6", id(b), req.p("token")));
			j.put("droopClientItems", shipUsers("7", id(b), req.p("token")));
			return Server.ok("获取成功", j);
		});

		// 分享：以自己的名义转发（转发的转发指向原动态）
		s.on("blog_share", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject orig = original(st.require("blog", req.p("id")));
			JSONObject b = new JSONObject().put("client_id", id(me)).put("content", "")
					.put("subject_id", orig.optString("subject_id")).put("circle_ids", "").put("shareflag", "1")
					.put("share_id", id(orig)).put("regdate", Store.now());
			st.insert("blog", b);
			return Server.ok("分享成功", id(b));
		});

		// ---- 通知 ----

		// keytype 1 系统通知，2 好友与圈子的申请（通知 keytype 5 好友、6 申请入圈、7 邀请入圈），3 别人对我的动态的回复（reply 表）；列出即为已读
		s.on("notice_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String kt = req.p("keytype");
			List<JSONObject> list = new ArrayList<>();
			if ("3".equals(kt)) {
				for (JSONObject r : st.table("reply")) {
					JSONObject b = "2".equals(r.optString("keytype")) ? st.find("blog", r.optString("keyid")) : null;
					if (b == null || !b.optString("client_id").equals(id(me)) || r.optString("client_id").equals(id(me)))
						continue;
					r.put("readflag", "1");
					JSONObject n = new JSONObject().put("id", id(r)).put("from_id", r.optString("client_id"))
							.put("keytype", "2").put("keyid", id(b)).put("looktype", "")
							.put("content", "回复了你的动态：" + r.optString("content")).put("regdate", r.optString("regdate"));
					list.add(noticeJson(n));
				}
			} else
				for (JSONObject n : st.table("notice"))
					if (n.optString("client_id").equals(id(me)) && isApply(n) == "2".equals(kt)) {
						n.put("readflag", "1");
						list.add(noticeJson(n));
					}
			list.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
			return Server.page(list, req.p("page"));
		});

		// keytype 1 同意、2 拒绝申请 keyid；3 清空系统通知（keyid 1）
		s.on("notice_saveoperate", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String kt = req.p("keytype");
			if ("3".equals(kt)) {
				if (!"1".equals(req.p("keyid")))
					return Server.fail("只能清空系统通知", 1);
				st.table("notice").removeIf(n -> n.optString("client_id").equals(id(me)) && !isApply(n));
				return Server.ok("已清空");
			}
			if (!"1".equals(kt) && !"2".equals(kt))
				return Server.fail("keytype错误", 1);
			JSONObject n = null;
			for (JSONObject x : st.table("notice"))
				if (x.optString("client_id").equals(id(me)) && isApply(x) && x.optString("keyid").equals(req.p("keyid")))
					n = x;
			if (n == null)
				throw new Server.Fail("申请不存在", 404);
			if (!"1".equals(n.optString("looktype")) && !"2".equals(n.optString("looktype"))
					&& !"5".equals(n.optString("looktype")))
				return Server.fail("该申请已处理过了", 1);
			boolean agree = "1".equals(kt);
			String from = n.optString("from_id");
			JSONObject c = st.find("circle", n.optString("circle_id"));
			String type = n.optString("keytype"), what;
			if ("5".equals(type)) {
				if (agree && !isFriend(id(me), from))
					st.table("friend").add(new JSONObject().put("client_id", id(me)).put("friend_id", from));
				what = "好友申请";
			} else if ("6".equals(type)) {
				if (c == null)
					return Server.fail("圈子不存在", 404);
				removeMember(id(c), from);
				if (agree)
					st.table("circle_client").add(new JSONObject().put("circle_id", id(c)).put("client_id", from).put("status", "1"));
				what = "加入圈子“" + c.optString("name") + "”的申请";
			} else {
				if (c == null)
					return Server.fail("圈子不存在", 404);
				if (agree && "0".equals(joinflag(c, id(me))))
					st.table("circle_client").add(new JSONObject().put("circle_id", id(c)).put("client_id", id(me)).put("status", "1"));
				what = "加入圈子“" + c.optString("name") + "”的邀请";
			}
			n.put("looktype", agree ? "3" : "4");
			notice(from, id(me), "1", "0", "", n.optString("circle_id"), (agree ? "同意了" : "拒绝了") + "你的" + what);
			return Server.ok(agree ? "已同意" : "已拒绝");
		});

	}

	// ---- 工具 ----

	private static String id(JSONObject row) {
		return row == null ? "" : row.optString("id");
	}

	private boolean isFriend(String clientId, String friendId) {
		for (JSONObject f : st.table("friend"))
			if (f.optString("client_id").equals(clientId) && f.optString("friend_id").equals(friendId))
				return true;
		return false;
	}

	/** clientId 加的好友（用户行） */
	private List<JSONObject> friends(String clientId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject f : st.table("friend"))
			if (f.optString("client_id").equals(clientId)) {
				JSONObject u = st.find("client", f.optString("friend_id"));
				if (u != null)
					list.add(u);
			}
		return list;
	}

	/** 手机号是否已注册 */
	private boolean registered(String mobile) {
		for (JSONObject u : st.table("client"))
			if (mobile.equals(u.optString("mobile")) || mobile.equals(u.optString("username")))
				return true;
		return false;
	}

	/** 用户的人人号，没有就给一个（100000 + id） */
	private String rrno(JSONObject u) {
		try {
			if (u.optString("rrno").isEmpty())
				u.put("rrno", String.valueOf(100000 + u.optInt("id")));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return u.optString("rrno");
	}

	private static final int[] GB_BOUNDS = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 48119,
			49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52698, 52698, 52980, 53689,
			54481, 55290 };

	/** 名字的首字母（汉字按拼音，GB2312 一级字），不是字母为 # */
	static String charindex(String name) {
		if (name == null || name.isEmpty())
			return "#";
		char ch = name.charAt(0);
		if (ch < 128)
			return Character.isLetter(ch) ? String.valueOf(Character.toUpperCase(ch)) : "#";
		byte[] b = String.valueOf(ch).getBytes(Charset.forName("GB2312"));
		if (b.length < 2)
			return "#";
		int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
		for (int i = 25; i >= 0; i--)
			if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1])
				return String.valueOf((char) ('A' + i));
		return "#";
	}

	/** 用户在圈子里：0 不在，1 圈主或成员，2 申请中 */
	private String joinflag(JSONObject circle, String clientId) {
		if (clientId == null || clientId.isEmpty())
			return "0";
		if (circle.optString("client_id").equals(clientId))
			return "1";
		for (JSONObject m : st.table("circle_client"))
			if (m.optString("circle_id").equals(id(circle)) && m.optString("client_id").equals(clientId))
				return m.optString("status");
		return "0";
	}

	private void removeMember(String circleId, String clientId) {
		st.table("circle_client").removeIf(m -> m.optString("circle_id").equals(circleId)
				&& m.optString("client_id").equals(clientId));
	}

	/** CircleListInfor / CircleDetailInfor 的键 */
	private JSONObject circleJson(JSONObject c) throws JSONException {
		JSONArray imgs = st.images("13", id(c));
		String img = imgs.length() > 0 ? imgs.getJSONObject(imgs.length() - 1).optString("imgurl") : st.image("circle_" + id(c));
		return new JSONObject().put("id", id(c)).put("name", c.optString("name")).put("imgurl", img)
				.put("content", c.optString("content")).put("address", c.optString("address"))
				.put("lng", c.optString("lng")).put("lat", c.optString("lat")).put("regdate", c.optString("regdate"));
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static double distance(JSONObject c, double lng, double lat) {
		double x = number(c.optString("lng")) - lng, y = number(c.optString("lat")) - lat;
		return Double.isNaN(x) || Double.isNaN(y) ? Double.MAX_VALUE : x * x + y * y;
	}

	private boolean hasShip(String clientId, String keytype, String keyid) {
		for (JSONObject r : st.table("ship"))
			if (r.optString("client_id").equals(clientId) && r.optString("keytype").equals(keytype)
					&& r.optString("keyid").equals(keyid))
				return true;
		return false;
	}

	private int shipCount(String keytype, String keyid) {
		int n = 0;
		for (JSONObject r : st.table("ship"))
			if (r.optString("keytype").equals(keytype) && r.optString("keyid").equals(keyid))
				n++;
		return n;
	}

	private JSONArray shipUsers(String keytype, String keyid, String token) {
		JSONArray a = new JSONArray();
		for (JSONObject r : st.table("ship"))
			if (r.optString("keytype").equals(keytype) && r.optString("keyid").equals(keyid)) {
				JSONObject u = st.find("client", r.optString("client_id"));
				if (u != null)
					a.put(st.userJson(u, token));
			}
		return a;
	}

	/** 转发的动态所转发的原动态（不是转发的就是它自己） */
	private JSONObject original(JSONObject b) {
		JSONObject o = "1".equals(b.optString("shareflag")) ? st.find("blog", b.optString("share_id")) : null;
		return o == null ? b : o;
	}

	private String subjectName(JSONObject b) {
		JSONObject sub = st.find("subject", b.optString("subject_id"));
		return sub == null ? "" : sub.optString("name");
	}

	/** 话题下的动态数（转发不计） */
	private int blogCount(String subjectId) {
		int n = 0;
		for (JSONObject b : st.table("blog"))
			if (!"1".equals(b.optString("shareflag")) && b.optString("subject_id").equals(subjectId))
				n++;
		return n;
	}

	/** BlogInfor / BlogListInfor 的键；转发的动态显示原动态的内容、话题和图片 */
	private JSONObject blogJson(JSONObject b, String token) throws JSONException {
		JSONObject orig = original(b);
		JSONObject viewer = st.userByToken(token);
		JSONObject u = st.userJson(st.require("client", b.optString("client_id")), token);
		JSONArray imgs = st.images("4", id(orig));
		JSONObject j = new JSONObject().put("id", id(b)).put("client_id", b.optString("client_id"))
				.put("content", orig.optString("content")).put("videourl", "").put("imgurl", "").put("imgurlbig", "")
				.put("regdate", b.optString("regdate")).put("shareflag", b.optString("shareflag"))
				.put("subject_id", orig.optString("subject_id")).put("subject_name", subjectName(orig))
				.put("topflag", hasShip(id(viewer), "6", id(b)) ? "1" : "0")
				.put("droopflag", hasShip(id(viewer), "7", id(b)) ? "1" : "0")
				.put("topcount", String.valueOf(shipCount("6", id(b))))
				.put("droopcount", String.valueOf(shipCount("7", id(b))))
				.put("imageItems", imgs).put("blogcount", "0");
		int replies = 0;
		for (JSONObject r : st.table("reply"))
			if ("2".equals(r.optString("keytype")) && r.optString("keyid").equals(id(b)))
				replies++;
		j.put("replycount", String.valueOf(replies));
		for (String k : new String[] { "nickname", "avatar", "avatarbig", "birthday", "shop_id", "checkflag",
				"shop_role", "total_score", "sex" })
			j.put(k, u.optString(k));
		return j;
	}

	private static List<String> readers(JSONObject blog) {
		return java.util.Arrays.asList(blog.optString("readers").split(","));
	}

	/** 申请类通知（好友 5、申请入圈 6、邀请入圈 7），其余为系统通知 */
	private static boolean isApply(JSONObject n) {
		String k = n.optString("keytype");
		return "5".equals(k) || "6".equals(k) || "7".equals(k);
	}

	/** 给 to 发一条通知；keyid 为 null 时取通知自己的 id */
	private JSONObject notice(String to, String from, String keytype, String keyid, String looktype,
			String circleId, String content) throws JSONException {
		JSONObject n = new JSONObject().put("client_id", to).put("from_id", from)
				.put("keytype", keytype).put("looktype", looktype).put("circle_id", circleId)
				.put("content", content).put("readflag", "0").put("regdate", Store.now());
		st.insert("notice", n);
		n.put("keyid", keyid == null ? id(n) : keyid);
		return n;
	}

	/** Notice 的键：头像和昵称取发出人的 */
	private JSONObject noticeJson(JSONObject n) throws JSONException {
		JSONObject from = st.find("client", n.optString("from_id"));
		JSONObject u = from == null ? null : st.userJson(from, "");
		JSONObject j = new JSONObject();
		for (Iterator<String> it = n.keys(); it.hasNext();) {
			String k = it.next();
			j.put(k, n.get(k));
		}
		return j.put("nickname", u == null ? "系统通知" : u.optString("nickname"))
				.put("avatar", u == null ? "" : u.optString("avatar"));
	}
}
