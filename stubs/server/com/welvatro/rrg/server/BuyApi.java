// The project's replacement server (a stand-in for the app's backend): cart, orders, payment, reviews and returns.
package com.welvatro.rrg.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车、订单、运费、余额付款、三种在线支付的签名串、评价、退款。
 * <p>
 * 订单由商品表 goods、店铺表 shop 的真实行生成（浏览部分的数据；商品行读 name, price, oldprice, imgurl,
 * imgurlbig, shop_id, remaincount, transflag, discountflag；店铺行读 name, client_id 店主, imgurl, address,
 * totalmoney/discountmoney 满减, transmoney 外卖起送）。本组的表：
 * <ul>
 * <li>cart：id, client_id, goods_id, buycount, regdate；</li>
 * <li>order：id, client_id, shop_id, shop_name, trade_no, out_trade_no（同一次提交的各店订单相同）, totalmoney,
 * transmoney 运费, regdate, paydate, consignee, phone, address, tradetype, entityflag, paytype, salecode, transno,
 * transcompany, content 留言, sendtext, coupon_id, score 抵扣的元, paidfee 余额付的钱, clientdel 买家已删, startdate,
 * enddate, days 入住日期和晚数（确认页的，单个商品的订单）；</li>
 * <li>order_map（订单里的一件商品，退款也记在这里）：id, order_id, goods_id, name, price, oldprice, imgurl, imgurlbig,
 * buycount, regdate（申请退款后为申请时间）, replyflag, replytype, replydate, returntype（0 无 1 处理中 2 退款成功
 * 3 退款失败）, returndate, reason, disposedate, refusereason, appealtype, transdate, comfirmdate, marque, content；</li>
 * <li>reply（评价）：id, keytype "1", keyid = goods_id, goods_id, shop_id, map_id, client_id, nickname, avatar,
 * content, replyscore, mannerscore, speedscore, qualityscore, replytype, imgurl0..3(+big), regdate, goods_name,
 * goods_imgurl, goods_imgurlbig, goods_price。评价图片是 image 表 keytype 2、keyid 评价 id 的行（file_upload）。
 * 其它 keytype 的评论（如动态 keytype 2）只记 keytype, keyid, 用户和内容。</li>
 * </ul>
 * tradetype：0 待付款，1 待发货（实物已付），2 待收货，3 待评价，4 交易完成，5 待消费（非实物已付，有消费码），6 交易关闭。
 * 实物订单（entityflag 1）是带收货地址（address_id 非 0）提交的订单。线下支付（paytype 4）的订单直接为 1 或 5。
 * 一次提交多个店铺时应答的订单号为逗号连接的各订单 id，付款和签名接口的 keyid 可以是这样的列表。
 * 运费规则取 freight 表中 merchant_id（或 shop_id）为该店的行：district_id 含收货地址的区、市或省 id 的优先，
 * 其次 keytype 1 或不带地区的默认规则，都没有则免运费。
 * 优惠券须是用户领取未用的（browse 的 coupon、coupon_history 表），下单时记为已用，取消订单退回；
 * 余额付款从 feeaccount（可用）和 total_fee（余额）扣，取消已付的订单退回。
 * 另从 data.json 旁的 buy.json 读入本组的种子数据（一个有余额和收货地址的买家、一张酒店的优惠券，供本组测试用）。
 */
public class BuyApi implements Api {
	private Store st;

	@Override
	public void register(Server s) {
		st = s.store;
		st.loadSeed("buy.json");

		// ---- 购物车 ----

		s.on("cart_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject goods = goods(req.p("goods_id"));
			int count = count(req.p("buycount"));
			for (JSONObject c : st.table("cart"))
				if (c.optString("client_id").equals(me.optString("id")) && c.optString("goods_id").equals(req.p("goods_id"))) {
					checkRemain(goods, c.optInt("buycount") + count);
					c.put("buycount", c.optInt("buycount") + count);
					return Server.ok("已加入购物车");
				}
			checkRemain(goods, count);
			JSONObject c = new JSONObject();
			c.put("client_id", me.optString("id"));
			c.put("goods_id", req.p("goods_id"));
			c.put("buycount", count);
			c.put("regdate", Store.now());
			st.insert("cart", c);
			return Server.ok("已加入购物车");
		});

		// 按店铺分组，店铺按最早加入的商品排
		s.on("cart_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			List<JSONObject> shops = new ArrayList<>();
			for (JSONObject c : st.table("cart")) {
				if (!c.optString("client_id").equals(me.optString("id")))
					continue;
				JSONObject g = st.find("goods", c.optString("goods_id"));
				if (g == null || "1".equals(g.optString("delflag")))
					continue;
				JSONObject group = null;
				for (JSONObject sh : shops)
					if (sh.optString("shop_id").equals(g.optString("shop_id")))
						group = sh;
				if (group == null) {
					JSONObject shop = st.find("shop", g.optString("shop_id"));
					group = new JSONObject();
					group.put("shop_id", g.optString("shop_id"));
					group.put("shop_name", shop == null ? "" : shop.optString("name"));
					group.put("merchant_address", shop == null ? "" : shop.optString("address"));
					group.put("client_id", shop == null ? "" : shop.optString("client_id"));
					group.put("shop_imgurl", shop == null ? "" : shop.optString("imgurl"));
					group.put("shop_totalmoney", shop == null ? "0" : shop.optString("totalmoney", "0"));
					group.put("shop_discountmoney", shop == null ? "0" : shop.optString("discountmoney", "0"));
					group.put("shop_transmoney", shop == null ? "0" : shop.optString("transmoney", "0"));
					group.put("cartItems", new JSONArray());
					shops.add(group);
				}
				JSONObject item = new JSONObject();
				item.put("id", c.optString("id"));
				item.put("client_id", me.optString("id"));
				item.put("goods_id", g.optString("id"));
				item.put("name", g.optString("name"));
				item.put("price", g.optString("price", "0"));
				item.put("buycount", c.optInt("buycount"));
				item.put("content", g.optString("content"));
				item.put("imgurl", g.optString("imgurl"));
				item.put("payflag", "0");
				item.put("regdate", c.optString("regdate"));
				item.put("remaincount", g.optString("remaincount", "0"));
				item.put("transflag", g.optString("transflag", "0"));
				item.put("discountflag", g.optString("discountflag", "0"));
				item.put("outflag", g.optString("outflag", "0"));
				group.getJSONArray("cartItems").put(item);
			}
			return Server.list(shops);
		});

		// keytype 1 删除一件，2 清空，3 改数量
		s.on("cart_saveoperate", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String keytype = req.p("keytype");
			if ("2".equals(keytype)) {
				st.table("cart").removeIf(c -> c.optString("client_id").equals(me.optString("id")));
				return Server.ok("购物车已清空");
			}
			JSONObject c = st.find("cart", req.p("id"));
			if (c == null || !c.optString("client_id").equals(me.optString("id")))
				throw new Server.Fail("购物车中没有该商品", 404);
			if ("1".equals(keytype)) {
				st.table("cart").remove(c);
				return Server.ok("删除成功");
			}
			if ("3".equals(keytype)) {
				int count = count(req.p("buycount"));
				checkRemain(goods(c.optString("goods_id")), count);
				c.put("buycount", count);
				return Server.ok("修改成功");
			}
			throw new Server.Fail("未知的操作", 1);
		});

		// ---- 下单 ----

		s.on("order_freight_get", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject addr = address(me, req.p("address_id"));
			JSONArray items = new JSONArray();
			for (String shopId : ids(req.p("shopids"))) {
				JSONObject rule = freightRule(shopId, addr);
				JSONObject item = new JSONObject();
				item.put("id", rule.optString("id", "0"));
				item.put("shop_id", shopId);
				for (String k : new String[] { "startcount", "startmoney", "percount", "permoney" })
					item.put(k, rule.optString(k, "0"));
				items.put(item);
			}
			JSONObject o = new JSONObject();
			o.put("freightItems", items);
			return Server.ok("获取成功", o);
		});

		s.on("order_add", req -> orderAdd(req));

		// ---- 付款 ----

		s.on("feeaccount_remove", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			if (!"2".equals(req.p("keytype")))
				throw new Server.Fail("未知的付款类型", 1);
			List<JSONObject> orders = unpaid(me, req.p("keyid"));
			String pwd = me.optString("paypassword");
			if (pwd.isEmpty())
				throw new Server.Fail("您还没有设置支付密码", 1);
			if (!pwd.equals(req.p("paypassword")))
				throw new Server.Fail("支付密码错误", 1);
			double total = 0;
			for (JSONObject o : orders)
				total += num(o.optString("totalmoney"));
			double fee = num(me.optString("feeaccount"));
			if (fee + 0.001 < total)
				throw new Server.Fail("账户余额不足", 1);
			me.put("feeaccount", money(fee - total));
			me.put("total_fee", money(Math.max(0, num(me.optString("total_fee")) - total)));
			for (JSONObject o : orders) {
				o.put("paidfee", o.optString("totalmoney"));
				paid(o);
			}
			return Server.ok("支付成功");
		});

		// 签名串：keytype 1 充值（keyid 为金额），2 付订单（keyid 为订单 id 或其逗号列表）；签名都是空的，不会真的付款
		s.on("alipaysign_get.php", req -> {
			JSONObject o = new JSONObject();
			String[] t = trade(req);
			o.put("alipaysign", "out_trade_no=\"" + t[0] + "\"&subject=\"" + t[2] + "\"&total_fee=\"" + t[1]
					+ "\"&sign=\"\"&sign_type=\"RSA\"");
			return Server.ok("获取成功", o);
		});

		s.on("unionpay_get.php", req -> {
			JSONObject o = new JSONObject();
			o.put("tn", trade(req)[0].replaceAll("\\D", ""));
			return Server.ok("获取成功", o);
		});

		s.on("weixinpay_get", req -> {
			String[] t = trade(req);
			JSONObject o = new JSONObject();
			o.put("appid", "");
			o.put("partnerid", "");
			o.put("prepayid", "wx" + t[0]);
			o.put("package", "Sign=WXPay");
			o.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			o.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			o.put("sign", "");
			return Server.ok("获取成功", o);
		});

		// ---- 我的订单 ----

		// keytype 1 实物，2 其它；tradetype 6 为全部
		s.on("order_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String entity = "1".equals(req.p("keytype")) ? "1" : "0";
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : st.table("order"))
				if (o.optString("client_id").equals(me.optString("id")) && !"1".equals(o.optString("clientdel"))
						&& entity.equals(o.optString("entityflag"))
						&& ("6".equals(req.p("tradetype")) || o.optString("tradetype").equals(req.p("tradetype"))))
					list.add(orderJson(o));
			Collections.reverse(list);
			return Server.page(list, req.p("page"));
		});

		// 买家或店主可看；id 为列表时取第一个
		s.on("order_get", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			List<String> ids = ids(req.p("id"));
			JSONObject o = ids.isEmpty() ? null : st.find("order", ids.get(0));
			if (o == null || !(mine(me, o) || shopOwner(me, o.optString("shop_id"))))
				throw new Server.Fail("订单不存在", 404);
			return Server.ok("获取成功", orderJson(o));
		});

		// keytype 1 取消，2 确认收货，3 删除
		s.on("order_saveoperate", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject o = st.find("order", req.p("id"));
			if (o == null || !mine(me, o))
				throw new Server.Fail("订单不存在", 404);
			String t = o.optString("tradetype");
			switch (req.p("keytype")) {
			case "1":
				if (!("0".equals(t) || "1".equals(t) || ("5".equals(t) && "4".equals(o.optString("paytype")))))
					throw new Server.Fail("该订单不能取消", 1);
				// 退回余额、积分和库存
				double paid = num(o.optString("paidfee"));
				if (paid > 0) {
					me.put("feeaccount", money(num(me.optString("feeaccount")) + paid));
					me.put("total_fee", money(num(me.optString("total_fee")) + paid));
				}
				JSONObject h = coupon(me, o.optString("coupon_id"), "1");
				if (h != null)
					h.put("useflag", "0");
				int score = (int) Math.round(num(o.optString("score")) * 100);
				if (score > 0)
					me.put("score", String.valueOf((int) num(me.optString("score")) + score));
				for (JSONObject m : maps(o)) {
					JSONObject g = st.find("goods", m.optString("goods_id"));
					if (g != null)
						g.put("remaincount", String.valueOf((int) num(g.optString("remaincount")) + m.optInt("buycount")));
				}
				o.put("paidfee", "0");
				o.put("tradetype", "6");
				return Server.ok("订单已取消");
			case "2":
				if (!"2".equals(t))
					throw new Server.Fail("该订单尚未发货", 1);
				o.put("tradetype", "3");
				for (JSONObject m : maps(o))
					m.put("comfirmdate", Store.now());
				return Server.ok("已确认收货");
			case "3":
				if (!("3".equals(t) || "4".equals(t) || "6".equals(t)))
					throw new Server.Fail("该订单不能删除", 1);
				o.put("clientdel", "1");
				return Server.ok("删除成功");
			default:
				throw new Server.Fail("未知的操作", 1);
			}
		});

		// 买家端各状态订单数：1 待付款，2 待收货，3 待发货，4 待评价，5 退款处理中的商品
		s.on("tradetype_count_client_get", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			int[] n = new int[6];
			for (JSONObject o : st.table("order")) {
				if (!o.optString("client_id").equals(me.optString("id")) || "1".equals(o.optString("clientdel")))
					continue;
				switch (o.optString("tradetype")) {
				case "0":
					n[1]++;
					break;
				case "2":
					n[2]++;
					break;
				case "1":
					n[3]++;
					break;
				case "3":
					n[4]++;
					break;
				default:
					break;
				}
				for (JSONObject m : maps(o))
					if ("1".equals(m.optString("returntype")))
						n[5]++;
			}
			JSONObject r = new JSONObject();
			for (int i = 1; i <= 5; i++)
				r.put("tradetype" + i, String.valueOf(n[i]));
			return Server.ok("获取成功", r);
		});

		// ---- 评价 ----

		s.on("reply_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			if (req.p("content").trim().isEmpty())
				throw new Server.Fail("请填写评价内容", 1);
			JSONObject u = st.userJson(me, req.p("token"));
			JSONObject r = new JSONObject();
			r.put("keytype", req.p("keytype"));
			r.put("keyid", req.p("keyid"));
			r.put("client_id", me.optString("id"));
			r.put("nickname", me.optString("nickname"));
			r.put("avatar", u.optString("avatar"));
			r.put("content", req.p("content"));
			r.put("regdate", Store.now());
			String[] keys = { "replyscore", "mannerscore", "speedscore", "qualityscore" };
			for (String k : keys)
				r.put(k, String.valueOf((int) num(req.p(k))));
			if ("1".equals(req.p("keytype"))) {
				// 评价订单里的一件商品，keyid 为 order_map 的 id
				JSONObject m = st.find("order_map", req.p("keyid"));
				JSONObject o = m == null ? null : st.find("order", m.optString("order_id"));
				if (o == null || !mine(me, o))
					throw new Server.Fail("订单不存在", 404);
				if (!"3".equals(o.optString("tradetype")))
					throw new Server.Fail("该订单暂不能评价", 1);
				if ("1".equals(m.optString("replyflag")))
					throw new Server.Fail("您已评价过该商品", 1);
				int sum = 0, n = 0;
				for (String k : keys)
					if (r.optInt(k) > 0) {
						sum += r.optInt(k);
						n++;
					}
				if (n == 0)
					throw new Server.Fail("请对商品进行评价", 1);
				double avg = (double) sum / n;
				String replytype = avg >= 4 ? "1" : avg >= 3 ? "2" : "3";
				r.put("keyid", m.optString("goods_id"));
				r.put("goods_id", m.optString("goods_id"));
				r.put("shop_id", o.optString("shop_id"));
				r.put("map_id", m.optString("id"));
				r.put("replytype", replytype);
				for (int i = 0; i < 4; i++) {
					r.put("imgurl" + i, "");
					r.put("imgurl" + i + "big", "");
				}
				r.put("goods_name", m.optString("name"));
				r.put("goods_imgurl", m.optString("imgurl"));
				r.put("goods_imgurlbig", m.optString("imgurlbig"));
				r.put("goods_price", m.optString("price"));
				m.put("replyflag", "1");
				m.put("replytype", replytype);
				m.put("replydate", Store.now());
				boolean all = true;
				for (JSONObject x : maps(o))
					if (!"1".equals(x.optString("replyflag")))
						all = false;
				if (all)
					o.put("tradetype", "4");
			}
			st.insert("reply", r);
			return Server.ok("评价成功", r.optString("id"));
		});

		// ---- 退款 ----

		// id 为 order_map 的 id：已付款的实物订单（待发货、待收货、待评价）或非线下付款的待消费订单
		s.on("goods_return", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject m = st.find("order_map", req.p("id"));
			JSONObject o = m == null ? null : st.find("order", m.optString("order_id"));
			if (o == null || !mine(me, o))
				throw new Server.Fail("订单不存在", 404);
			if (req.p("reason").trim().isEmpty())
				throw new Server.Fail("请填写退款原因", 1);
			String t = o.optString("tradetype");
			boolean ok = "1".equals(o.optString("entityflag")) ? "1".equals(t) || "2".equals(t) || "3".equals(t)
					: "5".equals(t) && !"4".equals(o.optString("paytype"));
			if (!ok)
				throw new Server.Fail("该订单不能申请退款", 1);
			if (!"0".equals(m.optString("returntype", "0")))
				throw new Server.Fail("该商品已申请过退款", 1);
			m.put("returntype", "1");
			m.put("reason", req.p("reason"));
			m.put("returndate", Store.now());
			m.put("regdate", Store.now());
			return Server.ok("申请已提交，请等待商家处理");
		});

		// keytype 1 我的退款（keyid 0 全部，或某一件的 id），2 店铺收到的退款（keyid 店铺 id，店主可看）
		s.on("order_map_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			boolean shop = "2".equals(req.p("keytype"));
			if (shop && !shopOwner(me, req.p("keyid")))
				throw new Server.Fail("店铺不存在", 404);
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject m : st.table("order_map")) {
				if ("0".equals(m.optString("returntype", "0")))
					continue;
				JSONObject o = st.find("order", m.optString("order_id"));
				if (o == null)
					continue;
				if (shop ? o.optString("shop_id").equals(req.p("keyid"))
						: mine(me, o) && ("0".equals(req.p("keyid")) || req.p("keyid").isEmpty()
								|| m.optString("id").equals(req.p("keyid"))))
					list.add(mapJson(m, o));
			}
			Collections.reverse(list);
			return Server.page(list, req.p("page"));
		});

		s.on("order_map_get", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject m = st.find("order_map", req.p("id"));
			JSONObject o = m == null ? null : st.find("order", m.optString("order_id"));
			if (o == null || !(mine(me, o) || shopOwner(me, o.optString("shop_id"))))
				throw new Server.Fail("数据不存在", 404);
			return Server.ok("获取成功", mapJson(m, o));
		});
	}

	// ---- 提交订单 ----

	/**
	 * keytype 1：keyids 为商品 id；2：keyids 为购物车 id（下单后移出购物车）。account_json 每店一项，
	 * buycount 与 keyids 一一对应，days 为入住晚数（商品金额乘它）。金额按确认页的算法：商品 + 运费（实物），减满减、
	 * 优惠券（见下），再按 score（元）抵扣。
	 */
	private JSONObject orderAdd(Request req) throws Exception {
		JSONObject me = st.requireUser(req.p("token"));
		JSONArray shops;
		try {
			shops = new JSONArray(req.p("account_json"));
		} catch (Exception e) {
			throw new Server.Fail("订单数据有误", 1);
		}
		if (shops.length() == 0)
			throw new Server.Fail("请选择商品", 1);
		boolean entity = !req.p("address_id").isEmpty() && !"0".equals(req.p("address_id"));
		JSONObject addr = null;
		if (entity) {
			addr = st.find("address", req.p("address_id"));
			if (addr == null || !addr.optString("client_id").equals(me.optString("id")))
				throw new Server.Fail("收货地址不存在", 1);
		}
		boolean offline = "4".equals(req.p("paytype"));
		double score = Math.max(0, num(req.p("score")));
		if (score * 100 > num(me.optString("score")) + 0.001)
			throw new Server.Fail("积分不足", 1);

		// 先全部检查，再建订单
		List<List<JSONObject[]>> lines = new ArrayList<>(); // 每店的 [商品行, 购物车行或 null]
		List<List<Integer>> counts = new ArrayList<>();
		List<JSONObject> histories = new ArrayList<>(); // 每店用的优惠券领取记录或 null
		for (int i = 0; i < shops.length(); i++) {
			JSONObject a = shops.getJSONObject(i);
			List<String> keyids = ids(a.optString("keyids"));
			List<String> cs = ids(a.optString("buycount"));
			if (keyids.isEmpty())
				throw new Server.Fail("请选择商品", 1);
			List<JSONObject[]> l = new ArrayList<>();
			List<Integer> c = new ArrayList<>();
			for (int j = 0; j < keyids.size(); j++) {
				JSONObject cart = null;
				String goodsId = keyids.get(j);
				if ("2".equals(req.p("keytype"))) {
					cart = st.find("cart", goodsId);
					if (cart == null || !cart.optString("client_id").equals(me.optString("id")))
						throw new Server.Fail("购物车中没有该商品", 1);
					goodsId = cart.optString("goods_id");
				}
				JSONObject g = goods(goodsId);
				if (!g.optString("shop_id").equals(a.optString("shop_id")))
					throw new Server.Fail("订单数据有误", 1);
				int n = count(j < cs.size() ? cs.get(j) : cart == null ? "" : cart.optString("buycount"));
				checkRemain(g, n);
				l.add(new JSONObject[] { g, cart });
				c.add(n);
			}
			lines.add(l);
			counts.add(c);
			JSONObject h = null;
			if (!"0".equals(a.optString("coupon_id", "0"))) {
				h = coupon(me, a.optString("coupon_id"), "0");
				double gm = 0;
				for (int j = 0; j < l.size(); j++)
					gm += num(l.get(j)[0].optString("price")) * c.get(j);
				JSONObject coupon = h == null ? null : st.find("coupon", h.optString("coupon_id"));
				if (coupon == null || !coupon.optString("shop_id").equals(a.optString("shop_id"))
						|| gm < num(coupon.optString("minmoney")))
					throw new Server.Fail("优惠券不可用", 1);
			}
			histories.add(h);
		}

		String batch = tradeNo();
		List<String> orderIds = new ArrayList<>();
		for (int i = 0; i < shops.length(); i++) {
			JSONObject a = shops.getJSONObject(i);
			JSONObject shop = st.find("shop", a.optString("shop_id"));
			double goodsmoney = 0, dismoney = 0;
			int transcount = 0;
			for (int j = 0; j < lines.get(i).size(); j++) {
				JSONObject g = lines.get(i).get(j)[0];
				int n = counts.get(i).get(j);
				double m = num(g.optString("price")) * n;
				goodsmoney += m;
				if ("1".equals(g.optString("discountflag")))
					dismoney += m;
				if ("0".equals(g.optString("transflag", "0")))
					transcount += n;
			}
			double trans = entity ? freight(freightRule(a.optString("shop_id"), addr), transcount) : 0;
			double money = goodsmoney + trans;
			// 满 start 减 d，按确认页：打开时实物单看可满减商品，其它单看（一晚的）商品金额，每满（或不足）一个 start
			// 减一次；选了优惠券或入住晚数后，页面从商品（乘晚数）+ 运费减优惠券重算：带晚数的单页在这个数满 start 时再满减，
			// 购物车单页只在打开时有满减、且这个数超过 start 时再满减
			double start = shop == null ? 0 : num(shop.optString("totalmoney"));
			double d = shop == null ? 0 : num(shop.optString("discountmoney"));
			double x = entity ? dismoney : goodsmoney;
			double cut = start > 0 && (entity ? start < money : goodsmoney >= start) ? steps(x, start) * d : 0;
			int days = Math.max(1, a.optInt("days", 1));
			JSONObject h = histories.get(i);
			if (h == null && days == 1) {
				money -= cut;
			} else {
				money = goodsmoney * days + trans;
				if (h != null) {
					money -= num(st.find("coupon", h.optString("coupon_id")).optString("money"));
					h.put("useflag", "1");
				}
				if (a.has("days") ? start > 0 && start <= money : cut != 0 && start < money)
					money -= steps(money, start) * d;
			}
			money = Math.max(0, money);
			double used = Math.min(score, money);
			score -= used;
			money -= used;
			me.put("score", String.valueOf((int) Math.round(num(me.optString("score")) - used * 100)));

			JSONObject o = new JSONObject();
			o.put("client_id", me.optString("id"));
			o.put("shop_id", a.optString("shop_id"));
			o.put("shop_name", shop == null ? "" : shop.optString("name"));
			o.put("out_trade_no", batch);
			o.put("totalmoney", money(money));
			o.put("transmoney", money(trans));
			o.put("regdate", Store.now());
			o.put("paydate", "");
			o.put("consignee", entity ? addr.optString("name") : me.optString("nickname"));
			o.put("phone", entity ? addr.optString("tel") : a.optString("telphone"));
			o.put("address", entity ? addr.optString("position") + addr.optString("address") : "");
			o.put("entityflag", entity ? "1" : "0");
			o.put("paytype", offline ? "4" : "0");
			o.put("tradetype", "0");
			o.put("salecode", "");
			o.put("transno", "");
			o.put("transcompany", "");
			o.put("content", a.optString("content"));
			o.put("sendtext", a.optString("sendtext"));
			o.put("startdate", a.optString("startdate"));
			o.put("enddate", a.optString("enddate"));
			o.put("days", String.valueOf(days));
			o.put("coupon_id", a.optString("coupon_id", "0"));
			o.put("score", money(used));
			o.put("paidfee", "0");
			o.put("clientdel", "0");
			st.insert("order", o);
			o.put("trade_no", batch.substring(0, 14) + String.format(Locale.ROOT, "%06d", o.optInt("id")));
			for (int j = 0; j < lines.get(i).size(); j++) {
				JSONObject g = lines.get(i).get(j)[0];
				JSONObject cart = lines.get(i).get(j)[1];
				int n = counts.get(i).get(j);
				g.put("remaincount", String.valueOf((int) num(g.optString("remaincount")) - n));
				if (cart != null)
					st.table("cart").remove(cart);
				JSONObject m = new JSONObject();
				m.put("order_id", o.optString("id"));
				m.put("goods_id", g.optString("id"));
				for (String k : new String[] { "name", "price", "oldprice", "imgurl", "imgurlbig", "content" })
					m.put(k, g.optString(k));
				m.put("buycount", String.valueOf(n));
				m.put("regdate", Store.now());
				for (String k : new String[] { "replyflag", "replytype", "returntype", "appealtype" })
					m.put(k, "0");
				for (String k : new String[] { "replydate", "returndate", "reason", "disposedate", "refusereason",
						"transdate", "comfirmdate", "marque" })
					m.put(k, "");
				st.insert("order_map", m);
			}
			if (offline)
				paid(o);
			orderIds.add(o.optString("id"));
		}
		return Server.ok("订单提交成功", String.join(",", orderIds));
	}

	/** 用户领取的、useflag 为 useflag 的这张优惠券的领取记录（coupon_history），没有为 null */
	private JSONObject coupon(JSONObject me, String couponId, String useflag) {
		if (st.find("coupon", couponId) == null)
			return null;
		for (JSONObject h : st.table("coupon_history"))
			if (h.optString("coupon_id").equals(couponId) && h.optString("client_id").equals(me.optString("id"))
					&& useflag.equals(h.optString("useflag", "0")))
				return h;
		return null;
	}

	/** 已付款（或线下付款）：实物待发货，其它待消费并给消费码 */
	private void paid(JSONObject o) throws Exception {
		o.put("paydate", Store.now());
		if ("1".equals(o.optString("entityflag"))) {
			o.put("tradetype", "1");
		} else {
			o.put("tradetype", "5");
			o.put("salecode", String.format(Locale.ROOT, "%08d", (o.optInt("id") * 7919 + 1234567) % 100000000));
		}
	}

	/** keyid 中的订单，都须是自己的待付款订单 */
	private List<JSONObject> unpaid(JSONObject me, String keyid) {
		List<JSONObject> orders = new ArrayList<>();
		for (String id : ids(keyid)) {
			JSONObject o = st.find("order", id);
			if (o == null || !mine(me, o))
				throw new Server.Fail("订单不存在", 404);
			if (!"0".equals(o.optString("tradetype")))
				throw new Server.Fail("该订单不是待付款订单", 1);
			orders.add(o);
		}
		if (orders.isEmpty())
			throw new Server.Fail("订单不存在", 404);
		return orders;
	}

	/** 签名用的 {交易号, 金额, 名称} */
	private String[] trade(Request req) {
		JSONObject me = st.requireUser(req.p("token"));
		if ("1".equals(req.p("keytype"))) {
			double fee = num(req.p("keyid"));
			if (fee <= 0)
				throw new Server.Fail("充值金额有误", 1);
			return new String[] { tradeNo(), money(fee), "账户充值" };
		}
		if (!"2".equals(req.p("keytype")))
			throw new Server.Fail("未知的付款类型", 1);
		double total = 0;
		List<JSONObject> orders = unpaid(me, req.p("keyid"));
		for (JSONObject o : orders)
			total += num(o.optString("totalmoney"));
		return new String[] { orders.get(0).optString("out_trade_no"), money(total), "订单付款" };
	}

	// ---- 运费 ----

	private JSONObject freightRule(String shopId, JSONObject addr) {
		JSONObject def = null;
		for (JSONObject f : st.table("freight")) {
			if (!shopId.equals(f.optString("merchant_id", f.optString("shop_id"))))
				continue;
			String d = f.optString("district_id");
			if (addr != null && !d.isEmpty())
				for (String id : ids(d))
					if (id.equals(addr.optString("district_id")) || id.equals(addr.optString("city_id"))
							|| id.equals(addr.optString("province_id")))
						return f;
			if ("1".equals(f.optString("keytype")) || d.isEmpty() || "0".equals(d))
				def = f;
		}
		return def == null ? new JSONObject() : def;
	}

	/** 确认页的满减次数：x 里每满（或不足）一个 start 一次 */
	private static int steps(double x, double start) {
		return (int) (x / start) + ((int) (x % start) != 0 ? 1 : 0);
	}

	/** 确认页的算法：不超过 startcount 件收 startmoney，之后每（不足）percount 件加 permoney */
	private static double freight(JSONObject rule, int n) {
		double fee = num(rule.optString("startmoney"));
		int start = (int) num(rule.optString("startcount"));
		int per = (int) num(rule.optString("percount"));
		if (n > start && per > 0)
			fee += Math.ceil((double) (n - start) / per) * num(rule.optString("permoney"));
		return fee;
	}

	/** address_id 为 0 时取用户的默认（否则第一个）地址，没有为 null */
	private JSONObject address(JSONObject me, String id) {
		JSONObject first = null, def = null;
		for (JSONObject a : st.table("address")) {
			if (!a.optString("client_id").equals(me.optString("id")))
				continue;
			if (a.optString("id").equals(id))
				return a;
			if (first == null)
				first = a;
			if (def == null && "1".equals(a.optString("defaultflag")))
				def = a;
		}
		return def != null ? def : first;
	}

	// ---- 输出 ----

	private JSONObject orderJson(JSONObject o) throws Exception {
		JSONObject j = new JSONObject(o.toString());
		for (String k : new String[] { "paidfee", "clientdel", "coupon_id", "score", "sendtext" })
			j.remove(k);
		JSONArray items = new JSONArray();
		for (JSONObject m : maps(o))
			items.put(mapJson(m, o));
		j.put("mapItems", items);
		j.put("mapcount", String.valueOf(items.length()));
		return j;
	}

	private JSONObject mapJson(JSONObject m, JSONObject o) throws Exception {
		JSONObject j = new JSONObject(m.toString());
		j.put("trade_no", o.optString("trade_no"));
		j.put("consignee", o.optString("consignee"));
		j.put("phone", o.optString("phone"));
		j.put("address", o.optString("address"));
		j.put("entityflag", o.optString("entityflag"));
		for (int i = 0; i < 4; i++) {
			j.put("imgurl" + i, "");
			j.put("imgurl" + i + "big", "");
		}
		j.put("imageItems", new JSONArray());
		return j;
	}

	private List<JSONObject> maps(JSONObject o) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : st.table("order_map"))
			if (m.optString("order_id").equals(o.optString("id")))
				list.add(m);
		return list;
	}

	// ---- 小工具 ----

	private JSONObject goods(String id) {
		JSONObject g = st.find("goods", id);
		if (g == null || "0".equals(g.optString("saleflag", "1")) || "1".equals(g.optString("delflag")))
			throw new Server.Fail("商品不存在或已下架", 404);
		return g;
	}

	private static void checkRemain(JSONObject goods, int count) {
		if (count > (int) num(goods.optString("remaincount")))
			throw new Server.Fail("抱歉，购买数量不能超过库存量", 1);
	}

	private static int count(String s) {
		int n = (int) num(s);
		if (n < 1)
			throw new Server.Fail("购买数量至少为1", 1);
		return n;
	}

	private static boolean mine(JSONObject me, JSONObject o) {
		return o.optString("client_id").equals(me.optString("id")) && !"1".equals(o.optString("clientdel"));
	}

	private boolean shopOwner(JSONObject me, String shopId) {
		JSONObject shop = st.find("shop", shopId);
		return shop != null && shop.optString("client_id").equals(me.optString("id"));
	}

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

	private static int seq;

	/** 交易号：yyyyMMddHHmmss + 序号 */
	private static synchronized String tradeNo() {
		return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
				+ String.format(Locale.ROOT, "%06d", ++seq);
	}
}
