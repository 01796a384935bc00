/*
 * Stand-in for the publisher's platform server behind QYConstant's URLs, which can't be had: login
 * verification, channel orders, update check and activation, computed from what it is sent. A JDK
 * HTTP server on this machine; the app reaches it through the http.proxyHost/http.proxyPort
 * setting, so its URLs stay as written and the server serves by path.
 */
package platform;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
	private static final String PATH = "/platform/sdk/";

	private final HttpServer server;
	private final String newestVersion;
	private final String downloadUrl;
	private final Map<String, String> userIdBySid = new HashMap<>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
	private final Set<String> devices = new HashSet<>();

	private interface Action {
		JSONObject answer(Map<String, String> form) throws JSONException;
	}

	/** Starts on a free port of 127.0.0.1, knowing newestVersion as the newest package and where to get it. */
	public PlatformServer(String newestVersion, String downloadUrl) throws IOException {
		this.newestVersion = newestVersion;
		this.downloadUrl = downloadUrl;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		handle("uclogin.action", this::login);
		handle("channelorder.action", this::order);
		handle("updatepacket.action", this::update);
		handle("activating.action", this::activate);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The orders made, by orderId: the fields each was asked with. */
	public synchronized Map<String, Map<String, String>> orders() {
		return new LinkedHashMap<>(orders);
	}

	public synchronized Set<String> devices() {
		return new HashSet<>(devices);
	}

	private void handle(String action, Action a) {
		server.createContext(PATH + action, exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			byte[] body;
			synchronized (this) {
				try {
					body = a.answer(form).toString().getBytes(StandardCharsets.UTF_8);
				} catch (JSONException | RuntimeException e) {
					body = ("{\"code\":9,\"msg\":\"bad request: " + e.getClass().getSimpleName() + "\"}")
							.getBytes(StandardCharsets.UTF_8);
				}
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	private static JSONObject answer(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private JSONObject login(Map<String, String> form) throws JSONException {
		String sid = form.getOrDefault("sid", "");
		if (sid.isEmpty()) {
			return answer(1, "sid为空");
		}
		String userId = userIdBySid.get(sid);
		if (userId == null) {
			userId = String.valueOf(100001 + userIdBySid.size());
			userIdBySid.put(sid, userId);
		}
		return answer(0, "登录成功").put("userId", userId).put("account", form.get("account"))
				.put("sign", sha256(userId + ":" + sid));
	}

	private JSONObject order(Map<String, String> form) throws JSONException {
		if (!userIdBySid.containsValue(form.get("userId"))) {
			return answer(2, "用户不存在");
		}
		if (Integer.parseInt(form.get("money")) <= 0) {
			return answer(3, "金额无效");
		}
		String orderId = form.get("gameId") + String.format("%08d", orders.size() + 1);
		orders.put(orderId, form);
		return answer(0, "下单成功").put("orderId", orderId);
	}

	private JSONObject update(Map<String, String> form) throws JSONException {
		boolean newer = compareVersions(newestVersion, form.get("version")) > 0;
		JSONObject answer = answer(0, newer ? "发现新版本" : "已是最新版本").put("update", newer);
		return newer ? answer.put("downloadUrl", downloadUrl) : answer;
	}

	private JSONObject activate(Map<String, String> form) throws JSONException {
		boolean isNew = devices.add(form.get("deviceId"));
		return answer(0, isNew ? "激活成功" : "设备已激活").put("new", isNew);
	}

	/** Dotted version numbers, part by part; a missing part counts as 0. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String sha256(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
