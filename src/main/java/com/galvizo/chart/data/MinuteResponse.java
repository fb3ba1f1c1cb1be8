/*
 * Decodes a minute-line response for one quote into a list of MinuteBar entries and derives chart
 * scales from them. setQuote must come before parse, because parse reads quote.goodsId first.
 * parse reads a flag byte whose bits choose which sections follow, then decodes the bit-packed
 * bars through QuoteReader. Each decoded bar is merged into minutes by its minute value.
 * computeRanges then derives the price levels and the volume, turnover and value ranges, and the
 * getters expose these results.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.codec.PackedDecimal;
import com.galvizo.yicai.codec.QuoteReader;
import com.galvizo.yicai.market.model.MinuteBar;

import java.io.DataInputStream;
import java.util.Vector;

// 分时数据
public final class MinuteResponse extends BaseResponse {
	private byte phase;

	private byte mode;
	private com.galvizo.yicai.AlertStock quote;

	protected long[] maRange;// 均线范围(最大，平均，最小)

	protected long[] volumeRange;// 成交量范围(最大，平均，最小)
	protected long[] priceRange;// 价格范围(最大，平均，最小)

	protected int[] priceLevels;// 从上到下的价格刻度

	private Vector minutes;// 分钟数据列表

	/**
	 * Base minute from which the delta-coded minutes in both bar sections accumulate.
	 */
	private short lastCode;
	private byte hasSequence;
	private boolean compressed;
	private int[] limits;
	private int[] counters;
	private boolean repeatFlag;
	private int lastTime;

	/**
	 * Returns the slot whose bar has the same minute, or -1. The result is also -1 for a null or
	 * empty list or a null item. A minute outside the first-to-last span returns -1 without
	 * scanning.
	 */
	private static int indexOf(Vector source, MinuteBar item) {
		int result = -1;

		if (source != null && source.size() != 0 && item != null) {
			MinuteBar first = (MinuteBar) source.firstElement();
			MinuteBar last = (MinuteBar) source.lastElement();

			if (item.minute >= first.minute && item.minute <= last.minute) {
				for (int i = 0, count = source.size(); i < count; i++) {
					if (item.minute == ((MinuteBar) source.get(i)).minute) {
						result = i;
						break;
					}
				}
			}
		}

		return result;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////

	private static short addMinutes(short packed, short delta) {
		// Time is packed as hour*100+minute, e.g. 1458 plus 5 gives minute 63, carried to 1503.
		// 2358 plus 5 carries to hour 24, which wraps to 0003. The hour is only wrapped when the
		// minutes carry.
		int hour = packed / 100;
		int minute = packed % 100 + delta;

		if (minute >= 60) {
			hour = hour + minute / 60;
			minute = minute % 60;

			if (hour >= 24) {
				hour = hour % 24;
			}
		}

		return (short) (hour * 100 + minute);
	}

	/**
	 * Returns {top, midpoint, bottom}, e.g. 100 and 20 give {100, 60, 20}.
	 */
	private static long[] midRange(long top, long bottom) {
		long[] result = new long[3];

		result[0] = top;
		result[2] = bottom;
		result[1] = (result[0] + result[2]) / 2;

		return result;
	}

	/**
	 * Price levels are centred on the previous close. The half-span is the larger of the distances
	 * to the highest and lowest price seen, at least 20 and rounded up to even. E.g. a close of
	 * 1000, highest 1035 and lowest 990 give 35, then 36, so the levels are 1036, 1018, 1000, 982,
	 * 964.
	 */
	private void computeRanges() {
		long maxMa = 0;
		long minMa = 0;
		long maxPrice = 0;
		long minPrice = 0;
		long maxVol = 0;

		int previousClose = quote.previousClose;
		int maxValue = quote.highPrice;
		int minValue = quote.lowPrice;

		// 均价只在 [minValue / 5, maxValue * 5] 之内时才参与最高/最低统计
		int highest = maxValue;
		int lowest = minValue;

		for (int i = 0, count = minutes.size(); i < count; i++) {
			MinuteBar bar = (MinuteBar) minutes.elementAt(i);

			if (i == 0 || maxVol < bar.volume) {
				maxVol = bar.volume;
			}

			if (bar.avgPrice >= minValue / 5 && bar.avgPrice <= maxValue * 5) {
				if (highest < bar.avgPrice) {
					highest = bar.avgPrice;
				}

				if (lowest > bar.avgPrice) {
					lowest = bar.avgPrice;
				}
			}

			if (maxMa < PacketUtils.abs(bar.turnover)) {
				maxMa = PacketUtils.abs(bar.turnover);
			}

			// The minimums start at 0, so only negative turnover or values can lower them, while
			// the maximums track absolute size.
			if (minMa > bar.turnover) {
				minMa = bar.turnover;
			}

			if (maxPrice < PacketUtils.abs(bar.values[0])) {
				maxPrice = PacketUtils.abs(bar.values[0]);
			}

			if (minPrice > bar.values[0]) {
				minPrice = bar.values[0];
			}

			if (maxPrice < PacketUtils.abs(bar.values[1])) {
				maxPrice = PacketUtils.abs(bar.values[1]);
			}

			if (minPrice > bar.values[1]) {
				minPrice = bar.values[1];
			}

			if (maxPrice < PacketUtils.abs(bar.values[2])) {
				maxPrice = PacketUtils.abs(bar.values[2]);
			}

			if (minPrice > bar.values[2]) {
				minPrice = bar.values[2];
			}

			if (maxPrice < PacketUtils.abs(bar.values[3])) {
				maxPrice = PacketUtils.abs(bar.values[3]);
			}

			if (minPrice > bar.values[3]) {
				minPrice = bar.values[3];
			}
		}

		int delta = highest - previousClose;

		if (delta < previousClose - lowest) {
			delta = previousClose - lowest;
		}

		if (delta < 20) {
			delta = 20;
		} else if (delta % 2 != 0) {
			delta++;
		}

		maxValue = previousClose + delta;
		minValue = previousClose - delta;

		priceLevels = new int[] { maxValue, (maxValue * 3 + minValue) / 4,
				(maxValue + minValue) / 2, (maxValue + minValue * 3) / 4,
				minValue };

		maRange = midRange(maxMa, minMa);
		priceRange = midRange(maxPrice, minPrice);
		// The volume top is at least 2 and the bottom is fixed at 0.
		volumeRange = midRange((maxVol < 2 ? 2 : maxVol), 0);

		// Drops the last two digits of the quote's update time.
		lastTime = quote.updateTime / 100;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////

	public MinuteResponse() {
		phase = 0;
		mode = 1;
		quote = null;
		maRange = new long[3];
		volumeRange = new long[3];
		priceRange = new long[3];
		priceLevels = new int[5];
		minutes = new Vector();
	}

	public final void setQuote(com.galvizo.yicai.AlertStock quote) {
		this.quote = quote;
	}

	@Override
	public final boolean parse(DataInputStream in) {
		try {
			int count;

			// A response for another goods id is ignored, and parse still returns true.
			if (in.readInt() == quote.goodsId) {
				byte flag = in.readByte();

				// Bit 4 carries the bar body and bit 8 a header with previous close and name. Bit
				// 32 carries article info, bit 64 means no second bar section, and bit 16 selects
				// phase 0.
				if (flag != 0) {
					if ((flag & 4) != 0) {
						if ((flag & 8) != 0) {
							mode = 0;
							quote.previousClose = in.readInt();

							quote.name = PacketUtils.readString(in);
							PacketUtils.updateCache(quote.goodsId, quote.name);

						}

						int alertCount;
						if ((flag & 32) != 0) {
							int aiVersion = in.readInt();
							long aiCode = in.readLong();
							// An article is attached only when both its code and version are
							// non-zero.
							if (quote != null && aiCode != 0 && aiVersion != 0) {

								alertCount = 1;
								quote.articles = new com.galvizo.yicai.market.model.ArticleInfo[1];
								quote.articles[0] = new com.galvizo.yicai.market.model.ArticleInfo(
										quote.goodsId, aiCode, aiVersion, "", "");

							} else {
								alertCount = 0;
							}
						} else {
							alertCount = 0;
						}
						if ((flag & 64) != 0) {
							compressed = true;
						} else {
							compressed = false;
						}
						QuoteReader xBase = new QuoteReader(in);
						// The first bit picks a price scale of 1 or 10. Decoded prices are
						// multiplied by it, and the high and low are read as offsets from the
						// scaled-down previous close.
						if ((byte) xBase.readBits(1, true) == 0) {
							quote.priceScale = 1;
						} else {
							quote.priceScale = 10;
						}
						int xRefer = quote.previousClose / quote.priceScale;
						if ((byte) xBase.readBits(1, true) == 1) {
							int xHigh = xBase.readValue(QuoteReader.PRICE_OFFSET,
									new Integer(xRefer), false);
							quote.highPrice = xHigh * quote.priceScale;
						}
						if ((byte) xBase.readBits(1, true) == 1) {
							int xLow = xBase.readValue(QuoteReader.PRICE_OFFSET,
									new Integer(xRefer), false);
							quote.lowPrice = xLow * quote.priceScale;
						}
						// When this bit is set, the volume and amount units are updated, decoded
						// against their current values.
						if ((byte) xBase.readBits(1, true) == 1) {
							quote.volumeUnit = xBase.readDecimal(
									QuoteReader.UNIT_DECIMAL, quote.volumeUnit);
							quote.amountUnit = xBase.readDecimal(
									QuoteReader.DECIMAL, quote.amountUnit);
						}
						int Count = xBase.readValue(QuoteReader.COUNT, null, false);
						int xIndex = 0, xAvgPrice = 0, xCount = 0;
						// When set, each bar also carries an amount, absolute for the first bar
						// and delta-coded after that.
						hasSequence = (byte) xBase.readBits(1, true);
						short currentMinute = lastCode;
						short xMinute;
						for (int i = 0; i < Count; i++) {
							MinuteBar itemData = new MinuteBar();
							short dtMinuteDelta = (short) xBase.readValue(
									QuoteReader.MINUTE_DELTA, null, false);
							xMinute = addMinutes(currentMinute, dtMinuteDelta);
							itemData.minute = xMinute;
							currentMinute = xMinute;
							// The first bar's price is absolute and its average price is an offset
							// from that price. Later bars encode both as deltas from the previous
							// bar's values.
							if (i == 0) {
								xIndex = xBase.readValue(QuoteReader.PRICE,
										null, false);
								xAvgPrice = xBase.readValue(
										QuoteReader.PRICE_DELTA,
										new Integer(xIndex), false);
							} else {
								xIndex = xBase.readValue(
										QuoteReader.PRICE_DELTA,
										new Integer(xIndex), false);
								xAvgPrice = xBase.readValue(
										QuoteReader.PRICE_DELTA,
										new Integer(xAvgPrice), false);
							}
							itemData.price = quote.priceScale * xIndex;
							itemData.avgPrice = quote.priceScale * xAvgPrice;
							PackedDecimal xDecimal = xBase.readDecimal(
									QuoteReader.VOLUME, null);
							itemData.volume = xDecimal.toLong();
							if (hasSequence != 0) {
								if (i == 0) {
									xCount = xBase.readValue(
											QuoteReader.AMOUNT, null, false);
								} else {
									xCount = xBase.readValue(
											QuoteReader.AMOUNT_DELTA,
											new Integer(xCount), false);
								}
								itemData.amount = xCount;
							}
							// A bar whose minute already exists replaces the old one entirely;
							// otherwise it is appended.
							int xSlot = indexOf(minutes, itemData);

							if (xSlot >= 0) {
								minutes.setElementAt(itemData, xSlot);
							} else {
								minutes.addElement(itemData);
							}
						}
						if (alertCount > 0) {
							for (int i = 0, itemCount = minutes.size(); i < itemCount; i++) {
								MinuteBar itemData = (MinuteBar) minutes
										.elementAt(i);
								if (quote.articles != null) {
									for (int index = 0; index < quote.articles.length; index++) {
										com.galvizo.yicai.market.model.ArticleInfo itemAlert = quote.articles[index];
										// An article goes on the bar with a matching minute. An
										// article before the first bar's minute goes on the first
										// bar, and one after the last bar's minute goes on the
										// last bar. Each bar takes only the first matching
										// article.
										if (itemAlert.rank == itemData.minute
												|| (i == 0 && itemAlert.rank < itemData.minute)
												|| (i == itemCount - 1 && itemAlert.rank > itemData.minute)) {
											itemData.article = itemAlert;
											break;
										}
									}

								}

							}
						}
						// The second section carries turnover and four values per bar, with
						// first-bar values absolute and later ones deltas from the previous bar.
						if (compressed == false) {
							short start = lastCode;

							PackedDecimal Delta = new PackedDecimal();

							PackedDecimal[] Range = new PackedDecimal[4];

							count = xBase.readValue(QuoteReader.COUNT, null, false);

							for (int i = 0; i < count; i++) {
								MinuteBar item = new MinuteBar();

								short delta = (short) xBase.readValue(
										QuoteReader.MINUTE_DELTA, null, false);
								short stamp = addMinutes(start, delta);
								item.minute = stamp;
								start = stamp;

								new PackedDecimal();

								if (i == 0) {
									Delta = xBase.readDecimal(QuoteReader.DECIMAL,
											null);
								} else {
									Delta = xBase.readDecimal(
											QuoteReader.DECIMAL_DELTA, Delta);
								}

								item.turnover = Delta.toLong();

								for (int j = 0; j < 4; j++) {
									new PackedDecimal();
									PackedDecimal value;

									if (i == 0) {
										value = xBase.readDecimal(
												QuoteReader.DECIMAL, null);
										Range[j] = new PackedDecimal();
									} else {
										value = xBase.readDecimal(
												QuoteReader.DECIMAL_DELTA,
												Range[j]);
									}

									item.values[j] = value.toLong();

									Range[j] = value;
								}

								int index = indexOf(minutes, item);

								// For an existing minute only turnover and the four values are
								// overwritten, keeping its price, volume and article.
								if (index >= 0) {
									MinuteBar existed = (MinuteBar) minutes
											.elementAt(index);

									existed.turnover = item.turnover;

									for (int j = 0; j < 4; j++) {
										existed.values[j] = item.values[j];
									}
								} else {
									minutes.addElement(item);
								}
							}
						} else {
							// Instead of reading a second section, the first counter is raised,
							// capped at its limit.
							if (this.repeatFlag == true && quote.active) {
								if (counters[0] < limits[0])
									counters[0]++;
							}
						}
						// Ranges are recomputed only when a bar body was present.
						computeRanges();
					}

					if ((flag & 16) != 0) {
						phase = 0;
					} else {
						phase = 1;
						if ((flag & 2) != 0) {
							markFailed();
						}

						MinuteBar last = null;

						if (minutes != null && minutes.size() > 0) {
							last = (MinuteBar) minutes.lastElement();
						}

						// In phase 1 the last bar feeds the quote's last price and turnover.
						// lastTime is set to that bar's packed minute, replacing the value
						// computeRanges set.
						if (last != null) {
							lastTime = last.minute;
							quote.lastPrice = last.price;
							quote.lastTurnover = last.turnover;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any read or decode failure makes parse return false, leaving whatever bars were
			// merged before the failure.
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public final long[] getMaRange() {
		return maRange;
	}

	public final int[] getPriceLevels() {
		return priceLevels;
	}

	public final long[] getVolumeRange() {
		return volumeRange;
	}

	public final byte getPhase() {
		return phase;
	}

	public final com.galvizo.yicai.AlertStock getQuote() {
		return quote;
	}

	public final Vector getMinutes() {
		return minutes;
	}

	public final byte getMode() {
		return mode;
	}

	public final long[] getPriceRange() {
		return priceRange;
	}

	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		int count = minutes == null ? 0 : minutes.size();

		buffer.append(this.getClass().getSimpleName());
		buffer.append("\n");
		buffer.append("minute size + " + count);

		for (int i = 0; i < count; i++) {
			buffer.append("\n");
			buffer.append(((MinuteBar) minutes.get(i)).toString());
			buffer.append("\n");
		}

		return buffer.toString();
	}
}
