package weixinapi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for WeChat's HTTP API (api.weixin.qq.com), which cannot be reached here: a JDK
 * HttpServer on this machine serving the calls that the module makes. Tokens, tickets and session
 * keys are random; an openid is derived from the appid and the code ("o-" + appid + "-" + code), and
 * a mini-program unionid from the code ("u-" + code); a token that this server did not issue gets
 * errcode 40001. Each call served is printed.
 * Run: java -cp target/classes weixinapi.WeixinApiStandIn PORT
 */
public class WeixinApiStandIn {
	/** the path of each call served, in order */
	public final List<String> served = new CopyOnWriteArrayList<String>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public WeixinApiStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("WeChat API stand-in on http://localhost:" + new WeixinApiStandIn(Integer.parseInt(args[0])).getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("WeChat API stand-in: " + exchange.getRequestMethod() + " " + path + " " + q.keySet() + (body.isEmpty() ? "" : " " + body));
		served.add(path);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (path.equals("/cgi-bin/token")) {
			// Any non-empty appid and secret get a token in this stub, unlike WeChat, which
			// rejects a secret that does not belong to the appid.
			if (!missing(reply, q, "appid", "secret")) {
				String token = UUID.randomUUID().toString();
				// Tokens here never lapse while the server runs, though expires_in says 7200,
				// unlike WeChat, where they expire.
				tokens.add(token);
				reply.put("access_token", token);
				reply.put("expires_in", 7200);
			}
		} else if (path.equals("/sns/oauth2/access_token") || path.equals("/sns/jscode2session")) {
			boolean oauth2 = path.startsWith("/sns/oauth2");
			String code = oauth2 ? "code" : "js_code";
			// A code here can be used again and always gives the same openid, unlike WeChat, where
			// a code works only once.
			if (!missing(reply, q, "appid", "secret", code)) {
				reply.put("openid", "o-" + q.get("appid") + "-" + q.get(code));
				reply.put(oauth2 ? "access_token" : "session_key", UUID.randomUUID().toString());
				if (!oauth2) reply.put("unionid", "u-" + q.get(code));
				reply.put("expires_in", 7200);
			}
		} else if (!tokens.contains(q.get("access_token"))) {
			error(reply, 40001, "invalid credential, access_token is invalid or not latest");
		} else if (path.equals("/cgi-bin/ticket/getticket")) {
			error(reply, 0, "ok");
			reply.put("ticket", UUID.randomUUID().toString());
			reply.put("expires_in", 7200);
		} else if (path.equals("/cgi-bin/menu/create")) {
			// Only the body's outline is checked here, unlike WeChat, which validates each button
			// of the menu.
			boolean menu = body.trim().startsWith("{") && body.contains("\"button\"");
			error(reply, menu ? 0 : 40016, menu ? "ok" : "invalid button size");
		} else if (path.equals("/cgi-bin/user/info")) {
			if (!missing(reply, q, "openid")) {
				String openid = q.get("openid");
				reply.put("subscribe", 1);
				reply.put("openid", openid);
				reply.put("nickname", "用户" + openid.substring(Math.max(0, openid.length() - 4)));
				reply.put("sex", 0);
				reply.put("subscribe_time", System.currentTimeMillis() / 1000);
			}
		} else {
			error(reply, 48001, "api unauthorized");
		}
		StringBuilder json = new StringBuilder();
		for (Map.Entry<String, Object> e : reply.entrySet()) {
			Object v = e.getValue();
			json.append(json.length() == 0 ? "{\"" : ",\"").append(e.getKey()).append("\":")
					.append(v instanceof String ? "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : v);
		}
		byte[] bytes = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** true, with errcode 41002 in the reply, when a parameter is missing */
	private static boolean missing(Map<String, Object> reply, Map<String, String> q, String... names) {
		for (String name : names) {
			if (q.get(name) == null || q.get(name).isEmpty()) {
				error(reply, 41002, "missing " + name);
				return true;
			}
		}
		return false;
	}

	private static void error(Map<String, Object> reply, int errcode, String errmsg) {
		reply.put("errcode", errcode);
		reply.put("errmsg", errmsg);
	}
}
