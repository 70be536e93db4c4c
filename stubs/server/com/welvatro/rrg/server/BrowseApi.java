// The project's replacement server (a stand-in for the app's backend): browsing — shops, goods, favourites, coupons, queue numbers.
package com.welvatro.rrg.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 浏览部分：店铺、商品（列表、详情）、收藏与浏览记录、评价列表、商圈、微店分类、优惠券、排队取号（加入购物车在 BuyApi）。
 * 种子数据在 data.json 旁的 browse.json（表 shop、goods、image、reply、coupon、coupon_history、book_shop、book）。
 *
 * 表（值都是字符串）：
 * shop {id, client_id 店主, name, role 1商家/2微店, type_ids 所属分类（顶层与子分类 id，逗号分隔）, city_name, district_name,
 *       area_id 商圈, lng, lat, address, telphone, opentime, closetime, score, hotflag, discountflag, outflag, openflag,
 *       bookflag, level 酒店档次, totalmoney, discountmoney, transmoney, content, buytip, imgurl, imgurlbig, mapimgurl,
 *       checkflag 0 待审核（不进公开列表）, regdate}
 * goods {id, shop_id, client_id, type_id, name, brief, content, price, oldprice, paycount, remaincount, recflag, transflag,
 *       discountflag, outflag, oldflag, holidayflag, todayflag, saleflag 1上架/0下架, tagname, imgurl, imgurlbig, regdate}
 * ship {client_id, keytype, keyid, regdate}：关系（2 收藏商品，3 收藏店铺，1 关注话题，6 顶，7 踩）
 * visit {client_id, keytype 1商品/2店铺, keyid, regdate}：浏览记录；remove 另删运费规则（freight）和商品参数（attr）
 * reply {keytype, keyid, client_id, content, replyscore, mannerscore, speedscore, qualityscore, regdate, goods_id, shop_id}：
 *       商品评价带 goods_id、shop_id；图片在 image 表 keytype 2、keyid 为评价 id
 * coupon {shop_id, name, money, minmoney, startdate, enddate, regdate}；coupon_history {coupon_id, client_id, useflag, regdate}
 * book_shop {shop_id, count 桌型, min, max 人数, prefix, called 已叫到, issued 已发到}；
 * book {client_id, shop_id, book_id, book_name, count 人数, number, seq, tradetype 0排队中/1已取消/2已就餐, regdate}
 */
public class BrowseApi implements Api {
	private Store st;

	@Override
	public void register(Server s) {
		st = s.store;
		st.loadSeed("browse.json");
		// 种子里的 regdate 写作 {ago:天数}，换成那么多天前的此刻
		for (String table : new String[] { "shop", "goods", "reply", "coupon", "coupon_history", "book" })
			for (JSONObject row : st.table(table)) {
				String r = row.optString("regdate");
				if (r.startsWith("{ago:"))
					setRegdate(row, new Date(System.currentTimeMillis() - toInt(r.substring(5, r.length() - 1)) * 24 * 3600 * 1000L));
			}

		// ---- 分类、商圈 ----

		// keytype 2 城市的热门商圈（name 为城市名），1 某区的商圈（name 为城市名接区名）
		s.on("area_list", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : st.table("area")) {
				boolean hit = "2".equals(req.p("keytype"))
						? a.optString("city_name").equals(req.p("name")) && "1".equals(a.optString("hotflag"))
						: (a.optString("city_name") + a.optString("district_name")).equals(req.p("name"));
				if (hit)
					list.add(a);
			}
			return Server.list(list);
		});

		// 商品/店铺分类（keytype 2）的顶层，各带 children 子分类
		s.on("type_all_list", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject t : st.table("type"))
				if ("2".equals(t.optString("keytype")) && "0".equals(t.optString("parentid"))) {
					JSONObject o = copy(t);
					JSONArray children = new JSONArray();
					for (JSONObject c : st.table("type"))
						if ("2".equals(c.optString("keytype")) && c.optString("parentid").equals(t.optString("id")))
							children.put(c);
					o.put("children", children);
					list.add(o);
				}
			return Server.list(list);
		});

		// ---- 店铺 ----

		// keytype 1 浏览/搜索/地图，3 我收藏的店铺，8 我浏览过的店铺
		s.on("shop_list", req -> {
			JSONObject me = st.userByToken(req.p("token"));
			List<JSONObject> list;
			switch (req.p("keytype")) {
			case "3":
				list = mine(st.requireUser(req.p("token")), "ship", "3", "shop");
				break;
			case "8":
				list = mine(st.requireUser(req.p("token")), "visit", "2", "shop");
				break;
			default:
				list = new ArrayList<>();
				for (JSONObject shop : st.table("shop"))
					if (shopMatches(shop, req))
						list.add(shop);
				sortShops(list, req);
			}
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject shop : list)
				out.add(shopJson(shop, me));
			return Server.page(out, req.p("page"));
		});

		// keytype 1 看店铺（记入浏览记录），2 自己的店铺
		s.on("shop_get", req -> {
			JSONObject me = st.userByToken(req.p("token"));
			JSONObject shop = st.find("shop", req.p("id"));
			if ("2".equals(req.p("keytype"))) {
				me = st.requireUser(req.p("token"));
				if (shop == null || !shop.optString("client_id").equals(me.optString("id")))
					return Server.fail("您还没有店铺", 404);
			}
			if (shop == null)
				return Server.fail("店铺不存在", 404);
			if ("1".equals(req.p("keytype")) && me != null)
				visit(me, "2", shop.optString("id"));
			return Server.ok("获取成功", shopJson(shop, me));
		});

		// ---- 商品 ----

		// keytype 1 浏览/搜索（keyid 0全部，1推荐，2微店的商品），3 我收藏的，5 店主管理自己的，6 某店的（keyid 0全部，
		// 1推荐，2按分类，3三十天内的新品），7 某店的外卖商品，8 我浏览过的
		s.on("goods_list", req -> {
			JSONObject me = st.userByToken(req.p("token"));
			String keytype = req.p("keytype");
			List<JSONObject> list;
			if ("3".equals(keytype)) {
				list = mine(st.requireUser(req.p("token")), "ship", "2", "goods");
			} else if ("8".equals(keytype)) {
				list = mine(st.requireUser(req.p("token")), "visit", "1", "goods");
			} else {
				if ("5".equals(keytype)) {
					JSONObject shop = st.find("shop", req.p("shop_id"));
					if (shop == null || !shop.optString("client_id").equals(st.requireUser(req.p("token")).optString("id")))
						return Server.fail("您还没有店铺", 1);
				}
				list = new ArrayList<>();
				for (JSONObject g : st.table("goods"))
					if (goodsMatches(g, req))
						list.add(g);
				sortGoods(list, req);
			}
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject g : list)
				out.add(goodsJson(g, me));
			return Server.page(out, req.p("page"));
		});

		// keytype 1 买家看（下架的答 404，记入浏览记录），2 店主编辑，3 从商品库添加
		s.on("goods_get", req -> {
			JSONObject me = st.userByToken(req.p("token"));
			JSONObject g = st.find("goods", req.p("id"));
			if (g == null)
				return Server.fail("商品不存在", 404);
			switch (req.p("keytype")) {
			case "2":
				if (!g.optString("client_id").equals(st.requireUser(req.p("token")).optString("id")))
					return Server.fail("这不是您的商品", 1);
				break;
			case "3":
				break;
			default:
				if (!onSale(g))
					return Server.fail("此商品已经下架", 404);
				if (me != null)
					visit(me, "1", g.optString("id"));
			}
			return Server.ok("获取成功", goodsJson(g, me));
		});

		// ---- 收藏与关系、浏览记录 ----

		s.on("ship_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String keytype = req.p("keytype"), keyid = req.p("keyid");
			if ("2".equals(keytype) && (st.find("goods", keyid) == null))
				return Server.fail("商品不存在", 404);
			if ("3".equals(keytype) && (st.find("shop", keyid) == null))
				return Server.fail("店铺不存在", 404);
			if (ship(me, keytype, keyid) != null)
				return Server.fail("2".equals(keytype) || "3".equals(keytype) ? "您已经收藏过了" : "您已经操作过了", 1);
			JSONObject row = new JSONObject();
			row.put("client_id", me.optString("id"));
			row.put("keytype", keytype);
			row.put("keyid", keyid);
			row.put("regdate", Store.now());
			st.insert("ship", row);
			countLoves(me);
			return Server.ok("2".equals(keytype) || "3".equals(keytype) ? "收藏成功" : "操作成功");
		});

		s.on("ship_remove", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject row = ship(me, req.p("keytype"), req.p("keyid"));
			if (row == null)
				return Server.fail("您还没有收藏", 1);
			st.table("ship").remove(row);
			countLoves(me);
			return Server.ok("2".equals(req.p("keytype")) || "3".equals(req.p("keytype")) ? "取消收藏成功" : "操作成功");
		});

		// keytype 1 删除一条商品浏览记录，2 删除一条店铺浏览记录（keyid 为商品/店铺 id），
		// 3 删除我的店铺的一条运费规则（freight 行），4 删除我的商品的一个参数（attr 行）
		s.on("remove", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			if ("3".equals(req.p("keytype")) || "4".equals(req.p("keytype"))) {
				String table = "3".equals(req.p("keytype")) ? "freight" : "attr";
				JSONObject row = st.find(table, req.p("keyid"));
				JSONObject owner = row == null ? null
						: "freight".equals(table) ? st.find("shop", row.optString("merchant_id"))
								: st.find("goods", row.optString("goods_id"));
				if (owner == null || !owner.optString("client_id").equals(me.optString("id")))
					return Server.fail("记录不存在", 404);
				st.table(table).remove(row);
				return Server.ok("删除成功");
			}
			if (!"1".equals(req.p("keytype")) && !"2".equals(req.p("keytype")))
				return Server.fail("不支持的删除类型", 1);
			JSONObject row = find("visit", me, req.p("keytype"), req.p("keyid"));
			if (row == null)
				return Server.fail("记录不存在", 404);
			st.table("visit").remove(row);
			return Server.ok("删除成功");
		});

		// ---- 评价 ----

		// keytype 1 某商品的评价，3 某店铺（各商品）的评价，其他按 keytype/keyid（如 2 动态的回复）
		s.on("reply_list", req -> {
			String keytype = req.p("keytype"), keyid = req.p("keyid");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : st.table("reply")) {
				boolean hit;
				if ("1".equals(keytype))
					hit = keyid.equals(r.optString("goods_id"));
				else if ("3".equals(keytype))
					hit = keyid.equals(r.optString("shop_id"));
				else
					hit = keytype.equals(r.optString("keytype")) && keyid.equals(r.optString("keyid"));
				if (hit)
					list.add(r);
			}
			list.sort(newestFirst());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject r : list)
				out.add(replyJson(r));
			return Server.page(out, req.p("page"));
		});

		// ---- 优惠券 ----

		// keytype 1 每日好券（type_id 为分类，flag0 按面额、flag1 按截止日期：2升序 3降序），2 我领取的券，
		// 3 下单时本店可用的券（type_id 为店铺 id，flag0 为订单金额）
		s.on("coupon_list", req -> {
			JSONObject me = st.userByToken(req.p("token"));
			List<JSONObject> out = new ArrayList<>();
			String keytype = req.p("keytype");
			if ("1".equals(keytype)) {
				List<JSONObject> list = new ArrayList<>();
				for (JSONObject c : st.table("coupon")) {
					JSONObject shop = st.find("shop", c.optString("shop_id"));
					if (valid(c) && shop != null && inType(shop, req.p("type_id")))
						list.add(c);
				}
				list.sort(newestFirst());
				sortBy(list, "money", req.p("flag0"));
				sortBy(list, "enddate", req.p("flag1"));
				for (JSONObject c : list)
					out.add(couponJson(c, me == null ? null : history(me, c.optString("id"))));
			} else {
				me = st.requireUser(req.p("token"));
				List<JSONObject> list = new ArrayList<>();
				for (JSONObject h : st.table("coupon_history"))
					if (h.optString("client_id").equals(me.optString("id")))
						list.add(h);
				list.sort(newestFirst());
				for (JSONObject h : list) {
					JSONObject c = st.find("coupon", h.optString("coupon_id"));
					if (c == null)
						continue;
					if ("3".equals(keytype) && !(c.optString("shop_id").equals(req.p("type_id")) && "0".equals(h.optString("useflag"))
							&& valid(c) && toDouble(c.optString("minmoney")) <= toDouble(req.p("flag0"))))
						continue;
					out.add(couponJson(c, h));
				}
			}
			return Server.page(out, req.p("page"));
		});

		s.on("coupon_gain", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject c = st.find("coupon", req.p("coupon_id"));
			if (c == null)
				return Server.fail("优惠券不存在", 404);
			if (!valid(c))
				return Server.fail("优惠券已过期", 1);
			if (history(me, c.optString("id")) != null)
				return Server.fail("您已经领取过了", 1);
			JSONObject h = new JSONObject();
			h.put("coupon_id", c.optString("id"));
			h.put("client_id", me.optString("id"));
			h.put("useflag", "0");
			h.put("regdate", Store.now());
			st.insert("coupon_history", h);
			return Server.ok("领取成功");
		});

		// keytype 1 删除我领取的一张券（id 为领取记录 id）
		s.on("coupon_saveoperate", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject h = st.find("coupon_history", req.p("id"));
			if (h == null || !h.optString("client_id").equals(me.optString("id")))
				return Server.fail("优惠券不存在", 404);
			if (!"1".equals(req.p("keytype")))
				return Server.fail("不支持的操作", 1);
			st.table("coupon_history").remove(h);
			return Server.ok("删除成功");
		});

		// ---- 排队取号 ----

		// 店铺各桌型的排队情况
		s.on("book_shop_list", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject q : st.table("book_shop"))
				if (q.optString("shop_id").equals(req.p("shop_id"))) {
					JSONObject o = new JSONObject();
					o.put("id", q.optString("id"));
					o.put("shop_id", q.optString("shop_id"));
					o.put("count", q.optString("count"));
					o.put("number", q.optString("prefix") + q.optString("called"));
					o.put("bookcount", String.valueOf(waiting(q.optString("id"), Integer.MAX_VALUE)));
					list.add(o);
				}
			return Server.list(list);
		});

		// 取号：count 为用餐人数，按人数选桌型，返回号的 id
		s.on("book_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject shop = st.find("shop", req.p("shop_id"));
			if (shop == null)
				return Server.fail("店铺不存在", 404);
			if (!"1".equals(shop.optString("bookflag")))
				return Server.fail("该店暂不支持订座", 1);
			int people = toInt(req.p("count"));
			if (people < 1)
				return Server.fail("请输入正确的用餐人数", 1);
			for (JSONObject b : st.table("book"))
				if (b.optString("client_id").equals(me.optString("id")) && b.optString("shop_id").equals(shop.optString("id"))
						&& "0".equals(b.optString("tradetype")))
					return Server.fail("您已在该店排队中", 1);
			JSONObject queue = null;
			for (JSONObject q : st.table("book_shop"))
				if (q.optString("shop_id").equals(shop.optString("id"))) {
					queue = q;
					if (people <= toInt(q.optString("max")))
						break;
				}
			if (queue == null)
				return Server.fail("该店暂不支持订座", 1);
			int seq = toInt(queue.optString("issued")) + 1;
			queue.put("issued", String.valueOf(seq));
			JSONObject b = new JSONObject();
			b.put("client_id", me.optString("id"));
			b.put("shop_id", shop.optString("id"));
			b.put("book_id", queue.optString("id"));
			b.put("book_name", queue.optString("count"));
			b.put("count", String.valueOf(people));
			b.put("number", queue.optString("prefix") + seq);
			b.put("seq", String.valueOf(seq));
			b.put("tradetype", "0");
			b.put("regdate", Store.now());
			st.insert("book", b);
			return Server.ok("取号成功，您的号码是" + b.optString("number"), b.optString("id"));
		});

		s.on("book_get", req -> {
			JSONObject b = st.find("book", req.p("id"));
			if (b == null)
				return Server.fail("排队信息不存在", 404);
			JSONObject shop = st.find("shop", b.optString("shop_id"));
			int seq = toInt(b.optString("seq"));
			int all = waiting(b.optString("book_id"), Integer.MAX_VALUE);
			int before = waiting(b.optString("book_id"), seq);
			JSONObject o = new JSONObject();
			o.put("id", b.optString("id"));
			o.put("count", b.optString("count"));
			o.put("number", b.optString("number"));
			o.put("bookcount", b.optString("book_name"));
			o.put("precount", String.valueOf(before));
			o.put("nextcount", String.valueOf("0".equals(b.optString("tradetype")) ? all - before - 1 : all - before));
			o.put("regdate", b.optString("regdate"));
			o.put("waittime", waittime(b.optString("regdate")));
			o.put("booktype", b.optString("tradetype"));
			JSONArray shops = new JSONArray();
			if (shop != null)
				shops.put(shopJson(shop, null));
			o.put("shopItems", shops);
			return Server.ok("获取成功", o);
		});

		s.on("book_order_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject b : st.table("book"))
				if (b.optString("client_id").equals(me.optString("id")))
					list.add(b);
			list.sort(newestFirst());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject b : list) {
				JSONObject shop = st.find("shop", b.optString("shop_id"));
				JSONObject o = copy(b);
				o.put("shop_name", shop == null ? "" : shop.optString("name"));
				o.put("mobile", me.optString("username"));
				o.put("book_score", "0");
				o.put("bookcount", String.valueOf(waiting(b.optString("book_id"), toInt(b.optString("seq")))));
				o.put("waittime", waittime(b.optString("regdate")));
				out.add(o);
			}
			return Server.page(out, req.p("page"));
		});

		// keytype 1 取消排队。应用把自己的用户 id 放在 token 一项里发来（BookShopDetailActivity），令牌也接受
		s.on("book_order_saveoperate", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject b = st.find("book", req.p("id"));
			if (b == null || !b.optString("client_id").equals(me.optString("id")))
				return Server.fail("排队信息不存在", 404);
			if (!"1".equals(req.p("keytype")))
				return Server.fail("不支持的操作", 1);
			if (!"0".equals(b.optString("tradetype")))
				return Server.fail("已不在排队中", 1);
			b.put("tradetype", "1");
			return Server.ok("已取消排队");
		});
	}

	// ---- 店铺 ----

	private boolean shopMatches(JSONObject shop, Request req) {
		String role = req.p("shop_role");
		boolean roleOk = any(role) || ("1".equals(role) || "2".equals(role)) && role.equals(shop.optString("role"));
		return roleOk && !"0".equals(shop.optString("checkflag"))
				&& contains(shop.optString("name") + shop.optString("content") + shop.optString("address") + typeNames(shop),
						req.p("keyword"))
				&& (any(req.p("area_id")) || req.p("area_id").equals(shop.optString("area_id")))
				&& inType(shop, req.p("type_id")) && inCity(shop, req.p("district_name")) && near(shop, req)
				&& flag(shop, "bookflag", req.p("bookflag")) && flag(shop, "openflag", req.p("openflag"))
				&& flag(shop, "outflag", req.p("outflag")) && flag(shop, "discountflag", req.p("discountflag"))
				&& flag(shop, "hotflag", req.p("hotflag"))
				&& (any(req.p("level")) || req.p("level").equals(shop.optString("level")))
				&& aroundCenter(shop, req.p("keyid"));
	}

	/** keyid 为地图中心 "经度,纬度" 时只要 5 公里内的店铺（地图找店） */
	private static boolean aroundCenter(JSONObject shop, String keyid) {
		String[] c = keyid.split(",");
		if (c.length != 2)
			return true;
		return meters(toDouble(c[1]), toDouble(c[0]), toDouble(shop.optString("lat")), toDouble(shop.optString("lng"))) <= 5000;
	}

	/** 店铺属于分类 typeId（或其下的子分类） */
	private boolean inType(JSONObject shop, String typeId) {
		if (any(typeId))
			return true;
		for (String t : shop.optString("type_ids").split(","))
			if (t.equals(typeId) || typeId.equals(parentOf(t)))
				return true;
		return false;
	}

	private String typeNames(JSONObject shop) {
		StringBuilder b = new StringBuilder();
		for (String t : shop.optString("type_ids").split(",")) {
			JSONObject type = st.find("type", t);
			if (type != null)
				b.append(type.optString("name"));
		}
		return b.toString();
	}

	private static boolean inCity(JSONObject shop, String name) {
		return name.isEmpty() || name.equals(shop.optString("city_name")) || name.equals(shop.optString("district_name"));
	}

	/** distance 为"附近"的选项名（如 1000米、3km），按请求的 lng/lat 算距离 */
	private static boolean near(JSONObject shop, Request req) {
		String d = req.p("distance").replaceAll("[^0-9.]", "");
		if (d.isEmpty() || toDouble(d) <= 0)
			return true;
		double meters = toDouble(d) * (req.p("distance").toLowerCase().contains("km") || req.p("distance").contains("公里") ? 1000 : 1);
		return distance(shop, req) <= meters;
	}

	private static double distance(JSONObject shop, Request req) {
		return meters(toDouble(req.p("lat")), toDouble(req.p("lng")), toDouble(shop.optString("lat")), toDouble(shop.optString("lng")));
	}

	private static double meters(double latA, double lngA, double latB, double lngB) {
		double lat1 = Math.toRadians(latA), lat2 = Math.toRadians(latB);
		double dLat = lat2 - lat1, dLng = Math.toRadians(lngB - lngA);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6378137 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** 标志参数：1/0 要求相等，其他（2、空）不筛选 */
	private static boolean flag(JSONObject row, String key, String param) {
		return !("1".equals(param) || "0".equals(param)) || param.equals(row.optString(key, "0"));
	}

	private void sortShops(List<JSONObject> list, Request req) {
		list.sort(newestFirst());
		switch (req.p("orderby")) {
		case "2":
			list.sort(Comparator.comparingDouble((JSONObject sh) -> toDouble(sh.optString("score"))).reversed());
			break;
		case "3":
			list.sort(Comparator.comparingDouble(sh -> distance(sh, req)));
			break;
		case "5":
			list.sort(Comparator.comparingInt((JSONObject sh) -> sales(sh.optString("id"))).reversed());
			break;
		default:
			break;
		}
	}

	private int sales(String shopId) {
		int n = 0;
		for (JSONObject g : st.table("goods"))
			if (g.optString("shop_id").equals(shopId))
				n += toInt(g.optString("paycount"));
		return n;
	}

	/** ShopListInfor / ShopDetailInfor：店铺行加上收藏、分类、相册、评价汇总、商品数、排队人数 */
	private JSONObject shopJson(JSONObject shop, JSONObject me) throws Exception {
		JSONObject o = copy(shop);
		String id = shop.optString("id");
		o.put("loveflag", me != null && ship(me, "3", id) != null ? "1" : "0");
		JSONArray types = new JSONArray();
		for (String t : shop.optString("type_ids").split(",")) {
			JSONObject type = st.find("type", t);
			if (type != null && "0".equals(type.optString("parentid"))) {
				JSONObject c = new JSONObject();
				c.put("id", t);
				c.put("type_id", t);
				c.put("name", type.optString("name"));
				types.put(c);
			}
		}
		o.put("typeItems", types);
		o.put("imageItems", st.images("15", id));
		scores(o, r -> id.equals(r.optString("shop_id")));
		int goods = 0;
		for (JSONObject g : st.table("goods"))
			if (g.optString("shop_id").equals(id) && onSale(g))
				goods++;
		o.put("goodcount", String.valueOf(goods));
		int booking = 0;
		for (JSONObject b : st.table("book"))
			if (b.optString("shop_id").equals(id) && "0".equals(b.optString("tradetype")))
				booking++;
		o.put("bookcount", String.valueOf(booking));
		o.put("monthmoney", String.valueOf(sales(id)));
		if (o.optString("codeurl").isEmpty())
			o.put("codeurl", st.image("code_shop_" + id));
		if (o.optString("mapimgurl").isEmpty())
			o.put("mapimgurl", st.image("map_" + id));
		return o;
	}

	// ---- 商品 ----

	private static boolean onSale(JSONObject g) {
		return "1".equals(g.optString("saleflag", "1"));
	}

	private boolean goodsMatches(JSONObject g, Request req) {
		String keytype = req.p("keytype"), keyid = req.p("keyid");
		JSONObject shop = st.find("shop", g.optString("shop_id"));
		if (shop == null)
			return false;
		if ("5".equals(keytype)) {
			String sale = req.p("saleflag");
			return g.optString("shop_id").equals(req.p("shop_id")) && ofType(g, req.p("type_id"))
					&& ("0".equals(sale) || "1".equals(sale) ? sale.equals(g.optString("saleflag")) : true)
					&& contains(g.optString("name") + g.optString("brief") + g.optString("content"), req.p("keyword"));
		}
		if (!onSale(g) || "0".equals(shop.optString("checkflag")))
			return false;
		if ("6".equals(keytype) || "7".equals(keytype)) {
			if (!g.optString("shop_id").equals(req.p("shop_id")))
				return false;
			if ("7".equals(keytype))
				return "1".equals(g.optString("outflag"));
			if ("1".equals(keyid))
				return "1".equals(g.optString("recflag"));
			if ("2".equals(keyid))
				return ofType(g, req.p("type_id"));
			if ("3".equals(keyid))
				return daysAgo(g.optString("regdate")) <= 30;
			return true;
		}
		String price = req.p("pricerange");
		if (price.contains("_")) {
			String[] mm = price.split("_", -1);
			double p = toDouble(g.optString("price"));
			if (!mm[0].isEmpty() && p < toDouble(mm[0]) || mm.length > 1 && !mm[1].isEmpty() && p > toDouble(mm[1]))
				return false;
		}
		JSONObject type = st.find("type", g.optString("type_id"));
		return ("1".equals(keyid) ? "1".equals(g.optString("recflag")) : true)
				&& ("2".equals(keyid) ? "2".equals(shop.optString("role")) : true)
				&& contains(g.optString("name") + g.optString("brief") + g.optString("content") + shop.optString("name")
						+ (type == null ? "" : type.optString("name")), req.p("keyword"))
				&& ofType(g, req.p("type_id")) && (any(req.p("shop_id")) || req.p("shop_id").equals(g.optString("shop_id")))
				&& inCity(shop, req.p("district_name")) && near(shop, req)
				&& (any(req.p("area_id")) || req.p("area_id").equals(shop.optString("area_id")))
				&& (any(req.p("level")) || req.p("level").equals(shop.optString("level")))
				&& flag(g, "holidayflag", req.p("holidayflag")) && flag(g, "discountflag", req.p("discountflag"))
				&& flag(g, "todayflag", req.p("todayflag")) && flag(g, "oldflag", req.p("oldflag"));
	}

	/** 商品属于分类 typeId（本身或它的上级） */
	private boolean ofType(JSONObject g, String typeId) {
		return any(typeId) || typeId.equals(g.optString("type_id")) || typeId.equals(parentOf(g.optString("type_id")));
	}

	private String parentOf(String typeId) {
		JSONObject t = st.find("type", typeId);
		return t == null ? "" : t.optString("parentid");
	}

	private void sortGoods(List<JSONObject> list, Request req) {
		list.sort(newestFirst());
		Comparator<JSONObject> c = null;
		switch (req.p("orderby")) {
		case "2":
			c = Comparator.comparingDouble((JSONObject g) -> average(g)).reversed();
			break;
		case "3":
			c = Comparator.comparingDouble(g -> {
				JSONObject shop = st.find("shop", g.optString("shop_id"));
				return shop == null ? Double.MAX_VALUE : distance(shop, req);
			});
			break;
		case "4":
			c = Comparator.comparingInt(g -> toInt(g.optString("paycount")));
			break;
		case "5":
			c = Comparator.comparingInt((JSONObject g) -> toInt(g.optString("paycount"))).reversed();
			break;
		case "6":
			c = Comparator.comparing(g -> g.optString("regdate"));
			break;
		case "7":
			c = Comparator.comparing((JSONObject g) -> g.optString("regdate")).reversed();
			break;
		case "8":
			c = Comparator.comparingDouble(g -> toDouble(g.optString("price")));
			break;
		case "9":
			c = Comparator.comparingDouble((JSONObject g) -> toDouble(g.optString("price"))).reversed();
			break;
		case "10":
			c = Comparator.comparingInt(g -> toInt(g.optString("remaincount")));
			break;
		case "11":
			c = Comparator.comparingInt((JSONObject g) -> toInt(g.optString("remaincount"))).reversed();
			break;
		default:
			break;
		}
		if (c != null)
			list.sort(c);
	}

	private double average(JSONObject g) {
		int n = 0, sum = 0;
		for (JSONObject r : st.table("reply"))
			if (g.optString("id").equals(r.optString("goods_id"))) {
				n++;
				sum += toInt(r.optString("replyscore"));
			}
		return n == 0 ? 0 : (double) sum / n;
	}

	/** GoodsListInfor / GoodDetailInfor：商品行加上分类名、收藏、评价汇总、店铺信息、参数和图片 */
	private JSONObject goodsJson(JSONObject g, JSONObject me) throws Exception {
		JSONObject o = copy(g);
		String id = g.optString("id");
		JSONObject type = st.find("type", g.optString("type_id"));
		JSONObject parent = type == null ? null : st.find("type", type.optString("parentid"));
		o.put("type_name", type == null ? "" : type.optString("name"));
		o.put("type_namepath", parent == null ? o.optString("type_name") : parent.optString("name") + "," + type.optString("name"));
		JSONObject love = me == null ? null : ship(me, "2", id);
		o.put("loveflag", love != null ? "1" : "0");
		o.put("love_id", love != null ? love.optString("id") : "");
		scores(o, r -> id.equals(r.optString("goods_id")));
		o.put("totalscore", o.optString("replyscore"));
		JSONArray attrs = new JSONArray();
		for (JSONObject a : st.table("attr"))
			if (a.optString("goods_id").equals(id))
				attrs.put(a);
		o.put("attrItems", attrs);
		o.put("imageItems", st.images("14", id));
		JSONObject shop = st.find("shop", g.optString("shop_id"));
		if (shop != null) {
			JSONObject sj = shopJson(shop, me);
			o.put("lng", shop.optString("lng"));
			o.put("lat", shop.optString("lat"));
			if (o.optString("client_id").isEmpty())
				o.put("client_id", shop.optString("client_id"));
			String[][] keys = { { "shop_name", "name" }, { "shop_totalmoney", "totalmoney" },
					{ "shop_discountmoney", "discountmoney" }, { "shop_imgurl", "imgurl" }, { "shop_imgurlbig", "imgurlbig" },
					{ "shop_score", "score" }, { "shop_telphone", "telphone" }, { "shop_address", "address" },
					{ "shop_lng", "lng" }, { "shop_lat", "lat" }, { "shop_buytip", "buytip" },
					{ "shop_replycount", "replycount" }, { "shop_replyscore", "replyscore" },
					{ "shop_mannerscore", "mannerscore" }, { "shop_speedscore", "speedscore" },
					{ "shop_qualityscore", "qualityscore" }, { "shop_transmoney", "transmoney" } };
			for (String[] k : keys)
				o.put(k[0], sj.optString(k[1]));
		}
		return o;
	}

	// ---- 评价 ----

	/** 评价条数与各项分数之和（客户端自己求平均） */
	private void scores(JSONObject o, Predicate<JSONObject> of) throws Exception {
		int n = 0;
		int[] sum = new int[4];
		String[] keys = { "replyscore", "mannerscore", "speedscore", "qualityscore" };
		for (JSONObject r : st.table("reply"))
			if (of.test(r)) {
				n++;
				for (int i = 0; i < 4; i++)
					sum[i] += toInt(r.optString(keys[i]));
			}
		o.put("replycount", String.valueOf(n));
		for (int i = 0; i < 4; i++)
			o.put(keys[i], String.valueOf(sum[i]));
	}

	/** Reply：评价行加上评价人、商品信息和最多 4 张图 */
	private JSONObject replyJson(JSONObject r) throws Exception {
		JSONObject o = copy(r);
		JSONObject u = st.find("client", r.optString("client_id"));
		o.put("nickname", u == null ? "" : u.optString("nickname"));
		String avatar = u == null ? "" : st.userJson(u, "").optString("avatar");
		o.put("avatar", avatar);
		JSONObject g = st.find("goods", r.optString("goods_id"));
		o.put("goods_name", g == null ? "" : g.optString("name"));
		o.put("goods_imgurl", g == null ? "" : g.optString("imgurl"));
		o.put("goods_imgurlbig", g == null ? "" : g.optString("imgurlbig"));
		o.put("goods_price", g == null ? "" : g.optString("price"));
		o.put("replytype", r.optString("replytype", "1"));
		JSONArray images = st.images("2", r.optString("id"));
		for (int i = 0; i < 4; i++) {
			JSONObject img = i < images.length() ? images.getJSONObject(i) : null;
			o.put("imgurl" + i, img == null ? "" : img.optString("imgurl"));
			o.put("imgurl" + i + "big", img == null ? "" : img.optString("imgurlbig"));
		}
		return o;
	}

	// ---- 优惠券 ----

	private static boolean valid(JSONObject c) {
		return c.optString("enddate").compareTo(Store.now()) >= 0;
	}

	private JSONObject history(JSONObject me, String couponId) {
		for (JSONObject h : st.table("coupon_history"))
			if (h.optString("client_id").equals(me.optString("id")) && h.optString("coupon_id").equals(couponId))
				return h;
		return null;
	}

	/** CouponInfor：券加上领取状态（h 为我的领取记录，可为 null） */
	private static JSONObject couponJson(JSONObject c, JSONObject h) throws Exception {
		JSONObject o = copy(c);
		o.put("gainflag", h == null ? "0" : "1");
		o.put("history_id", h == null ? "" : h.optString("id"));
		o.put("useflag", h == null ? "0" : h.optString("useflag", "0"));
		o.put("validflag", valid(c) ? "0" : "1");
		return o;
	}

	/** flag：2 升序，3 降序，其他不变（稳定排序） */
	private static void sortBy(List<JSONObject> list, String key, String flag) {
		Comparator<JSONObject> c = key.equals("money") ? Comparator.comparingDouble(o -> toDouble(o.optString(key)))
				: Comparator.comparing(o -> o.optString(key));
		if ("2".equals(flag))
			list.sort(c);
		else if ("3".equals(flag))
			list.sort(c.reversed());
	}

	// ---- 排队 ----

	/** 桌型 queueId 里排在 seq 之前（不含）仍在排队的号数 */
	private int waiting(String queueId, int seq) {
		int n = 0;
		for (JSONObject b : st.table("book"))
			if (b.optString("book_id").equals(queueId) && "0".equals(b.optString("tradetype")) && toInt(b.optString("seq")) < seq)
				n++;
		return n;
	}

	private static String waittime(String regdate) {
		long minutes = Math.max(0, (System.currentTimeMillis() - parse(regdate)) / 60000);
		return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
	}

	// ---- 关系、浏览记录 ----

	private JSONObject find(String table, JSONObject me, String keytype, String keyid) {
		for (JSONObject r : st.table(table))
			if (r.optString("client_id").equals(me.optString("id")) && r.optString("keytype").equals(keytype)
					&& r.optString("keyid").equals(keyid))
				return r;
		return null;
	}

	private JSONObject ship(JSONObject me, String keytype, String keyid) {
		return find("ship", me, keytype, keyid);
	}

	/** 记一次浏览：同一商品/店铺只留最新的一条 */
	private void visit(JSONObject me, String keytype, String keyid) throws Exception {
		JSONObject old = find("visit", me, keytype, keyid);
		if (old != null)
			st.table("visit").remove(old);
		JSONObject row = new JSONObject();
		row.put("client_id", me.optString("id"));
		row.put("keytype", keytype);
		row.put("keyid", keyid);
		row.put("regdate", Store.now());
		st.insert("visit", row);
	}

	/** 我的收藏或浏览记录（table 的 keytype 行）指向的 target 表的行，新的在前，已删除的略过 */
	private List<JSONObject> mine(JSONObject me, String table, String keytype, String target) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : st.table(table))
			if (r.optString("client_id").equals(me.optString("id")) && r.optString("keytype").equals(keytype))
				rows.add(r);
		rows.sort(newestFirst());
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject r : rows) {
			JSONObject row = st.find(target, r.optString("keyid"));
			if (row != null && (!"goods".equals(target) || onSale(row)))
				list.add(row);
		}
		return list;
	}

	/** 用户行里的收藏数 */
	private void countLoves(JSONObject me) throws Exception {
		int goods = 0, shops = 0;
		for (JSONObject r : st.table("ship"))
			if (r.optString("client_id").equals(me.optString("id"))) {
				if ("2".equals(r.optString("keytype")))
					goods++;
				else if ("3".equals(r.optString("keytype")))
					shops++;
			}
		me.put("love_goods_count", String.valueOf(goods));
		me.put("love_shop_count", String.valueOf(shops));
	}

	// ---- 小工具 ----

	private static void setRegdate(JSONObject row, Date date) {
		try {
			row.put("regdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	/** id 大的（新加的）在前 */
	private static Comparator<JSONObject> newestFirst() {
		return Comparator.comparingInt((JSONObject o) -> toInt(o.optString("id"))).reversed();
	}

	/** 空、"0" 表示不筛选 */
	private static boolean any(String v) {
		return v == null || v.isEmpty() || "0".equals(v);
	}

	private static boolean contains(String text, String keyword) {
		return keyword.trim().isEmpty() || text.toLowerCase().contains(keyword.trim().toLowerCase());
	}

	private static int toInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double toDouble(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long parse(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		}
	}

	private static long daysAgo(String date) {
		return (new Date().getTime() - parse(date)) / (24 * 3600 * 1000L);
	}
}
