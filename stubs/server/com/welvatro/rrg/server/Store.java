// The project's replacement server (a stand-in for the app's backend): the data it holds in memory.
package com.welvatro.rrg.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器内存中的全部数据。数据是若干张“表”（JSONObject 行的列表，每行有字符串 id），
 * data.json 里每个顶层数组就是同名的一张表（client 用户、district 地区、type 分类、bank 银行、area 商圈），
 * 其中值里的 {base} 换成本服务器的根地址。其余接口随用随建新表（table("名")）。
 * 另有：登录令牌、上传的文件、验证码。所有接口在 Server 里按 store 加锁依次执行。
 */
public class Store {
	/** 本服务器根地址，如 http://127.0.0.1:8090/ */
	public final String base;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();
	/** 令牌 -> 用户 id */
	public final Map<String, String> tokens = new HashMap<>();
	/** 上传文件名 -> 内容（GET /uploads/名） */
	public final Map<String, byte[]> files = new HashMap<>();
	/** 手机号 -> 最近一次发出的验证码 */
	public final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();

	/** 用户行缺省的键值（User 读的键都要有） */
	private static final String[][] USER_DEFAULTS = {
			{ "username", "" }, { "nickname", "" }, { "district_name", "" }, { "mobile", "" }, { "rrno", "" },
			{ "birthday", "1990-01-01" }, { "email", "" }, { "lng", "117" }, { "lat", "36.4" }, { "selfsign", "" },
			{ "avatar", "" }, { "avatarbig", "" }, { "regdate", "" }, { "score", "0" }, { "total_score", "0" },
			{ "total_fee", "0.00" }, { "feeaccount", "0.00" }, { "little_fee", "0.00" }, { "bankuser", "" },
			{ "bankname", "" }, { "bankcard", "" }, { "bankaddress", "" }, { "aliuser", "" }, { "codeurl", "" },
			{ "love_goods_count", "0" }, { "love_shop_count", "0" }, { "signflag", "0" }, { "blog_count", "0" },
			{ "shop_id", "0" }, { "checkflag", "0" }, { "shop_role", "0" }, { "job", "" },
			{ "android_must_update", "0" }, { "android_last_version", "1.0.0" }, { "android_update_url", "" },
			{ "sex", "男" }, { "charindex", "#" }, { "shop_score", "0" }, { "tag", "" } };

	Store(String base) {
		this.base = base;
	}

	/** 主数据文件：系统属性 rrg.data 指的文件，默认 stubs/server/data.json */
	static Path data() {
		return Paths.get(System.getProperty("rrg.data", "stubs/server/data.json"));
	}

	/** 读入主数据文件旁名为 name 的种子文件（各组接口的种子数据） */
	void loadSeed(String name) {
		try {
			load(data().resolveSibling(name));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	void load(Path file) throws IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", base);
		try {
			JSONObject data = new JSONObject(text);
			for (Iterator<String> it = data.keys(); it.hasNext();) {
				String name = it.next();
				JSONArray rows = data.optJSONArray(name);
				if (rows == null)
					continue;
				for (int i = 0; i < rows.length(); i++)
					table(name).add(rows.getJSONObject(i));
			}
			for (JSONObject u : table("client"))
				fillUser(u);
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	// ---- 表 ----

	/** 名为 name 的表，没有就建一张空表 */
	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** 按 id 找一行，没有为 null */
	public JSONObject find(String table, String id) {
		for (JSONObject row : table(table))
			if (row.optString("id").equals(id))
				return row;
		return null;
	}

	/** 按 id 找一行，没有则应答 404 */
	public JSONObject require(String table, String id) {
		JSONObject row = find(table, id);
		if (row == null)
			throw new Server.Fail("数据不存在", 404);
		return row;
	}

	/** 新 id：比该表出现过的 id 都大 */
	public String nextId(String table) {
		int max = lastIds.getOrDefault(table, 0);
		for (JSONObject row : table(table)) {
			try {
				max = Math.max(max, Integer.parseInt(row.optString("id")));
			} catch (NumberFormatException e) {
				// 非数字 id 不参与
			}
		}
		lastIds.put(table, max + 1);
		return String.valueOf(max + 1);
	}

	/** 给行一个新 id（已有则保留）并加入表 */
	public JSONObject insert(String table, JSONObject row) {
		try {
			if (row.optString("id").isEmpty())
				row.put("id", nextId(table));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		table(table).add(row);
		return row;
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 本服务器上的占位图地址 */
	public String image(String name) {
		return base + "images/" + name + ".png";
	}

	// ---- 用户与令牌 ----

	/** 补齐用户行缺的键 */
	public void fillUser(JSONObject u) {
		try {
			for (String[] kv : USER_DEFAULTS)
				if (!u.has(kv[0]))
					u.put(kv[0], kv[1]);
			if (u.optString("regdate").isEmpty())
				u.put("regdate", now());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** 发一个新令牌 */
	public String login(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.optString("id"));
		return token;
	}

	public void logout(String token) {
		tokens.remove(token);
	}

	/** 令牌对应的用户行，未知为 null */
	public JSONObject userByToken(String token) {
		String id = tokens.get(token);
		return id == null ? null : find("client", id);
	}

	/** 令牌对应的用户行，未知则应答 102（请重新登录） */
	public JSONObject requireUser(String token) {
		JSONObject u = userByToken(token);
		if (u == null)
			throw new Server.Fail("登录已失效，请重新登录", 102);
		return u;
	}

	/**
	 * 给客户端的 User 对象：用户行的副本，token 为请求者自己的令牌，不含密码和支付密码（用户行的 paypassword）；
	 * imageItems 为照片墙（图片 keytype 1），subjectItems 为关注的话题，blog_count 为动态数，头像取照片墙第一张，否则行里的 avatar，否则占位图；
	 * friendflag 看 friend 表有无 {client_id: 请求者, friend_id: 此用户}。
	 */
	public JSONObject userJson(JSONObject row, String token) {
		try {
			JSONObject u = new JSONObject(row.toString());
			u.put("token", token);
			u.put("password", "");
			u.remove("paypassword");
			JSONArray wall = images("1", row.optString("id"));
			u.put("imageItems", wall);
			JSONArray subjects = new JSONArray();// 关注的话题（ship keytype 1）
			int blogs = 0;
			for (JSONObject sh : table("ship"))
				if ("1".equals(sh.optString("keytype")) && sh.optString("client_id").equals(row.optString("id"))
						&& find("subject", sh.optString("keyid")) != null)
					subjects.put(new JSONObject().put("id", sh.optString("keyid"))
							.put("name", find("subject", sh.optString("keyid")).optString("name")));
			for (JSONObject b : table("blog"))
				if (b.optString("client_id").equals(row.optString("id")))
					blogs++;
			u.put("subjectItems", subjects);
			u.put("blog_count", String.valueOf(blogs));
			u.put("signflag", now().substring(0, 10).equals(row.optString("signdate")) ? "1" : "0");// 当天签到过
			String avatar = wall.length() > 0 ? wall.getJSONObject(0).optString("imgurl") : row.optString("avatar");
			if (avatar.isEmpty())
				avatar = image("avatar");
			u.put("avatar", avatar);
			u.put("avatarbig", avatar);
			if (u.optString("codeurl").isEmpty())
				u.put("codeurl", image("code"));
			JSONObject viewer = userByToken(token);
			String friend = "0";
			if (viewer != null)
				for (JSONObject f : table("friend"))
					if (f.optString("client_id").equals(viewer.optString("id"))
							&& f.optString("friend_id").equals(row.optString("id")))
						friend = "1";
			u.put("friendflag", friend);
			return u;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- 上传的文件与图片 ----

	/** 存下上传的文件，返回它的地址（GET /uploads/名） */
	public String saveFile(String filename, byte[] bytes) {
		int dot = filename.lastIndexOf('.');
		String name = nextId("upload") + (dot < 0 ? "" : filename.substring(dot).toLowerCase());
		files.put(name, bytes);
		return base + "uploads/" + name;
	}

	/**
	 * 把一张图挂到 keytype/keyid 名下（image 表：id, keytype, keyid, orderby, content, imgurl, imgurlbig）。
	 * keytype：1 用户照片墙，2 评论，10 开店申请，13 圈子封面，14 商品，15 店铺相册，16 店铺封面，7/8/9 聊天。
	 */
	public JSONObject addImage(String keytype, String keyid, String orderby, String content, String url) {
		try {
			JSONObject img = new JSONObject();
			img.put("keytype", keytype);
			img.put("keyid", keyid);
			img.put("orderby", orderby);
			img.put("content", "无".equals(content) ? "" : content);
			img.put("imgurl", url);
			img.put("imgurlbig", url);
			if ("14".equals(keytype) || "16".equals(keytype)) {// 商品图片、店铺封面：行里的 imgurl 随之更新
				JSONObject row = find("14".equals(keytype) ? "goods" : "shop", keyid);
				if (row != null && ("16".equals(keytype) || "0".equals(orderby) || row.optString("imgurl").isEmpty())) {
					row.put("imgurl", url);
					row.put("imgurlbig", url);
				}
			}
			return insert("image", img);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** keytype/keyid 名下的图片（ImageContentInfor：id, imgurl, imgurlbig, content），按 orderby、id 排 */
	public JSONArray images(String keytype, String keyid) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject img : table("image"))
			if (img.optString("keytype").equals(keytype) && img.optString("keyid").equals(keyid))
				list.add(img);
		list.sort((a, b) -> a.optInt("orderby") != b.optInt("orderby") ? Integer.compare(a.optInt("orderby"), b.optInt("orderby"))
				: Integer.compare(a.optInt("id"), b.optInt("id")));
		return new JSONArray(list);
	}

	// ---- 验证码 ----

	/** 给手机号发一个 6 位验证码：记下并写到控制台 */
	public String newCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[rrg server] 验证码 " + mobile + ": " + code);
		return code;
	}
}
