package com.galvizo.yicai.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galvizo.yicai.AppConfig;

/**
 * Turns one quote value into display text and a colour. Set type (the field id of the value),
 * value and, for prices, basePrice and decimals, then call format() and getColor().
 * <p>
 * Units of value by type: prices (0 prev close, 1 open, 2 latest, 3 high, 4 low, 13 axis price)
 * and the change 41 are in thousandths of a yuan and show decimals digits; percents (42 change,
 * 46 amplitude, 48 speed, 91 turnover, 92 5-day turnover, 93 5-day change) are in 0.01%;
 * 40 volume ratio and 30 P/E are in hundredths; 28 earnings per share in thousandths; volumes
 * and amounts (5, 6, 7, 27, 29, -8, -105) are whole units shown with 万/亿; -2 is a goods id
 * shown as its six-digit code; -9..-11 are the open-interest columns of futures ticks; 1000..1012
 * are the fundamentals rows (1000 the report date yyyymmdd, taken from bits; 1001, 1002 per share
 * in thousandths of a yuan; 1003 return in 0.01%; 1004, 1005 ratios in hundredths; 1006..1012
 * shares, money and holders as whole units, shown with 万/亿). Any other type is a
 * price, except that decimals 6 marks a money amount in yuan, shown with 万/亿.
 * <p>
 * Colour: prices against basePrice, changes against zero, other fields neutral; style
 * 2 draws everything neutral.
 */
public final class PriceFormatter {

	/** The value to format, in the unit of its type. */
	public long value;

	/** Field id of the value. */
	public short type;

	/** 2 draws in the neutral colour; other styles colour by comparison. */
	public int style;

	/** The price a price value is compared with, usually the previous close. */
	public int basePrice;

	/** Fraction digits shown for prices. */
	public int decimals = 2;

	/** The goods the values belong to. */
	public int goodsId;

	/** Text size in sp used by the draw methods. */
	public int textSize = 13;

	/** Raw report date (yyyymmdd) of the fundamentals rows. */
	public int bits;

	/** Buy (above 0) or sell (below 0) side of a futures tick. */
	public int direction;

	/** Volume of the futures tick whose open-interest change is value. */
	public long amount;

	private final Paint paint;

	public PriceFormatter(Paint paint) {
		this.paint = paint;
	}

	public String format() {
		switch (type) {
		case -2:
			return AppConfig.padLeft((int) (value % 1000000L), 6);
		case 42:
		case 46:
		case 48:
		case 91:
		case 92:
		case 93:
		case 1003:
			return toDecimal(value, 2, 2) + "%";
		case 30:
		case 40:
		case 1004:
		case 1005:
			return toDecimal(value, 2, 2);
		case 28:
		case 1001:
		case 1002:
			return toDecimal(value, 3, 3);
		case 5:
		case 6:
		case 7:
		case 27:
		case 29:
		case -8:
		case -105:
		case 1006:
		case 1007:
		case 1008:
		case 1009:
		case 1010:
		case 1011:
		case 1012:
			return AppConfig.formatAmount(value);
		case -9:
			return (value > 0 ? "+" : "") + AppConfig.formatAmount(value);
		case -10:
			if (amount != 0 && value == amount) {
				return "双开";
			} else if (amount != 0 && value == -amount) {
				return "双平";
			} else if (value > 0) {
				return "开仓";
			} else if (value < 0) {
				return "平仓";
			}
			return "换手";
		case -11:
			String side = direction > 0 ? "多" : "空";
			if (value > 0) {
				return side + "开";
			} else if (value < 0) {
				return (direction > 0 ? "空" : "多") + "平";
			}
			return side + "换";
		case 1000:
			if (bits == 0) {
				return "0";
			}
			return (bits / 10000) + "-" + AppConfig.padLeft(bits / 100 % 100, 2) + "-"
					+ AppConfig.padLeft(bits % 100, 2);
		default:
			if (decimals == 6) {
				// a money amount in yuan
				return AppConfig.formatAmount(value);
			}
			return toDecimal(value, 3, decimals);
		}
	}

	/**
	 * Up/down colour from AppConfig, or AppConfig.colorFlat when neutral.
	 */
	public int getColor() {
		int sign = compare();
		if (sign == 2) {
			return type == -2 ? AppConfig.colorBlue : AppConfig.colorFlat;
		}
		return sign > 0 ? AppConfig.colorRed : (sign < 0 ? AppConfig.colorGreen : AppConfig.colorFlat);
	}

	/**
	 * The colour from a palette ordered name code, rise, fall, equal, text, highlight, amount,
	 * volume, memo.
	 */
	public int pickColor(int[] palette) {
		int sign = compare();
		if (sign != 2) {
			return palette[sign > 0 ? 1 : (sign < 0 ? 2 : 3)];
		}
		switch (type) {
		case -2:
			return palette[0];
		case 5:
		case 27:
		case -8:
			return palette[7];
		case 6:
		case 29:
			return palette[6];
		default:
			return palette[4];
		}
	}

	public void draw(Canvas canvas, float x, float y, Paint.Align align) {
		drawValue(canvas, x, y, align, getColor());
	}

	public void draw(int[] palette, Canvas canvas, float x, float y, Paint.Align align) {
		drawValue(canvas, x, y, align, pickColor(palette));
	}

	public void drawValue(Canvas canvas, float x, float y, Paint.Align align) {
		drawValue(canvas, x, y, align, getColor());
	}

	public void drawValue(Canvas canvas, float x, float y, Paint.Align align, int color) {
		AppConfig.drawTextAndMeasure(canvas, format(), x, y, align, color, textSize, paint);
	}

	/**
	 * 1 up, -1 down, 0 equal, 2 when the field is not coloured.
	 */
	private int compare() {
		if (style == 2) {
			return 2;
		}
		long a;
		long b = 0;
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 13:
			if (basePrice <= 0) {
				return 2;
			}
			a = value;
			b = basePrice;
			break;
		case 41:
		case 42:
		case 48:
		case 93:
		case -9:
		case -105:
			a = value;
			break;
		case -8:
			a = direction;
			break;
		default:
			return 2;
		}
		return a > b ? 1 : (a < b ? -1 : 0);
	}

	/**
	 * v carries implied fraction digits; the result shows shown digits, rounded half away from
	 * zero. For example 12345 with 3 implied and 2 shown gives "12.35".
	 */
	private static String toDecimal(long v, int implied, int shown) {
		long a = v < 0 ? -v : v;
		for (int i = shown; i < implied; i++) {
			a = (i == implied - 1) ? (a + 5) / 10 : a / 10;
		}
		for (int i = implied; i < shown; i++) {
			a *= 10;
		}
		String sign = (v < 0 && a != 0) ? "-" : "";
		if (shown <= 0) {
			return sign + a;
		}
		long unit = 1;
		for (int i = 0; i < shown; i++) {
			unit *= 10;
		}
		return sign + (a / unit) + "." + AppConfig.padLeft((int) (a % unit), shown);
	}
}
