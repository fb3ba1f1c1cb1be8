/*
 * Builds bit streams by hand as strings of '0' and '1', packs them into bytes most significant bit
 * first, and reads them back through QuoteReader. Each field is a prefix code followed by a
 * fixed-width payload. A biased payload decodes to its value minus the bias: for example, 10 + 128
 * in 8 bits reads as 10. The three tests cover single values read against a base, delta lists
 * summed into a reused array, and order book levels stepped away from the quote's price.
 */
package com.galvizo.yicai.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import com.galvizo.yicai.AlertStock;

/** QuoteReader's bit format (quotereader-format.md) on hand-made bit streams. */
public class QuoteReaderTest {

	/** Appends value as count bits, most significant first. */
	private static StringBuilder put(StringBuilder bits, long value, int count) {
		// Writes bits from count - 1 down to 0, so put(bits, 5, 4) appends "0101"; a negative
		// value keeps only its low count bits in two's complement.
		for (int i = count - 1; i >= 0; i--) {
			bits.append((value >>> i) & 1);
		}
		return bits;
	}

	/** The bits padded with 0 to whole bytes, as a reader. */
	private static QuoteReader reader(CharSequence bits) {
		// Rounds up to whole bytes: 13 bits need (13 + 7) / 8 = 2 bytes, and the last three bits
		// stay 0.
		byte[] bytes = new byte[(bits.length() + 7) / 8];
		for (int i = 0; i < bits.length(); i++) {
			if (bits.charAt(i) == '1') {
				// Bit i lands in byte i / 8 at i % 8 places from the top: i = 9 sets 0x80 >> 1 =
				// 0x40 in bytes[1].
				bytes[i / 8] |= 0x80 >> (i % 8);
			}
		}
		return new QuoteReader(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	@Test
	public void prefixCodesBiasesAndBases() throws Exception {
		long big = 5000000000L;
		// "1011" read as 4 signed bits is 11 - 16 = -5.
		StringBuilder bits = new StringBuilder("1011");              // readBits(4, false): -5
		put(bits.append("0"), 5, 4);                               // U, code 0: 5
		put(bits.append("10"), -300 + 32768, 16);                  // S, code 10: -300
		put(bits.append("0"), -3 + 8, 4);                          // D, code 0: -3
		put(bits.append("110"), 40000, 16);                        // U, code 110: 40000
		put(bits.append("1110"), -123456, 32);                     // D row: a signed int
		put(bits.append("1111"), new PackedDecimal(big).getBits(), 32); // P row
		put(bits.append("0"), 2 + 8, 4);                           // D, code 0: +2 onto a decimal base
		QuoteReader r = reader(bits);

		assertEquals(-5, r.readBits(4, false));
		assertEquals(5, r.readValue(QuoteReader.COUNT, null, false));
		// The code-10 payload is -300 biased by 32768 in 16 bits; added to the base 1000 it gives
		// 700.
		assertEquals(700, r.readValue(QuoteReader.PRICE, Integer.valueOf(1000), false));
		// With the last argument true, the decoded -3 is taken away from the base 50, giving 53.
		assertEquals(53, r.readValue(QuoteReader.PRICE_DELTA, Integer.valueOf(50), true));
		assertEquals(40000, r.readValue(QuoteReader.TIME_DELTA, null, false));
		// Prefix 1110 carries a plain signed 32-bit value with no bias and no base, so -123456
		// comes back as written.
		assertEquals(-123456, r.readValue(QuoteReader.VOLUME, null, false));
		// Prefix 1111 carries a PackedDecimal's 32 bits, so 5000000000, beyond int range, survives
		// the round trip.
		assertEquals(new PackedDecimal(big).toLong(), r.readDecimal(QuoteReader.AMOUNT, null).toLong());
		// The last field, 2 biased by 8, adds 2 to the decimal base 1000.
		assertEquals(1002, r.readDecimal(QuoteReader.VOLUME_DELTA, new PackedDecimal(1000)).toLong());
	}

	@Test
	public void listsAddUpAndReuseTheArray() throws Exception {
		StringBuilder bits = new StringBuilder();
		put(bits.append("0"), 3, 4);                               // count 3
		put(bits.append("0"), 10 + 128, 8);                        // S, code 0: 10, 5, -2
		put(bits.append("0"), 5 + 128, 8);
		put(bits.append("0"), -2 + 128, 8);
		int[] previous = new int[3];

		// Reads a count, then that many deltas, each added to a running sum: 10, then 10 + 5 = 15,
		// then 15 - 2 = 13.
		int[] list = reader(bits).readList(QuoteReader.LIST_A, previous);

		// Given a previous array of matching length, the reader fills and returns that same array.
		assertSame(previous, list);
		assertArrayEquals(new int[] { 10, 15, 13 }, list);
	}

	@Test
	public void orderBookStepsAwayFromThePrice() throws Exception {
		AlertStock quote = new AlertStock();
		quote.price = 1000;
		quote.priceScale = 10;
		// Set beforehand so the asserts can show that levels past the two bids sent are cleared to
		// 0.
		quote.orderPrices[2] = 970;                                // a stale third bid level
		quote.orderVolumes[2] = 7;
		StringBuilder bits = new StringBuilder();
		// Two 4-bit counts, bids first and then asks, followed by a price step and a volume for
		// each level.
		put(bits, 2, 4);                                           // 2 bids
		put(bits, 1, 4);                                           // 1 ask
		put(bits.append("0"), 1 + 128, 8);                         // bid 1: 100 - 1
		put(bits.append("0"), 50 + 128, 8);
		put(bits.append("0"), 1 + 128, 8);                         // bid 2: 99 - 1
		put(bits.append("0"), 20 + 128, 8);
		put(bits.append("0"), 1 + 128, 8);                         // ask 1: 100 + 1
		put(bits.append("0"), 30 + 128, 8);

		// Bids step down from the price in units of priceScale: 1000 - 10 = 990, then 990 - 10 =
		// 980. The one ask steps up to 1010, stored at index 10.
		reader(bits).readOrderBook(quote);

		assertEquals(2, quote.bidSide);
		assertEquals(1, quote.askSide);
		assertArrayEquals(new int[] { 990, 980, 0 }, new int[] { quote.orderPrices[0], quote.orderPrices[1], quote.orderPrices[2] });
		assertEquals(1010, quote.orderPrices[10]);
		assertEquals(50, quote.orderVolumes[0]);
		assertEquals(0, quote.orderVolumes[2]);
		assertEquals(30, quote.orderVolumes[10]);
	}
}
