// Stand-in for the traffic police site (www.xmjj.gov.cn): the vehicle query, a violation record's detail and the
// licence query, answered from stubs/data/police.txt and what the app sent.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PoliceSite {

	static final Charset GBK = Charset.forName("GBK");

	/** The sessions the site issued: cookie value → the plate queried in it. */
	static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	interface Page {
		String make(HttpExchange ex) throws Exception;
	}

	static void register(HttpServer s) {
		page(s, "/xxfw/showjdczhxxMain.action", UTF_8, PoliceSite::vehicle);
		page(s, "/xxfw/showwfxxDetail.action", GBK, PoliceSite::detail);
		page(s, "/xxfw/showjszxxMain.action", UTF_8, PoliceSite::licence);
	}

	static void page(HttpServer s, String path, Charset cs, Page p) {
		s.createContext(path, ex -> {
			try {
				StubServer.reply(ex, 200, p.make(ex), cs, "text/html");
			} catch (Exception e) {
				throw new IOException(e);
			}
		});
	}

	/** The data line of the kind (T, V, W, L) whose field col is value, split at "|"; null if none. */
	static String[] find(String kind, int col, String value) throws IOException {
		for (String line : Files.readAllLines(StubServer.data("police.txt").toPath(), UTF_8)) {
			String[] r = line.split("\\|");
			if (r[0].equals(kind) && r[col].equals(value)) return r;
		}
		return null;
	}

	static String msg(String m) {
		return "<html><body><div class=\"msg\">" + m + "</div></body></html>";
	}

	static void row(StringBuilder sb, String name, String value) {
		sb.append("<tr><td>").append(name).append("</td><td>").append(value).append("</td></tr>\n");
	}

	/** hpzl, hphm (full plate), clsbdh (the VIN's tail) → a session cookie, the vehicle's fields and its records. */
	static String vehicle(HttpExchange ex) throws Exception {
		Map<String, String> f = StubServer.form(ex, UTF_8);
		String[] v = find("V", 2, f.get("hphm"));
		if (v == null || !v[1].equals(f.get("hpzl"))) return msg("没有找到该机动车的信息，请核对号牌种类和号牌号码。");
		String vin = String.valueOf(f.get("clsbdh"));
		if (vin.length() < 6 || !v[3].endsWith(vin)) return msg("车辆识别代号不正确，请核对后重新输入。");
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(id, v[2]);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		String type = find("T", 1, v[1])[2];
		StringBuilder sb = new StringBuilder("<html><body>\n<table id=\"jdcxx\">\n");
		row(sb, "号牌种类", type);
		row(sb, "号牌号码", v[2]);
		String[] names = "中文品牌,车辆型号,车辆类型,车身颜色,检验有效期止,强制报废期止,机动车状态,机动车所有人".split(",");
		for (int i = 0; i < names.length; i++) row(sb, names[i], v[i + 4]);
		sb.append("</table>\n<table id=\"wfxx\">\n<tr><th>号牌号码</th><th>号牌种类</th><th>违法时间</th><th>违法地点</th><th>违法行为</th>"
				+ "<th>违法金额</th><th>违法记分</th><th>缴款状态</th><th>处理状态</th><th>决定书编号</th><th>采集机关</th><th></th></tr>\n");
		for (String line : Files.readAllLines(StubServer.data("police.txt").toPath(), UTF_8)) {
			String[] w = line.split("\\|");
			if (!w[0].equals("W") || !w[1].equals(v[2])) continue;
			sb.append("<tr><td>" + w[1] + "</td><td>" + type + "</td>");
			for (int i : new int[] { 3, 4, 5, 7, 8, 9, 10, 11, 12 }) sb.append("<td>" + w[i] + "</td>");
			sb.append("<td><a href=\"/xxfw/showwfxxDetail.action?xh=" + w[2] + "\">详细</a></td></tr>\n");
		}
		return sb.append("</table>\n</body></html>").toString();
	}

	/** xh (record no) with the session cookie of a query of that record's plate → the record's detail page, in GBK. */
	static String detail(HttpExchange ex) throws Exception {
		String[] w = find("W", 2, StubServer.form(ex, GBK).get("xh"));
		String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
		String plate = sessions.get(cookie.replaceAll(".*JSESSIONID=([0-9A-F]*).*", "$1"));
		if (w == null || !w[1].equals(plate)) return "<html><body>\n<p>会话已过期，请重新查询。</p>\n</body></html>";
		String[] v = find("V", 2, w[1]);
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"GBK\"></head><body>\n<table>\n");
		sb.append("<tr><td>交通违法详细信息</td><td>项目</td><td>内容</td></tr>\n");
		String[] names = "违法时间,违法地点,违法行为,违法代码,罚款金额,违法记分,缴款状态,处理状态,决定书编号,采集机关".split(",");
		row(sb, "号牌种类：", find("T", 1, v[1])[2]);
		for (int i = 0; i < names.length; i++) row(sb, names[i] + "：", w[i + 3]);
		row(sb, "机动车所有人：", v[11]);
		sb.append("</table>\n<form action=\"/xxfw/chinapay.action\"><input type=\"hidden\" value='" + w[13] + "' name=\"xmjjBChinapay.billNo\"/>\n");
		return sb.append("<p>网上缴费请点击缴费，线下缴费支持各工商银行网点。</p>\n</form>\n</body></html>").toString();
	}

	/** jszh (licence no), dabh (file no) → the licence's fields. */
	static String licence(HttpExchange ex) throws Exception {
		Map<String, String> f = StubServer.form(ex, UTF_8);
		String[] l = find("L", 1, f.get("jszh"));
		if (l == null) return msg("没有找到该驾驶证的信息，请核对驾驶证号。");
		if (!l[2].equals(f.get("dabh"))) return msg("档案编号不正确，请核对后重新输入。");
		StringBuilder sb = new StringBuilder("<html><body>\n<table id=\"jszxx\">\n");
		String[] names = "驾驶证号,档案编号,姓名,准驾车型,累积记分,初次领证日期,有效期止,记分周期止,审验日期,状态".split(",");
		for (int i = 0; i < names.length; i++) row(sb, names[i], l[i + 1]);
		return sb.append("</table>\n</body></html>").toString();
	}
}
