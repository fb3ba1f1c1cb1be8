package com.galvizo.yicai;

import com.galvizo.chart.data.PacketUtils;
import com.galvizo.yicai.codec.PackedDecimal;
import com.galvizo.yicai.data.Quote;
import com.galvizo.yicai.market.model.ArticleInfo;

import java.util.List;

/**
 * One stock and its quote, as the quote replies fill it in and the screens show it. The decoders
 * apply deltas to the values already held, so one object is kept per stock.
 *
 * Codes: a Shanghai code as it is (1 is the Shanghai index), a Shenzhen code plus 1000000
 * (1399001 is the Shenzhen component index). Other markets: 2000000 on blocks, 3000000 on Hong
 * Kong, 4000000 on futures. Prices are ints in thousandths of a yuan.
 */
public class AlertStock implements java.io.Serializable {
	/** Hong Kong lunch break: 1 for 12:00-13:30, 2 for 12:00-13:00. */
	public static int sessionType = 2;
	/** Hong Kong axis labels on a special day: 1 and 2 pick the layouts of CTrlPiccurSmallArea. */
	public static int marketType = 0;

	public int goodsId;
	public String name = "";
	public int typeCode;
	public short subType;
	public long codeInfo;

	public int price;
	public int open;
	public int highPrice;
	public int lowPrice;
	public int lastPrice;
	public int previousClose;
	/** HHMMSS */
	public int time;
	public int lastDate;
	public int updateTime;
	/** 1 or 10: wire prices are divided by it. */
	public int priceScale = 1;
	public int decimals = 2;
	public int upperLimit;
	public int lowerLimit;
	public int settlePrice;
	public int preSettlePrice;
	public int refPrice;
	public int refVolume;
	public int extVolume;
	public int average;
	public int buyPrice;
	public int sellPrice;
	public int riseCount;
	public int fallCount;
	public int flatCount;
	public int limitUpCount;
	public int limitDownCount;
	public int riseRatio;
	public int volumeRatio;
	public int turnoverRate;
	public int tradeCount;
	public int flags;
	public int netValue;
	public int accumNetValue;
	public int yieldRate;
	public int premium;
	public int shareCount;
	public int fundScale;
	public int largeOrder;
	public int mediumOrder;
	public int smallOrder;
	public int orderTotal;
	public int alertFlag;

	public PackedDecimal volume = new PackedDecimal();
	public PackedDecimal amount = new PackedDecimal();
	public PackedDecimal tickVolume = new PackedDecimal();
	public PackedDecimal innerVolume = new PackedDecimal();
	public PackedDecimal outerVolume = new PackedDecimal();
	public PackedDecimal lastAmount = new PackedDecimal();
	public PackedDecimal buyVolume = new PackedDecimal();
	public PackedDecimal sellVolume = new PackedDecimal();
	public PackedDecimal lastVolume = new PackedDecimal();
	public PackedDecimal totalCapital = new PackedDecimal();
	public PackedDecimal floatVolume = new PackedDecimal();
	public PackedDecimal floatCapital = new PackedDecimal();
	/** The minute chart's units; the request sends them back (ReportRequest, MinuteRequest). */
	public PackedDecimal volumeUnit = new PackedDecimal();
	public PackedDecimal amountUnit = new PackedDecimal();

	public long openInterest;
	public long openVolume;
	public long closeVolume;
	public long openInterestChange;
	public long settleAmount;
	public long preOpenInterest;
	public long buyAmount;
	public long sellAmount;
	public long lastTurnover;
	/** -1 to 2 */
	public byte tickDirection;

	/** Bid levels 1 to 10 in slots 0 to 9, ask levels 1 to 10 in slots 10 to 19 (QuoteReader). */
	public int[] orderPrices = new int[20];
	public long[] orderVolumes = new long[20];
	/** Numbers of bid and ask levels in use. */
	public int bidSide;
	public int askSide;

	public ArticleInfo[] articles;
	public int[] priceList;
	public int[] volumeList;
	public boolean enabled;
	public boolean active;
	public String remark = "";

	/** Request fields of 21101 (KlineRequest) and 21305 (ReportRequest). */
	public int ma10;
	public int ma20;
	public int queryStart;
	public int queryEnd;
	public int period;

	/** The user's alert on this stock (alert lists). */
	public double alertPrice;
	public String rank = "";

	private boolean marked;
	private List alerts;
	private Quote selectedQuote;

	public AlertStock() {
	}

	public AlertStock(int goodsId, String name) {
		this.goodsId = goodsId;
		this.name = name;
	}

	/**
	 * Takes the name from the name cache when none is held, and makes sure no decimal is null.
	 */
	public final void init() {
		if (name == null || name.length() == 0) {
			int index = PacketUtils.indexOfCode(PacketUtils.nameCache, goodsId);
			if (index >= 0) {
				name = ((StockItem) PacketUtils.nameCache.elementAt(index)).name;
			}
		}
		if (name == null) {
			name = "";
		}
		if (volume == null) {
			volume = new PackedDecimal();
		}
		if (amount == null) {
			amount = new PackedDecimal();
		}
		if (volumeUnit == null) {
			volumeUnit = new PackedDecimal();
		}
		if (amountUnit == null) {
			amountUnit = new PackedDecimal();
		}
	}

	public final void setAlerts(List alerts) {
		this.alerts = alerts;
	}

	/**
	 * The alerts set on this stock, as yicai.data.Quote points; null if none was set.
	 */
	public final List getAlertDatas() {
		return alerts;
	}

	public final void selectQuote(Quote quote) {
		if (selectedQuote != null) {
			selectedQuote.setFlag(false);
		}
		selectedQuote = quote;
		if (quote != null) {
			quote.setFlag(true);
		}
	}

	/**
	 * Futures carry one more price in the tick part of 21101 (QuoteDecoder), read and dropped.
	 */
	public final boolean hasExtraPrice() {
		return isFutures((long) goodsId);
	}

	public final short getCategory() {
		return getType(goodsId);
	}

	public final boolean isMarked() {
		return marked;
	}

	public final void mark() {
		marked = true;
	}

	/**
	 * The value a list column shows, by the formatter's field code: 0 previous close, 1 open,
	 * 2 price, 3 high, 4 low, 5 volume, 6 amount, 40 volume ratio, 41 change, 42 change rate
	 * (0.01%), 46 amplitude (0.01%), 91 turnover rate (0.01%). Codes with no value held give 0.
	 */
	public final long getFieldValue(int fieldCode) {
		switch (fieldCode) {
		case 0:
			return previousClose;
		case 1:
			return open;
		case 2:
			return price;
		case 3:
			return highPrice;
		case 4:
			return lowPrice;
		case 5:
			return volume.toLong();
		case 6:
			return amount.toLong();
		case 40:
			return volumeRatio;
		case 41:
			return price == 0 || previousClose == 0 ? 0 : price - previousClose;
		case 42:
			if (price == 0 || previousClose <= 0) {
				return riseRatio;
			}
			return 10000L * (price - previousClose) / previousClose;
		case 46:
			if (previousClose <= 0) {
				return 0;
			}
			return 10000L * (highPrice - lowPrice) / previousClose;
		case 91:
			// a real-time quote (21101) carries the float volume, not the rate
			if (turnoverRate == 0 && floatVolume.toLong() > 0) {
				return 10000L * volume.toLong() / floatVolume.toLong();
			}
			return turnoverRate;
		default:
			return 0;
		}
	}

	/**
	 * 1 Shanghai stock, 3 Shenzhen stock, 9 index, -14 fund, 0 anything else.
	 */
	public static short getType(int code) {
		if (isIndexCode(code)) {
			return 9;
		}
		if (isFund(code)) {
			return -14;
		}
		if (code >= 0 && code < 1000000) {
			return 1;
		}
		if (code >= 1000000 && code < 2000000) {
			return 3;
		}
		return 0;
	}

	/**
	 * Shanghai indices are 000001 to 000999, Shenzhen ones 399xxx (1399000 to 1399999).
	 */
	public static boolean isIndexCode(int code) {
		return (code > 0 && code < 1000) || (code >= 1399000 && code < 1400000);
	}

	public static boolean isBlock(int code) {
		return code >= 2000000 && code < 3000000;
	}

	/**
	 * Shanghai funds 500000 to 519999, Shenzhen funds 150000 to 189999.
	 */
	public static boolean isFund(int code) {
		return (code >= 500000 && code < 520000) || (code >= 1150000 && code < 1190000);
	}

	public static boolean isHkStock(long code) {
		return code >= 3000000 && code < 4000000;
	}

	public static boolean isFutures(long code) {
		return code >= 4000000 && code < 5000000;
	}

	/**
	 * Outside the Shanghai and Shenzhen exchanges and the blocks.
	 */
	public static boolean isForeign(long code) {
		return code >= 3000000;
	}

	/**
	 * A stock of the Shanghai or Shenzhen exchange.
	 */
	public static boolean isLocalStock(long code) {
		return code >= 0 && code < 2000000;
	}

	/**
	 * Hong Kong trades 9:30-16:00 with its lunch break (axis of CTrlPiccurSmallArea).
	 */
	public static boolean isHkStockCode(int code) {
		return isHkStock((long) code);
	}

	/**
	 * Index futures trade 9:15-11:30 and 13:00-15:15.
	 */
	public static boolean isFuturesCode(int code) {
		return isFutures((long) code);
	}

	/**
	 * Minute points of a Hong Kong day: 150 in the morning and 180 or 150 after the lunch break.
	 */
	public static int getPointCount() {
		return sessionType == 1 ? 300 : 330;
	}
}
