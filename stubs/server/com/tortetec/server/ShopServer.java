/*
 * Stand-in for the shop server that every screen of the app talks to (the real one cannot be had
 * here). A small HTTP server on the JDK's com.sun.net.httpserver: form parameters in (POST
 * application/x-www-form-urlencoded, the query string, or multipart/form-data where the app sends
 * files), JSON out in the shape each caller reads, mostly {"result":1,"msg":"...","list":[...]}
 * and {"result":0,"msg":"..."} where a request cannot be done. The state lives in memory, seeded
 * at start from seed.json beside this class; every answer is computed from the request and that
 * state. Requests are routed by path only: the host the app names is ignored.
 *
 * Start it with ShopServer.start(port) (0 picks a free port) or from the command line with the
 * port as the only argument; point the app at it with the system property shop.server.
 */
package com.tortetec.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {

	/** One request path's work: reads the request and the state, answers an object for Gson. */
	interface Route {
		Object handle(Request req);
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final ShopData data;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private ShopServer(int port) throws IOException {
		data = ShopData.load();
		new MemberRoutes(data).register(routes);
		new CatalogueRoutes(data).register(routes);
		new StoreRoutes(data).register(routes);
		new CartRoutes(data).register(routes);
		new OrderRoutes(data).register(routes);
		new MemberListRoutes(data).register(routes);
		server = HttpServer.create(new InetSocketAddress(port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts a server on the port (0 = a free one), seeded afresh from seed.json. */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("shop server cannot start on port " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The in-memory state, for tests that check what a request changed. */
	public ShopData data() {
		return data;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		ShopServer s = start(port);
		System.out.println("shop server listening on port " + s.port());
	}

	private void serve(HttpExchange ex) throws IOException {
		String json;
		int status = 200;
		try {
			Request req = Request.read(ex);
			Route route = routes.get(req.path);
			if (route == null) {
				status = 404;
				json = gson.toJson(fail("接口不存在"));
			} else {
				Object answer;
				// One request at a time touches the state.
				synchronized (data) {
					answer = route.handle(req);
				}
				json = gson.toJson(answer);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			json = gson.toJson(fail("服务器异常"));
		}
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- answers

	static Map<String, Object> ok(String msg, List<?> list) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", 1);
		m.put("msg", msg);
		m.put("list", list);
		return m;
	}

	static Map<String, Object> ok(String msg, Object one) {
		List<Object> list = new ArrayList<Object>();
		list.add(one);
		return ok(msg, list);
	}

	static Map<String, Object> ok(String msg) {
		return ok(msg, new ArrayList<Object>());
	}

	static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", 0);
		m.put("msg", msg);
		return m;
	}

	// ---------------------------------------------------------------- requests

	/** A file part of a multipart request: only its names and size are kept. */
	static class Upload {
		String field;
		String fileName;
		int size;
	}

	/** The path and the parameters of one request, from the query string and the body. */
	static class Request {
		String path;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final List<Upload> files = new ArrayList<Upload>();

		String get(String key) {
			String v = params.get(key);
			return v == null ? null : v.trim();
		}

		/** The value, or def when it is missing or empty. */
		String get(String key, String def) {
			String v = get(key);
			return v == null || v.isEmpty() ? def : v;
		}

		int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key, "" + def));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		static Request read(HttpExchange ex) throws IOException {
			Request req = new Request();
			req.path = ex.getRequestURI().getPath();
			parseForm(ex.getRequestURI().getRawQuery(), req.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundary(type), req);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), req.params);
			}
			return req;
		}

		/** a=1&b=2, with empty pieces (Volley ends its body with '&') skipped. */
		static void parseForm(String form, Map<String, String> into) {
			if (form == null) {
				return;
			}
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(decode(k), decode(v));
			}
		}

		static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				return s;
			}
		}

		static String boundary(String type) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.startsWith("boundary=")) {
					String b = part.substring("boundary=".length());
					return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
				}
			}
			return "";
		}

		/** Splits the body at "--boundary"; text parts become parameters, file parts uploads. */
		static void parseMultipart(byte[] body, String boundary, Request req) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break; // closing delimiter
				}
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					int contentStart = headEnd + 4;
					int contentEnd = next - 2; // the CRLF before the delimiter
					if (contentEnd < contentStart) {
						contentEnd = contentStart;
					}
					String name = headerParam(head, "name");
					String fileName = headerParam(head, "filename");
					if (name != null) {
						if (fileName == null) {
							req.params.put(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
						} else {
							Upload u = new Upload();
							u.field = name;
							u.fileName = fileName;
							u.size = contentEnd - contentStart;
							req.files.add(u);
						}
					}
				}
				pos = next;
			}
		}

		/** The value of name="..." in a part's Content-Disposition header. */
		static String headerParam(String head, String key) {
			String marker = " " + key + "=\"";
			int i = head.indexOf(marker);
			if (i < 0) {
				marker = ";" + key + "=\"";
				i = head.indexOf(marker);
			}
			if (i < 0) {
				return null;
			}
			int from = i + marker.length();
			int to = head.indexOf('"', from);
			return to < 0 ? null : head.substring(from, to);
		}

		static int indexOf(byte[] hay, byte[] needle, int from) {
			outer:
			for (int i = from; i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
