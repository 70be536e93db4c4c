// The project's replacement server (a stand-in for the app's backend): profile, photo wall, friends, reports, addresses.
package com.welvatro.rrg.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人资料保存、照片墙（网络图片登记、删除单张图片）、删除好友、举报、收货地址。
 * 表：address {id, client_id, name, tel, province_id, city_id, district_id, namepath, position, address, zipcode, defaultflag}，
 * report {id, client_id 举报人, to_client_id, circle_id, regdate}，friend {client_id, friend_id}（每对好友两行）。
 */
public class ProfileApi implements Api {
	/** 收货地址列表页只有三个位置 */
	static final int MAX_ADDRESS = 3;

	@Override
	public void register(Server s) {
		Store st = s.store;

		// 保存资料；age 为出生日期（yyyy-M-dd）
		s.on("client_save", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			if (req.p("nickname").trim().isEmpty())
				return Server.fail("请填写昵称", 1);
			me.put("nickname", req.p("nickname"));
			me.put("district_name", req.p("district_name"));
			me.put("sex", req.p("sex"));
			me.put("birthday", req.p("age"));
			me.put("selfsign", req.p("selfsign"));
			me.put("tag", req.p("tag"));
			me.put("job", req.p("job"));
			return Server.ok("保存成功");
		});

		// 已在服务器上的图片（temp_file 为其地址）登记到 keytype/keyid 名下；已登记的只更新排序和说明
		s.on("file_online_upload", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String url = req.p("temp_file");
			if (!url.startsWith(st.base))
				return Server.fail("图片不存在", 1);
			if ("1".equals(req.p("keytype")) && !req.p("keyid").equals(me.optString("id")))
				return Server.fail("只能修改自己的照片墙", 1);
			for (JSONObject img : st.table("image"))
				if (img.optString("keytype").equals(req.p("keytype")) && img.optString("keyid").equals(req.p("keyid"))
						&& img.optString("imgurlbig").equals(url)) {
					img.put("orderby", req.p("orderby"));
					if (!"无".equals(req.p("content")))
						img.put("content", req.p("content"));
					return Server.ok("保存成功");
				}
			st.addImage(req.p("keytype"), req.p("keyid"), req.p("orderby"), req.p("content"), url);
			return Server.ok("保存成功");
		});

		s.on("image_remove", req -> {
			JSONObject img = st.require("image", req.p("id"));
			st.table("image").remove(img);
			return Server.ok("删除成功");
		});

		s.on("friend_remove", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String other = req.p("client_id");
			boolean found = false;
			for (Iterator<JSONObject> it = st.table("friend").iterator(); it.hasNext();) {
				JSONObject f = it.next();
				if (pair(f, me.optString("id"), other) || pair(f, other, me.optString("id"))) {
					it.remove();
					found = true;
				}
			}
			if (!found)
				return Server.fail("TA还不是您的好友", 1);
			return Server.ok("已删除好友");
		});

		s.on("report_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String to = req.p("client_id");
			st.require("client", to);
			if (to.equals(me.optString("id")))
				return Server.fail("不能举报自己", 1);
			for (JSONObject r : st.table("report"))
				if (r.optString("client_id").equals(me.optString("id")) && r.optString("to_client_id").equals(to)
						&& r.optString("circle_id").equals(req.p("circle_id")))
					return Server.fail("您已经举报过TA了", 1);
			JSONObject r = new JSONObject();
			r.put("client_id", me.optString("id"));
			r.put("to_client_id", to);
			r.put("circle_id", req.p("circle_id"));
			r.put("regdate", Store.now());
			st.insert("report", r);
			return Server.ok("举报成功，我们会尽快处理");
		});

		s.on("address_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			return Server.list(addresses(st, me.optString("id")));
		});

		// id 为空时新增
		s.on("address_save", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String[][] required = { { "name", "请填写收货人的姓名" }, { "tel", "请填写收货人的电话" },
					{ "address", "请填写详细地址" }, { "zipcode", "请填写邮编" } };
			for (String[] r : required)
				if (req.p(r[0]).trim().isEmpty())
					return Server.fail(r[1], 1);
			JSONObject province = district(st, req.p("province_id"), "0");
			JSONObject city = province == null ? null : district(st, req.p("city_id"), req.p("province_id"));
			JSONObject county = city == null ? null : district(st, req.p("district_id"), req.p("city_id"));
			if (county == null)
				return Server.fail("请选择正确的省份、市区和县区", 1);
			List<JSONObject> mine = addresses(st, me.optString("id"));
			JSONObject row;
			if (req.p("id").isEmpty()) {
				if (mine.size() >= MAX_ADDRESS)
					return Server.fail("最多保存" + MAX_ADDRESS + "个收货地址", 1);
				row = new JSONObject();
				row.put("client_id", me.optString("id"));
				row.put("defaultflag", mine.isEmpty() ? "1" : "0");
			} else {
				row = st.find("address", req.p("id"));
				if (row == null || !row.optString("client_id").equals(me.optString("id")))
					return Server.fail("收货地址不存在", 404);
			}
			for (String k : new String[] { "name", "tel", "province_id", "city_id", "district_id", "address", "zipcode" })
				row.put(k, req.p(k));
			String[] names = { province.optString("name"), city.optString("name"), county.optString("name") };
			row.put("namepath", String.join(",", names));
			row.put("position", String.join("", names));
			if (req.p("id").isEmpty())
				st.insert("address", row);
			return Server.ok("保存成功", row.optString("id"));
		});
	}

	private static boolean pair(JSONObject f, String a, String b) {
		return f.optString("client_id").equals(a) && f.optString("friend_id").equals(b);
	}

	/** 用户的收货地址，按 id */
	static List<JSONObject> addresses(Store st, String clientId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : st.table("address"))
			if (a.optString("client_id").equals(clientId))
				list.add(a);
		return list;
	}

	/** 上级为 parentid 的地区 id，没有为 null */
	private static JSONObject district(Store st, String id, String parentid) {
		JSONObject d = st.find("district", id);
		return d != null && d.optString("parentid").equals(parentid) ? d : null;
	}
}
