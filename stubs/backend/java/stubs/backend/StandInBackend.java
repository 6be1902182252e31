// Stand-in for the app's web services (popup, movies, parts, rules, live channels), which can't
// be had here: a small HTTP server that answers by path whatever the host, from its own data
// file stubs/backend/data/backend.json and the images beside it, computing each answer from the
// request. start() points the JVM's http proxy at it, so the app's own addresses reach it.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInBackend {

	private static final File DATA = new File(System.getProperty("backend.data", "stubs/backend/data"));
	private static HttpServer server;
	private static JSONObject data;

	private StandInBackend() {
	}

	/** Starts the server once for this JVM and routes http requests to it; returns its port. */
	public static synchronized int start() throws IOException, JSONException {
		if (server == null) {
			data = new JSONObject(new String(Files.readAllBytes(new File(DATA, "backend.json").toPath()), StandardCharsets.UTF_8));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StandInBackend::handle);
			server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		return server.getAddress().getPort();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			switch (path) {
			case "/webservices/movies_popup_and.php":
				send(ex, 200, popup(q).toString());
				break;
			case "/webservices/movies_latest.php":
				send(ex, 200, moviePage(q, Comparator.comparing((JSONObject m) -> m.optString("year"))
						.thenComparing(m -> Integer.parseInt(m.optString("id"))).reversed()).toString());
				break;
			case "/webservices/movies_all.php":
				send(ex, 200, moviePage(q, Comparator.comparing(m -> m.optString("movie_name").toLowerCase(Locale.ROOT))).toString());
				break;
			case "/webservices/movies_auto_complete.php":
				send(ex, 200, autoComplete(q.getOrDefault("q", "")).toString());
				break;
			case "/webservices/movies_parts.php":
				send(ex, 200, parts(q.getOrDefault("id", "")).toString());
				break;
			case "/webservices/movies_rules.php":
				send(ex, 200, xml("Records", "Record", data.getJSONObject("movie_rules").optJSONArray(q.getOrDefault("id", ""))));
				break;
			case "/webservices/ptv_rules_and.php":
				send(ex, 200, xml("Records", "Record", data.getJSONObject("channel_rules").optJSONArray(q.getOrDefault("id", ""))));
				break;
			case "/webservices/ptv/channels_drama_and.html":
				send(ex, 200, xml("Nodes", "Node", channels()));
				break;
			case "/webservices/resolve.php":
				resolve(ex, q);
				break;
			default:
				if (data.getJSONObject("pages").has(path)) {
					send(ex, 200, data.getJSONObject("pages").getString(path));
				} else {
					File image = new File(DATA, path);
					if (path.startsWith("/images/") && !path.contains("..") && image.isFile()) {
						sendBytes(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
					} else {
						send(ex, 404, "not found");
					}
				}
			}
		} catch (JSONException e) {
			send(ex, 500, e.toString());
		}
	}

	/**
	 * The popup settings. Without n it lists the promoted apps; with n (the apps the phone lacks)
	 * it lists none and promotes the first promoted app that n names.
	 */
	private static JSONObject popup(Map<String, String> q) throws JSONException {
		String p = q.getOrDefault("p", "");
		JSONObject r = new JSONObject(data.getJSONObject("settings").toString());
		r.put("rate_url", "http://apps.example/details?id=" + p);
		r.put("share_url", "http://apps.example/details?id=" + p);
		JSONArray apps = data.getJSONArray("apps");
		JSONObject promoted = null;
		List<String> packages = new ArrayList<String>();
		for (int i = 0; i < apps.length(); i++) {
			packages.add(apps.getJSONObject(i).getString("package"));
		}
		if (q.containsKey("n")) {
			for (String wanted : q.get("n").split(",")) {
				int i = packages.indexOf(wanted.trim());
				if (promoted == null && i >= 0) {
					promoted = apps.getJSONObject(i);
				}
			}
			r.put("packages", "");
		} else {
			r.put("packages", String.join(",", packages));
		}
		boolean show = promoted != null || (!q.containsKey("n") && !packages.isEmpty());
		r.put("status_start", String.valueOf(show));
		r.put("status_end", String.valueOf(show));
		JSONObject app = promoted == null ? new JSONObject() : promoted;
		r.put("header", app.optString("name"));
		r.put("body", app.optString("body"));
		r.put("img_url", app.optString("img_url"));
		r.put("is_web", app.optString("is_web", "false"));
		r.put("web_url", app.optString("web_url"));
		r.put("close_btn", app.optString("close_btn", "true"));
		r.put("btn_text", promoted == null ? "" : "Install");
		r.put("btn_url", promoted == null ? "" : "http://apps.example/details?id=" + app.getString("package"));
		return new JSONObject().put("result", r);
	}

	/** One page of the movies in the given order, filtered by keyword and first letter. */
	private static JSONObject moviePage(Map<String, String> q, Comparator<JSONObject> order) throws JSONException {
		String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
		String letter = q.getOrDefault("letter", "").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject m : movies()) {
			String name = m.getString("movie_name").toLowerCase(Locale.ROOT);
			if (name.contains(keyword) && name.startsWith(letter)) {
				hits.add(m);
			}
		}
		hits.sort(order);
		int size = data.getInt("page_size");
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < Math.min(hits.size(), page * size); i++) {
			rows.put(hits.get(i));
		}
		JSONObject r = new JSONObject().put("status", String.valueOf(rows.length() > 0)).put("data", rows);
		return new JSONObject().put("result", r);
	}

	private static JSONObject autoComplete(String typed) throws JSONException {
		JSONArray names = new JSONArray();
		for (JSONObject m : movies()) {
			if (m.getString("movie_name").toLowerCase(Locale.ROOT).contains(typed.toLowerCase(Locale.ROOT))) {
				names.put(new JSONObject().put("name", m.getString("movie_name")));
			}
		}
		return new JSONObject().put("result", names);
	}

	private static JSONObject parts(String id) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray parts = data.getJSONObject("parts").optJSONArray(id);
		for (JSONObject m : movies()) {
			if (parts == null || !m.getString("id").equals(id)) {
				continue;
			}
			for (int i = 0; i < parts.length(); i++) {
				rows.put(new JSONObject(parts.getJSONObject(i).toString()).put("movie_image", m.getString("movie_img")));
			}
		}
		JSONObject r = new JSONObject().put("status", String.valueOf(rows.length() > 0)).put("data", rows);
		return new JSONObject().put("result", r);
	}

	/** The movies, each with its image address (the poster unless it names its own). */
	private static List<JSONObject> movies() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray movies = data.getJSONArray("movies");
		for (int i = 0; i < movies.length(); i++) {
			JSONObject m = new JSONObject(movies.getJSONObject(i).toString());
			m.put("movie_img", m.optString("movie_img", "http://media.example/images/poster.png"));
			list.add(m);
		}
		return list;
	}

	private static JSONArray channels() throws JSONException {
		JSONArray channels = data.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			c.put("Status", "1").put("Price", "0").put("Date", "2026-12-17");
			c.put("icon_live", "http://feeds.example/images/channel.png");
		}
		return channels;
	}

	/** Resolves a stream key to its address; the page's Referer header and a mode are required. */
	private static void resolve(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
		InputStream in = ex.getRequestBody();
		Map<String, String> form = query(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		String referer = ex.getRequestHeaders().getFirst("Referer");
		if (!"POST".equals(ex.getRequestMethod()) || referer == null || !form.containsKey("mode")) {
			send(ex, 403, "forbidden");
			return;
		}
		String stream = "http://cdn.example/" + form.get("mode") + "/" + q.get("key") + ".m3u8";
		send(ex, 200, new JSONObject().put("stream", stream).toString().replace("\\/", "/"));
	}

	private static String xml(String root, String item, JSONArray items) throws JSONException {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			b.append('<').append(item).append('>');
			for (java.util.Iterator<String> keys = o.keys(); keys.hasNext();) {
				String k = keys.next();
				b.append('<').append(k).append('>').append(escape(o.getString(k))).append("</").append(k).append('>');
			}
			b.append("</").append(item).append('>');
		}
		return b.append("</").append(root).append('>').toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		sendBytes(ex, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
