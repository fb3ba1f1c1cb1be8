/*
 * Stand-in for the program's servers, which don't exist here: the market data the stand-in serves
 * (read from data.txt beside this class) and what the program sends it, kept in memory (accounts,
 * sessions, watchlists, alerts, feedback). Nothing here makes an account paid: the user-type bits
 * and deadlines come from data.txt as they are.
 *
 * data.txt, one record a line ('#' starts a comment):
 *   account <phone> <password> <user-type bits> <deadline yyyyMMdd>
 *   version <major> <minor> <patch> <info>
 *   stock <code> <name> <total shares> <float shares>
 *   f10 <code> <eps> <nav> <roe> <holders> <dividend>   (eps, nav in thousandths; roe in 0.01%)
 *   day <code> <open> <high> <low> <close> <volume> <amount>   (oldest first, the last is the
 *       market day; prices in thousandths, volumes in shares, amounts in yuan)
 *   min <code> <price:volume:amount> ...   (the market day's minute bars, 09:30 to 15:00)
 *   tick <code> <HHMMSS> <price> <volume> <side> <trades, or the amount for an index>
 *   book <code> <bid price:volume> x5 / <ask price:volume> x5
 *   news <id> <type> <trading days back> <HH:mm> <six-digit code or -> <title>|<subtitle>|<body>
 *   pick <code> <trading days back> <stars>
 * Dates are not in the file: the market day is the last weekday up to today (or the system
 * property standin.date, yyyyMMdd), and earlier days count back in weekdays.
 */
package com.galvizo.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StandInData {
	static final class Stock {
		int code;
		String name;
		long totalShares;
		long floatShares;
		int eps;
		int nav;
		int roe;
		int holders;
		String dividend = "";
		final List<long[]> days = new ArrayList<long[]>(); // open, high, low, close, volume, amount
		final List<long[]> minutes = new ArrayList<long[]>(); // price, volume, amount
		final List<long[]> ticks = new ArrayList<long[]>(); // HHMMSS, price, volume, side, trades/amount
		final int[] bidPrices = new int[5];
		final long[] bidVolumes = new long[5];
		final int[] askPrices = new int[5];
		final long[] askVolumes = new long[5];
		int bidCount;
		int askCount;

		boolean isIndex() {
			return (code > 0 && code < 1000) || (code >= 1399000 && code < 1400000);
		}

		boolean isShenzhen() {
			return code >= 1000000;
		}

		String sixDigits() {
			String s = "00000" + (code % 1000000);
			return s.substring(s.length() - 6);
		}

		long[] today() {
			return days.get(days.size() - 1);
		}

		int prevClose() {
			return (int) (days.size() > 1 ? days.get(days.size() - 2)[3] : today()[0]);
		}

		int price() {
			return (int) today()[3];
		}

		/** HHMMSS of the last trade. */
		int time() {
			return ticks.isEmpty() ? 150000 : (int) ticks.get(ticks.size() - 1)[0];
		}
	}

	static final class Account {
		String phone;
		String password;
		int typeBits;
		int deadline;
		final List<Integer> watchlist = new ArrayList<Integer>();
	}

	static final class News {
		int id;
		int type;
		String date;
		String stock;
		String title;
		String subtitle;
		String body;
	}

	static final class Pick {
		int code;
		int back;
		int stars;
	}

	static final class Alert {
		int stock;
		int type;
		double price;
		double percent;
		String reason;
		String alarm;
		String date; // yyyy-MM-dd
		String reachedAt; // yyyy-MM-dd HH:mm:ss once the price reached it
	}

	final Map<Integer, Stock> stocks = new LinkedHashMap<Integer, Stock>();
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<Integer, Account> sessions = new HashMap<Integer, Account>();
	final List<News> news = new ArrayList<News>();
	final List<Pick> picks = new ArrayList<Pick>();
	final Map<String, String> alertUsers = new HashMap<String, String>(); // guid+deviceId -> idx
	final Map<String, List<Alert>> alerts = new HashMap<String, List<Alert>>(); // idx -> alerts
	final List<String> feedback = new ArrayList<String>();
	int[] version = { 1, 0, 0 };
	String versionInfo = "";
	private int nextSession = 1;
	final Calendar marketDay;

	StandInData() throws Exception {
		marketDay = Calendar.getInstance();
		String fixed = System.getProperty("standin.date");
		if (fixed != null && fixed.length() == 8) {
			marketDay.setTime(new SimpleDateFormat("yyyyMMdd").parse(fixed));
		}
		while (isWeekend(marketDay)) {
			marketDay.add(Calendar.DATE, -1);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(open("data.txt"), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				parse(line.trim());
			}
		} finally {
			in.close();
		}
	}

	/** A file of this package: the class path first, then the source tree (stubs/server/...). */
	static InputStream open(String name) throws Exception {
		InputStream in = StandInData.class.getResourceAsStream(name);
		if (in == null) {
			File file = new File("stubs/server/com/galvizo/standin/" + name);
			if (!file.isFile()) {
				file = new File(System.getProperty("standin.dir", "."), name);
			}
			in = new FileInputStream(file);
		}
		return in;
	}

	private void parse(String line) {
		if (line.length() == 0 || line.startsWith("#")) {
			return;
		}
		String[] f = line.split(" ");
		String kind = f[0];
		if (kind.equals("account")) {
			Account a = new Account();
			a.phone = f[1];
			a.password = f[2];
			a.typeBits = Integer.parseInt(f[3]);
			a.deadline = Integer.parseInt(f[4]);
			accounts.put(a.phone, a);
		} else if (kind.equals("version")) {
			version = new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]) };
			versionInfo = rest(line, 4);
		} else if (kind.equals("stock")) {
			Stock s = new Stock();
			s.code = Integer.parseInt(f[1]);
			s.name = f[2];
			s.totalShares = Long.parseLong(f[3]);
			s.floatShares = Long.parseLong(f[4]);
			stocks.put(s.code, s);
		} else if (kind.equals("f10")) {
			Stock s = stock(f[1]);
			s.eps = Integer.parseInt(f[2]);
			s.nav = Integer.parseInt(f[3]);
			s.roe = Integer.parseInt(f[4]);
			s.holders = Integer.parseInt(f[5]);
			s.dividend = rest(line, 6);
		} else if (kind.equals("day")) {
			stock(f[1]).days.add(longs(f, 2, 6));
		} else if (kind.equals("min")) {
			for (int i = 2; i < f.length; i++) {
				stock(f[1]).minutes.add(longs(f[i].split(":"), 0, 3));
			}
		} else if (kind.equals("tick")) {
			stock(f[1]).ticks.add(longs(f, 2, 5));
		} else if (kind.equals("book")) {
			Stock s = stock(f[1]);
			boolean asks = false;
			for (int i = 2; i < f.length; i++) {
				if (f[i].equals("/")) {
					asks = true;
					continue;
				}
				String[] pv = f[i].split(":");
				if (asks) {
					s.askPrices[s.askCount] = Integer.parseInt(pv[0]);
					s.askVolumes[s.askCount++] = Long.parseLong(pv[1]);
				} else {
					s.bidPrices[s.bidCount] = Integer.parseInt(pv[0]);
					s.bidVolumes[s.bidCount++] = Long.parseLong(pv[1]);
				}
			}
		} else if (kind.equals("news")) {
			News n = new News();
			n.id = Integer.parseInt(f[1]);
			n.type = Integer.parseInt(f[2]);
			n.date = format(tradingDay(Integer.parseInt(f[3])), "yyyy-MM-dd") + " " + f[4] + ":00";
			n.stock = f[5];
			String[] text = rest(line, 6).split("\\|");
			n.title = text[0];
			n.subtitle = text[1];
			n.body = text[2];
			news.add(n);
		} else if (kind.equals("pick")) {
			Pick p = new Pick();
			p.code = Integer.parseInt(f[1]);
			p.back = Integer.parseInt(f[2]);
			p.stars = Integer.parseInt(f[3]);
			picks.add(p);
		}
	}

	private Stock stock(String code) {
		return stocks.get(Integer.valueOf(code));
	}

	private static long[] longs(String[] f, int from, int count) {
		long[] v = new long[count];
		for (int i = 0; i < count; i++) {
			v[i] = Long.parseLong(f[from + i]);
		}
		return v;
	}

	/** The text after the first count fields. */
	private static String rest(String line, int count) {
		int at = 0;
		for (int i = 0; i < count && at >= 0; i++) {
			at = line.indexOf(' ', at) + 1;
			if (at == 0) {
				return "";
			}
		}
		return line.substring(at);
	}

	private static boolean isWeekend(Calendar c) {
		int d = c.get(Calendar.DAY_OF_WEEK);
		return d == Calendar.SATURDAY || d == Calendar.SUNDAY;
	}

	/** The trading day back weekdays before the market day. */
	Date tradingDay(int back) {
		Calendar c = (Calendar) marketDay.clone();
		while (back > 0) {
			c.add(Calendar.DATE, -1);
			if (!isWeekend(c)) {
				back--;
			}
		}
		return c.getTime();
	}

	/** yyyyMMdd of day bar i of a stock. */
	int dayDate(Stock s, int i) {
		return Integer.parseInt(format(tradingDay(s.days.size() - 1 - i), "yyyyMMdd"));
	}

	static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	static String now() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/** Minute of the day of minute bar i: 09:30, 09:31..11:30, 13:01..15:00. */
	static int minuteOfDay(int i) {
		return i <= 120 ? 570 + i : 780 + (i - 120);
	}

	synchronized Account account(String phone) {
		return accounts.get(phone);
	}

	synchronized int openSession(Account account) {
		int session = (nextSession++ << 6) | (account.typeBits & 63);
		sessions.put(session, account);
		return session;
	}

	synchronized Account session(int sequence) {
		return sessions.get(sequence);
	}

	/** Account of a third-party sign-in token (QQ, Weibo): a free account, never paid. */
	synchronized Account tokenAccount(String token) {
		Account a = accounts.get("token:" + token);
		if (a == null) {
			a = new Account();
			a.phone = "";
			a.password = "";
			a.typeBits = 12;
			a.deadline = 0;
			accounts.put("token:" + token, a);
		}
		return a;
	}

	/** The alert user of a device; the same guid and device get the same idx. */
	synchronized String alertUser(String guid, String deviceId) {
		String key = guid + "/" + deviceId;
		String idx = alertUsers.get(key);
		if (idx == null) {
			idx = String.valueOf(10000 + alertUsers.size() + 1);
			alertUsers.put(key, idx);
			alerts.put(idx, new ArrayList<Alert>());
		}
		return idx;
	}

	/**
	 * The user's alerts, each marked reached (with its time) once the stock's price has reached
	 * the alert price: at or above it for type 1 (up), at or below it for type 2 (down).
	 */
	synchronized List<Alert> alerts(String idx) {
		List<Alert> list = alerts.get(idx);
		if (list == null) {
			return null;
		}
		for (Alert a : list) {
			Stock s = stocks.get(a.stock);
			if (a.reachedAt == null && s != null) {
				double price = s.price() / 1000.0;
				if ((a.type == 1 && price >= a.price) || (a.type == 2 && price <= a.price)) {
					a.reachedAt = now();
				}
			}
		}
		return new ArrayList<Alert>(list);
	}
}
