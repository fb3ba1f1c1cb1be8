/*
 * Stand-in for the program's binary protocol servers, which don't exist here. A request is the
 * body of an HTTP POST to "/": a 12-byte big-endian header (short 12578, short command, int
 * sequence, int length) and the payload; the reply is the same header with command + 1 and the
 * reply payload. Each reply is computed from the request and StandInData; the layouts mirror the
 * program's decoders in com.galvizo.chart.data (and the packed part QuoteReader's format).
 * Strings are a short count and that many UTF-16BE chars; account fields are coded as
 * com.galvizo.yicai.codec.Encoder does (UTF-8 bytes XOR the sequence's decimal text, as hex).
 */
package com.galvizo.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;

final class BinaryProtocol {
	static final short MAGIC = 12578;

	private final StandInData data;
	private final int port;

	BinaryProtocol(StandInData data, int port) {
		this.data = data;
		this.port = port;
	}

	/** The whole reply (header and payload), or null when the header is not the protocol's. */
	byte[] handle(byte[] request) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
		if (request.length < 12 || in.readShort() != MAGIC) {
			return null;
		}
		short cmd = in.readShort();
		int seq = in.readInt();
		in.readInt();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		try {
			switch (cmd) {
			case 117: login(in, seq, out); break;
			case 2801: changePassword(in, seq, out); break;
			case 1205: recharge(in, seq, out); break;
			case 2901: watchlist(in, seq, out); break;
			case 3003: subscribe(in, seq, out); break;
			case 21101: quote(in, out); break;
			case 21305: minutes(in, out); break;
			case 21211: kline(in, out); break;
			case 21505: ticks(in, out); break;
			case 21901: tradeStats(in, out); break;
			case 21601: financial(in, out); break;
			case 21411: quoteList(in, out, 0); break;
			case 22009: quoteList(in, out, 1); break;
			default: break;
			}
		} catch (IOException e) {
			// A short request gets the reply written so far (usually nothing).
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(reply);
		header.writeShort(MAGIC);
		header.writeShort(cmd + 1);
		header.writeInt(seq);
		header.writeInt(body.size());
		body.writeTo(reply);
		return reply.toByteArray();
	}

	// ---- account commands ----

	private void login(DataInputStream in, int seq, DataOutputStream out) throws IOException {
		short type = in.readShort();
		int key = in.readInt();
		str(in); // device id
		String account = decode(str(in), key);
		String password = str(in);
		in.readInt();
		str(in);
		in.readInt();
		in.readInt();
		in.readInt();
		in.readInt();
		str(in);
		in.readInt();
		String qqToken = str(in);
		String weiboToken = str(in);
		StandInData.Account a;
		if (type == 3 || type == 4) {
			String token = type == 3 ? qqToken : weiboToken;
			if (token.length() == 0) {
				out.writeShort(-1);
				writeStr(out, "登录信息不完整，请重新授权");
				return;
			}
			a = data.tokenAccount((type == 3 ? "qq:" : "weibo:") + token);
		} else {
			a = data.account(account);
			if (a == null) {
				out.writeShort(-1);
				writeStr(out, "用户不存在");
				return;
			}
			String plain = rsaDecrypt(password);
			if (!a.password.equals(password) && !a.password.equals(plain)) {
				out.writeShort(-1);
				writeStr(out, "密码错误");
				return;
			}
		}
		String server = "127.0.0.1:" + port;
		out.writeShort(0);
		writeStr(out, "登录成功");
		out.writeShort(0); // level
		writeStr(out, "");
		out.writeInt(data.openSession(a)); // session and rights: user type bits 12, sub bits 3
		writeStr(out, server);
		writeStr(out, server);
		out.writeInt(0);
		out.writeInt(data.version[0]);
		out.writeInt(data.version[1]);
		out.writeInt(data.version[2]);
		writeStr(out, a.phone);
		out.writeInt(a.deadline);
	}

	private void changePassword(DataInputStream in, int seq, DataOutputStream out) throws IOException {
		String old = decode(str(in), seq);
		String fresh = str(in);
		String confirm = str(in);
		StandInData.Account a = data.session(seq);
		short code = -1;
		String msg;
		if (a == null) {
			msg = "请先登录";
		} else if (!a.password.equals(old)) {
			msg = "原密码不正确";
		} else if (fresh.length() == 0 || !fresh.equals(confirm)) {
			msg = "两次密码输入不一致";
		} else {
			synchronized (data) {
				a.password = fresh;
			}
			code = 0;
			msg = "密码修改成功";
		}
		out.writeShort(code);
		writeStr(out, msg);
	}

	/** Card top-up reaches billing, which is not served: always refused, rights unchanged. */
	private void recharge(DataInputStream in, int seq, DataOutputStream out) throws IOException {
		out.writeInt(-1);
		writeStr(out, "充值未成功：本服务不受理充值卡，账户权限未变更。");
	}

	private StandInData.Account watchAccount(String key, int seq) {
		StandInData.Account a = key.length() > 0 ? data.account(key) : null;
		return a != null ? a : data.session(seq);
	}

	private void watchlist(DataInputStream in, int seq, DataOutputStream out) throws IOException {
		StandInData.Account a = watchAccount(decode(str(in), seq), seq);
		if (a == null) {
			out.writeInt(-1);
			writeStr(out, "请先登录");
			return;
		}
		synchronized (data) {
			out.writeInt(0);
			writeStr(out, "");
			out.writeInt(a.watchlist.size());
			out.writeInt(a.watchlist.size());
			out.writeInt(a.watchlist.size());
			for (Integer code : a.watchlist) {
				out.writeInt(code.intValue());
			}
		}
	}

	private void subscribe(DataInputStream in, int seq, DataOutputStream out) throws IOException {
		StandInData.Account a = watchAccount(decode(str(in), seq), seq);
		in.readInt();
		in.readInt();
		short mode = in.readShort();
		int n = in.readInt();
		List<Integer> codes = new ArrayList<Integer>();
		List<Integer> bad = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			int code = in.readInt();
			if (code < 0 || code >= 2000000) {
				bad.add(code);
			} else {
				codes.add(code);
			}
		}
		if (a == null) {
			out.writeInt(-1);
			writeStr(out, "请先登录");
			return;
		}
		synchronized (data) {
			if (mode == 0) {
				a.watchlist.clear();
			}
			for (Integer code : codes) {
				a.watchlist.remove(code);
				if (mode != 2) {
					a.watchlist.add(code);
				}
			}
			out.writeInt(0);
			writeStr(out, "");
			out.writeInt(a.watchlist.size());
			out.writeInt(a.watchlist.size());
			out.writeInt(bad.size());
			for (Integer code : bad) {
				out.writeInt(code.intValue());
				out.writeInt(1);
				writeStr(out, "代码不正确");
			}
		}
	}

	// ---- quote commands ----

	private void quote(DataInputStream in, DataOutputStream out) throws IOException {
		int code = in.readInt();
		StandInData.Stock s = data.stocks.get(code);
		out.writeInt(code);
		if (s == null) {
			out.writeByte(16);
			return;
		}
		out.writeByte(2 | 4);
		long[] d = s.today();
		int prev = s.prevClose();
		int open = (int) d[0], high = (int) d[1], low = (int) d[2], price = (int) d[3];
		out.writeInt(data.dayDate(s, s.days.size() - 1));
		out.writeInt(prev);
		writeStr(out, s.name);
		out.writeInt(price);
		BitWriter w = new BitWriter();
		w.decimal(BitWriter.AMOUNT, s.totalShares * price / 1000, 0);
		w.decimal(BitWriter.VOLUME, s.floatShares, 0);
		w.decimal(BitWriter.AMOUNT, s.floatShares * price / 1000, 0);
		w.bits(0, 1); // full snapshot
		w.bits(0, 1); // scale info
		w.bits(0, 1); // price scale 1
		w.bits(s.time(), 18);
		w.value(BitWriter.PRICE, open, prev, false);
		w.value(BitWriter.PRICE_DIFF, high, open, false);
		w.value(BitWriter.PRICE_DIFF, low, open, true);
		w.value(BitWriter.PRICE_DIFF, price, low, false);
		long[] sides = innerOuter(s);
		if (s.isIndex()) {
			w.bits(1, 1);
			w.decimal(BitWriter.VOLUME, d[4], 0);
			w.decimal(BitWriter.AMOUNT, d[5], 0);
			int[] counts = riseFall(s);
			w.bits(1, 1);
			w.value(BitWriter.COUNT, counts[0], null, false);
			w.value(BitWriter.COUNT, counts[1], null, false);
			w.value(BitWriter.COUNT, counts[2], null, false);
		} else {
			w.bits(0, 1);
			long volume = w.decimal(BitWriter.VOLUME, d[4], 0);
			w.decimal(BitWriter.AMOUNT, d[5], BitWriter.rounded((long) ((high + low) / 2) * volume));
			w.bits(1, 1); // order book
			w.bits(1, 1); // full levels
			w.bits(s.bidCount, 4);
			w.bits(s.askCount, 4);
			int last = price;
			for (int i = 0; i < s.bidCount; i++) {
				w.value(BitWriter.PRICE_DIFF, s.bidPrices[i], last, true);
				last = s.bidPrices[i];
				w.decimal(BitWriter.VOLUME, s.bidVolumes[i], 0);
			}
			last = price;
			for (int i = 0; i < s.askCount; i++) {
				w.value(BitWriter.PRICE_DIFF, s.askPrices[i], last, false);
				last = s.askPrices[i];
				w.decimal(BitWriter.VOLUME, s.askVolumes[i], 0);
			}
		}
		long[] tick = s.ticks.isEmpty() ? new long[5] : s.ticks.get(s.ticks.size() - 1);
		w.decimal(BitWriter.VOLUME, tick[2], 0);
		w.decimal(BitWriter.VOLUME_DELTA, sides[1], 0);
		w.bits(tick[3] + 1, 2);
		out.write(w.toByteArray());
	}

	private void minutes(DataInputStream in, DataOutputStream out) throws IOException {
		int code = in.readInt();
		in.readByte(); // mode
		in.readByte(); // phase
		in.readInt();
		in.readInt();
		in.readInt(); // volume unit bits
		in.readInt(); // amount unit bits
		in.readInt(); // period
		int held = in.readShort();
		StandInData.Stock s = data.stocks.get(code);
		out.writeInt(code);
		if (s == null) {
			out.writeByte(2);
			return;
		}
		out.writeByte(4 | 8);
		int prev = s.prevClose();
		out.writeInt(prev);
		writeStr(out, s.name);
		long[] d = s.today();
		BitWriter w = new BitWriter();
		w.bits(0, 1); // scale 1
		w.bits(1, 1);
		w.value(BitWriter.PRICE_OFFSET, (int) d[1], prev, false);
		w.bits(1, 1);
		w.value(BitWriter.PRICE_OFFSET, (int) d[2], prev, false);
		w.bits(0, 1); // no units
		int from = held < 0 || held > s.minutes.size() ? s.minutes.size() : held;
		int n = s.minutes.size() - from;
		w.value(BitWriter.COUNT, n, null, false);
		w.bits(1, 1); // amounts follow
		long volume = 0, amount = 0;
		int lastMinute = 0, lastPrice = 0, lastAvg = 0, lastAmount = 0;
		for (int i = 0; i < s.minutes.size(); i++) {
			long[] m = s.minutes.get(i);
			volume += m[1];
			amount += m[2];
			int avg = average(s, amount, volume, i, (int) m[0]);
			if (i < from) {
				continue;
			}
			int minute = StandInData.minuteOfDay(i);
			w.value(BitWriter.MINUTE_DELTA, minute - lastMinute, null, false);
			lastMinute = minute;
			if (i == from) {
				w.value(BitWriter.PRICE, (int) m[0], null, false);
				w.value(BitWriter.PRICE_DELTA, avg, (int) m[0], false);
				w.decimal(BitWriter.VOLUME, m[1], 0);
				w.value(BitWriter.AMOUNT, (int) m[2], null, false);
			} else {
				w.value(BitWriter.PRICE_DELTA, (int) m[0], lastPrice, false);
				w.value(BitWriter.PRICE_DELTA, avg, lastAvg, false);
				w.decimal(BitWriter.VOLUME, m[1], 0);
				w.value(BitWriter.AMOUNT_DELTA, (int) m[2], lastAmount, false);
			}
			lastPrice = (int) m[0];
			lastAvg = avg;
			lastAmount = (int) m[2];
		}
		// Value section: per minute the running net flow (the minute's amount signed by its price
		// move) and the same split by the minute's size against the day's mean minute amount
		// (small, medium, large, extra large).
		w.value(BitWriter.COUNT, n, null, false);
		long mean = Math.max(1, s.today()[5] / Math.max(1, s.minutes.size()));
		long flow = 0;
		long[] flows = new long[4];
		long heldFlow = 0;
		long[] heldFlows = new long[4];
		lastMinute = 0;
		for (int i = 0; i < s.minutes.size(); i++) {
			long[] m = s.minutes.get(i);
			long before = i == 0 ? prev : s.minutes.get(i - 1)[0];
			long signed = m[0] > before ? m[2] : (m[0] < before ? -m[2] : 0);
			flow += signed;
			int size = m[2] >= 4 * mean ? 3 : (m[2] >= 2 * mean ? 2 : (m[2] >= mean ? 1 : 0));
			flows[size] += signed;
			if (i < from) {
				continue;
			}
			int minute = StandInData.minuteOfDay(i);
			w.value(BitWriter.MINUTE_DELTA, minute - lastMinute, null, false);
			lastMinute = minute;
			boolean first = i == from;
			heldFlow = w.decimal(first ? BitWriter.DECIMAL : BitWriter.DECIMAL_DELTA, flow, first ? 0 : heldFlow);
			for (int j = 0; j < 4; j++) {
				heldFlows[j] = w.decimal(first ? BitWriter.DECIMAL : BitWriter.DECIMAL_DELTA, flows[j], first ? 0 : heldFlows[j]);
			}
		}
		out.write(w.toByteArray());
	}

	/** Mean price so far: amount over volume for a stock, the mean of the minute values for an index. */
	private int average(StandInData.Stock s, long amount, long volume, int i, int price) {
		if (s.isIndex()) {
			long sum = 0;
			for (int k = 0; k <= i; k++) {
				sum += s.minutes.get(k)[0];
			}
			return (int) (sum / (i + 1));
		}
		return volume == 0 ? price : (int) (amount * 1000 / volume);
	}

	/** One K-line bar: its day number since 1980-01-01, yyyyMMdd, HHMM (0 for day periods), prices. */
	private static final class Bar {
		int dayNumber, date, hhmm, open, high, low, close;
		long volume;
	}

	private void kline(DataInputStream in, DataOutputStream out) throws IOException {
		int code = in.readInt();
		in.readByte(); // level
		in.readByte(); // state
		in.readInt();
		in.readInt();
		byte mode = in.readByte();
		byte period = in.readByte();
		int pageSize = in.readShort();
		in.readInt(); // first held bar time
		int back = in.readInt(); // last held bar time
		in.readByte();
		short[] ma = new short[0], vol = new short[0], src = new short[0];
		int type = 0;
		if (mode == 0) {
			ma = shorts(in);
			vol = shorts(in);
			type = in.readByte();
			if (type != 0) {
				src = shorts(in);
			}
		}
		StandInData.Stock s = data.stocks.get(code);
		List<Bar> bars = s == null ? null : bars(s, period);
		out.writeInt(code);
		out.writeByte(period);
		if (bars == null) {
			out.writeByte(2);
			return;
		}
		out.writeByte(4 | 8);
		out.writeInt(0); // alert flag
		writeStr(out, s.name);
		out.writeInt(0); // no articles
		boolean lots = !s.isIndex(); // the program multiplies volumes of stocks by 100
		int tails = type != 0 ? Math.min(src.length + 1, 7) : 0;
		BitWriter w = new BitWriter();
		w.bits(0, 1); // no lists
		for (int i = 0; i < ma.length; i++) {
			w.bits(0, 1);
		}
		for (int i = 0; i <= vol.length; i++) {
			w.bits(0, 1);
		}
		w.bits(tails > 0 ? type : 0, 8);
		if (tails > 0) {
			w.bits(tails - 1, 3);
			for (int i = 0; i < tails; i++) {
				w.bits(0, 1);
			}
		}
		// The page: the newest bars, or those from the last held one on.
		int start = Math.max(0, bars.size() - Math.max(1, pageSize));
		if (back != 0) {
			for (int i = bars.size() - 1; i >= 0; i--) {
				if (barTime(bars.get(i)) == back) {
					start = Math.max(start, i);
					break;
				}
			}
		}
		int count = bars.size() - start;
		w.value(BitWriter.WEIGHT_VALUE, count, null, false);
		if (count > 0) {
			w.bits(0, 1); // magnification 1
			int lastDay = 0, lastClose = 0, tims = 0;
			int[] lastMa = new int[ma.length];
			long[] heldVol = new long[vol.length + 1];
			long[] heldSrc = new long[tails];
			for (int ix = 0; ix < count; ix++) {
				int at = start + ix;
				Bar b = bars.get(at);
				if (period < 100) {
					w.value(BitWriter.TIME_DELTA, b.dayNumber, lastDay, false);
				} else {
					w.value(BitWriter.KEY_FIRST, b.dayNumber, lastDay, false);
					if (b.dayNumber != lastDay) {
						tims = 0;
					}
					w.bits(1, 1);
					w.value(BitWriter.PRICE_SHORT_DELTA, minutes(b.hhmm) - minutes(tims), null, false);
					tims = b.hhmm;
				}
				lastDay = b.dayNumber;
				w.bits(0, 1); // not an update
				if (ix == 0) {
					w.value(BitWriter.FIRST_CLOSE, b.close, null, false);
				} else {
					w.value(BitWriter.CLOSE_DELTA, b.close, lastClose, false);
				}
				lastClose = b.close;
				w.bits(b.close >= b.open ? 1 : 0, 1);
				w.bits(1, 1);
				w.bits(1, 1); // high, low and open follow
				w.value(BitWriter.VALUE_DELTA, b.high, b.close, false);
				w.value(BitWriter.VALUE_DELTA, b.low, b.close, true);
				w.value(BitWriter.VALUE_DELTA, b.open, b.low, false);
				for (int i = 0; i < ma.length; i++) {
					int value = closeMean(bars, at, ma[i]);
					if (ix == 0) {
						w.value(BitWriter.VALUE_DELTA, value, b.close, false);
					} else {
						w.value(BitWriter.CLOSE_DELTA, value, lastMa[i], false);
					}
					lastMa[i] = value;
				}
				for (int i = 0; i <= vol.length; i++) {
					long value = volumeMean(bars, at, i == 0 ? 1 : vol[i - 1], lots);
					heldVol[i] = w.decimal(BitWriter.DEC_PRICE, value, ix == 0 ? 0 : heldVol[i]);
				}
				for (int i = 0; i < tails; i++) {
					long value = volumeMean(bars, at, i == 0 ? 1 : src[i - 1], lots);
					heldSrc[i] = w.decimal(BitWriter.DEC_PRICE, value, ix == 0 ? 0 : heldSrc[i]);
				}
			}
		}
		out.write(w.toByteArray());
	}

	private static int minutes(int hhmm) {
		return hhmm / 100 * 60 + hhmm % 100;
	}

	/** The bar time the program keeps: yyyyMMdd, or (yyyyMMdd - 20000000) * 10000 + HHMM. */
	private static int barTime(Bar b) {
		return b.hhmm == 0 ? b.date : (b.date - 20000000) * 10000 + b.hhmm;
	}

	private static int closeMean(List<Bar> bars, int at, int n) {
		n = Math.max(1, n);
		long sum = 0;
		int k = 0;
		for (int i = at; i >= 0 && k < n; i--, k++) {
			sum += bars.get(i).close;
		}
		return (int) (sum / k);
	}

	private static long volumeMean(List<Bar> bars, int at, int n, boolean lots) {
		n = Math.max(1, n);
		long sum = 0;
		int k = 0;
		for (int i = at; i >= 0 && k < n; i--, k++) {
			sum += bars.get(i).volume;
		}
		return lots ? sum / k / 100 : sum / k;
	}

	/** Bars of a period: 0 day, 1 week, 2 month, 100-103 the market day's 5/15/30/60 minutes. */
	private List<Bar> bars(StandInData.Stock s, byte period) {
		List<Bar> list = new ArrayList<Bar>();
		Calendar epoch = Calendar.getInstance();
		epoch.clear();
		epoch.set(1980, 0, 1);
		if (period >= 100 && period <= 103) {
			int step = new int[] { 5, 15, 30, 60 }[period - 100];
			int date = data.dayDate(s, s.days.size() - 1);
			int dayNumber = dayNumber(epoch, data.tradingDay(0));
			Bar b = null;
			for (int i = 0; i < s.minutes.size(); i++) {
				long[] m = s.minutes.get(i);
				int group = i == 0 ? 0 : (i - 1) / step;
				if (b == null || list.size() <= group) {
					b = new Bar();
					b.dayNumber = dayNumber;
					b.date = date;
					b.open = b.high = b.low = (int) m[0];
					list.add(b);
				}
				int minute = StandInData.minuteOfDay(i);
				b.hhmm = minute / 60 * 100 + minute % 60;
				b.high = Math.max(b.high, (int) m[0]);
				b.low = Math.min(b.low, (int) m[0]);
				b.close = (int) m[0];
				b.volume += m[1];
			}
			return list;
		}
		if (period < 0 || period > 2) {
			return null;
		}
		Bar b = null;
		int lastKey = -1;
		for (int i = 0; i < s.days.size(); i++) {
			long[] d = s.days.get(i);
			java.util.Date date = data.tradingDay(s.days.size() - 1 - i);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// A day, the Monday of the week (as a day number), or the month.
			int key = period == 0 ? i : (period == 1 ? dayNumber(epoch, date) - (c.get(Calendar.DAY_OF_WEEK) + 5) % 7
					: c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH));
			if (b == null || key != lastKey) {
				b = new Bar();
				b.open = (int) d[0];
				b.high = (int) d[1];
				b.low = (int) d[2];
				list.add(b);
				lastKey = key;
			}
			b.dayNumber = dayNumber(epoch, date);
			b.date = Integer.parseInt(StandInData.format(date, "yyyyMMdd"));
			b.high = Math.max(b.high, (int) d[1]);
			b.low = Math.min(b.low, (int) d[2]);
			b.close = (int) d[3];
			b.volume += d[4];
		}
		return list;
	}

	private static int dayNumber(Calendar epoch, java.util.Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		return (int) Math.round((day.getTimeInMillis() - epoch.getTimeInMillis()) / 86400000.0);
	}

	private void ticks(DataInputStream in, DataOutputStream out) throws IOException {
		int code = in.readInt();
		byte type = in.readByte();
		in.readInt(); // total the client holds
		int limit = in.readShort();
		StandInData.Stock s = data.stocks.get(code);
		out.writeInt(code);
		if (s == null) {
			out.writeByte(1);
			return;
		}
		out.writeByte(type != 0 ? 2 | 8 : 2);
		if (type != 0) {
			out.writeInt(s.isIndex() ? 9 : (s.isShenzhen() ? 3 : 1));
			writeStr(out, s.name);
		}
		int from = Math.max(0, s.ticks.size() - Math.max(0, limit));
		int n = s.ticks.size() - from;
		BitWriter w = new BitWriter();
		w.value(BitWriter.COUNT, n, null, false);
		w.bits(1, 1); // clear
		w.bits(0, 1); // scale 1
		w.value(BitWriter.COUNT, s.ticks.size(), null, false);
		w.value(BitWriter.ITEM_COUNT, n, null, false);
		int lastPrice = 0, lastSecond = 0;
		long running = 0, heldAmount = 0;
		for (int i = 0; i < from; i++) {
			running += s.ticks.get(i)[4];
		}
		for (int i = from; i < s.ticks.size(); i++) {
			long[] t = s.ticks.get(i);
			int second = (int) (t[0] / 10000 * 3600 + t[0] / 100 % 100 * 60 + t[0] % 100);
			if (i == from) {
				w.bits(t[0], 18);
				w.value(BitWriter.FIRST_PRICE, (int) t[1], null, false);
			} else {
				w.value(BitWriter.TIME_DELTA, second - lastSecond, null, false);
				w.value(BitWriter.PRICE_DELTA, (int) t[1], lastPrice, false);
			}
			lastSecond = second;
			lastPrice = (int) t[1];
			if (!s.isIndex()) {
				w.value(BitWriter.TRADE_NUM, (int) t[4], null, false);
				w.decimal(BitWriter.VOLUME, t[2], 0);
				w.bits(t[3] + 1, 2);
			} else {
				w.decimal(BitWriter.INDEX_VOLUME, t[2], 0);
				w.bits(t[3] + 1, 2);
				if (i == from) {
					heldAmount = w.decimal(BitWriter.AMOUNT, running, 0);
					running += t[4];
					heldAmount = w.decimal(BitWriter.AMOUNT, running, 0);
				} else {
					running += t[4];
					heldAmount = w.decimal(BitWriter.AMOUNT, running, heldAmount);
				}
			}
		}
		out.write(w.toByteArray());
	}

	/** Buy and sell amounts (thousand yuan) of the day's ticks by size: small, medium, large, extra large. */
	private static long[][] orderSizes(StandInData.Stock s) {
		long[][] r = new long[2][6]; // [buy|sell][4 sizes, total, count]
		for (long[] t : s.ticks) {
			if (t[3] == 0) {
				continue;
			}
			long amount = s.isIndex() ? t[4] : t[1] * t[2] / 1000;
			int size = amount < 40000 ? 0 : (amount < 200000 ? 1 : (amount < 1000000 ? 2 : 3));
			long[] side = r[t[3] > 0 ? 0 : 1];
			side[size] += amount;
			side[4] += amount;
			side[5]++;
		}
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < 5; i++) {
				r[k][i] = (r[k][i] + 500) / 1000;
			}
		}
		return r;
	}

	private void tradeStats(DataInputStream in, DataOutputStream out) throws IOException {
		int code = in.readInt();
		StandInData.Stock s = data.stocks.get(code);
		out.writeInt(code);
		if (s == null) {
			out.writeByte(0x10 | 0x40);
			writeStr(out, "无此代码");
			return;
		}
		out.writeByte(2 | 4);
		writeStr(out, s.name);
		out.writeInt(s.isShenzhen() ? 2 : 1);
		long[][] r = orderSizes(s);
		out.writeInt((int) r[0][5]);
		out.writeLong(r[0][4]);
		for (int i = 0; i < 4; i++) {
			out.writeLong(r[0][i]);
		}
		out.writeInt((int) r[1][5]);
		out.writeLong(r[1][4]);
		for (int i = 0; i < 4; i++) {
			out.writeLong(r[1][i]);
		}
	}

	private void financial(DataInputStream in, DataOutputStream out) throws IOException {
		int code = in.readInt();
		StandInData.Stock s = data.stocks.get(code);
		out.writeInt(code);
		if (s == null || s.totalShares == 0) {
			out.writeByte(0);
			return;
		}
		out.writeByte(1);
		writeStr(out, s.name);
		long price = s.price();
		long restricted = s.totalShares - s.floatShares;
		long[] values = { reportDate(), s.eps, s.nav, s.roe, s.eps == 0 ? 0 : price * 100 / s.eps,
				s.nav == 0 ? 0 : price * 100 / s.nav, s.totalShares, s.floatShares, restricted,
				s.floatShares * price / 1000, s.totalShares * price / 1000, s.holders,
				s.holders == 0 ? 0 : s.floatShares / s.holders };
		for (int i = 0; i < values.length; i++) {
			out.writeInt(BitWriter.packedBits(values[i]));
		}
		writeStr(out, s.dividend);
	}

	/** The last quarter end at least 30 days before the market day, yyyyMMdd. */
	private int reportDate() {
		Calendar c = (Calendar) data.marketDay.clone();
		c.add(Calendar.DATE, -30);
		int quarter = c.get(Calendar.MONTH) / 3; // 0..3; the quarter before it ended
		int year = c.get(Calendar.YEAR);
		int[] ends = { 1231, 331, 630, 930 };
		return (quarter == 0 ? year - 1 : year) * 10000 + ends[quarter];
	}

	private void quoteList(DataInputStream in, DataOutputStream out, int kind) throws IOException {
		in.readInt(); // timestamp
		byte respType = in.readByte();
		if (respType < 0) {
			str(in);
		}
		in.readByte(); // message type
		final byte sort = in.readByte();
		int pageSize = in.readByte() & 0xFF;
		int offset = in.readShort();
		int n = in.readShort();
		List<StandInData.Stock> list = new ArrayList<StandInData.Stock>();
		for (int i = 0; i < n; i++) {
			StandInData.Stock s = data.stocks.get(in.readInt());
			if (s != null && !list.contains(s)) {
				list.add(s);
			}
		}
		List<Integer> held = new ArrayList<Integer>();
		int m = in.readByte() & 0xFF;
		for (int i = 0; i < m; i++) {
			held.add(in.readInt());
		}
		if (sort != 0) {
			Collections.sort(list, new Comparator<StandInData.Stock>() {
				public int compare(StandInData.Stock a, StandInData.Stock b) {
					long d = sortValue(a, Math.abs(sort)) - sortValue(b, Math.abs(sort));
					return (sort > 0 ? -1 : 1) * (d > 0 ? 1 : (d < 0 ? -1 : 0));
				}
			});
		}
		if (pageSize == 0) {
			pageSize = 20;
		}
		out.writeByte(1);
		BitWriter w = new BitWriter();
		w.bits(0, kind == 1 ? 2 : 4); // mode 0
		int time = 0;
		for (StandInData.Stock s : list) {
			time = Math.max(time, s.time());
		}
		w.bits(time, 18);
		w.value(BitWriter.FIELD_COUNT, list.size(), null, false);
		int count = Math.max(0, Math.min(pageSize, list.size() - offset));
		if (list.size() > 0 && offset >= list.size()) {
			out.write(w.toByteArray());
			return;
		}
		w.value(BitWriter.FIELD_COUNT, count, null, false);
		for (int i = offset; i < offset + count; i++) {
			StandInData.Stock s = list.get(i);
			long[] d = s.today();
			int prev = s.prevClose();
			int price = (int) d[3];
			w.bits(s.code, 32);
			w.decimal(BitWriter.FIELD_LONG, 0, 0);
			if (respType == 18) {
				w.bits(0, 16);
			}
			w.bits(0, 1); // scale 1
			boolean fresh = !held.contains(s.code);
			w.bits(fresh ? 1 : 0, 1);
			if (fresh) {
				w.value(BitWriter.FIELD_PRICE, prev, null, false);
				w.value(BitWriter.FIELD_PRICE_DIFF, (int) d[0], prev, false);
				w.value(BitWriter.FIELD_LENGTH, s.name.length(), null, false);
				for (int c = 0; c < s.name.length(); c++) {
					w.bits(s.name.charAt(c), 16);
				}
			}
			w.value(BitWriter.FIELD_PRICE_DIFF, price, prev, false);
			w.value(BitWriter.FIELD_PRICE_NEAR, price, price, false);
			if (kind == 0) {
				long[] sides = innerOuter(s);
				long[] tick = s.ticks.isEmpty() ? new long[5] : s.ticks.get(s.ticks.size() - 1);
				w.decimal(BitWriter.FIELD_VOLUME, d[4], 0);
				w.decimal(BitWriter.FIELD_AMOUNT, d[5], 0);
				int trades = 0;
				for (long[] t : s.ticks) {
					trades += s.isIndex() ? 0 : t[4];
				}
				w.value(BitWriter.FIELD_TRADES, trades, null, false);
				w.value(BitWriter.FIELD_RATIO, (int) sortValue(s, 42), null, false);
				w.value(BitWriter.FIELD_RATE, (int) sortValue(s, 91), null, false);
				w.value(BitWriter.FIELD_RATIO, (int) sortValue(s, 40), null, false);
				w.bits(0, 32); // flags
				w.value(BitWriter.FIELD_PRICE_DIFF, (int) d[1], prev, false);
				w.value(BitWriter.FIELD_PRICE_DIFF, (int) d[2], (int) d[1], false);
				w.value(BitWriter.FIELD_PRICE_DIFF, average(s, d[5], d[4], s.minutes.size() - 1, price), prev, false);
				w.decimal(BitWriter.FIELD_AMOUNT, s.isIndex() ? tick[4] : tick[1] * tick[2] / 1000, 0);
				w.decimal(BitWriter.FIELD_VOLUME, sides[0], 0);
				w.decimal(BitWriter.FIELD_VOLUME, sides[1], 0);
				int buyPrice = s.bidCount > 0 ? s.bidPrices[0] : 0;
				w.value(BitWriter.FIELD_PRICE_DIFF, buyPrice, null, false);
				long buyVolume = w.decimal(BitWriter.FIELD_VOLUME, s.bidCount > 0 ? s.bidVolumes[0] : 0, 0);
				w.value(BitWriter.FIELD_PRICE_DIFF, s.askCount > 0 ? s.askPrices[0] : 0, buyPrice, false);
				long sellVolume = w.decimal(BitWriter.FIELD_VOLUME, s.askCount > 0 ? s.askVolumes[0] : 0, buyVolume);
				w.decimal(BitWriter.FIELD_LONG, tick[2], sellVolume);
				w.value(BitWriter.FIELD_LENGTH, 0, null, false);
			} else {
				long[][] r = orderSizes(s);
				w.value(BitWriter.FIELD_RATIO, (int) sortValue(s, 40), null, false);
				w.decimal(BitWriter.FIELD_AMOUNT, r[0][4] * 1000, 0);
				w.decimal(BitWriter.FIELD_AMOUNT, r[1][4] * 1000, 0);
				w.decimal(BitWriter.FIELD_ORDER, r[0][2] + r[0][3] - r[1][2] - r[1][3], 0);
				w.decimal(BitWriter.FIELD_ORDER, r[0][1] - r[1][1], 0);
				w.decimal(BitWriter.FIELD_ORDER, r[0][0] - r[1][0], 0);
				w.decimal(BitWriter.FIELD_ORDER_TOTAL, r[0][4] - r[1][4], 0);
			}
		}
		out.write(w.toByteArray());
	}

	/**
	 * A list column's value (PriceFormatter's field ids): 2 latest, 41 change, 42 change in 0.01%,
	 * 5 volume, 6 amount, 91 turnover in 0.01%, 40 volume ratio in hundredths, 46 amplitude.
	 */
	private long sortValue(StandInData.Stock s, int field) {
		long[] d = s.today();
		long prev = Math.max(1, s.prevClose());
		switch (field) {
		case 2: return d[3];
		case 41: return d[3] - prev;
		case 42: return (d[3] - prev) * 10000 / prev;
		case 5: return d[4];
		case 6: return d[5];
		case 91: return s.floatShares == 0 ? 0 : d[4] * 10000 / s.floatShares;
		case 46: return (d[1] - d[2]) * 10000 / prev;
		case 40:
			long sum = 0;
			int k = 0;
			for (int i = s.days.size() - 2; i >= 0 && k < 5; i--, k++) {
				sum += s.days.get(i)[4];
			}
			return k == 0 || sum == 0 ? 100 : d[4] * 100 * k / sum;
		default: return 0;
		}
	}

	/** {outer, inner}: the day's volume of minutes that traded up (or flat), and down. */
	private static long[] innerOuter(StandInData.Stock s) {
		long[] r = new long[2];
		long before = s.prevClose();
		for (long[] m : s.minutes) {
			r[m[0] >= before ? 0 : 1] += m[1];
			before = m[0];
		}
		return r;
	}

	/** {rise, fall, flat} among the stocks of the index's exchange. */
	private int[] riseFall(StandInData.Stock index) {
		int[] r = new int[3];
		for (StandInData.Stock s : data.stocks.values()) {
			if (s.isIndex() || s.isShenzhen() != index.isShenzhen()) {
				continue;
			}
			int d = s.price() - s.prevClose();
			r[d > 0 ? 0 : (d < 0 ? 1 : 2)]++;
		}
		return r;
	}

	// ---- wire helpers ----

	private static short[] shorts(DataInputStream in) throws IOException {
		short[] v = new short[in.readByte() & 0xFF];
		for (int i = 0; i < v.length; i++) {
			v[i] = in.readShort();
		}
		return v;
	}

	static String str(DataInputStream in) throws IOException {
		int n = in.readShort();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(in.readChar());
		}
		return sb.toString();
	}

	static void writeStr(DataOutputStream out, String s) throws IOException {
		out.writeShort(s.length());
		out.writeChars(s);
	}

	/** Inverse of the program's Encoder: hex bytes XOR the key's UTF-8 bytes, as UTF-8. */
	static String decode(String coded, int key) {
		if (coded.length() == 0 || coded.length() % 2 != 0 || !coded.matches("[0-9a-f]*")) {
			return coded;
		}
		try {
			byte[] k = String.valueOf(key).getBytes("UTF-8");
			byte[] b = new byte[coded.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) (Integer.parseInt(coded.substring(2 * i, 2 * i + 2), 16) ^ k[i % k.length]);
			}
			return new String(b, "UTF-8");
		} catch (Exception e) {
			return coded;
		}
	}

	/** The password field when the program sends it RSA-encrypted (Base64), else null. */
	private static String rsaDecrypt(String text) {
		if (text.length() < 100) {
			return null;
		}
		try {
			java.io.InputStream in = StandInServer.class.getResourceAsStream("/rsa_private.der");
			if (in == null) {
				in = new java.io.FileInputStream(new java.io.File("stubs/server/rsa_private.der"));
			}
			byte[] der;
			try {
				der = in.readAllBytes();
			} finally {
				in.close();
			}
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
