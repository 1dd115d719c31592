// Stand-in for the learning site's server (s.lectura.example, m.lectura.example): a loopback HTTP server reached through the JVM's HTTP proxy setting, answering from lecture_site.properties (and serving the caption files a test puts).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LectureSite {
	static final String S = "s.lectura.example", SITE = "http://" + S + "/";
	static HttpServer server;
	static byte[] png;
	static String version;
	static final Map<String, String[]> users = new TreeMap<>();		// id -> password, devices, free slots, elsewhere
	static final Map<String, String[]> lectures = new TreeMap<>();	// FILEID -> OL_Code, title, end date, remaining s, length s
	static final Map<String, Integer> remain = new HashMap<>(), resume = new HashMap<>();	// "user/FILEID" -> seconds
	static final Map<String, byte[]> captions = new HashMap<>();	// file name -> caption file bytes

	/** Starts the server once, points http.proxyHost/http.proxyPort at it, (re)loads the data file; returns the port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			BufferedImage img = new BufferedImage(160, 40, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 40; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, 0x2060a0 + (x < 40 ? 0xc08000 : 0));
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			png = b.toByteArray();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", LectureSite::handle);
			server.start();
		}
		Properties p = new Properties();
		try (InputStream in = LectureSite.class.getResourceAsStream("lecture_site.properties")) { p.load(in); }
		version = p.getProperty("version");
		users.clear(); lectures.clear(); remain.clear(); resume.clear(); captions.clear();
		for (String k : p.stringPropertyNames()) {
			String[] v = p.getProperty(k).split("\\|", -1);
			if (k.startsWith("user.")) users.put(k.substring(5), v);
			else if (k.startsWith("lecture.")) lectures.put(k.substring(8), v);
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Sets the text version.asp answers (until the next start()). */
	public static synchronized void setVersion(String v) { version = v; }

	/** Puts a caption file the site serves at captions/<name> (until the next start()). */
	public static synchronized void putCaption(String name, byte[] data) { captions.put(name, data); }

	static synchronized void handle(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		String host = u.getHost() != null ? u.getHost() : String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
		Map<String, String> q = form(u.getRawQuery());
		q.putAll(form(new String(x.getRequestBody().readAllBytes(), UTF_8)));
		String path = host + u.getPath(), user = q.getOrDefault("userid", q.getOrDefault("user_id", "")), fid = q.getOrDefault("fileid", "");
		String[] us = users.get(user);
		switch (path) {
		case "m.lectura.example/android/version.asp":
			send(x, 200, "text/plain", version.getBytes(UTF_8));
			break;
		case S + "/login4db.asp": {
			String serial = q.getOrDefault("device_serial", ""), r;
			if (us == null) r = "Invalid_ID";
			else if (!us[0].equals(q.get("passwd"))) r = "Invalid_Password";
			else if (us.length < 4) r = "UnKnown";
			else if (Arrays.asList(us[1].split(",", -1)).contains(serial)) r = "Success";
			else if (num(us[2]) > 0) { us[1] += "," + serial; us[2] = String.valueOf(num(us[2]) - 1); r = "Registered"; }
			else r = "Not_Registered_Device";
			boolean ok = r.equals("Success") || r.equals("Registered");
			xml(x, "loginResult", r, "loginInfo", ok ? UUID.randomUUID().toString().replace("-", "") : "",
					"intro_page", ok ? SITE + "home.asp" : "", "android", ok ? SITE + "images/title.png" : "");
			break;
		}
		case S + "/home.asp": case S + "/myclass/myclass01.asp": case S + "/myclass.asp":
			send(x, 200, "text/html; charset=utf-8", page(u.getPath(), us == null ? null : user).getBytes(UTF_8));
			break;
		case S + "/myclass/jindo.asp": case S + "/myclass/downloadValidChk.asp": {
			String[] l = lectures.get(fid);
			if (us == null || l == null || !l[0].equals(q.get("OL_Code"))) { send(x, 404, "text/plain", new byte[0]); break; }
			int left = left(user, fid);
			if (path.endsWith("jindo.asp")) {
				left = Math.max(0, left - num(q.get("H_vod_play_time")));
				remain.put(user + "/" + fid, left);
				resume.put(user + "/" + fid, num(q.get("H_vod_play_endtime")));
			}
			xml(x, "ENDDATE", days(l[2]), "REMAIN_TIME_SEC", left, "IDSHARECHK", us[3]);
			break;
		}
		case S + "/images/title.png":
			send(x, 200, "image/png", png);
			break;
		default:
			String name = u.getPath().replaceFirst("^/media/(.*)\\.mp4$", "$1");
			if (host.equals(S) && lectures.containsKey(name)) media(x, name);
			else if (host.equals(S) && u.getPath().startsWith("/captions/") && captions.containsKey(u.getPath().substring(10))) send(x, 200, "text/plain", captions.get(u.getPath().substring(10)));
			else send(x, 404, "text/plain", new byte[0]);
		}
	}

	/** A page listing each lecture as um2m:// play and download links for a known user, else a login:// link. */
	static String page(String title, String user) {
		StringBuilder b = new StringBuilder("<html><body><h1>" + title + "</h1>\n");
		if (user == null) b.append("<a href=\"login://" + S + "/myclass/myclass01.asp\">login</a>\n");
		else {
			int n = 0;
			for (Map.Entry<String, String[]> e : lectures.entrySet()) {
				String f = e.getKey();
				String[] l = e.getValue();
				n++;
				for (String type : new String[] {"play", "down"})
					b.append(String.format("<a href=\"um2m://%s/myclass/player.asp?type=%s&OL_Code=%s&FILEID=%s&Lec_IDX=%s&Sum_IDX=%d"
							+ "&PARTID=1&CHAPTERID=%d&SECTIONID=1&FILETIME=%s&FILETITLE=%s&ENDDATE=%d&REMAIN_TIME_SEC=%d"
							+ "&vod_play_starttime=%d&study_type=%s&returnPage=%smyclass.asp&mp4link=%smedia/%s.mp4\">%s %s</a>\n",
							S, type, l[0], f, f, n, n, l[4], URLEncoder.encode(l[1], UTF_8), days(l[2]), left(user, f),
							resume.getOrDefault(user + "/" + f, 0), type, SITE, SITE, f, type, l[1]));
			}
		}
		return b.append("<a href=\"doc://" + S + "/pds.asp\">pds</a> <a href=\"mailto:help@lectura.example\">mail</a>\n</body></html>\n").toString();
	}

	/** The um2m:// link of a lecture, "play" or "down", as the site's pages list it for a known user. */
	public static synchronized String link(String user, String type, String fileid) {
		Matcher m = Pattern.compile("um2m://[^\"]*type=" + type + "[^\"]*FILEID=" + fileid + "&[^\"]*").matcher(page("", user));
		if (!m.find()) throw new AssertionError("no " + type + " link of " + fileid + " for " + user);
		return m.group();
	}

	/** Generated lecture bytes (8 KB), with a simple single Range "bytes=a-b" / "bytes=a-". */
	static void media(HttpExchange x, String fid) throws IOException {
		byte[] m = new byte[8192];
		// The bytes depend only on their index and the FILEID's hash. Each request for a lecture
		// therefore gets the same 8 KB, and a ranged read returns the same slice as a full one.
		// None of it is real video, whatever the lecture's listed length.
		for (int i = 0; i < m.length; i++) m[i] = (byte) (i * 31 + fid.hashCode());
		String r = x.getRequestHeaders().getFirst("Range");
		int from = 0, to = m.length - 1;
		if (r != null && r.startsWith("bytes=")) {
			String[] p = r.substring(6).split("-", -1);
			from = num(p[0]);
			if (!p[1].isEmpty()) to = Math.min(to, num(p[1]));
			if (from > to) { x.getResponseHeaders().set("Content-Range", "bytes */" + m.length); send(x, 416, "text/plain", new byte[0]); return; }
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + m.length);
		}
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(x, r != null ? 206 : 200, "video/mp4", Arrays.copyOfRange(m, from, to + 1));
	}

	static int left(String user, String fid) { return remain.getOrDefault(user + "/" + fid, num(lectures.get(fid)[3])); }

	/** Days from today (GMT+9, as the app counts) to the end date; negative once it has passed. */
	static int days(String end) { return (int) ChronoUnit.DAYS.between(LocalDate.now(ZoneOffset.ofHours(9)), LocalDate.parse(end)); }

	static int num(String s) {
		try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	static void xml(HttpExchange x, Object... kv) throws IOException {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result>");
		for (int i = 0; i < kv.length; i += 2) b.append("<" + kv[i] + ">" + kv[i + 1] + "</" + kv[i] + ">");
		send(x, 200, "text/xml; charset=utf-8", b.append("</result>\n").toString().getBytes(UTF_8));
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		if (x.getRequestMethod().equals("HEAD")) {
			x.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
			x.sendResponseHeaders(code, -1);
		} else {
			x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			x.getResponseBody().write(b);
		}
		x.close();
	}
}
