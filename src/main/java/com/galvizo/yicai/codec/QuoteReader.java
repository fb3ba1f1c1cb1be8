package com.galvizo.yicai.codec;

import com.galvizo.yicai.AlertStock;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Bit reader of the packed part of the quote replies (21101, 21305, 21211, 21505, 21411/22009).
 * The server encodes to exactly this format.
 *
 * <h3>Bits</h3>
 * The packed part is the rest of the reply payload after the fixed-width fields. Bytes are taken
 * from the stream one at a time, and bits are read from the most significant bit of each byte
 * down. The last byte is padded with 0 bits. Nothing follows the packed part in any reply.
 * readBits(n, true) returns the next n bits (1 to 32) as an unsigned number (32 bits give the raw
 * int); readBits(n, false) sign-extends the n bits.
 *
 * <h3>Values</h3>
 * Every MODE names a prefix-code table of CodeEntry rows. A value is one prefix code, then the
 * row's data bits (MSB first):
 * <pre>
 *   type 'B': value = (dataLength bits, unsigned) + dataBias
 *   type 'D': value = the 32 data bits as a signed int
 *   type 'P': value = new PackedDecimal with the 32 data bits as its bits, .toLong()
 * </pre>
 * All tables have five rows; only the data lengths and biases differ by shape:
 * <pre>
 *   code   shape U (counts)      shape S (values)           shape D (small deltas)
 *   0      B  4 bits, bias 0     B  8 bits, bias -128       B  4 bits, bias -8
 *   10     B  8 bits, bias 0     B 16 bits, bias -32768     B  8 bits, bias -128
 *   110    B 16 bits, bias 0     B 24 bits, bias -8388608   B 16 bits, bias -32768
 *   1110   D 32 bits             D 32 bits                  D 32 bits
 *   1111   P 32 bits             P 32 bits                  P 32 bits
 * </pre>
 * An encoder takes the first row that holds the number exactly; a number outside the int range
 * takes row 1111 (PackedDecimal(number).getBits(), which rounds as PackedDecimal does).
 * <pre>
 *   U: COUNT ITEM_COUNT FIELD_COUNT FIELD_LENGTH FIELD_SMALL FIELD_TRADES TRADE_NUM MINUTE_DELTA
 *      TIME_DELTA WEIGHT_VALUE PRICE_SHORT_DELTA KEY_FIRST
 *   D: PRICE_DELTA VOLUME_DELTA AMOUNT_DELTA CLOSE_DELTA DECIMAL_DELTA FIELD_PRICE_NEAR
 *      DEC_VOLUME_DELTA DEC_TURNOVER_DELTA DEC_DEFAULT_DELTA
 *   S: every other mode (PRICE PRICE_DIFF PRICE_OFFSET VOLUME AMOUNT LONG_VALUE DECIMAL
 *      UNIT_DECIMAL INDEX_VOLUME FIRST_PRICE FIRST_CLOSE VALUE_DELTA LIST_A LIST_B DEC_PRICE
 *      DEC_RATIO DEC_VOLUME DEC_TURNOVER DEC_DEFAULT and all FIELD_* not named above)
 * </pre>
 * The shape only decides how many bits a number takes: any mode carries any number.
 *
 * <h3>Bases</h3>
 * readValue(mode, base, below) with a null base returns the number v itself; with a base it
 * returns base + v, or base - v when below is true. readDecimal(mode, base) returns
 * new PackedDecimal((base == null ? 0 : base.toLong()) + v): the base is the rounded value the
 * client holds, and the result is rounded again by PackedDecimal, so an encoder keeps the same
 * rounded values to code the next delta.
 *
 * <h3>Lists</h3>
 * readList(mode, previous): a count (shape U), then count numbers of the mode, each added to the
 * one before (the first to 0). The previous array is reused when its length equals the count.
 *
 * <h3>Order book</h3>
 * quote.orderPrices[0..9] are bid levels 1 to 10 and [10..19] ask levels 1 to 10;
 * quote.orderVolumes holds their volumes; quote.bidSide and quote.askSide are the numbers of bid
 * and ask levels in use (0 to 10). Prices on the wire are divided by quote.priceScale (an encoder
 * divides, the reader multiplies back); slots past the level counts are set to 0.
 * <pre>
 * readOrderBook(quote):
 *   4 bits bidSide, 4 bits askSide;
 *   per bid level: price = readValue(PRICE_DIFF, previous, below=true), previous starting at
 *     quote.price / priceScale; volume = readDecimal(VOLUME, null);
 *   per ask level: price = readValue(PRICE_DIFF, previous, false), previous starting at
 *     quote.price / priceScale; volume = readDecimal(VOLUME, null).
 * readScaledOrderBook(quote, scale): levels one tick apart, tick = 10 if scale != 0 else 1:
 *   4 bits bidSide, 4 bits askSide;
 *   if bidSide > 0: bid 1 = readValue(PRICE, quote.price / priceScale, false);
 *   if askSide > 0: ask 1 = readValue(PRICE_DIFF, bid 1 (or quote.price / priceScale when
 *     bidSide is 0), false);
 *   bid level i = bid 1 - (i-1) * tick, ask level i = ask 1 + (i-1) * tick;
 *   then per bid level, then per ask level: volume = readDecimal(VOLUME, null).
 * readOrderBookDelta(quote, last): 1 bit; if set, 4 bits bidSide, 4 bits askSide, else both
 *   as in last; then per used slot (bids 0..bidSide-1, then asks 10..10+askSide-1): 1 bit
 *   changed; if set, price = readValue(PRICE_DELTA, last price / priceScale, false) and
 *   volume = readDecimal(VOLUME_DELTA, last volume); else the slot keeps last's price and
 *   volume.
 * readScaledOrderBookDelta(quote, last, scale): 1 bit; if set, 4 bits bidSide, 4 bits askSide,
 *   else both as in last; 1 bit; if set, bid 1 = readValue(PRICE_DELTA, last bid 1 / priceScale,
 *   false) and ask 1 = readValue(PRICE_DELTA, last ask 1 / priceScale, false), else both as in
 *   last; the ladder is laid as in readScaledOrderBook; then per used slot: 1 bit changed; if set
 *   volume = readDecimal(VOLUME_DELTA, last volume), else last volume.
 * </pre>
 * Volumes in the book are held as longs (PackedDecimal.toLong()); a delta base is
 * new PackedDecimal(last volume).
 */
public final class QuoteReader {
	public static final int PRICE = 0;
	public static final int PRICE_DIFF = 1;
	public static final int PRICE_DELTA = 2;
	public static final int PRICE_OFFSET = 3;
	public static final int PRICE_SHORT_DELTA = 4;
	public static final int VOLUME = 5;
	public static final int VOLUME_DELTA = 6;
	public static final int AMOUNT = 7;
	public static final int AMOUNT_DELTA = 8;
	public static final int COUNT = 9;
	public static final int TIME_DELTA = 10;
	public static final int MINUTE_DELTA = 11;
	public static final int LONG_VALUE = 12;
	public static final int DECIMAL = 13;
	public static final int DECIMAL_DELTA = 14;
	public static final int UNIT_DECIMAL = 15;
	public static final int INDEX_VOLUME = 16;
	public static final int TRADE_NUM = 17;
	public static final int ITEM_COUNT = 18;
	public static final int FIRST_PRICE = 19;
	public static final int WEIGHT_VALUE = 20;
	public static final int KEY_FIRST = 21;
	public static final int FIRST_CLOSE = 22;
	public static final int CLOSE_DELTA = 23;
	public static final int VALUE_DELTA = 24;
	public static final int LIST_A = 25;
	public static final int LIST_B = 26;
	public static final int DEC_PRICE = 27;
	public static final int DEC_RATIO = 28;
	public static final int DEC_VOLUME = 29;
	public static final int DEC_VOLUME_DELTA = 30;
	public static final int DEC_TURNOVER = 31;
	public static final int DEC_TURNOVER_DELTA = 32;
	public static final int DEC_DEFAULT = 33;
	public static final int DEC_DEFAULT_DELTA = 34;
	public static final int FIELD_COUNT = 35;
	public static final int FIELD_LONG = 36;
	public static final int FIELD_PRICE = 37;
	public static final int FIELD_PRICE_DIFF = 38;
	public static final int FIELD_PRICE_NEAR = 39;
	public static final int FIELD_LENGTH = 40;
	public static final int FIELD_RATIO = 41;
	public static final int FIELD_VOLUME = 42;
	public static final int FIELD_AMOUNT = 43;
	public static final int FIELD_SMALL = 44;
	public static final int FIELD_TRADES = 45;
	public static final int FIELD_RATE = 46;
	public static final int FIELD_ORDER = 47;
	public static final int FIELD_ORDER_TOTAL = 48;

	private static final CodeEntry[] SHAPE_U = shape(4, 8, 16, false);
	private static final CodeEntry[] SHAPE_S = shape(8, 16, 24, true);
	private static final CodeEntry[] SHAPE_D = shape(4, 8, 16, true);
	private static final int[] U_MODES = { COUNT, ITEM_COUNT, FIELD_COUNT, FIELD_LENGTH, FIELD_SMALL,
			FIELD_TRADES, TRADE_NUM, MINUTE_DELTA, TIME_DELTA, WEIGHT_VALUE, PRICE_SHORT_DELTA, KEY_FIRST };
	private static final int[] D_MODES = { PRICE_DELTA, VOLUME_DELTA, AMOUNT_DELTA, CLOSE_DELTA,
			DECIMAL_DELTA, FIELD_PRICE_NEAR, DEC_VOLUME_DELTA, DEC_TURNOVER_DELTA, DEC_DEFAULT_DELTA };
	private static final CodeEntry[][] TABLES = new CodeEntry[FIELD_ORDER_TOTAL + 1][];

	static {
		for (int i = 0; i < TABLES.length; i++) {
			TABLES[i] = SHAPE_S;
		}
		for (int i = 0; i < U_MODES.length; i++) {
			TABLES[U_MODES[i]] = SHAPE_U;
		}
		for (int i = 0; i < D_MODES.length; i++) {
			TABLES[D_MODES[i]] = SHAPE_D;
		}
	}

	private final DataInputStream in;
	private int current;
	private int bitsLeft;

	private static CodeEntry[] shape(int len1, int len2, int len3, boolean signed) {
		return new CodeEntry[] {
				new CodeEntry(0x0, 1, 'B', len1, signed ? -(1 << (len1 - 1)) : 0),
				new CodeEntry(0x2, 2, 'B', len2, signed ? -(1 << (len2 - 1)) : 0),
				new CodeEntry(0x6, 3, 'B', len3, signed ? -(1 << (len3 - 1)) : 0),
				new CodeEntry(0xE, 4, 'D', 32, 0),
				new CodeEntry(0xF, 4, 'P', 32, 0) };
	}

	public QuoteReader(DataInputStream in) {
		this.in = in;
	}

	public final int readBits(int count, boolean unsigned) throws IOException {
		int value = 0;

		for (int i = 0; i < count; i++) {
			if (bitsLeft == 0) {
				current = in.readUnsignedByte();
				bitsLeft = 8;
			}
			bitsLeft--;
			value = (value << 1) | ((current >> bitsLeft) & 1);
		}

		if (!unsigned && count < 32 && (value & (1 << (count - 1))) != 0) {
			value |= -1 << count;
		}

		return value;
	}

	/**
	 * Reads one number of the mode's table (see the class comment).
	 */
	private long readNumber(int mode) throws IOException {
		CodeEntry[] table = TABLES[mode];
		int code = 0;

		for (int len = 1; len <= 16; len++) {
			code = (code << 1) | readBits(1, true);
			for (int i = 0; i < table.length; i++) {
				CodeEntry entry = table[i];
				if (entry.codeLen == len && entry.codeBits == code) {
					if (entry.dataType == 'D') {
						return readBits(32, true);
					}
					if (entry.dataType == 'P') {
						PackedDecimal packed = new PackedDecimal();
						packed.setBits(readBits(32, true));
						return packed.toLong();
					}
					return (long) readBits(entry.dataLength, true) + entry.dataBias;
				}
			}
		}

		throw new IOException("bad code " + code + " in mode " + mode);
	}

	public final int readValue(int mode, Integer base, boolean below) throws IOException {
		int value = (int) readNumber(mode);

		if (base == null) {
			return value;
		}

		return below ? base.intValue() - value : base.intValue() + value;
	}

	public final PackedDecimal readDecimal(int mode, PackedDecimal base) throws IOException {
		long value = readNumber(mode);

		return new PackedDecimal((base == null ? 0 : base.toLong()) + value);
	}

	public final int[] readList(int mode, int[] previous) throws IOException {
		int count = (int) readNumber(COUNT);
		int[] list = (previous != null && previous.length == count) ? previous : new int[count];
		int value = 0;

		for (int i = 0; i < count; i++) {
			value += (int) readNumber(mode);
			list[i] = value;
		}

		return list;
	}

	public final void readOrderBook(AlertStock quote) throws IOException {
		readSides(quote);
		int base = quote.price / quote.priceScale;
		int price = base;
		for (int i = 0; i < quote.bidSide; i++) {
			price = readValue(PRICE_DIFF, new Integer(price), true);
			quote.orderPrices[i] = price * quote.priceScale;
			quote.orderVolumes[i] = readDecimal(VOLUME, null).toLong();
		}
		price = base;
		for (int i = 0; i < quote.askSide; i++) {
			price = readValue(PRICE_DIFF, new Integer(price), false);
			quote.orderPrices[10 + i] = price * quote.priceScale;
			quote.orderVolumes[10 + i] = readDecimal(VOLUME, null).toLong();
		}
		clearUnused(quote);
	}

	public final void readScaledOrderBook(AlertStock quote, byte scale) throws IOException {
		readSides(quote);
		int base = quote.price / quote.priceScale;
		int bid = base;
		if (quote.bidSide > 0) {
			bid = readValue(PRICE, new Integer(base), false);
		}
		int ask = base;
		if (quote.askSide > 0) {
			ask = readValue(PRICE_DIFF, new Integer(bid), false);
		}
		layLadder(quote, bid, ask, scale);
		for (int i = 0; i < quote.bidSide; i++) {
			quote.orderVolumes[i] = readDecimal(VOLUME, null).toLong();
		}
		for (int i = 0; i < quote.askSide; i++) {
			quote.orderVolumes[10 + i] = readDecimal(VOLUME, null).toLong();
		}
		clearUnused(quote);
	}

	public final void readOrderBookDelta(AlertStock quote, AlertStock last) throws IOException {
		readSidesDelta(quote, last);
		for (int slot = 0; slot < 20; slot++) {
			if (!isUsed(quote, slot)) {
				continue;
			}
			if (readBits(1, true) != 0) {
				int price = readValue(PRICE_DELTA, new Integer(last.orderPrices[slot] / quote.priceScale), false);
				quote.orderPrices[slot] = price * quote.priceScale;
				quote.orderVolumes[slot] = readDecimal(VOLUME_DELTA, new PackedDecimal(last.orderVolumes[slot])).toLong();
			} else {
				quote.orderPrices[slot] = last.orderPrices[slot];
				quote.orderVolumes[slot] = last.orderVolumes[slot];
			}
		}
		clearUnused(quote);
	}

	public final void readScaledOrderBookDelta(AlertStock quote, AlertStock last, byte scale) throws IOException {
		readSidesDelta(quote, last);
		int bid = last.orderPrices[0] / quote.priceScale;
		int ask = last.orderPrices[10] / quote.priceScale;
		if (readBits(1, true) != 0) {
			bid = readValue(PRICE_DELTA, new Integer(bid), false);
			ask = readValue(PRICE_DELTA, new Integer(ask), false);
		}
		layLadder(quote, bid, ask, scale);
		for (int slot = 0; slot < 20; slot++) {
			if (!isUsed(quote, slot)) {
				continue;
			}
			if (readBits(1, true) != 0) {
				quote.orderVolumes[slot] = readDecimal(VOLUME_DELTA, new PackedDecimal(last.orderVolumes[slot])).toLong();
			} else {
				quote.orderVolumes[slot] = last.orderVolumes[slot];
			}
		}
		clearUnused(quote);
	}

	private void readSides(AlertStock quote) throws IOException {
		quote.bidSide = readBits(4, true);
		quote.askSide = readBits(4, true);
	}

	private void readSidesDelta(AlertStock quote, AlertStock last) throws IOException {
		if (readBits(1, true) != 0) {
			readSides(quote);
		} else {
			quote.bidSide = last.bidSide;
			quote.askSide = last.askSide;
		}
	}

	private static boolean isUsed(AlertStock quote, int slot) {
		return slot < 10 ? slot < quote.bidSide : slot - 10 < quote.askSide;
	}

	private static void layLadder(AlertStock quote, int bid, int ask, byte scale) {
		int tick = scale != 0 ? 10 : 1;
		for (int i = 0; i < quote.bidSide; i++) {
			quote.orderPrices[i] = (bid - i * tick) * quote.priceScale;
		}
		for (int i = 0; i < quote.askSide; i++) {
			quote.orderPrices[10 + i] = (ask + i * tick) * quote.priceScale;
		}
	}

	private static void clearUnused(AlertStock quote) {
		for (int slot = 0; slot < 20; slot++) {
			if (!isUsed(quote, slot)) {
				quote.orderPrices[slot] = 0;
				quote.orderVolumes[slot] = 0;
			}
		}
	}
}
