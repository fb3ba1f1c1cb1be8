/*
 * Decodes a bit-packed quote list into AlertStock rows. parse reads a flag byte, then uses
 * QuoteReader to read a header (layout selector, timestamp, total, row count) and per-row fields.
 * The field layout depends on kind and on the selector. Prices arrive as differences from a
 * reference and are scaled by priceScale. Rows that omit their static block reuse previous close,
 * open and name from the list of the previous parse, so successive parse calls on one object
 * depend on each other. StockQueryRequest reads offset, page size, kind, protocol type and the
 * held rows back to build the next request.
 */
package com.galvizo.chart.data;

import java.io.DataInputStream;
import java.util.ArrayList;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.codec.QuoteReader;

/**
 * 行情数据通用解析类
 * 
 */
public final class QuoteResponse extends BaseResponse {

	/** 帧一 */
	public static int KIND_FIRST = 0;
	/** 帧二 */
	public static int KIND_SECOND = 1;
	/**
	 * Reset to 0 whenever it falls outside 0..stockCount-1 during a row loop.
	 */
	private int cursor = 0;
	/**
	 * Row count of the last parse, used to size the snapshot of old rows in the next parse.
	 */
	private int stockCount = 0;
	/** 当前页数量 */
	private int pageSize = 20;
	/** 条数 */
	private int maxCount = 100;
	/** 偏移量 */
	private int offset = 0;
	/** 种类 */
	private int kind = 0;
	/** 总数 */
	private int total = 0;
	/** 时间戳 */
	private int timestamp = 0;
	/** 对象数组 */
	private ArrayList<AlertStock> items = null;
	/** 消息类型 */
	private short responseType = 0;
	/** 协议类型 */
	private short protocolType = 0;

	public final short getResponseType() {
		return responseType;
	}

	public final void setKind(int kind) {
		this.kind = kind;
	}

	public final void setProtocolType(short protocolType) {
		this.protocolType = protocolType;
	}

	@Override
	public final boolean parse(DataInputStream ins)
	{
		try {
			// Interval passed to setTimestamp after decoding. Flag bit 2 marks the response failed
			// and switches this value to 190500.
			int refreshTime = 100000;
			byte parseType = ins.readByte();
			if ((parseType & 2) != 0) {
				markFailed();
				refreshTime = 190500;
				setTimestamp(190500L);
			}

			// Flag bit 1 says a quote body follows. Without it only the flag byte is consumed and
			// parse still returns true.
			if ((parseType & 1) != 0) {
				QuoteReader r = new QuoteReader(ins);

				// The selector is 2 bits for KIND_SECOND and 4 bits otherwise. For KIND_FIRST it
				// picks the row layout below (1, 3, 4, or any other value). A value of 0 or 1 also
				// means an open price is sent in the static block.
				byte unchangeFlag = (byte) r.readBits(kind == QuoteResponse.KIND_SECOND ? 2 : 4, true);
				timestamp = r.readBits(18, true);

				total = r.readValue(QuoteReader.FIELD_COUNT, null, false);
				// An offset past the end is pulled back to the start of the last page. For
				// example, total 45, pageSize 20 and offset 60 give (44/20)*20 = 40. Clearing
				// timestamp and returning false leaves items as they were, so the next
				// StockQueryRequest sends offset 40 with timestamp 0.
				if (total > 0 && offset >= total) {
					offset = (total - 1) / pageSize * pageSize;
					timestamp = 0;
					return false;
				}

				// Before items is replaced, this keeps goodsId, previous close, open and name of
				// the prior rows. On the first parse stockCount is 0, so the size of items is
				// used, which is 0 when items is null.
				int oldCount = stockCount;
				if (oldCount == 0 && items != null) {
					oldCount = items.size();
				}
				AlertStock oldStocks[] = new AlertStock[oldCount];
				for (int i = 0; i < oldCount; i++) {
					if (items.get(i) == null) {
						break;
					}
					oldStocks[i] = new AlertStock();
					AlertStock stock = items.get(i);
					oldStocks[i].goodsId = stock.goodsId;
					oldStocks[i].previousClose = stock.previousClose;
					oldStocks[i].open = stock.open;
					oldStocks[i].name = stock.name;
				}
				stockCount = r.readValue(QuoteReader.FIELD_COUNT, null, false);

				// Only the first maxCount rows are read.
				if (stockCount > maxCount) {
					stockCount = maxCount;
				}

				// All rows are created first so each one can be filled in place by index.
				items = new ArrayList<AlertStock>(stockCount);
				for (int i = 0; i < stockCount; i++) {
					items.add(new AlertStock());
				}

				for (int i = 0; i < stockCount; i++)
				{
					AlertStock stock = items.get(i);
					stock.goodsId = r.readBits(32, true);
					stock.codeInfo = r.readDecimal(QuoteReader.FIELD_LONG, null).toLong();
					stock.time = timestamp;
					if (responseType == 18) {
						stock.subType = (short) r.readBits(16, true);
					}
					// A clear bit gives priceScale 1 and a set bit gives 10. Prices are divided by
					// the scale to form the difference base and multiplied back after decoding.
					byte flag = (byte) r.readBits(1, true);
					stock.priceScale = 10;
					if (flag == 0) {
						stock.priceScale = 1;
					}

					// A set bit means the static block (previous close, optional open, name)
					// follows. A clear bit takes those values from the snapshot row with the same
					// goodsId, or leaves the defaults if none matches.
					flag = (byte) r.readBits(1, true);
					if (flag != 0) {
						stock.previousClose = r.readValue(QuoteReader.FIELD_PRICE, null, false);
						if (AlertStock.isIndexCode(stock.goodsId)) {
							stock.refVolume = stock.previousClose;
						}
						// Open is decoded against the scaled previous close. For example, 1234
						// with scale 10 gives base 123, and the decoded value is multiplied by 10.
						int lastDivide = stock.previousClose / stock.priceScale;
						if (unchangeFlag == 1 || unchangeFlag == 0) {
							stock.open = r.readValue(QuoteReader.FIELD_PRICE_DIFF, new Integer(lastDivide), false) * stock.priceScale;
						}
						int len = r.readValue(QuoteReader.FIELD_LENGTH, null, false);
						char vChar[] = new char[len];
						for (int ci = 0; ci < len; ci++) {
							vChar[ci] = (char) r.readBits(16, true);
						}
						stock.name = new String(vChar);
						// For response type 12 or 13, the decoded name fills an empty name in the
						// shared name list or the recent list, matched by goodsId. Names that are
						// already set are kept.
						if (responseType == 12) {
							int index = PacketUtils.indexOfCode(PacketUtils.nameCache, stock.goodsId);
							if (index >= 0) {
								StockItem item = (StockItem) PacketUtils.nameCache
										.elementAt(index);
								if (item.name.length() <= 0) {
									item.name = stock.name;
								}
							}
						}
						if (responseType == 13) {
							int index = PacketUtils.indexOfCode(PacketUtils.recentCache,
									stock.goodsId);
							if (index >= 0) {
								StockItem item = (StockItem) PacketUtils.recentCache
										.elementAt(index);
								if (item.name.length() <= 0) {
									item.name = stock.name;
								}
							}
						}

					} else {   // 此处是未变更标志
						for (int k = 0; k < oldCount; k++) {
							if (stock.goodsId == oldStocks[k].goodsId) {
								stock.previousClose = oldStocks[k].previousClose;
								stock.name = oldStocks[k].name;
								stock.open = oldStocks[k].open;
								break;
							}
						}

					}

					// Scaled previous close, the difference base for the price in every layout
					// below.
					int tmp = stock.previousClose / stock.priceScale;
					if (kind == KIND_FIRST) {
						if (unchangeFlag == 1) {
							stock.price = r.readValue(QuoteReader.FIELD_PRICE_DIFF, new Integer(tmp), false)
									* stock.priceScale;
							stock.riseRatio = r.readValue(QuoteReader.FIELD_RATIO, null, false);
							stock.volumeRatio = r.readValue(QuoteReader.FIELD_RATIO, null, false);
						} else if (unchangeFlag == 3) {
							int priceUnit = r.readValue(QuoteReader.FIELD_PRICE_DIFF, new Integer(tmp), false);
							stock.price = r.readValue(QuoteReader.FIELD_PRICE_NEAR, new Integer(priceUnit), false)
									* stock.priceScale;
							stock.refPrice = priceUnit * stock.priceScale;
							stock.volume = r.readDecimal(QuoteReader.FIELD_VOLUME, null);
							stock.amount = r.readDecimal(QuoteReader.FIELD_AMOUNT, null);
							stock.riseCount = r.readValue(QuoteReader.FIELD_SMALL, null, false);
							stock.fallCount = r.readValue(QuoteReader.FIELD_SMALL, null, false);
							stock.flatCount = r.readValue(QuoteReader.FIELD_SMALL, null, false);
							stock.limitUpCount = r.readValue(QuoteReader.FIELD_SMALL, null, false);
							stock.limitDownCount = r.readValue(QuoteReader.FIELD_SMALL, null, false);
							stock.refVolume = r.readValue(QuoteReader.FIELD_VOLUME, null, false);
							stock.extVolume = r.readValue(QuoteReader.FIELD_VOLUME, null, false);
						} else if (unchangeFlag == 4) {
							stock.price = r.readValue(QuoteReader.FIELD_PRICE_DIFF, new Integer(tmp), false)
									* stock.priceScale;
							stock.netValue = r.readBits(32, true);
							stock.accumNetValue = r.readBits(32, true);
							stock.yieldRate = r.readBits(32, true);
							stock.premium = r.readBits(32, true);
							stock.shareCount = r.readBits(32, true);
							stock.fundScale = r.readBits(32, true);
						} else {
							int priceUnit = r.readValue(QuoteReader.FIELD_PRICE_DIFF, new Integer(tmp), false);
							stock.price = r.readValue(QuoteReader.FIELD_PRICE_NEAR, new Integer(priceUnit), false)
									* stock.priceScale;
							stock.refPrice = priceUnit * stock.priceScale;
							stock.volume = r.readDecimal(QuoteReader.FIELD_VOLUME, null);
							stock.amount = r.readDecimal(QuoteReader.FIELD_AMOUNT, null);
							stock.tradeCount = r.readValue(QuoteReader.FIELD_TRADES, null, false);
							stock.riseRatio = r.readValue(QuoteReader.FIELD_RATIO, null, false);
							stock.turnoverRate = r.readValue(QuoteReader.FIELD_RATE, null, false);

							if (unchangeFlag == 0) {
								stock.volumeRatio = r.readValue(QuoteReader.FIELD_RATIO, null, false);
							}
							stock.flags = r.readBits(32,
									true);
							stock.highPrice = r.readValue(QuoteReader.FIELD_PRICE_DIFF, new Integer(
									tmp), false);
							stock.lowPrice = r.readValue(QuoteReader.FIELD_PRICE_DIFF, new Integer(
									stock.highPrice), false);
							stock.average = r.readValue(QuoteReader.FIELD_PRICE_DIFF, new Integer(
									tmp), false);
							stock.lastAmount = r.readDecimal(QuoteReader.FIELD_AMOUNT, null);

							stock.outerVolume = r.readDecimal(QuoteReader.FIELD_VOLUME, null);
							stock.innerVolume = r.readDecimal(QuoteReader.FIELD_VOLUME, null);

							stock.buyPrice = r.readValue(QuoteReader.FIELD_PRICE_DIFF, null, false);
							stock.buyVolume = r.readDecimal(QuoteReader.FIELD_VOLUME, null);
							stock.sellPrice = r.readValue(QuoteReader.FIELD_PRICE_DIFF,
									new Integer(stock.buyPrice), false);
							stock.sellVolume = r.readDecimal(QuoteReader.FIELD_VOLUME,
									stock.buyVolume);
							stock.lastVolume = r.readDecimal(QuoteReader.FIELD_LONG,
									stock.sellVolume);
							int len = r.readValue(QuoteReader.FIELD_LENGTH, null, false);
							char vChar[] = new char[len];
							for (int ci = 0; ci < len; ci++) {
								vChar[ci] = (char) r.readBits(16, true);
							}
							stock.remark = new String(vChar);
						}

					} else if (kind == KIND_SECOND) {
						int priceUnit = r.readValue(QuoteReader.FIELD_PRICE_DIFF, new Integer(tmp), false);
						stock.price = r.readValue(QuoteReader.FIELD_PRICE_NEAR, new Integer(priceUnit), false)
								* stock.priceScale;
						stock.refPrice = priceUnit * stock.priceScale;
						stock.volumeRatio = r.readValue(QuoteReader.FIELD_RATIO, null, false);
						stock.buyAmount = r.readDecimal(QuoteReader.FIELD_AMOUNT, null).toLong() / stock.priceScale;
						stock.sellAmount = r.readDecimal(QuoteReader.FIELD_AMOUNT, null).toLong() / stock.priceScale;
						stock.largeOrder = (int) r.readDecimal(QuoteReader.FIELD_ORDER, null).toLong();
						stock.mediumOrder = (int) r.readDecimal(QuoteReader.FIELD_ORDER, null).toLong();
						stock.smallOrder = (int) r.readDecimal(QuoteReader.FIELD_ORDER, null).toLong();
						stock.orderTotal = (int) r.readDecimal(QuoteReader.FIELD_ORDER_TOTAL, null).toLong();
					}

					if (cursor < 0 || cursor >= stockCount) {
						cursor = 0;
					}

					// Rows already marked, or with an index code, get marked. Otherwise marking
					// happens only on the first page (offset 0) of protocol type 42: categories 1
					// and 3 mark the first 20 rows, 9 marks every row, and -14 marks the first 10.
					short category = stock.getCategory();

					if (stock.isMarked() || AlertStock.isIndexCode(stock.goodsId)) {
						stock.mark();
					} else if ((protocolType == 42) && (offset == 0)) {
						if (category == 1
								|| category == 3)
						{
							if (i < 20) {
								stock.mark();
							}
						} else if (category == 9) {
							stock.mark();
						} else if (category == -14) {
							if (i < 10) {
								stock.mark();
							}
						}
					}

				}

				// Reached only after every row is decoded. An exception returns false and can
				// leave items partly filled.
				setTimestamp(refreshTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 获取分页数量
	 * 
	 */
	public final int getPageSize() {
		return pageSize;
	}

	/**
	 * 获取偏移量
	 * 
	 */
	public final int getOffset() {
		return offset;
	}

	/**
	 * 获取协议数据
	 * 
	 */
	public final ArrayList<AlertStock> getItems() {
		return items;
	}

	public final int getKind() {
		return kind;
	}

	public final short getProtocolType() {
		return protocolType;
	}

	public final int getTimestamp() {
		return timestamp;
	}

	/**
	 * Type 12 makes parse fill empty names in the shared name list, and StockQueryRequest writes
	 * this type into its next request.
	 */
	public final void markQuoteType() {
		responseType = 12;
	}

	@Override
	public final String toString() {
		StringBuffer vBufer = new StringBuffer(getClass().getSimpleName());

		int cnt = items == null ? 0 : items.size();
		for (int index = 0; index < cnt; index++) {
			vBufer.append("\n");
			vBufer.append(" code : ");
			vBufer.append(items.get(index).goodsId);
			vBufer.append(" name : ");
			vBufer.append(items.get(index).name);
			vBufer.append(" price : ");
			vBufer.append(items.get(index).price);
			vBufer.append("\n");
		}

		return vBufer.toString();
	}

}
