// Stand-in for the quotes server that the app calls, run on this machine: java stubs/server/com/dorrivio/server/QuotesServer.java [--port N] [--version X.Y.Z] [--data FILE]
package com.dorrivio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the app's API under /api/ from a data file (format in stubs/server/quotes.txt). Any HTTP method is
 * accepted on every path, since the app opens its GET connections with doOutput=true. Answers are JSON on one line.
 */
public class QuotesServer {
	public static final int DEFAULT_PORT = 18089;
	public static final String DEFAULT_VERSION = "1.4.0";
	public static final Path DEFAULT_DATA = Paths.get("stubs/server/quotes.txt");

	record Cat(int id, int langId, String title) {}
	record Quote(int catId, String author, String text) {}

	static class Fault extends RuntimeException {
		final int code;
		Fault(int code, String message) { super(message); this.code = code; }
	}

	private final HttpServer server;
	private final String version;
	private final Map<Integer, String> langs = new LinkedHashMap<>();
	private final Map<Integer, Cat> cats = new LinkedHashMap<>();
	private final List<Quote> quotes = new ArrayList<>();
	private final Map<String, Integer> cursors = new HashMap<>();

	private QuotesServer(int port, String version, Path dataFile) throws IOException {
		this.version = version;
		load(dataFile);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	/** Loads dataFile and starts serving on the loopback address; port 0 picks a free port (see port()). */
	public static QuotesServer start(int port, String version, Path dataFile) throws IOException {
		QuotesServer s = new QuotesServer(port, version, dataFile);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = DEFAULT_PORT;
		String version = DEFAULT_VERSION;
		Path data = DEFAULT_DATA;
		for (int i = 0; i < args.length; i++) {
			String value = i + 1 < args.length ? args[i + 1] : null;
			if (args[i].equals("--port") && value != null) port = Integer.parseInt(value);
			else if (args[i].equals("--version") && value != null) version = value;
			else if (args[i].equals("--data") && value != null) data = Paths.get(value);
			else {
				System.err.println("usage: QuotesServer [--port N] [--version X.Y.Z] [--data FILE]");
				System.exit(2);
			}
			i++;
		}
		QuotesServer s = start(port, version, data);
		System.out.println("QuotesServer listening on http://localhost:" + s.port() + "/api/ (version " + version + ", data " + data + ")");
	}

	private void load(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n).strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", line.startsWith("L|") ? 3 : 4);
			try {
				if (f[0].equals("L") && f.length == 3) {
					langs.put(Integer.parseInt(f[1]), f[2]);
				} else if (f[0].equals("C") && f.length == 4 && langs.containsKey(Integer.parseInt(f[2]))) {
					cats.put(Integer.parseInt(f[1]), new Cat(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3]));
				} else if (f[0].equals("Q") && f.length == 4 && cats.containsKey(Integer.parseInt(f[1]))) {
					quotes.add(new Quote(Integer.parseInt(f[1]), f[2], f[3]));
				} else {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				throw new IOException(file + ":" + (n + 1) + ": bad line: " + line);
			}
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith("/api/")) throw new Fault(404, "not found");
			body = route(path.substring(5).split("/", -1), ex);
		} catch (Fault f) {
			code = f.code;
			body = "{\"error\":" + str(f.getMessage()) + "}";
		} catch (RuntimeException e) {
			code = 500;
			body = "{\"error\":" + str(String.valueOf(e)) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String route(String[] p, HttpExchange ex) throws IOException {
		String what = p[0];
		if (p.length == 1 && (what.equals("check") || what.equals("check_paid"))) {
			String market = "market://details?id=com.dorrivio.quotes" + (what.equals("check_paid") ? "_p" : "");
			return "{\"ver\":" + str(version) + ",\"update_market\":" + str(market)
					+ ",\"update_web\":" + str("http://localhost:" + port() + "/") + "}";
		} else if (p.length == 3 && what.equals("quote")) {
			int cat = num(p[1]);
			List<Quote> next = next(cat == 0 ? "0" : String.valueOf(cat), num(p[2]), 1);
			if (next.isEmpty()) throw new Fault(404, "no quotes");
			return quoteJson(next.get(0));
		} else if (p.length == 4 && what.equals("quotes")) {
			int count = num(p[3]);
			if (count < 1 || count > 100) throw new Fault(400, "bad count: " + count);
			List<String> items = new ArrayList<>();
			for (Quote q : next(p[1], num(p[2]), count)) items.add(quoteJson(q));
			return "[" + String.join(",", items) + "]";
		} else if (p.length == 2 && what.equals("categories")) {
			int lang = num(p[1]);
			List<String> items = new ArrayList<>();
			for (Cat c : cats.values()) {
				if (c.langId() == lang) items.add("{\"id\":" + c.id() + ",\"title\":" + str(c.title()) + "}");
			}
			return "[" + String.join(",", items) + "]";
		} else if (p.length == 1 && what.equals("languages")) {
			List<String> items = new ArrayList<>();
			langs.forEach((id, title) -> items.add("{\"id\":" + id + ",\"title\":" + str(title) + "}"));
			return "[" + String.join(",", items) + "]";
		} else if (p.length == 1 && what.equals("submit")) {
			return submit(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		throw new Fault(404, "not found");
	}

	/** The next count quotes of the selection, from a cursor per selection that wraps round. */
	private List<Quote> next(String catList, int lang, int count) {
		Set<Integer> ids = new HashSet<>();
		if (!catList.equals("0")) {
			for (String s : catList.split(",", -1)) ids.add(num(s));
		}
		List<Quote> matching = new ArrayList<>();
		for (Quote q : quotes) {
			if ((ids.isEmpty() || ids.contains(q.catId())) && (lang == 0 || cats.get(q.catId()).langId() == lang)) matching.add(q);
		}
		List<Quote> rez = new ArrayList<>();
		if (matching.isEmpty()) return rez;
		String key = catList + "/" + lang;
		int start = cursors.getOrDefault(key, 0);
		for (int i = 0; i < count; i++) rez.add(matching.get((start + i) % matching.size()));
		cursors.put(key, (start + count) % matching.size());
		return rez;
	}

	private String submit(String form) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8).strip());
		}
		for (String name : new String[] {"quote", "author", "cat_id", "lang_id"}) {
			if (fields.getOrDefault(name, "").isEmpty()) throw new Fault(400, "missing field: " + name);
		}
		int catId = num(fields.get("cat_id"));
		int langId = num(fields.get("lang_id"));
		Cat cat = cats.get(catId);
		if (cat == null || (langId != 0 && cat.langId() != langId)) {
			throw new Fault(400, "unknown category " + catId + " for language " + langId);
		}
		quotes.add(new Quote(catId, fields.get("author"), fields.get("quote")));
		return "{\"status\":\"ok\"}";
	}

	private String quoteJson(Quote q) {
		Cat c = cats.get(q.catId());
		return "{\"quote\":" + str(q.text()) + ",\"author\":" + str(q.author()) + ",\"cat_id\":" + c.id()
				+ ",\"category\":" + str(c.title()) + ",\"lang_id\":" + c.langId() + "}";
	}

	private static int num(String s) {
		try {
			int n = Integer.parseInt(s);
			if (n >= 0) return n;
		} catch (NumberFormatException e) {
			// falls through to the fault
		}
		throw new Fault(400, "bad number: " + s);
	}

	static String str(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			switch (ch) {
				case '"' -> b.append("\\\"");
				case '\\' -> b.append("\\\\");
				case '\n' -> b.append("\\n");
				case '\r' -> b.append("\\r");
				case '\t' -> b.append("\\t");
				default -> b.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
			}
		}
		return b.append('"').toString();
	}
}
