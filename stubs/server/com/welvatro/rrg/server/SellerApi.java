// The project's replacement server (a stand-in for the app's backend): the seller's shop, goods, orders, returns, freight and takeaway.
package com.welvatro.rrg.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卖家部分：开店申请、店铺资料与特殊字段、商品的添加/保存/上下架/删除、商品库、店铺订单（发货、验证消费码）、退款处理、
 * 外卖起送金额与外卖商品、运费模板。
 * <p>
 * 用的是别组的表（字段见 BrowseApi、BuyApi）：shop（店主 client_id，审核 checkflag）、goods（saleflag 1 上架 0 下架）、
 * attr（商品参数 goods_id, keyname, keyvalue）、order / order_map（店铺一方看 order.shop_id）。用户行的 shop_id、checkflag
 * 是“我的店铺”。本组的表 freight：id, merchant_id（同 shop_id）, shop_id, keytype（1 默认，2 按地区）, startcount, startmoney,
 * percount, permoney, district_id（逗号分隔的地区 id）, district_name。商品库是 shop_id 为 "0" 的商品行（不属于任何店铺，
 * 浏览列表里不出现，goods_get keytype 3 可取）。种子数据在 data.json 旁的 seller.json。
 */
public class SellerApi implements Api {
	private Store st;

	@Override
	public void register(Server s) {
		st = s.store;
		st.loadSeed("seller.json");

		// ---- 店铺 ----

		// 申请开店：一人一店，提交后待审核（checkflag 0）；返回店铺 id，之后上传 keytype 10 的证件照
		s.on("shop_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			if (st.find("shop", me.optString("shop_id")) != null)
				throw new Server.Fail("您已经申请过店铺", 1);
			String[] need = { "name", "请填写店铺的名称", "type_ids", "请选择店铺的行业分类", "shopkind", "请选择店铺性质",
					"detailaddress", "请填写店铺的详细地址", "username", "请填写联系人", "telphone", "请填写联系电话", "area_id",
					"请选择所属商圈" };
			for (int i = 0; i < need.length; i += 2)
				if (req.p(need[i]).trim().isEmpty())
					throw new Server.Fail(need[i + 1], 1);
			if ("1".equals(req.p("shopkind")) && req.p("busscode").trim().isEmpty())
				throw new Server.Fail("请填写营业执照的注册号", 1);
			JSONObject area = st.find("area", req.p("area_id"));
			JSONObject shop = new JSONObject();
			shop.put("client_id", me.optString("id"));
			shop.put("name", req.p("name"));
			shop.put("role", req.p("shopkind"));
			shop.put("type_ids", req.p("type_ids"));
			shop.put("city_name", area == null ? "" : area.optString("city_name"));
			shop.put("district_name", area == null ? "" : area.optString("district_name"));
			shop.put("area_id", req.p("area_id"));
			shop.put("lng", req.p("lng"));
			shop.put("lat", req.p("lat"));
			shop.put("address", req.p("detailaddress"));
			for (String k : new String[] { "username", "telphone", "code", "busscode" })
				shop.put(k, req.p(k));
			shop.put("opentime", "09:00:00");
			shop.put("closetime", "21:00:00");
			for (String k : new String[] { "score", "hotflag", "discountflag", "outflag", "bookflag", "totalmoney",
					"discountmoney", "transmoney" })
				shop.put(k, "0");
			shop.put("openflag", "1");
			for (String k : new String[] { "level", "content", "buytip", "imgurl", "imgurlbig" })
				shop.put(k, "");
			shop.put("checkflag", "0");
			shop.put("regdate", Store.now());
			st.insert("shop", shop);
			me.put("shop_id", shop.optString("id"));
			me.put("checkflag", "0");
			me.put("shop_role", req.p("shopkind"));
			return Server.ok("提交成功", shop.optString("id"));
		});

		s.on("shop_save", req -> {
			JSONObject shop = myShop(req, req.p("id"));
			String[][] need = { { "name", "请填写店铺名称" }, { "address", "请填写店铺地址" }, { "telphone", "请填写联系方式" },
					{ "content", "请填写店铺详情" } };
			for (String[] n : need)
				if (req.p(n[0]).trim().isEmpty())
					throw new Server.Fail(n[1], 1);
			for (String[] n : need)
				shop.put(n[0], req.p(n[0]));
			return Server.ok("保存成功", shop.optString("id"));
		});

		// fields 与 values 逗号对应（只有一项时整个 values 就是值）；endtime 存为 closetime。
		// 满减：discountmoney 大于 0 即打开 discountflag
		s.on("shop_special_save", req -> {
			JSONObject shop = myShop(req, req.p("id"));
			String[] fields = req.p("fields").split(",");
			String[] values = req.p("values").split(",", fields.length);
			if (values.length != fields.length)
				throw new Server.Fail("参数有误", 1);
			JSONObject set = new JSONObject();
			for (int i = 0; i < fields.length; i++) {
				String f = fields[i].trim(), v = values[i].trim();
				switch (f) {
				case "bookflag":
					if (!"0".equals(v) && !"1".equals(v))
						throw new Server.Fail("参数有误", 1);
					break;
				case "opentime":
				case "endtime":
					if (!v.matches("\\d{1,2}:\\d{1,2}:\\d{2}"))
						throw new Server.Fail("请选择营业时间", 1);
					if ("endtime".equals(f))
						f = "closetime";
					break;
				case "totalmoney":
				case "discountmoney":
					if (v.isEmpty() || num(v) < 0)
						throw new Server.Fail("请填写正确的金额", 1);
					break;
				case "buytip":
					if (v.isEmpty())
						throw new Server.Fail("内容不能为空，请重新填写", 1);
					break;
				default:
					throw new Server.Fail("不能修改的字段: " + f, 1);
				}
				set.put(f, v);
			}
			if (set.has("discountmoney")) {
				if (num(set.optString("discountmoney")) > num(set.optString("totalmoney", shop.optString("totalmoney"))))
					throw new Server.Fail("减免金额不能大于满足金额", 1);
				set.put("discountflag", num(set.optString("discountmoney")) > 0 ? "1" : "0");
			}
			for (Iterator<String> it = set.keys(); it.hasNext();) {
				String k = it.next();
				shop.put(k, set.optString(k));
			}
			// 开通订座的店铺还没有桌型时，给它小桌、大桌两种（BrowseApi 的 book_shop 表，取号按人数选桌型）
			boolean queues = false;
			for (JSONObject q : st.table("book_shop"))
				if (q.optString("shop_id").equals(shop.optString("id")))
					queues = true;
			if ("1".equals(set.optString("bookflag")) && !queues) {
				String[][] kinds = { { "小桌(1-4人)", "1", "4", "A" }, { "大桌(5-10人)", "5", "10", "B" } };
				for (String[] k : kinds) {
					JSONObject q = new JSONObject();
					q.put("shop_id", shop.optString("id"));
					q.put("count", k[0]);
					q.put("min", k[1]);
					q.put("max", k[2]);
					q.put("prefix", k[3]);
					q.put("called", "0");
					q.put("issued", "0");
					st.insert("book_shop", q);
				}
			}
			return Server.ok("保存成功");
		});

		// 外卖起送金额（店铺的 transmoney）
		s.on("shop_outflag_save", req -> {
			JSONObject shop = myShop(req, req.p("shop_id"));
			if (req.p("totalmoney").trim().isEmpty() || num(req.p("totalmoney")) < 0)
				throw new Server.Fail("请填写起送的金额", 1);
			shop.put("transmoney", req.p("totalmoney").trim());
			return Server.ok("保存成功");
		});

		// 取消这些商品的外卖（goods_ids 逗号分隔）
		s.on("shop_outflag_remove", req -> {
			JSONObject shop = myShop(req, req.p("shop_id"));
			List<JSONObject> list = new ArrayList<>();
			for (String id : ids(req.p("goods_ids"))) {
				JSONObject g = st.find("goods", id);
				if (g == null || !g.optString("shop_id").equals(shop.optString("id")))
					throw new Server.Fail("商品不存在", 404);
				list.add(g);
			}
			if (list.isEmpty())
				throw new Server.Fail("请至少选择一件商品", 1);
			for (JSONObject g : list)
				g.put("outflag", "0");
			outflag(shop);
			return Server.ok("删除成功");
		});

		// ---- 商品 ----

		s.on("goods_add", req -> {
			JSONObject shop = myShop(req, req.p("shop_id"));
			if (!"1".equals(shop.optString("checkflag")))
				throw new Server.Fail("店铺尚未通过审核", 1);
			JSONObject g = new JSONObject();
			g.put("shop_id", shop.optString("id"));
			g.put("client_id", shop.optString("client_id"));
			g.put("paycount", "0");
			g.put("saleflag", "1");
			g.put("holidayflag", "0");
			g.put("todayflag", "0");
			g.put("imgurl", "");
			g.put("imgurlbig", "");
			g.put("regdate", Store.now());
			fill(g, req);
			st.insert("goods", g);
			attrs(g, req.p("params"));
			outflag(shop);
			return Server.ok("添加成功", g.optString("id"));
		});

		s.on("goods_save", req -> {
			JSONObject g = myGoods(req);
			fill(g, req);
			attrs(g, req.p("params"));
			outflag(st.find("shop", g.optString("shop_id")));
			return Server.ok("保存成功", g.optString("id"));
		});

		// keytype 1 下架，2 删除，3 上架
		s.on("goods_saveoperate", req -> {
			JSONObject g = myGoods(req);
			String msg;
			switch (req.p("keytype")) {
			case "1":
				g.put("saleflag", "0");
				msg = "下架成功";
				break;
			case "2":
				st.table("goods").remove(g);
				st.table("attr").removeIf(a -> a.optString("goods_id").equals(g.optString("id")));
				msg = "删除成功";
				break;
			case "3":
				g.put("saleflag", "1");
				msg = "上架成功";
				break;
			default:
				throw new Server.Fail("未知的操作", 1);
			}
			outflag(st.find("shop", g.optString("shop_id")));
			return Server.ok(msg);
		});

		// 商品库（shop_id 为 "0" 的商品）按名称搜索，GoodsListInfor
		s.on("tempGoods_list", req -> {
			st.requireUser(req.p("token"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : st.table("goods"))
				if ("0".equals(g.optString("shop_id")) && (g.optString("name") + g.optString("brief"))
						.toLowerCase(Locale.ROOT).contains(req.p("keyword").trim().toLowerCase(Locale.ROOT))) {
					JSONObject o = new JSONObject(g.toString());
					JSONObject type = st.find("type", g.optString("type_id"));
					o.put("type_name", type == null ? "" : type.optString("name"));
					list.add(o);
				}
			return Server.page(list, req.p("page"));
		});

		// ---- 订单 ----

		// 店铺各状态订单数：1 待付款，2 待发货，3 待收货，4 待消费
		s.on("tradetype_count_get", req -> {
			JSONObject shop = myShop(req, req.p("shop_id"));
			int[] n = new int[5];
			String[] types = { "", "0", "1", "2", "5" };
			for (JSONObject o : st.table("order"))
				if (o.optString("shop_id").equals(shop.optString("id")))
					for (int i = 1; i < 5; i++)
						if (types[i].equals(o.optString("tradetype")))
							n[i]++;
			JSONObject r = new JSONObject();
			for (int i = 1; i < 5; i++)
				r.put("tradetype" + i, String.valueOf(n[i]));
			return Server.ok("获取成功", r);
		});

		// keytype 1 进行中（按 tradetype），2 已完成（待评价、完成），3 已关闭，其它不分状态；keyword 查订单号、收货人、电话、商品名
		s.on("shop_order_list", req -> {
			JSONObject shop = myShop(req, req.p("shop_id"));
			String keyword = req.p("keyword").trim();
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : st.table("order")) {
				if (!o.optString("shop_id").equals(shop.optString("id")))
					continue;
				String t = o.optString("tradetype");
				boolean hit;
				switch (req.p("keytype")) {
				case "1":
					hit = t.equals(req.p("tradetype"));
					break;
				case "2":
					hit = "3".equals(t) || "4".equals(t);
					break;
				case "3":
					hit = "6".equals(t);
					break;
				default:
					hit = true;
				}
				if (hit && !keyword.isEmpty()) {
					StringBuilder text = new StringBuilder(o.optString("trade_no") + o.optString("consignee") + o.optString("phone"));
					for (JSONObject m : maps(o))
						text.append(m.optString("name"));
					hit = text.toString().contains(keyword);
				}
				if (hit)
					list.add(orderJson(o));
			}
			Collections.reverse(list);
			return Server.page(list, req.p("page"));
		});

		// 发货：已付款的实物订单（待发货）变为待收货
		s.on("shop_order_trans", req -> {
			JSONObject o = myOrder(req);
			if (req.p("transcompany").trim().isEmpty())
				throw new Server.Fail("请填写快递名称", 1);
			if (req.p("transno").trim().isEmpty())
				throw new Server.Fail("请填写快递单号", 1);
			if (!"1".equals(o.optString("tradetype")))
				throw new Server.Fail("该订单不是待发货订单", 1);
			o.put("transcompany", req.p("transcompany").trim());
			o.put("transno", req.p("transno").trim());
			o.put("tradetype", "2");
			for (JSONObject m : maps(o))
				m.put("transdate", Store.now());
			return Server.ok("发货成功");
		});

		// 验证消费码：待消费的订单变为待评价
		s.on("shop_order_check", req -> {
			JSONObject o = myOrder(req);
			if (!"5".equals(o.optString("tradetype")))
				throw new Server.Fail("该订单不是待消费订单", 1);
			if (!o.optString("salecode").equals(req.p("salecode").trim()))
				throw new Server.Fail("消费码错误", 1);
			o.put("tradetype", "3");
			return Server.ok("验证成功");
		});

		// 处理退款（id 为 order_map 的 id）：keytype 1 同意（退回买家余额所付部分与库存，全部退完的订单关闭），2 拒绝（reason 为理由）
		s.on("goods_return_saveoperate", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject m = st.find("order_map", req.p("id"));
			JSONObject o = m == null ? null : st.find("order", m.optString("order_id"));
			if (o == null || !owner(me, st.find("shop", o.optString("shop_id"))))
				throw new Server.Fail("数据不存在", 404);
			if (!"1".equals(m.optString("returntype")))
				throw new Server.Fail("该退款已处理", 1);
			if ("1".equals(req.p("keytype"))) {
				double refund = Math.min(num(m.optString("price")) * num(m.optString("buycount")), num(o.optString("paidfee")));
				JSONObject buyer = st.find("client", o.optString("client_id"));
				if (buyer != null && refund > 0) {
					buyer.put("feeaccount", money(num(buyer.optString("feeaccount")) + refund));
					buyer.put("total_fee", money(num(buyer.optString("total_fee")) + refund));
				}
				o.put("paidfee", money(num(o.optString("paidfee")) - refund));
				JSONObject g = st.find("goods", m.optString("goods_id"));
				if (g != null)
					g.put("remaincount", String.valueOf((int) num(g.optString("remaincount")) + (int) num(m.optString("buycount"))));
				m.put("returntype", "2");
				m.put("disposedate", Store.now());
				boolean all = true;
				for (JSONObject x : maps(o))
					if (!"2".equals(x.optString("returntype")))
						all = false;
				if (all)
					o.put("tradetype", "6");
				return Server.ok("已同意退款");
			}
			if (!"2".equals(req.p("keytype")))
				throw new Server.Fail("未知的操作", 1);
			if (req.p("reason").trim().isEmpty())
				throw new Server.Fail("请填写拒绝的理由", 1);
			m.put("returntype", "3");
			m.put("refusereason", req.p("reason").trim());
			m.put("disposedate", Store.now());
			return Server.ok("已拒绝退款");
		});

		// ---- 运费 ----

		// keytype 1 默认运费（至多一条），2 按地区的运费
		s.on("freight_list", req -> {
			JSONObject shop = myShop(req, req.p("shop_id"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject f : st.table("freight"))
				if (f.optString("merchant_id").equals(shop.optString("id")) && f.optString("keytype").equals(req.p("keytype")))
					list.add(f);
			return Server.list(list);
		});

		// id 为空则新增（默认运费每店一条，已有则改它）
		s.on("freight_save", req -> {
			JSONObject shop = myShop(req, req.p("shop_id"));
			String keytype = req.p("keytype");
			if (!"1".equals(keytype) && !"2".equals(keytype))
				throw new Server.Fail("未知的运费类型", 1);
			if (num(req.p("startcount")) < 1)
				throw new Server.Fail("运费的起始件数至少为1，请重新填写", 1);
			for (String k : new String[] { "startmoney", "percount", "permoney" })
				if (req.p(k).trim().isEmpty() || num(req.p(k)) < 0)
					throw new Server.Fail("起始运费、增加数量和增加运费不能小于0,请重新填写", 1);
			JSONObject f = null;
			for (JSONObject x : st.table("freight"))
				if (x.optString("merchant_id").equals(shop.optString("id")) && keytype.equals(x.optString("keytype"))
						&& (req.p("id").equals(x.optString("id")) || "1".equals(keytype) && req.p("id").isEmpty()))
					f = x;
			if (f == null && !req.p("id").isEmpty())
				throw new Server.Fail("运费不存在", 404);
			if (f == null) {
				f = new JSONObject();
				f.put("merchant_id", shop.optString("id"));
				f.put("shop_id", shop.optString("id"));
				f.put("keytype", keytype);
				st.insert("freight", f);
			}
			for (String k : new String[] { "startcount", "startmoney", "percount", "permoney" })
				f.put(k, req.p(k).trim());
			if ("2".equals(keytype)) {
				List<String> names = new ArrayList<>();
				for (String id : ids(req.p("district_id"))) {
					JSONObject d = st.find("district", id);
					if (d == null)
						throw new Server.Fail("请添加选择地区的属性", 1);
					names.add(d.optString("name"));
				}
				if (names.isEmpty())
					throw new Server.Fail("请添加选择地区的属性", 1);
				f.put("district_id", String.join(",", ids(req.p("district_id"))));
				f.put("district_name", String.join(",", names));
			} else {
				f.put("district_id", "0");
				f.put("district_name", "");
			}
			return Server.ok("保存成功");
		});
	}

	// ---- 店铺与商品 ----

	private static boolean owner(JSONObject me, JSONObject shop) {
		return shop != null && shop.optString("client_id").equals(me.optString("id"));
	}

	/** 请求者自己的店铺，不是则 404 */
	private JSONObject myShop(Request req, String id) {
		JSONObject me = st.requireUser(req.p("token"));
		JSONObject shop = st.find("shop", id);
		if (!owner(me, shop))
			throw new Server.Fail("您还没有店铺", 404);
		return shop;
	}

	private JSONObject myGoods(Request req) {
		JSONObject me = st.requireUser(req.p("token"));
		JSONObject g = st.find("goods", req.p("id"));
		if (g == null || !owner(me, st.find("shop", g.optString("shop_id"))))
			throw new Server.Fail("商品不存在", 404);
		return g;
	}

	private JSONObject myOrder(Request req) {
		JSONObject me = st.requireUser(req.p("token"));
		JSONObject o = st.find("order", req.p("id"));
		if (o == null || !owner(me, st.find("shop", o.optString("shop_id"))))
			throw new Server.Fail("订单不存在", 404);
		return o;
	}

	/** 添加、保存商品的 14 项（与确认页的检查一致） */
	private void fill(JSONObject g, Request req) throws Exception {
		String[][] need = { { "name", "请填写商品名称" }, { "secondname", "请填写商品副标题" }, { "desc", "请填写商品描述" },
				{ "tag", "请填写商品标签" }, { "kind_id", "请选择商品分类" }, { "remain", "请填写商品的库存量" },
				{ "price", "请填写商品的价格" }, { "oldprice", "请填写商品的老价格" } };
		for (String[] n : need)
			if (req.p(n[0]).trim().isEmpty())
				throw new Server.Fail(n[1], 1);
		if (st.find("type", req.p("kind_id")) == null)
			throw new Server.Fail("请选择商品分类", 1);
		if (num(req.p("price")) <= 0 || num(req.p("oldprice")) < 0)
			throw new Server.Fail("请填写正确的价格", 1);
		if (!req.p("remain").trim().matches("\\d+"))
			throw new Server.Fail("请填写正确的库存量", 1);
		g.put("name", req.p("name"));
		g.put("brief", req.p("secondname"));
		g.put("content", req.p("desc"));
		g.put("tagname", req.p("tag"));
		g.put("type_id", req.p("kind_id"));
		g.put("price", money(num(req.p("price"))));
		g.put("oldprice", money(num(req.p("oldprice"))));
		g.put("remaincount", req.p("remain").trim());
		g.put("oldflag", flag(req.p("oldflag")));
		g.put("recflag", flag(req.p("tuijianflag")));
		g.put("transflag", flag(req.p("transflag")));
		g.put("discountflag", flag(req.p("discountflag")));
		g.put("outflag", flag(req.p("outflag")));
	}

	private static String flag(String v) {
		return "1".equals(v) ? "1" : "0";
	}

	/**
	 * 商品参数 "id_名称_值" 以 ",," 分隔：id 为 0 的新增，其余改名称和值；不在其中的旧参数删掉
	 */
	private void attrs(JSONObject g, String params) throws Exception {
		String gid = g.optString("id");
		List<String> kept = new ArrayList<>();
		for (String p : params.split(",,")) {
			String[] v = p.split("_", 3);
			if (v.length < 3 || v[1].trim().isEmpty())
				continue;
			JSONObject a = "0".equals(v[0]) ? null : st.find("attr", v[0]);
			if (a == null || !a.optString("goods_id").equals(gid)) {
				a = new JSONObject();
				a.put("goods_id", gid);
				st.insert("attr", a);
			}
			a.put("keyname", v[1].trim());
			a.put("keyvalue", v[2].trim());
			kept.add(a.optString("id"));
		}
		st.table("attr").removeIf(a -> a.optString("goods_id").equals(gid) && !kept.contains(a.optString("id")));
	}

	/** 店铺有在售的外卖商品即为外卖店铺 */
	private void outflag(JSONObject shop) throws Exception {
		if (shop == null)
			return;
		String f = "0";
		for (JSONObject g : st.table("goods"))
			if (g.optString("shop_id").equals(shop.optString("id")) && "1".equals(g.optString("outflag"))
					&& "1".equals(g.optString("saleflag", "1")))
				f = "1";
		shop.put("outflag", f);
	}

	// ---- 订单输出（与 BuyApi 给买家的形状相同） ----

	private List<JSONObject> maps(JSONObject o) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : st.table("order_map"))
			if (m.optString("order_id").equals(o.optString("id")))
				list.add(m);
		return list;
	}

	private JSONObject orderJson(JSONObject o) throws Exception {
		JSONObject j = new JSONObject(o.toString());
		for (String k : new String[] { "paidfee", "clientdel", "coupon_id", "score", "sendtext" })
			j.remove(k);
		JSONArray items = new JSONArray();
		for (JSONObject m : maps(o)) {
			JSONObject x = new JSONObject(m.toString());
			x.put("trade_no", o.optString("trade_no"));
			items.put(x);
		}
		j.put("mapItems", items);
		j.put("mapcount", String.valueOf(items.length()));
		return j;
	}

	// ---- 小工具 ----

	private static List<String> ids(String s) {
		List<String> list = new ArrayList<>();
		for (String p : s.split(","))
			if (!p.trim().isEmpty())
				list.add(p.trim());
		return list;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}
}
