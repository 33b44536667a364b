// StandInServer stands in for the app's servers (mobile.appserver.example, mobile.appmaker.example,
// studio-server.example, mobile.upload-host.example), which can't be had here. One JDK-only HTTP server
// answers them all on 127.0.0.1 port 80 (the path decides) and keeps everything in memory.
// Start it by hand (as root, for port 80): java stubs/server/StandInServer.java [latest-version]  (default 1.0)
// In tests: StandInServer.start("1.5") starts it once per JVM, until stop() (its state lives in a system property, so every
// class loader, Robolectric's too, shares one server) and sets the latest version (null keeps it).
// members(): {id, phone, email, name, country}; photos(): {id, files (the PNG's bytes), subject, cate, num (the poster's)}.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.*;

public class StandInServer {
	final Map<String, Object> s;

	StandInServer(Map<String, Object> s) {
		this.s = s;
	}

	@SuppressWarnings("unchecked")
	public static StandInServer start(String version) throws IOException {
		Properties p = System.getProperties();
		synchronized (p) {
			Map<String, Object> s = (Map<String, Object>) p.get("StandInServer");
			if (s == null) {
				s = new HashMap<>(Map.of("members", new ArrayList<>(), "photos", new ArrayList<>(), "version", "1.0"));
				HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				h.createContext("/", new StandInServer(s)::handle);
				h.start();
				s.put("server", h);
				p.put("StandInServer", s);
			}
			if (version != null) s.put("version", version);
			return new StandInServer(s);
		}
	}

	// stops it, as if the servers were down; the next start() begins a new one with nothing in it
	public static void stop() {
		synchronized (System.getProperties()) {
			Map<?, ?> s = (Map<?, ?>) System.getProperties().remove("StandInServer");
			if (s != null) ((HttpServer) s.get("server")).stop(0);
		}
	}

	public static void main(String[] a) throws IOException {
		start(a.length > 0 ? a[0] : "1.0");
		System.out.println("StandInServer on 127.0.0.1:80");
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> members() {
		return (List<Map<String, Object>>) s.get("members");
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> photos() {
		return (List<Map<String, Object>>) s.get("photos");
	}

	void handle(HttpExchange x) throws IOException {
		Object o;
		try {
			synchronized (s) {
				o = answer(x);
			}
		} catch (Exception e) {
			e.printStackTrace();
			o = e;
		}
		byte[] b = o instanceof byte[] ? (byte[]) o : o instanceof String ? ((String) o).getBytes(UTF_8) : new byte[0];
		x.getResponseHeaders().set("Content-Type", o instanceof byte[] ? "image/png" : "text/plain; charset=UTF-8");
		x.sendResponseHeaders(o == null ? 404 : o instanceof Exception ? 500 : 200, b.length > 0 ? b.length : -1);
		x.getResponseBody().write(b);
		x.close();
	}

	Object answer(HttpExchange x) throws IOException {
		Map<String, Object> q = new HashMap<>(), r;
		String raw = x.getRequestURI().getRawQuery(), host = x.getRequestHeaders().getFirst("Host");
		for (String kv : raw == null ? new String[0] : raw.split("&"))
			if (kv.contains("=")) q.put(dec(kv.substring(0, kv.indexOf('='))), dec(kv.substring(kv.indexOf('=') + 1)));
		List<Map<String, Object>> m = members(), ph = photos();
		switch (x.getRequestMethod() + " " + x.getRequestURI().getPath()) {
		case "GET /api/phoneca/member_name.php":
			return m.stream().anyMatch(w -> eq(w.get("name"), q.get("name"))) ? "1" : "0";
		case "GET /api/phoneca/member_check.php":
			return m.stream().anyMatch(w -> eq(w.get("phone"), q.get("phone")) && eq(w.get("email"), q.get("email"))) ? "1" : "0";
		case "POST /api/phoneca/member_join.php":
			return add(m, form(x), "member#");
		case "POST /api/phoneca/member_modify.php":
			Map<String, Object> f = form(x);
			for (int i = m.size() - 1; i >= 0; i--)
				if (eq((r = m.get(i)).get("email"), f.get("email"))) {
					f.remove("id");
					r.putAll(f);
					return r.get("id");
				}
			return null;
		case "GET /api/phoneca/version.php":
			return s.get("version");
		case "POST /api/phoneca/s_write.php":
			return add(ph, form(x), "photo#");
		case "GET /api/phoneca/img.php":
			return ph.stream().filter(w -> eq(w.get("id"), q.get("num")) && w.get("files") instanceof byte[]).map(w -> w.get("files")).findFirst().orElse(null);
		case "GET /api/phoneca/d_list.php":
			int pg = Integer.parseInt((String) q.getOrDefault("page", "1"));
			if (pg < 1) return null; // pages count from 1
			StringBuilder b = new StringBuilder();
			for (long k = 0, i; k < 10 && (i = ph.size() - 1 - (pg - 1) * 10L - k) >= 0; k++) {
				Map<String, Object> w = ph.get((int) i);
				String name = m.stream().filter(v -> eq(v.get("id"), w.get("num"))).map(v -> "" + v.get("name")).findFirst().orElse("");
				b.append(w.get("id") + "@!@http://" + (host == null ? "studio-server.example" : host) + "/api/phoneca/img.php?num="
						+ w.get("id") + "@!@" + name + "@!@" + w.get("subject") + "@@@");
			}
			return b.append(ph.size()).toString();
		}
		return null;
	}

	String add(List<Map<String, Object>> l, Map<String, Object> f, String counter) {
		f.put("id", "" + s.merge(counter, 1, (a, c) -> (Integer) a + 1));
		l.add(f);
		return (String) f.get("id");
	}

	static boolean eq(Object a, Object b) {
		return a != null && a.equals(b);
	}

	static String dec(String v) {
		return URLDecoder.decode(v, UTF_8);
	}

	// multipart/form-data, split by the boundary; ISO-8859-1 keeps the bytes; string parts are URL-decoded UTF-8
	static Map<String, Object> form(HttpExchange x) throws IOException {
		Map<String, Object> f = new HashMap<>();
		String ct = "" + x.getRequestHeaders().getFirst("Content-Type");
		String b = "\r\n--" + ct.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : ("\r\n" + new String(x.getRequestBody().readAllBytes(), ISO_8859_1)).split(Pattern.quote(b))) {
			int e = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(e < 0 ? "" : part.substring(0, e));
			if (!n.find()) continue;
			byte[] v = part.substring(e + 4).getBytes(ISO_8859_1);
			f.put(n.group(1), part.substring(0, e).contains("filename=") ? v : dec(new String(v, UTF_8)));
		}
		return f;
	}
}
