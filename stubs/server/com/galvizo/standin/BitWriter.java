/*
 * Stand-in for the program's quote servers, which don't exist here: the encoder of the packed part
 * of the quote replies. It mirrors com.galvizo.yicai.codec.QuoteReader (the program's own bit
 * format, defined there) and PackedDecimal, without using the program's classes.
 */
package com.galvizo.standin;

import java.io.ByteArrayOutputStream;

final class BitWriter {
	// The MODE numbers of QuoteReader.
	static final int PRICE = 0, PRICE_DIFF = 1, PRICE_DELTA = 2, PRICE_OFFSET = 3, PRICE_SHORT_DELTA = 4,
			VOLUME = 5, VOLUME_DELTA = 6, AMOUNT = 7, AMOUNT_DELTA = 8, COUNT = 9, TIME_DELTA = 10,
			MINUTE_DELTA = 11, LONG_VALUE = 12, DECIMAL = 13, DECIMAL_DELTA = 14, UNIT_DECIMAL = 15,
			INDEX_VOLUME = 16, TRADE_NUM = 17, ITEM_COUNT = 18, FIRST_PRICE = 19, WEIGHT_VALUE = 20,
			KEY_FIRST = 21, FIRST_CLOSE = 22, CLOSE_DELTA = 23, VALUE_DELTA = 24, LIST_A = 25, LIST_B = 26,
			DEC_PRICE = 27, DEC_RATIO = 28, DEC_VOLUME = 29, DEC_VOLUME_DELTA = 30, DEC_TURNOVER = 31,
			DEC_TURNOVER_DELTA = 32, DEC_DEFAULT = 33, DEC_DEFAULT_DELTA = 34, FIELD_COUNT = 35,
			FIELD_LONG = 36, FIELD_PRICE = 37, FIELD_PRICE_DIFF = 38, FIELD_PRICE_NEAR = 39,
			FIELD_LENGTH = 40, FIELD_RATIO = 41, FIELD_VOLUME = 42, FIELD_AMOUNT = 43, FIELD_SMALL = 44,
			FIELD_TRADES = 45, FIELD_RATE = 46, FIELD_ORDER = 47, FIELD_ORDER_TOTAL = 48;

	private static final int[] U_MODES = { COUNT, ITEM_COUNT, FIELD_COUNT, FIELD_LENGTH, FIELD_SMALL,
			FIELD_TRADES, TRADE_NUM, MINUTE_DELTA, TIME_DELTA, WEIGHT_VALUE, PRICE_SHORT_DELTA, KEY_FIRST };
	private static final int[] D_MODES = { PRICE_DELTA, VOLUME_DELTA, AMOUNT_DELTA, CLOSE_DELTA,
			DECIMAL_DELTA, FIELD_PRICE_NEAR, DEC_VOLUME_DELTA, DEC_TURNOVER_DELTA, DEC_DEFAULT_DELTA };

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int current;
	private int used;

	/** Writes the low count bits of value, most significant first. */
	void bits(long value, int count) {
		for (int i = count - 1; i >= 0; i--) {
			current = (current << 1) | (int) ((value >>> i) & 1);
			if (++used == 8) {
				out.write(current);
				current = 0;
				used = 0;
			}
		}
	}

	/** The packed bytes, the last one padded with 0 bits. */
	byte[] toByteArray() {
		if (used > 0) {
			out.write(current << (8 - used));
			current = 0;
			used = 0;
		}
		return out.toByteArray();
	}

	/**
	 * One number of the mode's table: the first row that holds it exactly, else the 32-bit row,
	 * else the PackedDecimal row. Returns the number the reader gets back.
	 */
	long number(int mode, long v) {
		int[] lens;
		boolean signed = true;
		if (contains(U_MODES, mode)) {
			lens = new int[] { 4, 8, 16 };
			signed = false;
		} else if (contains(D_MODES, mode)) {
			lens = new int[] { 4, 8, 16 };
		} else {
			lens = new int[] { 8, 16, 24 };
		}
		for (int row = 0; row < 3; row++) {
			long bias = signed ? -(1L << (lens[row] - 1)) : 0;
			long data = v - bias;
			if (data >= 0 && data < (1L << lens[row])) {
				bits((1L << (row + 1)) - 2, row + 1); // 0, 10, 110
				bits(data, lens[row]);
				return v;
			}
		}
		if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
			bits(0xE, 4);
			bits(v, 32);
			return v;
		}
		int packed = packedBits(v);
		bits(0xF, 4);
		bits(packed, 32);
		return packedValue(packed);
	}

	/** readValue(mode, base, below): codes target against base (null: absolute). */
	void value(int mode, int target, Integer base, boolean below) {
		long v = base == null ? target : (below ? (long) base.intValue() - target : (long) target - base.intValue());
		number(mode, v);
	}

	/**
	 * readDecimal(mode, base): base is the rounded long the reader holds (0 for a null base).
	 * Returns the rounded long the reader holds afterwards.
	 */
	long decimal(int mode, long target, long base) {
		long v = number(mode, target - base);
		return rounded(base + v);
	}

	/** PackedDecimal(value).toLong(). */
	static long rounded(long value) {
		return packedValue(packedBits(value));
	}

	/** PackedDecimal.setValue(value).getBits(). */
	static int packedBits(long value) {
		int exponent = 0;
		while (value > 268435455L || value < -268435456L) {
			int remainder = (int) (value % 16);
			value /= 16;
			if (remainder >= 8) {
				value += 1;
			} else if (remainder <= -8) {
				value -= 1;
			}
			exponent++;
			if (exponent >= 7) {
				break;
			}
		}
		return (exponent << 29 & -536870912) + ((int) value & 536870911);
	}

	/** new PackedDecimal() with the bits, .toLong(). */
	static long packedValue(int bits) {
		long mantissa = bits << 3 >> 3;
		int exponent = bits >>> 29;
		for (int i = 0; i < exponent; i++) {
			mantissa *= 16;
		}
		return mantissa;
	}

	private static boolean contains(int[] modes, int mode) {
		for (int i = 0; i < modes.length; i++) {
			if (modes[i] == mode) {
				return true;
			}
		}
		return false;
	}
}
