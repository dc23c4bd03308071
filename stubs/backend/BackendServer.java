package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A small working replacement of the app's backend, written for this project from the requests
 * the app sends and the replies its parsers read. It runs on the JDK's com.sun.net.httpserver,
 * bound to 127.0.0.1 only.
 * - /api takes serv=N and the other fields from the query string or a form POST body (UTF-8)
 *   and answers XML computed from the seed data in stubs/backend/data/ (read from the working
 *   directory) and from what clients wrote: 1 register, 2 login, 5 weather, 6 horoscope,
 *   7 knowledge, 8 stock, 9 taxi fares, 10/11 profile, 16 statistic, 18 feedback, 19 lists and
 *   items, 20/21/22 contacts backup, 23 quiz, 24 like, 26 portrait, 27 usage time.
 * - default/<time>/<link>/[article/]<id> is the share page of item <id>; portrait/... the
 *   uploaded portraits; any other path a file under stubs/backend/data/site/. "{base}" in the
 *   seed data and in the site's .xml files stands for getBaseId().
 * What clients write is kept in memory, in these members that tests may read:
 *   mUsers        user id -> fields (account, pass, nick, email, mobile, icon, sex, birth, ...)
 *   mLogins       login id (what ron carries) -> user id
 *   mItems        the items of serv=19 as field maps; "praise" counts the likes (serv=24)
 *   mFeedback     serv=18 (userid, login, rating1..rating4, opinion, time)
 *   mFunctionUses serv=16, uses by function name
 *   mUsageTimes   serv=27 (user, minutes, android, ver, min, time)
 *   mContacts, mContactDates  serv=20, by user id: the <item> text and when it was stored
 *   mPortraits    serv=26, image bytes by site path (portrait/<user id>_<n>.png)
 * Seeded user: demo@example.com, password 123456 (id 1).
 */
public class BackendServer {
	static final String DATA = "stubs/backend/data/";
	/** The app's Parameters.mKey: ron is AES/CBC of the login id. */
	static final String KEY = "wt-key-012345678";
	static final String[] PROFILE = { "nick", "email", "mobile", "icon", "sex", "birth", "blood",
			"province", "city", "name", "idtype", "idcard", "qq", "msn", "lev", "intro", "score", "gap" };
	/** Profile fields that serv=10 does not change. */
	static final Set<String> SERVER_FIELDS = Set.of("icon", "lev", "score", "gap");
	static final String[] ITEM = { "id", "name", "isfile", "content", "regdate", "praise", "param1",
			"param2", "param3", "param4", "username", "usericon" };
	static final String[] FARE = { "initrated", "initkmd", "priced", "initraten", "initkmn", "pricen", "exoil" };
	static final String OK = "<ret>1</ret>";

	public final Map<String, Map<String, String>> mUsers = new LinkedHashMap<>();
	public final Map<String, String> mLogins = new HashMap<>();
	public final List<Map<String, String>> mItems;
	public final List<Map<String, String>> mFeedback = new ArrayList<>();
	public final Map<String, Integer> mFunctionUses = new HashMap<>();
	public final List<Map<String, String>> mUsageTimes = new ArrayList<>();
	public final Map<String, String> mContacts = new HashMap<>();
	public final Map<String, String> mContactDates = new HashMap<>();
	public final Map<String, byte[]> mPortraits = new HashMap<>();

	private final List<Element> mQuizzes = elements("quizzes.xml", "quiz");
	private final List<Map<String, String>> mAreas = rows("weather.xml", "area");
	private final List<Map<String, String>> mStocks = rows("stocks.xml", "stock");
	private final List<Map<String, String>> mSigns = rows("astro.xml", "sign");
	private final List<Map<String, String>> mFares = rows("taxi.xml", "fare");
	private HttpServer mServer;

	private BackendServer() throws IOException {
		mItems = rows("items.xml", "item");
		for (Map<String, String> u : rows("users.xml", "user")) {
			for (String k : PROFILE)
				u.putIfAbsent(k, "");
			mUsers.put(u.get("id"), u);
		}
	}

	/** Starts the server on 127.0.0.1:port, 0 taking a free port. */
	public static BackendServer start(int port) throws IOException {
		BackendServer b = new BackendServer();
		b.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		b.mServer.createContext("/", b::handle);
		b.mServer.start();
		return b;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public String getBaseId() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("backend at " + start(Integer.getInteger("backend.port", 8080)).getBaseId());
	}

	private static List<Element> elements(String file, String tag) throws IOException {
		try {
			NodeList l = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
					.parse(new File(DATA + file)).getElementsByTagName(tag);
			List<Element> r = new ArrayList<>();
			for (int i = 0; i < l.getLength(); i++)
				r.add((Element) l.item(i));
			return r;
		} catch (Exception e) {
			throw new IOException("seed data " + DATA + file + " not readable (run from the project root)", e);
		}
	}

	/** The elements as maps of their attributes, their text under "content". */
	private static List<Map<String, String>> rows(String file, String tag) throws IOException {
		List<Map<String, String>> r = new ArrayList<>();
		for (Element e : elements(file, tag)) {
			Map<String, String> m = new LinkedHashMap<>();
			NamedNodeMap a = e.getAttributes();
			for (int i = 0; i < a.getLength(); i++)
				m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
			m.put("content", e.getTextContent().trim());
			r.add(m);
		}
		return r;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		String type = "text/xml; charset=UTF-8";
		byte[] body;
		try {
			if (path.equals("api")) {
				body = ("<root>" + api(form(ex)) + "</root>").getBytes(UTF_8);
			} else if (path.startsWith("default/")) {
				type = "text/html; charset=UTF-8";
				body = sharePage(item(path.substring(path.lastIndexOf('/') + 1)));
			} else if (mPortraits.containsKey(path)) {
				body = mPortraits.get(path);
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				Path root = Paths.get(DATA, "site").toAbsolutePath().normalize();
				Path p = root.resolve(path).normalize();
				body = p.startsWith(root) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
						: path.endsWith(".apk") ? "application/vnd.android.package-archive" : type;
				if (body != null && path.endsWith(".xml"))
					body = new String(body, UTF_8).replace("{base}", getBaseId()).getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
			return;
		}
		if (body == null)
			send(ex, 404, "text/plain", ("not found: " + path).getBytes(UTF_8));
		else
			send(ex, 200, type, body);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The fields of the query string and of a form-encoded body. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String all = (query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
		Map<String, String> f = new HashMap<>();
		for (String s : all.split("&")) {
			int i = s.indexOf('=');
			if (i > 0)
				f.put(URLDecoder.decode(s.substring(0, i), UTF_8), URLDecoder.decode(s.substring(i + 1), UTF_8));
		}
		return f;
	}

	private String api(Map<String, String> f) {
		try {
			switch (f.getOrDefault("serv", "")) {
			case "1": return register(f);
			case "2": return login(f);
			case "5": return weather(f);
			case "6": return horoscope(f);
			case "7": return knowledge(f);
			case "8": return stock(f);
			case "9": return taxi(f);
			case "10": return updateProfile(f);
			case "11": return profile(f);
			case "16": return statistic(f);
			case "18": return feedback(f);
			case "19": return list(f);
			case "20":
			case "21":
			case "22": return contacts(f);
			case "23": return quiz(f);
			case "24": return like(f);
			case "26": return portrait(f);
			case "27": return usageTime(f);
			default: return fail("未知的请求");
			}
		} catch (NumberFormatException e) {
			return fail("参数有误");
		}
	}

	private static String fail(String msg) {
		return "<ret>-1</ret><msg>" + msg + "</msg>";
	}

	/** Text for XML: "{base}" becomes the base address; CR is kept as a reference, as parsers drop a bare one. */
	private String esc(Object value) {
		String v = value == null ? "" : value.toString().replace("{base}", getBaseId());
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
	}

	private String tag(String name, Object value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String field(Map<String, String> f, String name) {
		return f.getOrDefault(name, "").trim();
	}

	private Map<String, String> find(String field, String value) {
		for (Map<String, String> u : mUsers.values())
			if (!value.isEmpty() && u.get(field).equalsIgnoreCase(value))
				return u;
		return null;
	}

	/** Whether another user than except has the mail address as account or email. */
	private boolean taken(String mail, Map<String, String> except) {
		for (Map<String, String> u : mUsers.values())
			if (u != except && (u.get("account").equalsIgnoreCase(mail) || u.get("email").equalsIgnoreCase(mail)))
				return true;
		return false;
	}

	/** The login id that ron carries (key being the IV), or null. */
	private static String loginOf(Map<String, String> f) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"),
					new IvParameterSpec(f.get("key").getBytes(UTF_8)));
			return new String(c.doFinal(HexFormat.of().parseHex(f.get("ron"))), UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The user whose id the field holds; where a ron comes too, it must be that user's login. */
	private Map<String, String> user(Map<String, String> f, String idField) {
		Map<String, String> u = mUsers.get(field(f, idField));
		if (u == null || field(f, "ron").isEmpty())
			return u;
		return u.get("id").equals(mLogins.get(loginOf(f))) ? u : null;
	}

	private String profileTags(Map<String, String> u) {
		StringBuilder s = new StringBuilder();
		for (String k : PROFILE)
			s.append(tag(k, u.get(k)));
		return s.toString();
	}

	private String register(Map<String, String> f) {
		String mail = field(f, "user");
		if (mail.isEmpty() || field(f, "pass").isEmpty())
			return fail("邮箱和密码不能为空");
		if (taken(mail, null))
			return fail("该邮箱已注册");
		Map<String, String> u = new LinkedHashMap<>();
		for (String k : PROFILE)
			u.put(k, "");
		u.put("id", String.valueOf(mUsers.size() + 1));
		u.put("account", mail);
		u.put("pass", f.get("pass"));
		u.put("email", mail);
		u.put("nick", field(f, "nick"));
		u.put("mobile", field(f, "mobile"));
		u.put("lev", "1");
		u.put("score", "0");
		u.put("gap", "0");
		mUsers.put(u.get("id"), u);
		return OK;
	}

	private String login(Map<String, String> f) {
		Map<String, String> u = find("account", field(f, "user"));
		if (u == null || !u.get("pass").equals(f.get("pass")))
			return fail("帐号或密码错误");
		String login = UUID.randomUUID().toString().replace("-", "");
		mLogins.put(login, u.get("id"));
		return OK + tag("id", u.get("id")) + tag("login", login) + profileTags(u);
	}

	private String profile(Map<String, String> f) {
		Map<String, String> u = find("email", field(f, "user"));
		return u == null ? fail("用户不存在") : OK + profileTags(u);
	}

	private String updateProfile(Map<String, String> f) {
		Map<String, String> u = find("email", field(f, "user"));
		if (u == null)
			return fail("用户不存在");
		if (!field(f, "email").isEmpty() && taken(field(f, "email"), u))
			return fail("该邮箱已注册");
		for (String k : PROFILE)
			if (f.containsKey(k) && !SERVER_FIELDS.contains(k))
				u.put(k, field(f, k));
		return OK;
	}

	private String portrait(Map<String, String> f) {
		Map<String, String> u = find("email", field(f, "user"));
		if (u == null)
			return fail("用户不存在");
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(field(f, "icon"));
		} catch (IllegalArgumentException e) {
			img = new byte[0];
		}
		boolean png = img.length > 8 && img[0] == (byte) 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
		boolean jpg = img.length > 3 && img[0] == (byte) 0xFF && img[1] == (byte) 0xD8;
		if (!png && !jpg)
			return fail("头像不是图片");
		String path = "portrait/" + u.get("id") + "_" + (mPortraits.size() + 1) + (png ? ".png" : ".jpg");
		mPortraits.put(path, img);
		u.put("icon", "{base}" + path);
		return OK + tag("icon", u.get("icon"));
	}

	/** A position in degrees, from degrees or from millionths of a degree. */
	private static double degrees(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return Math.abs(d) > 1000 ? d / 1e6 : d;
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private String weather(Map<String, String> f) {
		Map<String, String> area = null;
		for (Map<String, String> a : mAreas)
			if (a.get("area").equals(field(f, "sid")))
				area = a;
		if (area == null) {
			double lat = degrees(f.get("lat")), lon = degrees(f.get("lon"));
			// The tile sends the latitude as lon and the longitude as lat; no latitude is above 90.
			if (Math.abs(lat) > 90) {
				double t = lat;
				lat = lon;
				lon = t;
			}
			if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180)
				return fail("未能确定所在位置");
			double best = Double.MAX_VALUE;
			for (Map<String, String> a : mAreas) {
				double dy = lat - Double.parseDouble(a.get("lat"));
				double dx = (lon - Double.parseDouble(a.get("lon"))) * Math.cos(Math.toRadians(lat));
				if (dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					area = a;
				}
			}
		}
		StringBuilder s = new StringBuilder(OK);
		for (String k : new String[] { "area", "weather", "temp", "sd", "wind", "icon" })
			s.append(tag(k, area.get(k)));
		return s + tag("time", now());
	}

	private String horoscope(Map<String, String> f) {
		String astro = field(f, "astro");
		for (int i = 0; i < mSigns.size(); i++) {
			Map<String, String> sign = mSigns.get(i);
			String[] names = sign.get("names").split(" ");
			boolean match = astro.equals(String.valueOf(i));
			for (String n : names)
				match |= !astro.isEmpty() && (astro.startsWith(n) || n.startsWith(astro));
			if (match)
				return OK + tag("text", new SimpleDateFormat("yyyy年M月d日").format(new Date()) + "\r\n" + names[0]
						+ "\r\n" + sign.get("content") + "\n贵人星座：" + sign.get("noble"));
		}
		return fail("没有该星座");
	}

	/** The item of the day among the type's texts (pictures, whose content is a file suffix, aside). */
	private String knowledge(Map<String, String> f) {
		String type = field(f, "type");
		List<Map<String, String>> texts = new ArrayList<>();
		for (Map<String, String> it : mItems) {
			Map<String, String> parent = item(it.get("pid"));
			if (it.get("type").equals(type) && !type.equals("7") && !it.get("content").isEmpty()
					&& (parent == null || parent.get("type").equals(type)))
				texts.add(it);
		}
		if (texts.isEmpty())
			return fail("暂无该类内容");
		Map<String, String> it = texts.get(LocalDate.now().getDayOfYear() % texts.size());
		return OK + tag("name", it.get("name")) + tag("text", it.get("content"));
	}

	private String stock(Map<String, String> f) {
		for (Map<String, String> s : mStocks)
			if (s.get("code").equals(field(f, "code"))) {
				double price = Double.parseDouble(s.get("price")), change = Double.parseDouble(s.get("change"));
				return OK + tag("code", s.get("code")) + tag("name", s.get("name")) + tag("price", s.get("price"))
						+ tag("change", s.get("change"))
						+ tag("percent", String.format(Locale.ROOT, "%.2f", change * 100 / (price - change)));
			}
		return fail("没有该股票");
	}

	private String taxi(Map<String, String> f) {
		StringBuilder s = new StringBuilder();
		for (Map<String, String> fare : mFares)
			if (fare.get("city").equals(field(f, "city"))) {
				s.append(tag("type", fare.get("type")));
				for (String k : FARE)
					s.append(tag(k, fare.get(k)));
			}
		return s.length() == 0 ? fail("暂无该城市的打的参数") : OK + s;
	}

	private String statistic(Map<String, String> f) {
		if (field(f, "func").isEmpty())
			return fail("缺少功能名");
		mFunctionUses.merge(field(f, "func"), 1, Integer::sum);
		return OK;
	}

	private String feedback(Map<String, String> f) {
		if (field(f, "opinion").isEmpty())
			return fail("意见内容不能为空");
		if (!field(f, "userid").isEmpty() && user(f, "userid") == null)
			return fail("登录已失效，请重新登录");
		Map<String, String> r = new LinkedHashMap<>();
		for (String k : new String[] { "userid", "rating1", "rating2", "rating3", "rating4", "opinion" })
			r.put(k, field(f, k));
		r.put("login", loginOf(f));
		r.put("time", now());
		mFeedback.add(r);
		return OK;
	}

	private String usageTime(Map<String, String> f) {
		Integer.parseInt(field(f, "minutes")); // whole minutes, or the reply says 参数有误
		Map<String, String> r = new LinkedHashMap<>();
		for (String k : new String[] { "user", "minutes", "android", "ver", "min" })
			r.put(k, field(f, k));
		r.put("time", now());
		mUsageTimes.add(r);
		return OK;
	}

	/** serv 20 stores a backup of the user's contacts, 21 gives it back, 22 tells its time. */
	private String contacts(Map<String, String> f) {
		Map<String, String> u = user(f, "user");
		if (u == null)
			return fail("请先登录");
		String id = u.get("id");
		if (f.get("serv").equals("20")) {
			String items = f.getOrDefault("contacts", "");
			try {
				DocumentBuilder db = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder();
				db.setErrorHandler(new DefaultHandler());
				db.parse(new InputSource(new StringReader("<r>" + items + "</r>")));
			} catch (Exception e) {
				return fail("通讯录数据有误");
			}
			mContacts.put(id, items);
			mContactDates.put(id, now());
			return OK;
		}
		if (!mContacts.containsKey(id))
			return fail("还没有备份过通讯录");
		return OK + tag("date", mContactDates.get(id)) + (f.get("serv").equals("21") ? mContacts.get(id) : "");
	}

	private Map<String, String> item(String id) {
		for (Map<String, String> it : mItems)
			if (it.get("id").equals(id))
				return it;
		return null;
	}

	private String itemTags(Map<String, String> it) {
		boolean folder = false;
		for (Map<String, String> child : mItems)
			folder |= child.get("pid").equals(it.get("id"));
		StringBuilder s = new StringBuilder("<item>");
		for (String k : ITEM) {
			String v = k.equals("isfile") ? (folder ? "0" : "1") : it.getOrDefault(k, k.equals("praise") ? "0" : "");
			// param3 and param4 are read as integers where they are read, so they come only where set.
			if (!v.isEmpty() || !(k.equals("param3") || k.equals("param4")))
				s.append(tag(k, v));
		}
		return s + "</item>";
	}

	/** serv 19: one item by type and id, or the items under pid, a page of count of them if a page is asked. */
	private String list(Map<String, String> f) {
		String type = field(f, "type");
		if (f.containsKey("id") && !f.containsKey("pid")) {
			Map<String, String> it = item(field(f, "id"));
			return it == null || !it.get("type").equals(type) ? fail("没有该内容") : OK + itemTags(it);
		}
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> it : mItems)
			if (it.get("type").equals(type) && it.get("pid").equals(f.getOrDefault("pid", "0")))
				l.add(it);
		StringBuilder s = new StringBuilder(OK);
		if (f.containsKey("page")) {
			int page = Integer.parseInt(field(f, "page")), count = Integer.parseInt(f.getOrDefault("count", "10").trim());
			if (page < 1 || count < 1)
				return fail("参数有误");
			s.append(tag("total", (l.size() + count - 1) / count));
			l = l.subList(Math.min((page - 1) * count, l.size()), Math.min(page * count, l.size()));
		}
		for (Map<String, String> it : l)
			s.append(itemTags(it));
		return s.toString();
	}

	private String quiz(Map<String, String> f) {
		Map<String, String> it = item(field(f, "id"));
		for (Element q : mQuizzes) {
			if (it == null || !q.getAttribute("id").equals(it.get("id")))
				continue;
			StringBuilder s = new StringBuilder(OK + "<item>" + tag("name", it.get("name")) + tag("content", it.get("content"))
					+ tag("regdate", it.get("regdate")) + tag("param4", it.getOrDefault("param4", "0")) + "<questions>");
			NodeList qs = q.getElementsByTagName("q");
			for (int i = 0; i < qs.getLength(); i++) {
				Element e = (Element) qs.item(i);
				s.append("<qitem>" + tag("question", e.getAttribute("text")) + "<options>");
				NodeList os = e.getElementsByTagName("o");
				for (int j = 0; j < os.getLength(); j++) {
					Element o = (Element) os.item(j);
					s.append("<oitem>" + tag("option", o.getTextContent().trim()) + tag("num", o.getAttribute("num")) + "</oitem>");
				}
				s.append("</options></qitem>");
			}
			s.append("</questions><answers>");
			NodeList as = q.getElementsByTagName("a");
			for (int i = 0; i < as.getLength(); i++) {
				Element a = (Element) as.item(i);
				s.append("<aitem>" + tag("answer", a.getAttribute("title")) + tag("desc", a.getTextContent().trim())
						+ tag("qnum", a.getAttribute("qnum")) + tag("onum", a.getAttribute("onum")) + "</aitem>");
			}
			return s + "</answers></item>";
		}
		return fail("没有该测试");
	}

	private String like(Map<String, String> f) {
		Map<String, String> it = item(field(f, "id"));
		if (it == null || !it.get("type").equals(field(f, "type")))
			return fail("没有该内容");
		it.put("praise", String.valueOf(Integer.parseInt(it.getOrDefault("praise", "0")) + 1));
		return OK;
	}

	/** The page a shared link opens: the item's title, date and text, or its picture. */
	private byte[] sharePage(Map<String, String> it) {
		if (it == null)
			return null;
		String body = it.get("type").equals("7")
				? "<img src=\"" + it.get("param2") + it.get("id") + it.get("content") + "\">"
				: "<p>" + esc(it.get("content")).replace("\n", "</p><p>") + "</p>";
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">" + tag("title", it.get("name")) + "</head><body>"
				+ tag("h3", it.get("name")) + tag("p", it.get("regdate")) + body + "</body></html>")
				.replace("{base}", getBaseId()).getBytes(UTF_8);
	}
}
