/*
 * Stand-in for the program's HTTP/JSON servers, which don't exist here: the info host (/info/:
 * news lists, stock news, stock picks, the risk-tips and user-agreement pages, article pages),
 * the alert service (/alert/alert_*), the version check (/mWebservice/Mobile_Update.aspx), the
 * feedback form (/mobile/feedback/insertfeedback.aspx) and the pay page (/pay/index.aspx, which
 * refuses: billing is not served). JSON keys are the ones the program's parsers read. Where the
 * program's own key is blanked (the news-list arrays and the stock-news array), the reply uses
 * the same blank key the code reads, BLANK_KEY; nothing is put in its place.
 */
package com.galvizo.standin;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WebServices {
	/** The program reads these replies under a blanked key (MBaseModule.onInfoResponse, onStockInfoResponse). */
	static final String BLANK_KEY = "";
	private static final int PAGE = 20;

	/** A reply: status, content type and text. */
	static final class Reply {
		final int status;
		final String type;
		final String text;

		Reply(int status, String type, String text) {
			this.status = status;
			this.type = type;
			this.text = text;
		}
	}

	private final StandInData data;
	private final int port;

	WebServices(StandInData data, int port) {
		this.data = data;
		this.port = port;
	}

	Reply handle(String path, String query, String form) {
		Map<String, String> p = params(query);
		p.putAll(params(form));
		if (path.startsWith("/info/")) {
			return info(path.substring(6), p);
		}
		if (path.startsWith("/alert/")) {
			return alert(path.substring(7), p);
		}
		if (path.equals("/mWebservice/Mobile_Update.aspx")) {
			return json("{\"n_maxVersion\":" + data.version[0] + ",\"n_midVersion\":" + data.version[1]
					+ ",\"n_minVersion\":" + data.version[2] + ",\"URL\":" + q("http://127.0.0.1:" + port + "/download/")
					+ ",\"Info\":" + q(data.versionInfo) + "}");
		}
		if (path.equals("/mobile/feedback/insertfeedback.aspx")) {
			String content = get(p, "feedcontent");
			if (content.length() == 0) {
				return text("0");
			}
			synchronized (data) {
				data.feedback.add(get(p, "phone") + "\t" + get(p, "feedback") + "\t" + content);
			}
			return text("1");
		}
		if (path.equals("/pay/index.aspx")) {
			return html("订购", "<p>本服务不受理支付，账户权限未变更。</p>");
		}
		return new Reply(404, "text/plain; charset=utf-8", "not found");
	}

	// ---- info host ----

	private Reply info(String path, Map<String, String> p) {
		if (path.equals("Infomation.aspx")) {
			return newsList(p);
		}
		if (path.startsWith("json/") && path.endsWith(".json")) {
			return stockNews(path.substring(5, path.length() - 5));
		}
		if (path.equals("ReleaseStock.aspx")) {
			return picks(p);
		}
		if (path.equals("fxts.html")) {
			return html("风险提示", "<p>本软件提供的资讯、行情与预测仅供参考，不构成投资建议。</p>"
					+ "<p>股市有风险，投资需谨慎。投资者应独立判断，自行承担投资风险。</p>");
		}
		if (path.equals("yhxy.html")) {
			return html("用户协议", "<p>用户在使用本软件前应阅读并同意本协议。</p>"
					+ "<p>用户应妥善保管账号与密码，因用户自身原因造成的损失由用户承担。</p>"
					+ "<p>本软件所载资讯仅供参考，用户据此操作，风险自担。</p>");
		}
		boolean teaser = path.startsWith("gq");
		String page = teaser ? path.substring(2) : path;
		for (StandInData.News n : data.news) {
			if (page.equals(url(n))) {
				String text = teaser ? "<p>" + esc(n.subtitle) + "</p><p>订阅后可阅读全文。</p>" : "<p>" + esc(n.body) + "</p>";
				return html(n.title, "<h3>" + esc(n.title) + "</h3><p>" + esc(n.date) + "</p>" + text);
			}
		}
		return new Reply(404, "text/plain; charset=utf-8", "not found");
	}

	private static String url(StandInData.News n) {
		return "news/" + n.id + ".html";
	}

	/**
	 * News of one type, newest first: pageType 0 the first page, 1 the page older than date (the
	 * oldest item the program holds), 2 the items newer than date (its newest item's LT).
	 */
	private Reply newsList(Map<String, String> p) {
		int type = toInt(get(p, "type"), 1);
		int pageType = toInt(get(p, "pageType"), 0);
		String date = get(p, "date");
		List<StandInData.News> list = new ArrayList<StandInData.News>();
		for (StandInData.News n : data.news) {
			if (n.type == type) {
				list.add(n);
			}
		}
		Collections.sort(list, new Comparator<StandInData.News>() {
			public int compare(StandInData.News a, StandInData.News b) {
				return b.date.compareTo(a.date);
			}
		});
		StringBuilder items = new StringBuilder();
		int count = 0;
		for (StandInData.News n : list) {
			boolean hasDate = date.length() > 1;
			if (pageType == 1 && hasDate && n.date.compareTo(date) >= 0) {
				continue;
			}
			if (pageType == 2 && hasDate && n.date.compareTo(date) <= 0) {
				continue;
			}
			if (count++ == PAGE) {
				break;
			}
			items.append(items.length() > 0 ? "," : "").append(newsJson(n));
		}
		return json("{" + q(BLANK_KEY) + ":[" + items + "]}");
	}

	private String newsJson(StandInData.News n) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"I\":").append(n.id).append(",\"T\":").append(q(n.title)).append(",\"ST\":").append(q(n.subtitle))
				.append(",\"guid\":").append(q(String.valueOf(n.id))).append(",\"D\":").append(q(n.date))
				.append(",\"U\":").append(q(url(n))).append(",\"LT\":").append(q(n.date));
		StandInData.Stock s = stockBySix(n.stock);
		if (s != null) {
			sb.append(",\"DK\":").append(q(s.name + " " + s.sixDigits()));
		}
		return sb.append("}").toString();
	}

	private StandInData.Stock stockBySix(String six) {
		for (StandInData.Stock s : data.stocks.values()) {
			if (!s.isIndex() && s.sixDigits().equals(six)) {
				return s;
			}
		}
		return null;
	}

	/** News of one stock; the program reads the array as a string under its blanked key. */
	private Reply stockNews(String six) {
		StringBuilder items = new StringBuilder();
		for (StandInData.News n : data.news) {
			if (n.stock.equals(six)) {
				items.append(items.length() > 0 ? "," : "").append(newsJson(n));
			}
		}
		if (items.length() == 0) {
			return json("{\"MSG\":" + q("暂无该股资讯") + "}");
		}
		return json("{" + q(BLANK_KEY) + ":" + q("[" + items + "]") + "}");
	}

	/**
	 * Stock picks: SY is the change from the close of the release day to the latest price.
	 * px sorts: 1 stars, 2 change, 3 release date; negative ascending, else descending.
	 */
	private Reply picks(Map<String, String> p) {
		final int px = toInt(get(p, "px"), 1);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (StandInData.Pick pick : data.picks) {
			StandInData.Stock s = data.stocks.get(pick.code);
			if (s == null || pick.back >= s.days.size()) {
				continue;
			}
			double release = s.days.get(s.days.size() - 1 - pick.back)[3];
			double change = (s.price() - release) / release;
			String date = StandInData.format(data.tradingDay(pick.back), "yyyy-MM-dd");
			rows.add(new Object[] { s, Double.valueOf(change), date, Integer.valueOf(pick.stars) });
		}
		Collections.sort(rows, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				int field = Math.abs(px);
				int c = field == 2 ? ((Double) a[1]).compareTo((Double) b[1])
						: field == 3 ? ((String) a[2]).compareTo((String) b[2])
						: ((Integer) a[3]).compareTo((Integer) b[3]);
				return px < 0 ? c : -c;
			}
		});
		StringBuilder sb = new StringBuilder("[");
		for (Object[] r : rows) {
			StandInData.Stock s = (StandInData.Stock) r[0];
			sb.append(sb.length() > 1 ? "," : "").append("{\"SC\":").append(q(s.sixDigits())).append(",\"SN\":")
					.append(q(s.name)).append(",\"SY\":").append(q(String.format("%.4f", (Double) r[1])))
					.append(",\"D\":").append(q((String) r[2])).append(",\"J\":").append(r[3]).append("}");
		}
		return json(sb.append("]").toString());
	}

	// ---- alert service ----

	private Reply alert(String path, Map<String, String> p) {
		if (path.equals("alert_register")) {
			String guid = get(p, "guid"), device = get(p, "deviceId");
			if (guid.length() == 0 && device.length() == 0) {
				return fail("注册信息不完整");
			}
			return json("{\"idx\":" + q(data.alertUser(guid, device)) + ",\"m\":" + q("注册成功") + "}");
		}
		String idx = get(p, "idx");
		List<StandInData.Alert> list = data.alerts(idx);
		if (list == null) {
			return fail("用户未注册");
		}
		if (path.equals("alert_set")) {
			return setAlert(idx, p);
		}
		if (path.equals("alert_del")) {
			List<Integer> codes = new ArrayList<Integer>();
			for (String c : get(p, "stock").split(",")) {
				if (c.trim().length() > 0) {
					codes.add(toInt(c.trim(), -1));
				}
			}
			synchronized (data) {
				for (StandInData.Alert a : list) {
					if (codes.contains(a.stock)) {
						data.alerts.get(idx).remove(a);
					}
				}
			}
			return ok(idx, "删除成功", "");
		}
		if (path.equals("alert_good")) {
			int stock = toInt(get(p, "stock"), -1);
			StringBuilder o = new StringBuilder();
			for (StandInData.Alert a : list) {
				if (a.stock == stock) {
					o.append(o.length() > 0 ? "," : "").append(point(a));
				}
			}
			return ok(idx, "", ",\"o\":[" + o + "]");
		}
		if (path.equals("alert_kline_list") || path.equals("alert_kline_list_detail")) {
			int type = toInt(get(p, "type"), 1);
			boolean detail = path.endsWith("detail");
			StringBuilder o = new StringBuilder();
			for (Integer stock : latestOfType(list, type)) {
				StandInData.Alert last = null;
				StringBuilder as = new StringBuilder();
				for (StandInData.Alert a : list) {
					if (a.stock == stock.intValue()) {
						as.append(as.length() > 0 ? "," : "").append(point(a));
						last = a;
					}
				}
				o.append(o.length() > 0 ? "," : "");
				if (detail) {
					o.append("{\"s\":").append(stock).append(",\"t\":").append(last.type).append(",\"p1\":").append(last.price).append("}");
				} else {
					o.append("{\"s\":").append(stock).append(",\"ad\":").append(last.reachedAt != null ? 1 : 0)
							.append(",\"as\":[").append(as).append("]}");
				}
			}
			return ok(idx, "", ",\"o\":[" + o + "]");
		}
		if (path.equals("alert_get_by_cld")) {
			return byCalendar(idx, list, p);
		}
		if (path.equals("alert_getAlert")) {
			String since = get(p, "date");
			StringBuilder o = new StringBuilder();
			for (StandInData.Alert a : list) {
				if (a.reachedAt == null || (since.length() > 0 && a.reachedAt.compareTo(since) <= 0)) {
					continue;
				}
				StandInData.Stock s = data.stocks.get(a.stock);
				String name = s == null ? String.valueOf(a.stock) : s.name;
				String msg = name + "已" + (a.type == 1 ? "涨" : "跌") + "至预测价" + a.price + "元";
				o.append(o.length() > 0 ? "," : "").append("{\"s\":").append(q(String.valueOf(a.stock))).append(",\"n\":")
						.append(q(name)).append(",\"p1\":").append(q(String.valueOf(a.price))).append(",\"m\":").append(q(msg))
						.append(",\"b\":").append(q(a.reachedAt)).append("}");
			}
			return json("{\"idx\":" + q(idx) + ",\"nt\":60,\"o\":[" + o + "]}");
		}
		return fail("未知请求");
	}

	private Reply setAlert(String idx, Map<String, String> p) {
		int stock = toInt(get(p, "stock"), -1);
		int type = toInt(get(p, "type"), -1);
		double price, percent;
		try {
			price = Double.parseDouble(get(p, "value1"));
			percent = Double.parseDouble(get(p, "value2"));
		} catch (NumberFormatException e) {
			return fail("请输入预测价格");
		}
		if (stock < 0 || type < 0) {
			return fail("提交失败，参数不正确");
		}
		StandInData.Alert a = new StandInData.Alert();
		a.stock = stock;
		a.type = type;
		a.price = price;
		a.percent = percent;
		a.reason = get(p, "reason");
		a.alarm = get(p, "alarm");
		a.date = StandInData.format(new java.util.Date(), "yyyy-MM-dd");
		synchronized (data) {
			List<StandInData.Alert> list = data.alerts.get(idx);
			// One alert a stock a day: a new one that day replaces it.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).stock == stock && list.get(i).date.equals(a.date)) {
					list.remove(i);
				}
			}
			list.add(a);
		}
		data.alerts(idx);
		return ok(idx, "预测提交成功", "");
	}

	/** Stocks whose latest alert has the type, in the order they were first set. */
	private static List<Integer> latestOfType(List<StandInData.Alert> list, int type) {
		Map<Integer, Integer> latest = new HashMap<Integer, Integer>();
		List<Integer> order = new ArrayList<Integer>();
		for (StandInData.Alert a : list) {
			if (!latest.containsKey(a.stock)) {
				order.add(a.stock);
			}
			latest.put(a.stock, a.type);
		}
		List<Integer> r = new ArrayList<Integer>();
		for (Integer s : order) {
			if (latest.get(s).intValue() == type) {
				r.add(s);
			}
		}
		return r;
	}

	private static String point(StandInData.Alert a) {
		return "{\"t\":" + a.type + ",\"p1\":" + a.price + ",\"p2\":" + a.percent + ",\"d\":" + q(a.date.replace("-", "")) + "}";
	}

	/**
	 * With sDate/eDate: the days with alerts (ss: d yyyyMMdd, sd 1 when one reached its price,
	 * ad 1 as alerts were set). With date: that day's alerts (as).
	 */
	private Reply byCalendar(String idx, List<StandInData.Alert> list, Map<String, String> p) {
		String day = get(p, "date");
		if (day.length() > 0) {
			StringBuilder as = new StringBuilder();
			for (StandInData.Alert a : list) {
				if (!a.date.equals(day)) {
					continue;
				}
				StandInData.Stock s = data.stocks.get(a.stock);
				as.append(as.length() > 0 ? "," : "").append("{\"s\":").append(a.stock).append(",\"n\":")
						.append(q(s == null ? String.valueOf(a.stock) : s.name)).append(",\"t\":").append(a.type)
						.append(",\"r\":").append(q(a.reason)).append(",\"p1\":").append(a.price).append(",\"p2\":")
						.append(a.percent).append(",\"ad\":").append(a.reachedAt != null ? 1 : 0).append(",\"d\":")
						.append(q(a.date)).append("}");
			}
			return ok(idx, "", ",\"as\":[" + as + "]");
		}
		String from = get(p, "sDate"), to = get(p, "eDate");
		Map<String, int[]> days = new HashMap<String, int[]>();
		List<String> order = new ArrayList<String>();
		for (StandInData.Alert a : list) {
			if ((from.length() > 0 && a.date.compareTo(from) < 0) || (to.length() > 0 && a.date.compareTo(to) > 0)) {
				continue;
			}
			int[] flags = days.get(a.date);
			if (flags == null) {
				flags = new int[2];
				days.put(a.date, flags);
				order.add(a.date);
			}
			flags[1] = 1;
			if (a.reachedAt != null) {
				flags[0] = 1;
			}
		}
		Collections.sort(order);
		StringBuilder ss = new StringBuilder();
		for (String d : order) {
			int[] flags = days.get(d);
			ss.append(ss.length() > 0 ? "," : "").append("{\"d\":").append(q(d.replace("-", ""))).append(",\"sd\":")
					.append(flags[0]).append(",\"ad\":").append(flags[1]).append("}");
		}
		return ok(idx, "", ",\"ss\":[" + ss + "]");
	}

	// ---- helpers ----

	private static Reply ok(String idx, String msg, String more) {
		return json("{\"idx\":" + q(idx) + ",\"m\":" + q(msg) + more + "}");
	}

	private static Reply fail(String msg) {
		return json("{\"idx\":\"-1\",\"m\":" + q(msg) + "}");
	}

	private static Reply json(String text) {
		return new Reply(200, "application/json; charset=utf-8", text);
	}

	private static Reply text(String text) {
		return new Reply(200, "text/plain; charset=utf-8", text);
	}

	private static Reply html(String title, String body) {
		return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>");
	}

	/** A JSON string. */
	static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String get(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Query or form parameters; a value that is not valid percent-coding is kept as it is. */
	static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query == null) {
			return p;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(decode(k), decode(v));
		}
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
