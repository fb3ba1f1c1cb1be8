/*
 * Decodes a bit-packed candlestick response for one security into a time-sorted list of StockData
 * bars, then runs the moving-average and volume indicators over that list and fills in running
 * bounds. parse reads a code and period, a status byte whose bits select the sections that follow,
 * article markers, weight tables and then each bar's fields. Most bar fields are deltas from the
 * previous bar. New bars are merged through insertItem and update bars only overwrite highs on the
 * bar found by indexOfItem. setContext and setPeriod must be called before parse, because the
 * payload is decoded only when both match the header.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.DefaultVolIndicator;
import com.galvizo.yicai.data.MaIndicator;
import com.galvizo.yicai.data.StockData;
import com.galvizo.yicai.market.model.ArticleInfo;
import com.galvizo.yicai.codec.PackedDecimal;
import com.galvizo.yicai.codec.QuoteReader;

import java.io.DataInputStream;
import java.util.Vector;

public final class KlinePacket extends BaseResponse {
	private int maxKey; // 最大时间
	private int minKey; // 最小时间
	private byte state;
	private byte period; // 周期
	private byte flag;
	/**
	 * Starts at 1; parse sets it to 0 when the status byte carries the name section (bits 0x04 and
	 * 0x08).
	 */
	private byte level = 1;
	private boolean extended;
	private boolean pending;
	private int serverTime;
	private int dataType;
	protected AlertStock context = null;
	private MaIndicator stats = new MaIndicator(); // 指标
	/**
	 * Seven quota slots paired with quotaCounts: parse raises a count only while it is below its
	 * limit of 1. Slot 0 is for pending dataType 2, the other slots for extended dataType 8 and
	 * above.
	 */
	private int[] quotaLimits = { 1, 1, 1, 1, 1, 1, 1 };
	private int[] quotaCounts = new int[7];
	private int phase = 1;
	private DefaultVolIndicator summary = new DefaultVolIndicator(); // 成交明细
	/**
	 * Weight tables read from the stream in parse; parse zeroes their leading slots before each
	 * read, so an absent weight reads as 0 rather than a value from the previous packet.
	 */
	private int[] tailWeights = new int[7];
	private int[] weightsA = new int[7];
	private int[] weightsB = new int[7];
	/**
	 * Bars in ascending time order, kept sorted by insertItem so indexOfItem can binary-search
	 * them.
	 */
	private Vector items = new Vector();
	/**
	 * Passed to AppConfig.isVersionAtLeast to decide whether the price list (weightsB and lows)
	 * and the reference lines for tail types 30 and 31 are present.
	 */
	private int protocolId = 21211;

	/**
	 * Places a bar by time and returns its index. Each pass checks the head and tail before
	 * bisecting, so appends and prepends finish in one step. A bar with an equal time replaces the
	 * stored one instead of adding a duplicate. Example: times [10, 20, 30] and new time 25:
	 * neither end matches, mid 1 holds 20, so head becomes 2; next pass the head holds 30 > 25, so
	 * the bar is inserted at index 2.
	 */
	private int insertItem(StockData stockData) {
		int head = 0;
		int tail = items.size() - 1;
		// An empty list takes the bar as its only element at index 0.
		if (tail < 0) {
			items.addElement(stockData);
			return head;
		}
		int mid, newIndex;
		while (head <= tail) {
			newIndex = ((StockData) items.elementAt(head)).time;
			if (stockData.time == newIndex) {
				items.setElementAt(stockData, head);
				return head;
			}
			if (stockData.time < newIndex) {
				items.insertElementAt(stockData, head);
				return head;
			}
			newIndex = ((StockData) items.elementAt(tail)).time;
			if (stockData.time == newIndex) {
				items.setElementAt(stockData, tail);
				return tail;
			}
			if (stockData.time > newIndex) {
				items.insertElementAt(stockData, tail + 1);
				return tail + 1;
			}
			mid = (head + tail) / 2;
			newIndex = ((StockData) items.elementAt(mid)).time;
			if (stockData.time == newIndex) {
				items.setElementAt(stockData, mid);
				return mid;
			}
			if (stockData.time > newIndex) {
				head = mid + 1;
			} else {
				tail = mid - 1;
			}
		}
		return -1;
	}

	/**
	 * Binary search by time that returns the index of the bar with an equal time, or -1; correct
	 * only while items stays sorted as insertItem keeps it.
	 */
	private int indexOfItem(StockData stockData) {
		int head = 0;
		int tail = items.size() - 1;
		int mid, newIndex;
		while (head <= tail) {
			mid = (head + tail) / 2;
			newIndex = ((StockData) items.elementAt(mid)).time;
			if (stockData.time == newIndex) {
				return mid;
			}
			if (stockData.time > newIndex) { // 往后找
				head = mid + 1;
			} else {
				tail = mid - 1;
			}
		}
		return -1;
	}

	/**
	 * Walks from the newest bar back to the oldest, so each bar carries extremes covering itself
	 * and every later bar. Upper bound, maxPrice and volumeIn keep the larger value; lower bound,
	 * minPrice and volumeOut keep the smaller. maxPrice and minPrice come from the bar's highs and
	 * volumeIn and volumeOut from its lows.
	 */
	private void propagateBounds() {
		int bound = 0, limitsUp = 0, limitsDown = 0;
		long maxPrice = 0, minPrice = 0;
		int count = items.size();
		int last = count - 1;
		StockData previousItem = null;
		int i = last;
		while (i >= 0) {
			StockData tempItem = (StockData) items.elementAt(i);
			int[] boundary = tempItem.getPriceBounds();
			// A range narrower than 30 is widened to lower plus 30 when three thousandths of the
			// lower bound exceed 30. Example: lower 20000 gives 60 > 30, so an upper of 20010
			// becomes 20030; lower 10000 gives exactly 30 and is left alone.
			if ((boundary[0] - boundary[1]) < 30
					&& (boundary[1] * 3 / 1000) > 30) {
				boundary[0] = boundary[1] + 30;
			}
			// 求最大值，最小值
			long[] max = new long[2];
			// max[0] ends as the largest and max[1] as the smallest value in highs; an empty array
			// leaves both at 0.
			for (int j = 0; j < tempItem.highs.length; j++) {
				if (j == 0) {
					max[0] = max[1] = tempItem.highs[j];
				} else {
					if (j < tempItem.highs.length) {
						if (tempItem.highs[j] > max[0]) {
							max[0] = tempItem.highs[j];
						}
						if (tempItem.highs[j] < max[1]) {
							max[1] = tempItem.highs[j];
						}
					}
				}
			}

			// Same scan over lows: min[0] is the largest, min[1] the smallest.
			long[] min = new long[2];
			for (int j = 0; j < tempItem.lows.length; j++) {
				if (j == 0) {
					min[0] = min[1] = tempItem.lows[j];
				} else {
					if (j < tempItem.lows.length) {
						if (tempItem.lows[j] > min[0]) {
							min[0] = tempItem.lows[j];
						}
						if (tempItem.lows[j] < min[1]) {
							min[1] = tempItem.lows[j];
						}
					}
				}
			}
			// 更新最大值，最小值
			if (i == last) { 
				// 最右边的一根
				tempItem.setUpperBound(boundary[0]);
				tempItem.setLowerBound(boundary[1]);
				tempItem.setMaxPrice(max[0]);
				tempItem.setMinPrice(max[1]);
				tempItem.setVolumeIn(min[0]);
				tempItem.setVolumeOut(min[1]);
			} else if (previousItem != null) {
				// Older bars merge their own values with those already carried by the next-newer
				// bar.
				bound = previousItem.getUpperBound();
				limitsUp = boundary[0];
				tempItem.setUpperBound(bound > limitsUp ? bound : limitsUp);
				bound = previousItem.getLowerBound();
				limitsDown = boundary[1];
				tempItem.setLowerBound(bound < limitsDown ? bound : limitsDown);
				maxPrice = previousItem.getMaxPrice();
				minPrice = max[0];
				tempItem.setMaxPrice(maxPrice > minPrice ? maxPrice : minPrice);
				maxPrice = previousItem.getMinPrice();
				minPrice = max[1];
				tempItem.setMinPrice(maxPrice < minPrice ? maxPrice : minPrice);
				maxPrice = previousItem.getVolumeIn();
				minPrice = min[0];
				tempItem.setVolumeIn(maxPrice > minPrice ? maxPrice : minPrice);
				maxPrice = previousItem.getVolumeOut();
				minPrice = min[1];
				tempItem.setVolumeOut(maxPrice < minPrice ? maxPrice : minPrice);
			} else {
				tempItem = previousItem;
			}
			previousItem = tempItem;
			i--;
		}
	}

	public final int getServerTime() {
		return serverTime;
	}

	public final void setPeriod(byte period) {
		this.period = period;
	}

	public final void setContext(AlertStock context) {
		this.context = context;
	}

	/**
	 * Returns false only when an exception escapes decoding, after printing its stack trace. A
	 * mismatched code or period skips the payload and still returns true. context must already be
	 * set, since the first comparison dereferences it.
	 */
	@Override
	public final boolean parse(DataInputStream ds) {
		try {
			int code = ds.readInt();
			// Plain stocks (not index, block, foreign or fund codes) get their lows and price-type
			// tail values multiplied by 100 below.
			boolean isSingleHand = !AlertStock.isIndexCode(code)
					&& !AlertStock.isBlock(code)
					&& !AlertStock.isForeign((long) code)
					&& !AlertStock.isFund(code);
			byte period = ds.readByte(); // 周期
			// Extended flag from the previous call, kept so a change can be detected once the
			// status byte is read.
			boolean extTag = this.extended;
			boolean flipped = false;
			if (code == context.goodsId && period == this.period) {
				// Minute step used between intraday bars when no explicit step is sent: 5, 15, 30
				// or 60 for periods 100 to 103, otherwise 1.
				int weightAmount = 1;
				switch (this.period) {
				case 100:
					weightAmount = 5;
					break;
				case 101:
					weightAmount = 15;
					break;
				case 102:
					weightAmount = 30;
					break;
				case 103:
					weightAmount = 60;
					break;
				default:
					break;
				}
				byte empty = ds.readByte(); // 状态标识
				// A zero status byte skips all decoding and leaves state unchanged, but the
				// indicators and propagateBounds still run over the existing items.
				if (empty != 0) {
					// Bit 0x04 marks a body. Within it, 0x08 adds the alert flag and name, 0x80
					// sets pending, 0x40 sets extended, and 0x20 selects a short form without
					// weights, open/high/low, indicators, price list or tail values.
					if ((empty & 0x04) != 0) {
						if ((empty & 0x08) != 0) {
							this.level = 0;
							context.alertFlag = ds.readInt();
							context.name = AppConfig.readString(ds);
							PacketUtils.updateCache(context.goodsId, context.name);
						}
						if ((empty & 0x80) != 0) {
							pending = true;
						} else {
							pending = false;
						}
						if ((empty & 0x40) != 0) {
							extended = true;
						} else {
							extended = false;
						}
						if (items == null) {
							items = new Vector();
						}
						// Changing extended while bars already exist sets flipped, which later
						// forces state to 0.
						if (items.size() > 0 && extTag != extended) {
							flipped = true;
						}
						if (pending || extended) {
							this.serverTime = ds.readInt();
						}
						// Each article marker carries an id and a rank; the loop after the bars
						// matches ranks against bar times.
						int articleCount = ds.readInt();
						Vector articleList = new Vector();
						for (int i = 0; i < articleCount; i++) {
							int articleId = ds.readInt();
							long rank = ds.readLong();
							articleList.addElement(new ArticleInfo(context.goodsId, rank,
									articleId, "", ""));
						}
						articleCount = articleList.size();
						if (context != null) {
							context.articles = null;
							context.articles = new ArticleInfo[articleCount];
							articleList.copyInto(context.articles);
						}

						boolean over = (empty & 0x20) != 0;
						QuoteReader qr = new QuoteReader(ds);
						// One bit says whether the two quote lists follow; each is read with the
						// context's current list passed in, and the result replaces it.
						byte includeAB = (byte) qr.readBits(1, true);
						if (includeAB == 1) {
							context.priceList = qr.readList(QuoteReader.LIST_A,
									context.priceList);
							context.volumeList = qr.readList(QuoteReader.LIST_B,
									context.volumeList);
						}

						weightsA[0] = weightsA[1] = weightsA[2] = weightsA[3] = weightsA[4] = 0;
						weightsB[0] = weightsB[1] = weightsB[2] = weightsB[3] = weightsB[4] = 0;
						tailWeights[0] = tailWeights[1] = tailWeights[2] = tailWeights[3] = 0;
						byte tailType = 0;

						int tailAmount = 0;
						// One indicator value per moving-average parameter, and one more price
						// value than the volume indicator has parameters.
						int subGraphs = this.stats.getParams().length;
						int priceAmount = this.summary.getParams().length + 1;
						if (!over) {
							// 处理指标数值权重
							for (int i = 0; i < subGraphs; i++) {
								boolean flag = qr.readBits(1, true) != 0;
								if (flag) {
									weightsA[i] = (int) qr.readValue(
											QuoteReader.WEIGHT_VALUE, null, false);
								}
							}
							if (AppConfig.isVersionAtLeast(protocolId)) {
								for (int i = 0; i < priceAmount; i++) {
									boolean flag = qr.readBits(1, true) != 0;
									if (flag) {
										weightsB[i] = (int) qr.readValue(
												QuoteReader.WEIGHT_VALUE, null, false);
									}
								}
							}

							// An 8-bit tail type selects the sub-chart. When it is non-zero, 3
							// bits give its value count minus one.
							tailType = (byte) qr.readBits(8, true);
							if (tailType != 0) {
								tailAmount = qr.readBits(3, true) + 1;
								for (int i = 0; i < tailAmount; i++) {
									boolean flag = qr.readBits(1, true) != 0;
									if (flag) {
										tailWeights[i] = (int) qr.readValue(
												QuoteReader.WEIGHT_VALUE, null, false);
									}
								}
							}
						}

						int count = (int) qr.readValue(QuoteReader.WEIGHT_VALUE,
								null, false);
						if (count > 0) {
							// 数值倍数：1或10
							int magnification;
							// One bit picks the scale applied to closes, open/high/low and
							// indicator values: 1 or 10.
							if ((byte) qr.readBits(1, true) == 0) {
								magnification = 1;
							} else {
								magnification = 10;
							}
							// Running bases for delta decoding, carried from one bar to the next:
							// raw close, indicator values, price decimals, tail decimals and the
							// time key.
							short tims = 0;
							int[] lastValues = new int[5];
							PackedDecimal[] largestData = new PackedDecimal[5];
							PackedDecimal[] priceData = new PackedDecimal[5];
							int lastClose = 0;
							int lastTms = 0;
							for (int ix = 0; ix < count; ix++) {
								StockData item = new StockData();
								item.count = subGraphs;
								item.tailCount = tailAmount;
								item.priceCount = priceAmount;

								// 处理周期
								if (this.period < 100) {
									lastTms = qr.readValue(
											QuoteReader.TIME_DELTA,
											new Integer(lastTms), false);
									item.time = AppConfig.dateAfterDays(lastTms);
								} else {
									int timesamp = qr.readValue(
											QuoteReader.KEY_FIRST,
											new Integer(lastTms), false);
									int dates = AppConfig.dateAfterDays(timesamp);
									if (timesamp != lastTms) {
										tims = 0;
									}
									boolean flag = qr.readBits(1, true) != 0;
									tims = AppConfig.addMinutes(tims,
											flag ? (short) qr.readValue(QuoteReader.PRICE_SHORT_DELTA, null, false)
													: (short) weightAmount);
									// Intraday keys combine the date minus 20000000, times 10000,
									// with the value from AppConfig.addMinutes.
									item.time = (dates - 20000000) * 10000 + tims;
									lastTms = timesamp;
								}

								// An update bit of 1 means the bar only refreshes tail values of
								// an existing bar; it carries no close, open/high/low, indicators
								// or price list.
								byte isUpdate = (byte) qr.readBits(1, true);
								if (isUpdate == 0) {
									// 收盘价
									if (ix == 0) {
										lastClose = qr.readValue(QuoteReader.FIRST_CLOSE,
												null, false);
									} else {
										lastClose = qr.readValue(
												QuoteReader.CLOSE_DELTA,
												new Integer(lastClose), false);
									}
									item.close = (lastClose * magnification);
									if (this.flag != 0) {
										item.maxLimit = item.minLimit = item.open = lastClose;
									}
									// Two bits form bsFlag: the second bit gives 2 or 1, and a
									// first bit of 0 negates it, so the result is -2, -1, 1 or 2.
									byte state = (byte) qr.readBits(1, true);
									if ((byte) qr.readBits(1, true) == 0) {
										item.bsFlag = (byte) 2;
									} else {
										item.bsFlag = 1;
									}
									if (state == 0) {
										item.bsFlag = (byte) -item.bsFlag;
									}
									if (!over) {
										boolean flag = (byte) qr.readBits(1, true) != 0;
										if (flag) {
											// minLimit and maxLimit are deltas from the unscaled
											// close, and open is a delta from the unscaled
											// maxValue rather than from the close.
											item.minLimit = qr
													.readValue(
															QuoteReader.VALUE_DELTA,
															new Integer(
																	lastClose), false)
													* magnification;
											int maxValue = qr
													.readValue(
															QuoteReader.VALUE_DELTA,
															new Integer(
																	lastClose), true);
											item.maxLimit = maxValue * magnification;
											item.open = qr
													.readValue(
															QuoteReader.VALUE_DELTA,
															new Integer(
																	maxValue), false)
													* magnification;
										} else {
											// Without the flag bit, open, high and low all equal
											// the scaled close.
											int close = item.close;
											item.maxLimit = close;
											item.minLimit = close;
											item.open = close;
										}

										// 处理指标数
										for (int i = 0; i < subGraphs; i++) {
											int curValue;
											// The first bar's indicator values are deltas from its
											// close; later bars use a delta from the same
											// indicator's previous value in lastValues.
											if (ix == 0) {
												curValue = qr.readValue(
														QuoteReader.VALUE_DELTA,
														new Integer(
																lastClose), false);
											} else {
												curValue = qr
														.readValue(
																QuoteReader.CLOSE_DELTA,
																new Integer(
																		lastValues[i]),
																false);
											}
											lastValues[i] = curValue;
											item.prices[i] = (curValue * magnification);
										}

										if (AppConfig.isVersionAtLeast(protocolId)) {
											PackedDecimal tm1, tm2;
											for (int i = 0; i < priceAmount; i++) {
												tm2 = new PackedDecimal();
												// Each price slot chains on its own previous decimal
												// in priceData. The result goes into lows,
												// multiplied by 100 for plain stocks.
												if (ix == 0) {
													tm1 = qr.readDecimal(
															QuoteReader.DEC_PRICE,
															null);
													priceData[i] = new PackedDecimal();
												} else {
													tm1 = qr.readDecimal(
															QuoteReader.DEC_PRICE,
															priceData[i]);
												}
												priceData[i] = tm1;
												tm2 = tm1;
												if (isSingleHand) {
													item.lows[i] = tm2.toLong() * 100;
												} else {
													item.lows[i] = tm2.toLong();
												}
											}
										}
									}
								}

								if (!over) {
									// minKey and maxKey track the time range of full-form bars,
									// with 0 meaning minKey is unset. They are not reset here, so
									// the range widens across calls.
									if (minKey == 0 || minKey > item.time) {
										minKey = item.time;
									}
									if (maxKey < item.time) {
										maxKey = item.time;
									}

									// 处理副图
									for (int i = 0; i < tailAmount; i++) {
										PackedDecimal tm1, tm2;
										tm2 = new PackedDecimal();
										// Tail type picks the decimal format: 2 price, 3 ratio, 7
										// volume, 8, 9, 10, 11, 12 and 32 turnover, anything else
										// default. After the first bar the value is based on that
										// slot's previous value, and volume, turnover and default
										// switch to their delta forms.
										if (ix == 0) {
											if (tailType == 2) {
												tm1 = qr.readDecimal(
														QuoteReader.DEC_PRICE, null);
											} else if (tailType == 3) {
												tm1 = qr.readDecimal(QuoteReader.DEC_RATIO, null);
											} else if (tailType == 7) {
												tm1 = qr.readDecimal(QuoteReader.DEC_VOLUME, null);
											} else if (tailType == 8) {
												tm1 = qr.readDecimal(QuoteReader.DEC_TURNOVER,null);
											} else if (tailType == 9) {
												tm1 = qr.readDecimal(QuoteReader.DEC_TURNOVER,null);
											} else if (tailType == 10 || tailType == 11
													|| tailType == 12 || tailType == 32) {
												tm1 = qr.readDecimal(QuoteReader.DEC_TURNOVER, null);
											} else {
												tm1 = qr.readDecimal(QuoteReader.DEC_DEFAULT, null);
											}
											largestData[i] = new PackedDecimal();
										} else {
											if (tailType == 2) {
												tm1 = qr.readDecimal(QuoteReader.DEC_PRICE,largestData[i]);
											} else if (tailType == 3) {
												tm1 = qr.readDecimal(QuoteReader.DEC_RATIO,largestData[i]);
											} else if (tailType == 7) {
												tm1 = qr.readDecimal(QuoteReader.DEC_VOLUME_DELTA, largestData[i]);
											} else if (tailType == 8) {
												tm1 = qr.readDecimal(QuoteReader.DEC_TURNOVER_DELTA, largestData[i]);
											} else if (tailType == 9) {
												tm1 = qr.readDecimal(QuoteReader.DEC_TURNOVER_DELTA, largestData[i]);
											} else if (tailType == 10 || tailType == 11
													|| tailType == 12 || tailType == 32) {
												tm1 = qr.readDecimal(QuoteReader.DEC_TURNOVER_DELTA, largestData[i]);
											} else {
												tm1 = qr.readDecimal(QuoteReader.DEC_DEFAULT_DELTA, largestData[i]);
											}
										}

										tm2 = tm1;
										// Only price-type tails (type 2) are multiplied by 100 for
										// plain stocks.
										if (tailType == 2) {
											if (isSingleHand) {
												item.highs[i] = tm2.toLong() * 100;
											} else {
												item.highs[i] = tm2.toLong();
											}
										} else {
											item.highs[i] = tm2.toLong();
										}
										largestData[i] = tm1;
										// Some types derive or fix further slots. Type 3 sets slot
										// 2 to twice slot 0 minus slot 1. Type 4 sets slot 2 to
										// 3·slot0 − 2·slot1. Type 22 pins slots 1 and 2 to
										// ±100000. Types 30 and 31 add fixed reference levels when
										// the protocol version allows.
										if (tailType == 3) {
											item.highs[2] = (item.highs[0] - item.highs[1]) * 2;
										} else if (tailType == 4) {
											item.highs[2] = item.highs[0] * 3 - item.highs[1] * 2;
										} else if (tailType == 22) {
											item.highs[1] = 100000;
											item.highs[2] = -100000;
										} else if (tailType == 30) {
											if (AppConfig
													.isVersionAtLeast(protocolId)) {
												// 参考线三条
												item.highs[1] = 20000;
												item.highs[2] = 50000;
												item.highs[3] = 80000;
											}
										} else if (tailType == 31) {
											if (AppConfig
													.isVersionAtLeast(protocolId)) {
												item.highs[6] = 90000;
												item.highs[5] = 80000;
												item.highs[4] = 20000;
												item.highs[3] = 10000;
											}
										}
									}
								}

								// New bars are merged by time. Update bars copy their highs onto
								// the stored bar with the same time, or are dropped when no such
								// bar exists.
								if (isUpdate == 0) {
									insertItem(item);
								} else {
									int pos = indexOfItem(item);
									if (pos >= 0) {
										StockData tm = (StockData) items.elementAt(pos);
										int len = (tm.highs != null) ? tm.highs.length : 0;
										for (int i = 0; i < len; i++) {
											tm.highs[i] = item.highs[i];
										}
									}
								}
							}

							StockData item = null;
							int j;
							// Gives each bar the first article whose rank equals its time. The
							// first bar also takes an article ranked before it, and the last bar
							// one ranked after it.
							for (int i = 0, size = items.size(); i < size; i++) {
								item = (StockData) items.elementAt(i);
								if (item == null) {
									continue;
								}
								for (j = 0; j < articleCount; j++) {
									if ((context.articles[j].rank == item.time)
											|| (i == 0 && item.time > context.articles[j].rank)
											|| (i == size - 1 && item.time < context.articles[j].rank)) {
										item.opinion = context.articles[j];
										break;
									}
								}
							}
							// The newest bar's close becomes the context's last price.
							item = (StockData) items.lastElement();
							if (item != null) {
								context.lastPrice = item.close;
							}
						}
					}
					// Bit 0x10 forces state 0. Otherwise state is 1, or 0 if extended flipped, and
					// bit 0x02 also calls markFailed.
					if ((empty & 0x10) != 0) {
						state = 0;
					} else {
						state = 1;
						if (flipped) {
							state = 0;
						}
						if ((empty & 0x02) != 0) {
							markFailed();
						}
					}
				}
				// 成交明细
				summary.setValues(items);
				// 指标
				stats.setValues(items);
				propagateBounds();
			}
			
			// Quota slot 0 counts pending dataType 2 responses, only when phase and flag are 0 and
			// the context is enabled.
			if (pending) {
				if (phase == 0 && flag == 0) {
					if (context.enabled) {
						if (quotaCounts[0] < quotaLimits[0]
								&& dataType == 2) {
							quotaCounts[0]++;
						}
					}
				}
			}
			if (extended) {
				if(dataType < 8) {
					return true;
				}
				if (!context.enabled) {
					return true;
				}
				// Extended responses with dataType 8 and above use slot dataType − 7, or 6 for
				// dataType 32; out-of-range or full slots end the call. Example: dataType 9 uses
				// slot 2.
				int ix = dataType - 7;
				if (dataType == 32) {
					ix = 6;
				}
				if (ix >= quotaCounts.length || ix >= quotaLimits.length) {
					return true;
				}

				if (quotaCounts[ix] >= quotaLimits[ix]) {
					return true;
				}
				quotaCounts[ix]++;
				int category = 0;
				if (dataType == 9) {
					category = 216;
				} else if (dataType == 10) {
					category = 217;
				} else if (dataType == 8) {
					category = 215;
				} else if (dataType == 12) {
					category = 221;
				} else if (dataType == 11) {
					category = 222;
				} else if (dataType == 32) {
					category = 223;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public final int getMinKey() {
		return minKey;
	}

	public final int getMaxKey() {
		return maxKey;
	}

	/**
	 * Returns the live vector, so callers see later merges into it.
	 */
	public final Vector getItems() {
		return items;
	}

	public final byte getState() {
		return state;
	}

	public final AlertStock getContext() {
		return context;
	}

	public final MaIndicator getStats() {
		return stats;
	}

	public final DefaultVolIndicator getSummary() {
		return summary;
	}

	public final int getPhase() {
		return phase;
	}

	public final byte getPeriod() {
		return period;
	}

	public final byte getFlag() {
		return flag;
	}

	public final int[] getTailWeights() {
		return tailWeights;
	}

	public final int getProtocolId() {
		return protocolId;
	}
	
	public final byte getLevel() {
		return level;
	}
	
	public final boolean isPending() {
		return pending;
	}

	/**
	 * One line per bar, each preceded by a newline; empty when there are no bars.
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		int cout = items == null ? 0 : items.size();
		for (int i = 0; i < cout; i++) {
			sb.append("\n");
			sb.append(((StockData) items.get(i)).toString());
		}
		return sb.toString();
	}
}
