// The project's replacement server (a stand-in for the app's backend): wallet, withdrawals and the points mall.
package com.welvatro.rrg.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户明细、我的提点、银行列表、提现账号（银行卡、支付宝、微信）、提现申请；积分商城的商品、兑换、兑换记录。
 * <p>
 * 用户行的钱：total_fee 用户余额，feeaccount 可用（现金额度：余额付款和提现都从它扣），little_fee 提点合计。
 * 提现账号存在用户行：bankuser, bankname, bankcard, bankaddress, aliuser, weixinuser。本组的表：
 * <ul>
 * <li>feeaccount（账户明细）：id, client_id, keytype, name, total_fee, regdate。keytype 1 充值、3 收入（记为 +），
 * 2 支付宝提现、4 银行卡提现、5 微信提现（记为 -）；提现申请的 keytype 即提现方式；</li>
 * <li>fee_little（提点）：id, client_id, avatar, to_nickname, total_fee, regdate；</li>
 * <li>exchange_goods（积分商品）：id, name, content, imgurl, score, remaincount；详情的图片为占位图；</li>
 * <li>exchange（兑换记录）：id, client_id, goods_id, name 商品名, score, regdate, linkname, address, telphone。</li>
 * </ul>
 * 另从 data.json 旁的 wallet.json 读入本组的种子数据；其中 wallet_client 的各行按 id 把键值并入已有的用户行。
 */
public class WalletApi implements Api {
	private static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);

	@Override
	public void register(Server s) {
		Store st = s.store;
		st.loadSeed("wallet.json");
		try {
			for (JSONObject patch : st.table("wallet_client")) {
				JSONObject u = st.find("client", patch.optString("id"));
				if (u != null)
					for (Iterator<String> it = patch.keys(); it.hasNext();) {
						String k = it.next();
						u.put(k, patch.get(k));
					}
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		st.table("wallet_client").clear();

		// ---- 钱包 ----

		// keytype 1 充值记录，2 提现记录，其它为全部
		s.on("feeaccount_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String keytype = req.p("keytype");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : st.table("feeaccount")) {
				if (!r.optString("client_id").equals(me.optString("id")))
					continue;
				String t = r.optString("keytype");
				boolean cash = "2".equals(t) || "4".equals(t) || "5".equals(t);
				if ("1".equals(keytype) && !"1".equals(t) || "2".equals(keytype) && !cash)
					continue;
				list.add(r);
			}
			return Server.page(newestFirst(list), req.p("page"));
		});

		s.on("fee_little_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : st.table("fee_little"))
				if (r.optString("client_id").equals(me.optString("id")))
					list.add(r);
			return Server.page(newestFirst(list), req.p("page"));
		});

		// ---- 提现账号 ----

		s.on("bank_list", req -> Server.list(st.table("bank")));

		s.on("bank_save", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String[][] fields = { { "bankname", "请选择一个银行" }, { "bankuser", "请输入户主姓名" },
					{ "bankcard", "请输入银行卡号" }, { "bankaddress", "请输入开户行名称" } };
			for (String[] f : fields)
				if (req.p(f[0]).trim().isEmpty())
					return Server.fail(f[1], 1);
			boolean known = false;
			for (JSONObject b : st.table("bank"))
				known |= b.optString("name").equals(req.p("bankname"));
			if (!known)
				return Server.fail("请选择一个银行", 1);
			if (!req.p("bankcard").replace(" ", "").matches("\\d{12,19}"))
				return Server.fail("请输入正确的银行卡号", 1);
			for (String[] f : fields)
				me.put(f[0], req.p(f[0]).trim());
			return Server.ok("保存成功");
		});

		s.on("ali_save", req -> saveAccount(st, req, "aliuser", "请输入支付宝账号"));

		s.on("weixin_save", req -> saveAccount(st, req, "weixinuser", "请输入微信账号"));

		// ---- 提现 ----

		// keytype 2 支付宝，4 银行卡，5 微信；核对支付密码，从可用和余额中扣除，记一条账户明细
		s.on("cash_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			String keytype = req.p("keytype");
			String account;
			String name;
			switch (keytype) {
			case "2":
				account = me.optString("aliuser");
				name = "支付宝提现";
				break;
			case "4":
				account = me.optString("bankcard");
				name = "银行卡提现";
				break;
			case "5":
				account = me.optString("weixinuser");
				name = "微信提现";
				break;
			default:
				return Server.fail("未知的提现方式", 1);
			}
			if (account.isEmpty())
				return Server.fail("请先设置提现账号", 1);
			String pwd = me.optString("paypassword");
			if (pwd.isEmpty())
				return Server.fail("您还没有设置支付密码", 1);
			if (!pwd.equals(req.p("paypassword")))
				return Server.fail("支付密码错误", 1);
			String applyfee = req.p("applyfee").trim();
			if (!applyfee.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(applyfee).signum() <= 0)
				return Server.fail("请输入正确的提现金额", 1);
			BigDecimal fee = new BigDecimal(applyfee).setScale(2);
			BigDecimal usable = money(me.optString("feeaccount"));
			if (usable.compareTo(fee) < 0)
				return Server.fail("可提现金额不足", 1);
			me.put("feeaccount", usable.subtract(fee).toPlainString());
			me.put("total_fee", money(me.optString("total_fee")).subtract(fee).max(ZERO).toPlainString());
			JSONObject r = new JSONObject();
			r.put("client_id", me.optString("id"));
			r.put("keytype", keytype);
			r.put("name", name);
			r.put("total_fee", fee.toPlainString());
			r.put("regdate", Store.now());
			st.insert("feeaccount", r);
			return Server.ok("提现申请已提交，请等待处理");
		});

		// ---- 积分商城 ----

		s.on("exchange_goods_list", req -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : st.table("exchange_goods")) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "id", "name", "content", "imgurl", "score" })
					o.put(k, g.optString(k));
				list.add(o);
			}
			return Server.page(list, req.p("page"));
		});

		s.on("exchange_goods_get", req -> {
			JSONObject g = st.require("exchange_goods", req.p("id"));
			JSONObject o = new JSONObject(g.toString());
			JSONArray images = new JSONArray();
			for (int i = 1; i <= 2; i++) {
				JSONObject img = new JSONObject();
				String url = st.image("exchange_" + g.optString("id") + "_" + i);
				img.put("id", String.valueOf(i));
				img.put("imgurl", url);
				img.put("imgurlbig", url);
				img.put("content", "");
				images.put(img);
			}
			o.put("imageItems", images);
			return Server.ok("获取成功", o);
		});

		// 核对积分和库存，扣积分、减库存，记一条兑换记录；应答新记录的 id
		s.on("exchange_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject g = st.require("exchange_goods", req.p("goods_id"));
			String[][] fields = { { "name", "请填写姓名" }, { "telphone", "请填写手机号" }, { "address", "请填写详细地址" } };
			for (String[] f : fields)
				if (req.p(f[0]).trim().isEmpty())
					return Server.fail(f[1], 1);
			if (!req.p("telphone").matches("1[3-8]\\d{9}"))
				return Server.fail("请填写正确的手机号码", 1);
			int remain = intOf(g.optString("remaincount"));
			if (remain <= 0)
				return Server.fail("抱歉，该商品已经兑换完了", 1);
			int score = intOf(me.optString("score"));
			int price = intOf(g.optString("score"));
			if (score < price)
				return Server.fail("抱歉，您的积分不足以兑换此商品", 1);
			me.put("score", String.valueOf(score - price));
			g.put("remaincount", String.valueOf(remain - 1));
			JSONObject r = new JSONObject();
			r.put("client_id", me.optString("id"));
			r.put("goods_id", g.optString("id"));
			r.put("name", g.optString("name"));
			r.put("score", String.valueOf(price));
			r.put("regdate", Store.now());
			r.put("linkname", req.p("name").trim());
			r.put("address", req.p("address").trim());
			r.put("telphone", req.p("telphone"));
			st.insert("exchange", r);
			return Server.ok("兑换成功", r.optString("id"));
		});

		s.on("exchange_list", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : st.table("exchange"))
				if (r.optString("client_id").equals(me.optString("id")))
					list.add(r);
			return Server.page(newestFirst(list), req.p("page"));
		});

		s.on("exchange_get", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject r = st.find("exchange", req.p("id"));
			if (r == null || !r.optString("client_id").equals(me.optString("id")))
				return Server.fail("兑换记录不存在", 404);
			return Server.ok("获取成功", r);
		});
	}

	/** 支付宝、微信提现账号 */
	private static JSONObject saveAccount(Store st, Request req, String key, String empty) throws Exception {
		JSONObject me = st.requireUser(req.p("token"));
		String account = req.p(key).trim();
		if (account.isEmpty())
			return Server.fail(empty, 1);
		me.put(key, account);
		return Server.ok("保存成功");
	}

	/** 新记录在前（id 大的在前） */
	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		list.sort((a, b) -> Integer.compare(intOf(b.optString("id")), intOf(a.optString("id"))));
		return list;
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return ZERO;
		}
	}

	private static int intOf(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
