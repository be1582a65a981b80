/*
 * Stands in for the servers the app talks to, on 127.0.0.1:80 and, with TLS, :443, by Host (stubs/hosts
 * maps them): ids/ssfw.dalmetix.edu.cn (campus log-in, over https only, and timetable page, as JZXT reads them),
 * coin.lib.dalmetix.edu.cn (library catalogue: title prefix search, 20 a page, book details, as
 * LogLib reads them) and blog.example (the author's RSS 2.0 feed).
 * Data: UTF-8 files in system property standin.data (default stubs/server/data), a record a
 * line, fields split by '|', '#' starts a comment. TLS key and certificate: the PKCS12 file in system
 * property standin.keystore (default target/standin.p12, which the build makes with keytool), password "standin".
 * Hosts named in system property standin.down (comma-separated) are down: their connections close unanswered.
 * By hand, from the repo root: java -Dfile.encoding=UTF-8 stubs/server/standin/StandInServers.java
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every request on both servers through handle, which picks a page builder by Host and
 * path; the row lists it reads are filled by start before either server listens.
 */
public class StandInServers {

	/**
	 * COOKIE names the session cookie that login sets and student reads back; HTML is the content
	 * type of every page except the feed.
	 */
	private static final String HTML = "text/html; charset=UTF-8", COOKIE = "iPlanetDirectoryPro";
	/**
	 * Seven column labels; day d, counted from 1, uses DAYS[d - 1].
	 */
	private static final String[] DAYS = "星期一 星期二 星期三 星期四 星期五 星期六 星期日".split(" ");
	/**
	 * Start times of periods 1 to 11, indexed p - 1, so the timetable has exactly 11 rows.
	 */
	private static final String[] STARTS = "08:00 08:55 10:00 10:55 14:00 14:55 16:00 16:55 19:00 19:55 20:50".split(" ");
	/**
	 * Label and path pairs, read two at a time; each path becomes a link to /ssfw/<path>.do.
	 */
	private static final String[] MENU = ("个人信息 xjgl/grxx 学籍信息 xjgl/xjxx 选课管理 xkgl/xk 课表查询 pkgl/kcbxx 考试安排 ksgl/ksap 成绩查询 cjgl/cjcx "
			+ "教学评价 pjgl/xspj 培养方案 pygl/pyfa 等级考试 djks/bm 空闲教室 pkgl/kxjs 通知公告 tzgg/list 修改密码 xtgl/mm").split(" ");

	/**
	 * Rows of the data files, each with exactly the field count passed to read; assigned only in
	 * start.
	 */
	private static List<String[]> students, courses, books, holdings, posts;
	/**
	 * Session id to student number; a successful log-in adds one, nothing removes any, and
	 * handlers run on pool threads, hence the concurrent map.
	 */
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	/** Starts the servers once per JVM (a system property, as each Robolectric sandbox loads this class anew), on daemon threads; later calls do nothing. */
	public static synchronized void start() {
		// A system property, not a static field, marks the start, so a class loaded again in
		// another sandbox still sees it.
		if (System.getProperty("standin.started") != null) return;
		Path dir = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
		try {
			students = read(dir, "students.txt", 3);
			courses = read(dir, "courses.txt", 7);
			books = read(dir, "books.txt", 10);
			holdings = read(dir, "holdings.txt", 6);
			posts = read(dir, "posts.txt", 3);
			HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
			for (HttpServer s : new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), tls }) {
				// Daemon pool threads let the JVM exit when tests end; main keeps it alive by
				// hand.
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stand-in");
					t.setDaemon(true);
					return t;
				}));
				s.createContext("/", StandInServers::handle);
				// the server's dispatcher thread takes the daemon flag of the thread that starts it
				Thread t = new Thread(s::start);
				t.setDaemon(true);
				t.start();
				// Waiting for the short-lived thread means each server has been started before the
				// next is made and before the flag is set.
				t.join();
			}
			// Set only after both servers started, so a failure above leaves later calls free to
			// try again.
			System.setProperty("standin.started", "true");
		} catch (IOException e) {
			// Checked failures are rethrown unchecked, so callers of start need no throws clause.
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in servers on 127.0.0.1:80 and :443");
		// Joining the current thread never returns, which keeps the daemon-threaded servers
		// running.
		Thread.currentThread().join();
	}

	/**
	 * The keystore's key is the server identity; null trust managers and random take the defaults.
	 */
	private static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] pass = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	private static List<String[]> read(Path dir, String name, int n) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
			// Only a '#' in the first column marks a comment; blank or whitespace-only lines are
			// skipped too.
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			// The limit n keeps any further '|' in the last field: with n = 3, "a|b|c|d" gives a,
			// b and "c|d"; fewer than n fields fails the whole load.
			String[] f = line.split("\\|", n);
			if (f.length != n) throw new IOException(name + ": needs " + n + " fields: " + line);
			rows.add(f);
		}
		return rows;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			// The port is dropped and case folded, so "Host:8080" routes as "host"; a missing Host
			// header becomes "null" and ends in 404.
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = ex.getRequestURI().getPath(), at = host + path, type = HTML, page = null;
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			// Group 1 is the term, made of word characters and hyphens, e.g. "2013-2014-1" from
			// /ssfw/pkgl/kcbxx/4/2013-2014-1.do.
			Matcher m = Pattern.compile("/ssfw/pkgl/kcbxx/4/([\\w-]+)\\.do").matcher(path);
			// A down host gets no response at all; the finally block just closes the exchange.
			if (Arrays.asList(System.getProperty("standin.down", "").split(",")).contains(host)) return;
			if (host.equals("ids.dalmetix.edu.cn") && !(ex instanceof HttpsExchange)) { // the sign-on sends plain http to https
				// The redirect keeps path and query, so the client retries the same request over
				// TLS.
				ex.getResponseHeaders().set("Location", "https://" + host + ex.getRequestURI());
				send(ex, 301, HTML, small("301 Moved Permanently", "请使用 https 登录。"));
				return;
			}
			if (at.equals("ids.dalmetix.edu.cn/amserver/UI/Login")) {
				page = login(ex);
			} else if (at.equals("ssfw.dalmetix.edu.cn/ssfw/j_spring_ids_security_check")) {
				page = small("教学管理与服务平台", student(ex) == null ? "未登录，请先通过统一身份认证登录。" : "身份认证通过。");
			} else if (host.equals("ssfw.dalmetix.edu.cn") && m.matches()) {
				String[] st = student(ex);
				page = st == null ? small("教学管理与服务平台", "会话已失效，请重新登录。") : timetable(st, m.group(1));
			} else if (at.equals("coin.lib.dalmetix.edu.cn/opac/openlink.php")) {
				// title wins over strText; with neither the prefix is empty and matches every
				// book.
				page = search(q.containsKey("title") ? q.get("title") : q.containsKey("strText") ? q.get("strText") : "", q.get("page"));
			} else if (at.equals("coin.lib.dalmetix.edu.cn/opac/item.php")) {
				page = item(q.get("marc_no"));
			} else if (at.equals("blog.example/author/rss/list")) {
				type = "application/rss+xml; charset=UTF-8";
				page = rss();
			}
			// Unknown paths and an unknown marc_no (item gives null) both end here.
			if (page == null) send(ex, 404, HTML, small("404 Not Found", "找不到 " + esc(at)));
			else send(ex, 200, type, page);
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Only runtime failures become a 500 page; an IOException still reaches the server,
			// after the exchange is closed.
			send(ex, 500, HTML, small("500", esc(String.valueOf(e))));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		// Encoding first gives the exact byte count for Content-Length.
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static String small(String title, String body) {
		// Only the title is escaped; callers must escape any data they put into body.
		return head(title) + "</head>\n<body><h3>" + esc(title) + "</h3>\n" + body + "\n</body></html>\n";
	}

	private static String head(String title) {
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"" + HTML + "\" /><title>" + esc(title) + "</title>\n";
	}

	/* ---- campus: log-in and timetable ---- */

	private static String login(HttpExchange ex) throws IOException {
		String msg = "";
		if (ex.getRequestMethod().equals("POST")) {
			// The "\A" delimiter reads the whole body as one token; an empty body has none, hence
			// the hasNext check.
			Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			Map<String, String> f = params(in.hasNext() ? in.next() : "");
			// A missing field gives null, which equals never matches, so a form without both
			// fields always fails.
			for (String[] st : students)
				if (st[0].equals(f.get("IDToken1")) && st[1].equals(f.get("IDToken2"))) {
					// Each log-in makes a fresh session; older ones stay valid.
					String id = UUID.randomUUID().toString().replace("-", "");
					sessions.put(id, st[0]);
					// The cookie's domain is the parent domain, so the timetable host receives the
					// cookie set by the log-in host.
					ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Domain=.dalmetix.edu.cn; Path=/");
					return small("统一身份认证", "登录成功，欢迎 " + esc(st[2]) + "。");
				}
			msg = "<p class=\"error\">用户名或密码错误，请重新输入。</p>";
		}
		return small("统一身份认证", msg + "<form method=\"post\" action=\"/amserver/UI/Login\">学号 <input name=\"IDToken1\" /> 密码 "
				+ "<input type=\"password\" name=\"IDToken2\" /> <input type=\"submit\" name=\"IDButton\" value=\"登录\" /></form>");
	}

	/** The student of the request's session cookie, or null. */
	private static String[] student(HttpExchange ex) {
		// Anchored at the start or after a ';' so a cookie whose name merely ends in COOKIE is not
		// taken; a missing header becomes "null" and matches nothing.
		Matcher m = Pattern.compile("(?:^|;\\s*)" + COOKIE + "=(\\w+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
		String id = m.find() ? sessions.get(m.group(1)) : null;
		for (String[] st : students)
			if (st[0].equals(id)) return st;
		return null;
	}

	private static String timetable(String[] st, String term) {
		// Indexes are 1-based, row and column 0 unused; 0 means free, n > 0 a course of n periods
		// starts there.
		int[][] span = new int[8][12]; // periods of the course starting at [day][period], -1 where one covers it
		String[][] cell = new String[8][12];
		for (String[] c : courses) {
			if (!c[0].equals(st[0])) continue;
			// Fields 1 to 3 are day, first period and period count; a non-number throws and turns
			// the whole page into a 500.
			int d = Integer.parseInt(c[1]), p = Integer.parseInt(c[2]), n = Integer.parseInt(c[3]);
			// Day 3, period 9, 3 periods covers 9 to 11 and fits; period 10 with 3 would reach 12
			// and is skipped. A course overlapping an earlier row is skipped too, so file order
			// decides.
			boolean free = d >= 1 && d <= 7 && p >= 1 && n >= 1 && p + n - 1 <= 11;
			for (int k = 0; free && k < n; k++) free = span[d][p + k] == 0;
			if (!free) {
				System.err.println("stand-in: course left out (bad or overlapping): " + String.join("|", c));
				continue;
			}
			for (int k = 1; k < n; k++) span[d][p + k] = -1;
			span[d][p] = n;
			// The text begins with the rest of the td start tag (the title attribute and its '>'),
			// which the row loop appends right after its attributes.
			cell[d][p] = String.format(" title=\"%s 第%d-%d节\">%s<br>%s<br>%s", DAYS[d - 1], p, p + n - 1, esc(c[4]), esc(c[5]), esc(c[6]));
		}
		String who = esc(st[2]) + "(" + esc(st[0]) + ")";
		StringBuilder b = new StringBuilder(head("学生课表查询 - 教学管理与服务平台"));
		b.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"/ssfw/css/ssfw.css\" />\n")
				.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"/ssfw/css/print.css\" media=\"print\" />\n")
				.append("<script type=\"text/javascript\" src=\"/ssfw/js/jquery.min.js\"></script>\n</head>\n<body>\n")
				.append("<div id=\"top\">教学管理与服务平台 &nbsp; 当前用户：").append(who).append(" <a href=\"/ssfw/logout.do\">退出</a></div>\n<ul id=\"menu\">\n");
		for (int i = 0; i < MENU.length; i += 2)
			b.append(String.format("<li><a href=\"/ssfw/%s.do\" target=\"_self\" title=\"%s\">%2$s</a></li>\n", MENU[i + 1], MENU[i]));
		b.append("</ul>\n<div id=\"query\">学年学期：<select name=\"xnxqdm\" onchange=\"location.href='/ssfw/pkgl/kcbxx/4/'+this.value+'.do?flag=4&amp;xnxqdm='+this.value\">\n");
		List<String> terms = new ArrayList<String>(); // the school years up to the asked one
		// For "2013-2014-1" y0 is 2013 and the options run 2010-2011-1 to 2013-2014-2, eight in
		// all; a term not of that shape gives y0 = 0 and lists only itself.
		int y0 = term.matches("\\d{4}-\\d{4}-[12]") ? Integer.parseInt(term.substring(0, 4)) : 0;
		for (int y = y0 - 3; y0 > 0 && y <= y0; y++)
			for (int t = 1; t <= 2; t++) terms.add(y + "-" + (y + 1) + "-" + t);
		// A term of the right shape but not in the range, such as "2013-2015-1", is still listed
		// and selected.
		if (!terms.contains(term)) terms.add(term);
		for (String t : terms)
			b.append(String.format("<option value=\"%s\"%s>%1$s</option>\n", t, t.equals(term) ? " selected=\"selected\"" : ""));
		b.append("</select> <input type=\"button\" value=\"打印课表\" onclick=\"window.print()\" /></div>\n")
				.append("<table id=\"kbtable\" class=\"kbtable\" cellspacing=\"0\" cellpadding=\"0\">\n<caption>").append(term).append("学期 ")
				.append(who).append(" 的课表 <a href=\"javascript:window.print()\">打印</a></caption>\n<tbody>\n<tr><th colspan=\"2\">节次</th>");
		for (String d : DAYS) b.append("<th width=\"12%\">").append(d).append("</th>");
		b.append("</tr>\n");
		for (int p = 1; p <= 11; p++) {
			b.append(String.format("<tr><td width=\"36\">%s</td><td width=\"76\">第%d节<br />%s</td>\n", p <= 4 ? "上午" : p <= 8 ? "下午" : "晚上", p, STARTS[p - 1]));
			for (int d = 1; d <= 7; d++) {
				String bg = span[d][p] > 0 ? "#FDF6E3" : "#FFFFFF";
				// Covered cells (-1) are omitted because the rowspan of the cell above fills them;
				// free cells get rowspan 1 through Math.max.
				if (span[d][p] >= 0) // cells that a course above covers are left out
					b.append(String.format("<td id=\"kb_%d_%d\" colspan=\"1\" rowspan=\"%d\" height=\"42\" align=\"center\" valign=\"middle\" bgcolor=\"%s\" "
							+ "onmouseover=\"this.style.backgroundColor='#FCE8B2'\" onmouseout=\"this.style.backgroundColor='%4$s'\"%s</td>\n",
							d, p, Math.max(1, span[d][p]), bg, span[d][p] > 0 ? cell[d][p] : ">&nbsp;"));
			}
			b.append("</tr>\n");
		}
		return b.append("</tbody>\n</table>\n<div id=\"notes\">说明：课表以教务处最终排课结果为准，调课以任课教师通知为准；每节课45分钟。</div>\n")
				.append("<div id=\"footer\">教务处 版权所有 &nbsp;|&nbsp; 技术支持：网络与信息中心</div>\n</body>\n</html>\n").toString();
	}

	/* ---- catalogue ---- */

	private static String search(String prefix, String pageParam) {
		List<String[]> hits = new ArrayList<String[]>();
		// Case-insensitive prefix match on field 1, kept in file order.
		for (String[] bk : books)
			if (bk[1].toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT))) hits.add(bk);
		// Pages of 20, at least one: 41 hits give (41 + 19) / 20 = 3. A missing or non-numeric
		// page (parseInt throws on null too) stays 1; others are clamped, so "9" gives 3.
		int last = Math.max(1, (hits.size() + 19) / 20), page = 1;
		try {
			page = Math.min(last, Math.max(1, Integer.parseInt(pageParam)));
		} catch (NumberFormatException e) {}
		// The prefix is URL-encoded, then HTML-escaped for the attribute; the select appends the
		// page number.
		String link = "openlink.php?title=" + esc(enc(prefix)) + "&amp;match_flag=forward&amp;displaypg=20&amp;page=";
		StringBuilder b = new StringBuilder(opacHead("书目检索"));
		b.append("<div id=\"titlenav\"><span>检索条件：题名=").append(esc(prefix)).append("（前方一致）</span> ");
		// No hits: no pager and no list.
		if (hits.isEmpty()) return b.append("<span>本馆没有您检索的图书</span></div>\n</body></html>\n").toString();
		// the fifth span holds the page select, as LogLib.nextPageNum reads it
		b.append("<span>检索到 <strong>").append(hits.size()).append("</strong> 条记录</span></div>\n<div class=\"pager\"><span>第 ")
				.append("<select name=\"page\" onchange=\"location.href='").append(link).append("'+this.value\">");
		for (int i = 1; i <= last; i++)
			b.append("<option value=\"").append(i).append(i == page ? "\" selected=\"selected\">" : "\">").append(i).append("</option>");
		b.append("</select> 页 / 共 ").append(last).append(" 页</span>");
		b.append("</div>\n<ol id=\"search_book_list\">\n");
		// Page 2 of 41 hits takes indexes 20 to 39.
		for (String[] bk : hits.subList((page - 1) * 20, Math.min(hits.size(), page * 20))) {
			String[] e = esc(bk); // jsoup writes this p as "<p> <span>页数 <br /> 定价</span> 责任者 <br /> 出版社&nbsp;年 <br /> </p>"
			b.append(String.format("<li class=\"book_list_info\">\n<h3><a href=\"item.php?marc_no=%s\">%s</a>\n %s \n</h3>\n"
					+ "<p>\n<span>%s页 <br />\n%s元</span>\n%s <br />\n%s&nbsp;%s <br />\n</p>\n</li>\n", e[0], e[1], e[7], e[5], e[6], e[2], e[3], e[4]));
		}
		return b.append("</ol>\n</body></html>\n").toString();
	}

	private static String item(String marcNo) {
		for (String[] bk : books) {
			// A null or unknown marc_no never matches, so the method returns null and the request
			// gets 404.
			if (!bk[0].equals(marcNo)) continue;
			// LogLib.getDetailContent reads the third dl (ISBN), the ninth (summary) and the first table
			String[] dl = { "题名/责任者", bk[1] + "/" + bk[2], "出版发行项", bk[3] + "," + bk[4], "ISBN", bk[8], "定价", "CNY" + bk[6], "载体形态项",
					bk[5] + "页", "个人责任者", bk[2], "中图法分类号", bk[7].replaceFirst("/.*", ""), "索书号", bk[7], "提要文摘附注", bk[9] };
			StringBuilder b = new StringBuilder(opacHead("书目详细信息")).append("<div id=\"item_detail\">\n");
			for (int i = 0; i < dl.length; i += 2)
				b.append("<dl class=\"booklist\"><dt>").append(dl[i]).append(":</dt><dd>").append(esc(dl[i + 1])).append("</dd></dl>\n");
			b.append("</div>\n<table id=\"item\" width=\"98%\" cellspacing=\"1\">\n<caption>馆藏信息</caption>\n");
			// Every holdings row for the book, in file order; fields 1 to 5 become the cells.
			for (String[] h : holdings)
				if (h[0].equals(marcNo))
					b.append(String.format("<tr><td>%s</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>\n", esc(h[1]), esc(h[2]), esc(h[3]), esc(h[4]), esc(h[5])));
			return b.append("</table>\n</body></html>\n").toString();
		}
		return null;
	}

	private static String opacHead(String title) {
		return head(title + " - 图书馆书目检索系统") + "<link rel=\"stylesheet\" type=\"text/css\" href=\"/opac/css/opac.css\" /></head>\n<body>\n"
				+ "<div id=\"header\"><span class=\"logo\">图书馆书目检索系统</span> <span class=\"menu\"><a href=\"search.php\">书目检索</a> | "
				+ "<a href=\"top100.php\">热门借阅</a> | <a href=\"newbook.php\">新书通报</a></span></div>\n";
	}

	/* ---- feed ---- */

	private static String rss() {
		// The same pattern and locale as the RSSConfig stub, so the app's parser reads these dates
		// back.
		DateTimeFormatter rfc822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
				.append("<title>作者的博客</title>\n<link>http://blog.example/author</link>\n")
				.append("<description>课表助手作者的最新动态</description>\n<language>zh-cn</language>\n");
		for (int i = 0; i < posts.size(); i++) {
			String[] p = posts.get(i);
			// "2013-12-02 10:15:00" becomes ISO by swapping the space for 'T', is taken at +08:00
			// and prints as "Mon, 02 Dec 2013 10:15:00 +0800"; a bad date throws and gives 500.
			String date = LocalDateTime.parse(p[0].trim().replace(' ', 'T')).atOffset(ZoneOffset.ofHours(8)).format(rfc822);
			// Post links are numbered from 1 by position in the posts file.
			b.append("<item>\n<title>").append(esc(p[1])).append("</title>\n<link>http://blog.example/author/post/").append(i + 1)
					.append("</link>\n<pubDate>").append(date).append("</pubDate>\n<description><![CDATA[")
					.append(p[2].replace("]]>", "]]]]><![CDATA[>")).append("]]></description>\n</item>\n");
		}
		return b.append("</channel>\n</rss>\n").toString();
	}

	/* ---- helpers ---- */

	private static Map<String, String> params(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		// A null query gives an empty map; pieces without '=' or with an empty name are dropped, a
		// repeated name keeps its last value, and '+' decodes to a space.
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String esc(String s) {
		// Null becomes ""; '&' goes first so the entities added after it are not escaped again.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String[] esc(String[] f) {
		String[] e = new String[f.length];
		for (int i = 0; i < f.length; i++) e[i] = esc(f[i]);
		return e;
	}
}
