/*
 * Stand-in for the update, recommendation and download servers the app talks to (the update
 * server at updates.example and the addresses set in SupportParams / Params): a small HTTP server
 * on this machine only, answering from data.properties beside it and serving the files there.
 * Run: java -cp target/classes updateserver.UpdateServer [port] [data folder]
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UpdateServer implements HttpHandler {
	private static final String TAG = "UpdateServer";

	private final File mDir;
	private final Properties mData = new Properties();

	public UpdateServer(String dataDir) throws IOException {
		mDir = new File(dataDir);
		InputStream in = new FileInputStream(new File(mDir, "data.properties"));
		mData.load(in);
		in.close();
	}

	/**
	 * Starts a server on 127.0.0.1:port answering from dataDir.
	 */
	public static HttpServer start(int port, String dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new UpdateServer(dataDir));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		String dir = args.length > 1 ? args[1] : "stubs/updateserver";
		start(port, dir);
		System.out.println("update server on 127.0.0.1:" + port + ", data from " + dir);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		if (path.equals("/update/update_server.php")) {
			send(ex, 200, "application/json", json("server", base + "/update/update.php").getBytes("UTF-8"));
		} else if (path.equals("/update/update.php")) {
			String pkg = "release." + query.get("package") + ".";
			String version = mData.getProperty(pkg + "version");
			if (version == null) {
				send(ex, 404, "text/plain", "unknown package".getBytes("UTF-8"));
				return;
			}//if
			List<String> answer = new ArrayList<String>(Arrays.asList("use_ads", mData.getProperty(pkg + "use_ads", "true"),
					"wall", mData.getProperty(pkg + "wall", "false"), "download_dlg", mData.getProperty(pkg + "download_dlg", "true")));
			if (older(query.get("version"), version)) {
				answer.addAll(Arrays.asList("status", "outdate", "version", version, "desc", mData.getProperty(pkg + "desc"),
						"package", base + "/files/" + mData.getProperty(pkg + "apk")));
			} else {
				answer.addAll(Arrays.asList("status", "ok"));
			}//else
			send(ex, 200, "application/json", json(answer.toArray(new String[0])).getBytes("UTF-8"));
		} else if (path.equals("/recommend")) {
			send(ex, 200, "application/json", json("name", mData.getProperty("recommend.name"), "desc", mData.getProperty("recommend.desc"),
					"img", base + "/files/" + mData.getProperty("recommend.img"), "addr", base + "/files/" + mData.getProperty("recommend.apk"),
					"package", mData.getProperty("recommend.package")).getBytes("UTF-8"));
		} else if (path.equals("/apps")) {
			String page = "<html><body><a href=\"" + base + "/files/" + mData.getProperty("recommend.apk") + "\">"
					+ mData.getProperty("recommend.name") + "</a></body></html>";
			send(ex, 200, "text/html", page.getBytes("UTF-8"));
		} else if (path.startsWith("/download/")) {
			// Mirrors move: a download address answers with the file's own address.
			ex.getResponseHeaders().set("Location", base + "/files/" + path.substring("/download/".length()));
			send(ex, 302, "text/plain", new byte[0]);
		} else if (path.startsWith("/files/") && new File(mDir, path.substring("/files/".length())).isFile()
				&& !path.contains("..")) {
			send(ex, 200, "application/octet-stream", Files.readAllBytes(new File(mDir, path.substring("/files/".length())).toPath()));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		}//else
	}

	/**
	 * True when version a is older than b, comparing the dotted numbers in turn.
	 */
	static boolean older(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
			int v = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (u != v) {
				return u < v;
			}//if
		}//for
		return false;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}//if
			}//for
		}//if
		return map;
	}

	/**
	 * A JSON object of the given key / value pairs, all values as text.
	 */
	private static String json(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] == null) {
				continue;
			}//if
			sb.append(sb.length() > 1 ? "," : "").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
		}//for
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}//else
		}//for
		return sb.append('"').toString();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
