// The project's replacement server (a stand-in for the app's backend): HTTP, routing, answer envelope.
package com.welvatro.rrg.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 替代后台。监听 127.0.0.1，端口取系统属性 rrg.port（默认 8090，0 = 任一空闲端口），
 * 数据取系统属性 rrg.data 指的文件（默认 stubs/server/data.json）。
 * 按 URL 最后一段找接口；GET /uploads/名 返回上传的文件，GET /images/名.png 返回纯色占位图，…/webview/parm/名 返回说明页。
 */
public class Server {
	/** 各组接口，新增一组就加一行 */
	static final List<Supplier<Api>> APIS = List.of(
			CoreApi::new,
			BuyApi::new,
			ProfileApi::new,
			AccountApi::new,
			WalletApi::new,
			SocialApi::new,
			BrowseApi::new,
			SellerApi::new,
			ChatApi::new
	);

	/** 每页条数（INIT 的 sys_pagesize） */
	public static final int PAGE_SIZE = 10;

	/** 一个接口的处理，返回应答信封 */
	public interface Handler {
		JSONObject handle(Request req) throws Exception;
	}

	/** 处理中抛出即应答失败 */
	public static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int code;

		public Fail(String msg, int code) {
			super(msg);
			this.code = code;
		}
	}

	private final HttpServer http;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final Map<String, byte[]> placeholders = new HashMap<>();
	public final Store store;

	private Server(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store = new Store("http://127.0.0.1:" + getPort() + "/");
		store.load(Store.data());
		for (Supplier<Api> api : APIS)
			api.get().register(this);
		http.createContext("/", this::serve);
	}

	public static void main(String[] args) throws IOException {
		Server s = start(Integer.getInteger("rrg.port", 8090));
		System.out.println("rrg server: " + s.store.base);
	}

	public static Server start(int port) throws IOException {
		Server s = new Server(port);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** 注册接口，名字即 URL 最后一段 */
	public void on(String name, Handler handler) {
		if (handlers.put(name, handler) != null)
			throw new IllegalStateException("接口重复注册: " + name);
	}

	// ---- 应答 ----

	public static JSONObject ok(String msg, JSONArray infor) {
		return envelope(true, msg, 0, infor);
	}

	/** 单个对象或字符串（如新 id）组成的应答 */
	public static JSONObject ok(String msg, Object... items) {
		return ok(msg, new JSONArray(Arrays.asList(items)));
	}

	/** 第 page 页（从 0 起，每页 PAGE_SIZE 条） */
	public static JSONObject page(List<JSONObject> list, String page) {
		int p;
		try {
			p = Math.max(0, Integer.parseInt(page.trim()));
		} catch (NumberFormatException e) {
			p = 0;
		}
		int from = Math.min(list.size(), p * PAGE_SIZE);
		int to = Math.min(list.size(), from + PAGE_SIZE);
		return pageOf(list.size(), list.subList(from, to));
	}

	/** 不分页的列表，全部条目 */
	public static JSONObject list(List<JSONObject> list) {
		return pageOf(list.size(), list);
	}

	private static JSONObject pageOf(int total, List<JSONObject> items) {
		JSONObject infor = new JSONObject();
		try {
			infor.put("totalCount", total);
			infor.put("listItems", new JSONArray(items));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return envelope(true, "获取成功", 0, infor);
	}

	public static JSONObject fail(String msg, int code) {
		return envelope(false, msg, code, new JSONArray());
	}

	private static JSONObject envelope(boolean success, String msg, int code, Object infor) {
		JSONObject o = new JSONObject();
		try {
			o.put("success", success);
			o.put("msg", msg);
			o.put("error_code", code);
			o.put("infor", infor);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/uploads/")) {
				byte[] b = store.files.get(path.substring("/uploads/".length()));
				String type = URLConnection.guessContentTypeFromName(path);
				send(ex, b == null ? 404 : 200, type == null ? "application/octet-stream" : type, b);
				return;
			}
			if (path.startsWith("/images/")) {
				send(ex, 200, "image/png", placeholder(path.substring("/images/".length())));
				return;
			}
			if (path.contains("/webview/parm/")) {// 说明页（关于我们、邀请码、积分、等级）：data.json 的 page 表
				JSONObject page = store.find("page", path.substring(path.lastIndexOf('/') + 1));
				String html = page == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + page.optString("title")
						+ "</title></head><body><h3>" + page.optString("title") + "</h3><p>" + page.optString("content") + "</p></body></html>";
				send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", html == null ? null : html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Request req = new Request(path.substring(path.lastIndexOf('/') + 1));
			byte[] body = ex.getRequestBody().readAllBytes();
			parseForm(ex.getRequestURI().getRawQuery(), req);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data"))
				parseMultipart(body, ct, req);
			else
				parseForm(new String(body, StandardCharsets.UTF_8), req);
			JSONObject answer;
			Handler h = handlers.get(req.name);
			if (h == null) {
				answer = fail("接口不存在: " + req.name, 404);
			} else {
				try {
					synchronized (store) {
						answer = h.handle(req);
					}
				} catch (Fail f) {
					answer = fail(f.getMessage(), f.code);
				} catch (Exception e) {
					e.printStackTrace();
					answer = fail("服务器错误: " + e, 500);
				}
			}
			send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", null);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (body == null)
			body = new byte[0];
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String s, Request req) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			req.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String contentType, Request req) {
		Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find())
			return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, blank, start);
			if (headEnd < 0)
				break;
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			// 内容到下一个分隔行前的 CRLF 为止
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher n = NAME.matcher(head);
			if (n.find()) {
				Matcher f = FILENAME.matcher(head);
				if (f.find())
					req.files.put(n.group(1), new Request.Upload(f.group(1), content));
				else
					req.params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** 纯色方块 PNG，颜色随名字而定 */
	private byte[] placeholder(String name) throws IOException {
		byte[] b = placeholders.get(name);
		if (b == null) {
			BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.35f, 0.9f);
			for (int y = 0; y < 160; y++)
				for (int x = 0; x < 160; x++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			b = out.toByteArray();
			placeholders.put(name, b);
		}
		return b;
	}
}
