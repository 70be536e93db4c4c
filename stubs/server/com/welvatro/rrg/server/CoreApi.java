// The project's replacement server (a stand-in for the app's backend): init, login, users, devices, files, districts, types.
package com.welvatro.rrg.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * INIT、登录/退出、用户资料、设备、文件上传、地区列表、分类列表。
 */
public class CoreApi implements Api {
	@Override
	public void register(Server s) {
		Store st = s.store;

		s.on("init", req -> {
			// sysinfor 的各键（db/DBHelper.java），开关都为 "1"
			String[][] sys = { { "sys_web_service", st.base + "index.php/webservice/index/" },
					{ "sys_plugins", st.base }, { "sys_show_iospay", "1" }, { "android_must_update", "0" },
					{ "android_last_version", "1.0.0" }, { "iphone_must_update", "0" }, { "iphone_last_version", "1.0.0" },
					{ "sys_chat_ip", "127.0.0.1" }, { "sys_chat_port", "5222" },
					{ "sys_pagesize", String.valueOf(Server.PAGE_SIZE) }, { "sys_service_phone", "400-000-0000" },
					{ "android_update_url", "" }, { "iphone_update_url", "" }, { "apad_update_url", "" },
					{ "ipad_update_url", "" }, { "iphone_comment_url", "" },
					{ "msg_invite", "我在用人人GO，一起来吧！" }, { "start_img", st.image("start") },
					{ "invitecode", "" }, { "sys_qq", "10000" }, { "sys_rec_imgurl", st.image("rec") },
					{ "sys_coupon_imgurl", st.image("coupon") }, { "sys_unionpay_show", "1" },
					{ "sys_weixinpay_show", "1" }, { "sys_circle_show", "1" }, { "shop_grade_text", "店铺等级按好评数计算：10个好评升一级" },
					{ "client_grade_text", "买家等级按消费积分计算：100积分升一级" } };
			JSONObject o = new JSONObject();
			for (String[] kv : sys)
				o.put(kv[0], kv[1]);
			return Server.ok("获取成功", o);
		});

		s.on("client_login", req -> {
			for (JSONObject u : st.table("client"))
				if (u.optString("username").equals(req.p("username"))) {
					if (!u.optString("password").equals(req.p("password")))
						break;
					String token = st.login(u);
					return Server.ok("登录成功", st.userJson(u, token));
				}
			return Server.fail("用户名或密码错误", 1);
		});

		s.on("client_loginout", req -> {
			st.logout(req.p("token"));
			return Server.ok("退出成功");
		});

		s.on("client_get", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String id = req.p("id").isEmpty() ? me.optString("id") : req.p("id");
			JSONObject u = st.find("client", id);
			if (u == null)
				return Server.fail("用户不存在", 404);
			return Server.ok("获取成功", st.userJson(u, req.p("token")));
		});

		s.on("device_save", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			me.put("deviceid", req.p("deviceid"));
			me.put("devicetype", req.p("devicetype"));
			me.put("channelid", req.p("channelid"));
			return Server.ok("保存成功");
		});

		s.on("file_upload", req -> {
			st.requireUser(req.p("token"));
			Request.Upload f = req.file("temp_file");
			if (f == null)
				return Server.fail("请选择要上传的文件", 1);
			String url = st.saveFile(f.filename, f.bytes);
			st.addImage(req.p("keytype"), req.p("keyid"), req.p("orderby"), req.p("content"), url);
			JSONObject r = new JSONObject();
			r.put("item1", url);
			r.put("item2", "8".equals(req.p("keytype")) || "9".equals(req.p("keytype")) ? req.p("duration") : url);// 语音、视频的第二项是时长（秒）
			return Server.ok("上传成功", r);
		});

		s.on("district_list", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject d : st.table("district"))
				if (d.optString("parentid").equals(req.p("parentid")))
					list.add(d);
			return Server.list(list);
		});

		// keytype 1 职业，2 商品/店铺分类，3 某店的分类（2 的分类里该店 type_ids 所含的顶层），4 距离，5 热门搜索词，6 酒店档次
		s.on("type_list", req -> {
			String keytype = "3".equals(req.p("keytype")) ? "2" : req.p("keytype");
			String parentid = req.p("parentid").isEmpty() ? "0" : req.p("parentid");
			String only = null;
			if ("3".equals(req.p("keytype")) && "0".equals(parentid)) {
				JSONObject shop = st.find("shop", req.p("shop_id"));
				if (shop != null && !shop.optString("type_ids").isEmpty())
					only = "," + shop.optString("type_ids") + ",";
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject t : st.table("type"))
				if (t.optString("keytype").equals(keytype) && t.optString("parentid").equals(parentid)
						&& (only == null || only.contains("," + t.optString("id") + ",")))
					list.add(t);
			return Server.list(list);
		});
	}
}
