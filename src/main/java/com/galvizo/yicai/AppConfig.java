/*
 * Process-wide mutable settings and helpers for a stock-quote client: static fields hold session,
 * network, display and indicator state, and any caller reads or writes them directly with no
 * locking. Formatting helpers turn scaled integers into decimal, 万/亿, date and time text. The
 * drawing helpers set colour and style on the caller's Paint before drawing, so the Paint keeps
 * them afterwards. updateServerUrl reads the active network's extra info and sets serverUrl and
 * requestMode together. initIndicatorGroups resets indicatorParams from the defaults and rebuilds
 * one series per indicator in indicatorGroups, so it must run before that list is read.
 */
package com.galvizo.yicai;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;

import com.galvizo.chart.data.VersionResponse;
import com.galvizo.yicai.crypto.RsaEncryptor;
import com.galvizo.yicai.data.IntSeries;
import com.galvizo.yicai.info.modules.MBook;
import com.galvizo.yicai.info.modules.MRecommend;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class AppConfig {
	
	public static boolean autoTheme;
	
	public static String sinaUserName;
	
	public static short loginType;
	
	public static int lastSelectedStock;
	
	public static HashMap backupMap = new HashMap(); 
	
	public static int columnCount = 0, rowCount = 0;
	
	public static int scrollOffset = 0, pageSize = 0;
	
	public static int pageIndex = 0, sortMode = 0;
	
	public static boolean isLoading = false;
	
	protected static boolean isReady = false;
	
	public static boolean isLogged = false;
	
	public static boolean isVip = false;
	
	public static boolean  isNightMode = false;
	
	/**
	 * 请求方式：0：经代理地址请求，1：不使用代理
	 */
	public static int requestMode = 1;
	
	/**
	 * 代理服务器地址
	 */
	public static String serverUrl = "http://10.0.0.172:80";
	
	public static boolean isDebug = false;
	
	public static int netType = 1;
	
	public static short updateFlag = 0;
	
	public static String userName = "";
	
	public static int fontSize = 8;
	
	public static boolean isShowVolume = false;
	
	public static boolean isShowAmount = false;
	
	protected static int touchMode = 0;
	
	public static int klineType = 2, timeType = 2;
	
	public static int selectedTab = 0;
	
	public static Vector stockList = new Vector(), recentList = new Vector(), favoriteList = new Vector();

	public static int zoomLevel = 0;
	
	public static int colorGray = -7559493, colorCharcoal = -13553359, colorBlack = -16777216, colorDarkGray = -13422028;
	
	public static int colorShadow = -1438613376, colorDarkBlue = -16043444, colorYellow = -403175, colorDarkTeal = -13146522,
			colorNavy = -16758895;
	
	/**
	 * 比较结果为大于时的颜色
	 */
	public static int colorRed = -2617585; 
	
	/**
	 * 比较结果为小于时的颜色
	 */
	public static int colorGreen = -15890147; 
	
	/**
	 * 比较结果为相等时的颜色
	 */
	public static int colorFlat = -16043444; 
	
	public static int colorBlue = -14602753;
	
	public static int colorHighlight = -16777216;
	
	public static int colorMarkRed = -2617585, colorBright = -19456, colorMagenta = -65281, colorTeal = -14425867,
			colorPink = -17477;
	
	public static int colorSkyBlue = -9580040;
	
	/**
	 * 十字光标信息框文字、净流标签的颜色；分时资金流向的流出柱与净流线的颜色；MA10 的颜色
	 */
	public static int colorAccent = -19456, colorGreenDark = -16744448, colorSteel = -12156236, ma10Color = -256;
	
	public static int[] chartColorsA = {-2423066, -256, -14051134, -16724480};
	
	public static int[] chartColorsB = {-2423066, -4567502, -14051134, -16724480};
	
	public static int[] heatColors = {-1, -256, -40705, -40864};
	
	public static int[] gridColors = {-1, -40705, -1};
	
	/**
	 * Built from colorDarkBlue, which must stay declared above this line: static fields initialise
	 * in source order, so moving it below would put 0 in the middle slot.
	 */
	public static int[] lineColors = {-1, AppConfig.colorDarkBlue, -1};
	
	public static int crossColor = -16711681, marginColor = -16752385;
	
	public static int[] volumeColors = {-45932, -19456, -15737106, -46800, -16711681}; 

	public static int colorSlate = -10446676, colorMidGray = -8355712, colorDeepGray = -12566464, colorOrange = -22016;
	
	public static int defaultMode = 0;

	public static int menuIdRecent = 19;
	public static int menuIdFavorite = 20;
	public static int menuIdSearch = 21;
	public static int menuIdSettings = 22;
	public static int keyMenu = -5;
	public static int menuIdHelp = 23;
	public static int keyBack = 4, keyClear = -8;
	
	/**
	 * 市场名字
	 */
	public static String[] marketNames = {
			"沪深Ａ股", 
			"上证Ａ股", 
			"上证Ｂ股",
			"深证Ａ股",
			"深证Ｂ股",
			"上证基金",
			"深证基金",
			"上证债券",
			"深证债券",
			"中小板",
			"权证",
			"指数",
			"自选股",
			"最近浏览",
			"概念板块",
			"行业板块",
			"地区板块",
			"开放基金",
			"板块资金",
			"股指期货",
			"香港H股",
			"香港主板",
			"重点指数"};
	
	public static String[] t9Letters = {"ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
	
	/**
	 * 缴费方式
	 */
	public static String[] paymentMethods = {"短信缴费", "年卡缴费", "邮局汇款", "银行付款", "网上银行", "神州行卡密缴费"};
	
	public static String[] categoryNames = {"财经", "数据", "大盘", "个股", "行业", "综合"};
	
	public static float defaultTextSize = 13f;
	public static int lineHeight = 17;
	
	public static int pageFlag = 0;
	
	public static int dataMode = 1, dataModeB = 2, dataStyle = 2;
	
	public static int sortDirection = 1;
	 
	public static int  hideFlag = 0;
	
	public static int loadFlag = 0;
	
	public static int errorCode = 0;
	
	public static int viewMode = 1, viewStyle = 1;
	
	public static int selectedIdx = -1; 
	
	/**
	 * 服务地址
	 */
	public static String serverHost = "http://mobile1.quotes.example:80";
	
	public static boolean isEnabled = true;
	final static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	public static int apnState = 0;
	
	public static byte signalLevel = 1;
	
	public static int retryCount = -1;
	public static int maxRetry = 0;
	
	public static boolean isWifi = false, isRegistered = false;
	
	public static int labelColor = -12303292;
	
	public static String deviceId = "";
	
	public static boolean isPaid = false;
	
	public static String userToken = null;
	
	public static String userPhone = null;
	
	public static boolean isFirstRun = true;
	
	public static int launchCount = 0;
	
	/**
	 * The reference is final but the contents are not; the static block below adds its one
	 * starting entry when the class loads.
	 */
	public static final Vector serverList = new Vector();
	
	static{
		
		/**
		 * 服务地址
		 */
		AppConfig.serverList.add("203.0.113.10:80");
	}
	
	public static final Vector backupServers = new Vector();
	
	public static int pendingCount = 0;
	
	public static boolean isUpdating = false, isSyncing = false;
	
	public static byte authLevel = -1;
	
	public static boolean isActive = true;
	
	/**
	 * Milliseconds since the epoch, captured once when this class is first initialised.
	 */
	public static long startTime = new Date().getTime();
	
	public static byte marketId = 3, pushType = 9;
	
	public static Map paramMap = null;
	
	public static int refreshTime = 20;
	
	public static boolean offlineDownload = true;
	
	/**
	 * 订购页面中加密后作为phone参数传递
	 */
	public static String accountName = "";
	
	/**
	 * 登录的手机号（key_username）
	 */
	public static String publicKeyPath = "";
	
	public static boolean hasUpgrade = false, isThirdPartyLogin = false, isAccountLogin = true;
	
	public static String channelId = "", infoUrl = "";
	
	public static boolean isRefreshing = true;
	
	public static int refreshCount = 0;
	
	/**
	 * While this is null, getCurrentStatus reports 0 instead of asking it.
	 */
	public static VersionResponse session = null;
	
	public static boolean firstUse = true;
	
	public static int newsTextSize = 0;
	
	public static String productKey = "key_product";
	public static int userType = 12;
	public static String userTypeKey = "key_usertype";
	public static int userTypeSub = 0;
	public static String userStatusKey = "key_userstatus";
	
	public static boolean loggedIn = false, isCompact = false, settingsLoaded = false;
	
	public static String statusText = "";
	
	/**
	 * 备用地址
	 */
	public static String backupHost = "http://203.0.113.20", quoteUrl = "http://203.0.113.10:80";
	
	/**
	 * 指标及其参数
	 */
	public static Vector indicatorGroups = new Vector();
	
	public static String staticBaseUrl = "http://static.quotes.example/www/news/";
	
	/**
	 * 指标参数默认值
	 */
	public static int[] defaultIndicatorParams = {5, 10, 20, 5, 10, 0, 26, 12, 9, 9,
		3, 3, 6, 12, 0, 10, 0, 0, 24, 11,
		12, 5, 0, 0, 5, 10, 0, 14, 6, 0,
		0, 10, 50, 10, 0, 12, 20, 0, 0, 26,
		0, 0, 0, 26, 5, 10, 20, 14, 9, 0,
		0, 14, 0, 0, 0, 12, 6, 0, 0, 6,
		6, 0, 0, 12, 0, 0, 0, 10, 2, 20,
		0, 26, 20, 0, 0};
	
	/**
	 * Entries 0 to 20 pair with indicatorParamCounts by index; the last two names, 21 and 22, have
	 * no count entry and get fixed values in buildIndicator.
	 */
	private static final String[] indicatorNames = {"K线均线","成交量均线","MACD","KDJ","RSI","WR","VR","资金流变","大单比率","DMI","DMA","TRIX",
		"BRAR","CR","EMV","CCI","ROC","MTM","PSY","SAR","BOLL","按部就班","龙腾四海"};
	
	/**
	 * 每个指标的参数个数
	 */
	private static final int[] indicatorParamCounts = {3, 2, 3, 3, 2, 1, 1, 1 ,2, 2, 3, 2, 1, 4, 2, 1, 2, 2, 1, 3, 2}; 
	
	/**
	 * 当前使用的指标参数
	 */
	public static int[] indicatorParams = new int[75];
	
	public static boolean showAddAlertTip = true;
	
	public static int paramVersion = 0;
	
	public static boolean dayTheme = true;
	
	public static String userId = null;

	/**
	 * 根据给定的两个值的比较结果，返回相应的颜色
	 * 
	 * @param vA
	 * @param vB
	 * @return
	 */
	public static int compareColor(int vA, int vB) {
		// Same three-way split as pickByCompare, but the colours are fixed to colorRed, colorGreen
		// and colorFlat instead of being taken from an array.
		if (vA > vB) {
			return colorRed;
		} else if (vA < vB) {
			return colorGreen;
		} else {
			return colorFlat;
		}
	}

	/**
	 * 由1980年1月1日起算的天数得到日期。
	 * 
	 * @param pastDays
	 *            自1980年1月1日起的天数
	 * @return YYYYMMDD格式的日期
	 */
	public static int dateAfterDays(int pastDays) {
		// Builds 1980-01-01 at midnight in the default time zone, then adds whole days as
		// milliseconds; e.g. pastDays 0 gives 19800101 and 31 gives 19800201.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 1980);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date currentDate = calendar.getTime();

		// Add specified number of days to Calendar
		currentDate.setTime(currentDate.getTime() + ((long) pastDays)
				* (1000 * 60 * 60 * 24));

		calendar.setTime(currentDate);

		int Year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 before the fields are packed as YYYYMMDD.
		int Month = calendar.get(Calendar.MONTH) + 1;
		int Date = calendar.get(Calendar.DATE);
		return ((Year * 10000) + (Month * 100) + Date);
	}

	/**
	 * 将秒加上给定的时间
	 * 
	 * @param t
	 *            ， 时间的基准数，HHMMSS格式
	 * @param seconds
	 *            ， 需要加的秒数。
	 * @return 返回相应的时间值。
	 */
	public static int addSecondsToTime(int t, int seconds) {
		// Converts HHMMSS to seconds since midnight, adds, and converts back; e.g. t 93000 plus 90
		// is 34200 + 90 = 34290 seconds, returned as 93130. Hours are not wrapped at 24, so a sum
		// past midnight yields values such as 240500.
		int second = t / 10000 * 3600 + (t % 10000) / 100 * 60 + t % 100;
		int s2 = second + seconds;
		int newT = (s2 / 3600) * 10000 + (s2 % 3600) / 60 * 100 + s2 % 60;
		return newT;
	}

	/**
	 * 将时间加上给定的分钟数
	 * 
	 * @param t
	 *            ， 时间的基准数，747 代表 07点 47分
	 * @param minutes
	 *            ， 需要加的分钟数。
	 * @return 返回相应的时间值。
	 */
	public static short addMinutes(short t, short minutes) {
		// Carries whole hours out of the minute sum and wraps hours at 24 only inside the carry
		// branch; e.g. 747 plus 20 gives 67 minutes, so 8 hours 7 minutes, 807, and 2350 plus 20
		// gives 00:10, returned as 10.
		int hh = t / 100;
		int mm = t % 100 + minutes;
		if (mm >= 60) {
			hh += mm / 60;
			mm = mm % 60;
			if (hh >= 24) {
				hh = hh % 24;
			}
		}
		short newT = (short) (hh * 100 + mm);
		return newT;
	}

	/**
	 * 取绝对值
	 * 
	 * @param numberVal
	 * @return
	 */
	public static long absValue(long numberVal) {
		// For Long.MIN_VALUE the negation overflows, and the result stays negative.
		if (numberVal < 0) {
			return -numberVal;
		}
		return numberVal;
	}

	/**
	 * 将放大了10^6倍的数值格式化为小数字符串
	 * 
	 * @param numberVal
	 *            ， 数值，1900120000
	 * @return 返回 1900.12
	 */
	public static String formatDecimal6(long numberVal) {

		long base = 1000000L;
		if (base == 0) {
			return "";
		}

		// Zero short-circuits to "0" before any sign handling.
		if (numberVal == 0) {
			return "0";
		}

		String sign = "";
		// Works on the magnitude and prefixes "-" afterwards, so the digit arithmetic below only
		// sees non-negative values.
		if (numberVal < 0) {
			sign = "-";
			numberVal = -numberVal;
		}
		long value = numberVal;
		String result = sign;
		// Whole multiples of 10^6 print with no decimal point, e.g. 3000000 gives "3".
		if (numberVal % base != 0L) {

			// Finds the largest power of ten, from 10^5 down to 1, that divides the value; len
			// counts the fractional digits that remain, so trailing zeros are dropped. For
			// 1900120000 the loop stops at 10000 with len 2.
			int len = 1;
			base = 100000L;
			while (base > 0) {
				if (value % base == 0) {
					break;
				}
				base = base / 10L;
				len++;
			}

			long k = base;
			if (k == 0) {
				return result;
			}
			result += ("" + (value / 1000000));
			result += ('.');
			// (value / k) % (10^6 / k) keeps only the significant fractional digits, and padLeft
			// restores the leading zeros: 1900120000 gives 190012 % 100 = 12, shown as "1900.12",
			// and 1000001 gives "1.000001".
			result += (padLeft((int) ((value / k) % (1000000L / k)), len));
		} else {
			result += ("" + value / 1000000L);
		}

		return result;
	}

	/**
	 * 将数值格式化为以万、亿为单位的字符串
	 * 
	 * @param numberVal
	 * @return
	 */
	public static String formatAmount(long numberVal) {

		String sign = "";

		// Zero also enters this branch but returns "0" below, so the "-" never reaches the output
		// for it.
		if (numberVal <= 0) {
			sign = "-";
			numberVal = -numberVal;
		}
		long value = numberVal;
		String result = null;
		// Each band rounds half up by adding half the divisor before dividing, and shows fewer
		// decimals as the magnitude grows so the text stays short; below 10000 the plain integer
		// is returned.
		if (value < 10000L)
		{
			if (value == 0) {
				return String.valueOf(value);
			}
			result = sign + ("" + value);

		} else if (value < 100000L) {
			// e.g. 12345 gives k = 1235, printed as "1.235万".
			long k = (value + 5) / 10;
			result = sign;
			result += (k / 1000) + "." + padLeft((int) (k % 1000), 3);
			result += ('万');
		} else if (value < 1000000L) {
			// e.g. 123456 gives k = (123456 + 50) / 100 = 1235, printed as "12.35万".
			long k = (value + 50) / 100;
			result = sign;
			result += (k / 100) + "." + padLeft((int) (k % 100), 2);
			result += ('万');
		} else if (value < 10000000L) {

			long k = (value + 500) / 1000;
			result = sign;
			result += (k / 10) + "." + padLeft((int) (k % 10), 1);
			result += ('万');

		} else if (value < 100000000L) {

			// Between 10^7 and 10^8 the count of 万 is shown as an integer, e.g. 12345678 gives
			// "1235万".
			long k = (value + 5000) / 10000;
			result = sign;
			result += (k);
			result += ('万');

		} else if (value < 1000000000L) {
			// Rounds to hundredths of 亿 (10^8): 123456789 gives k = 123, shown as "1.23亿".
			long k = (value + 500000) / 1000000;
			result = sign;
			result += (k / 100) + "." + padLeft((int) (k % 100), 2);
			result += ('亿');

		} else if (value < 10000000000L) {
			// Same rounding as the band above; 1234567890 gives k = 1235, shown as "12.35亿".
			long k = (value + 500000) / 1000000;
			result = sign;
			result += (k / 100) + "." + padLeft((int) (k % 100), 2);
			result += ('亿');

		} else if (value < 100000000000L) {
			// One decimal of 亿: 12345678901 gives k = 1235, shown as "123.5亿".
			long k = (value + 5000000) / 10000000;
			result = sign;
			result += (k / 10) + "." + padLeft((int) (k % 10), 1);
			result += ('亿');
		} else {
			// From 10^11 up, whole 亿 with no decimals.
			long k = (value + 50000000) / 100000000;
			result = sign;
			result += k;
			result += ('亿');
		}

		return result;
	}

	/**
	 * 在左边补0到给定宽度
	 * 
	 * @param v
	 * @param width
	 * @return
	 */
	public static String padLeft(int v, int width) {
		// Widths at or below the digit count return the text unchanged; e.g. padLeft(7, 3) gives
		// "007" and padLeft(1234, 2) gives "1234".
		String temp = String.valueOf(v);
		if (temp.length() >= width) {
			return temp;
		}

		for (int i = temp.length(); i < width; i++) {
			temp = '0' + temp;
		}
		return temp;
	}

	/**
	 * Returns one of two fixed flag values chosen by offlineDownload; they differ only in the bit
	 * worth 2, which is set when offlineDownload is false.
	 */
	public static int getRequestFlags() { 
		return offlineDownload ? 244 : 246;
	}

	/**
	 * 读取以short长度开头的wchar字符串
	 * 
	 * @param in
	 * @return
	 */
	public static String readString(DataInputStream in) {
		try {
			// Reads a big-endian 16-bit length, then that many UTF-16 chars of two bytes each. A
			// negative length returns "" after only the length was consumed. Any exception,
			// including running out of data midway, is printed and also yields "", so callers
			// cannot tell an empty string from a failed read, and the stream may be left part-way
			// through the string.
			short len = in.readShort();

			if (len < 0) {
				return "";
			}
			char[] cs = new char[len];
			for (short i = 0; i < len; i++) {
				cs[i] = in.readChar();
			}
			return new String(cs);
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * 实心矩形
	 * 
	 * @param canvas
	 *            画布
	 * @param color
	 *            颜色
	 * @param paint
	 *            画笔
	 */
	public static void fillRect(Canvas canvas, float leftx, float topy,
			float rightx, float bottomy, int color, Paint paint) {

		// The colour and FILL style stay set on the caller's Paint after the call, so a later draw
		// that relies on the Paint's earlier style must reset it.
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(leftx, topy, rightx, bottomy, paint);
	}

	/**
	 * 空心矩形
	 * 
	 * @param canvas
	 *            画布
	 * @param color
	 *            颜色
	 * @param paint
	 *            画笔
	 */
	public static void drawRectOutline(Canvas canvas, float leftx, float topy,
			float rightx, float bottomy, int color, Paint paint) {
		// Leaves the Paint in STROKE style; the stroke width comes from whatever the Paint already
		// has.
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(leftx, topy, rightx, bottomy, paint);
	}

	/**
	 * 判定给定的版本号是否不低于21209
	 * 
	 * @param compareValue
	 * @return
	 */
	public static boolean isVersionAtLeast(int compareValue) {
		// The threshold is inclusive: 21209 itself returns true.
		return compareValue >= 21209;
	}

	/**
	 * 判断指定的字符串是否为数字，只要其中任意一位非数字，返回false
	 * 
	 * @param param
	 * @return boolean true or false
	 */
	public static boolean isDigitsOnly(String param) {
		// Null and empty both return false; only ASCII '0' to '9' count, so signs, decimal points
		// and full-width digits all fail.
		if (null == param || param.length() == 0) {
			return false;
		}
		int len = param.length();
		for (int i = 0; i < len; i++) {
			char ch = param.charAt(i);
			if (ch < '0' || ch > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 画趋势标记
	 * 
	 * @param canvas
	 *            画布
	 * @param style
	 *            方向
	 * @param leftx
	 *            中心x点
	 * @param topY
	 *            顶部的y点
	 * @param paint
	 *            画笔
	 */
	public static void drawTrendLines(Canvas canvas, byte style, float leftx,
			float topY, Paint paint) {
		// Draws nine horizontal lines, from topY down one unit apart, each centred on leftx with
		// half-width off. style > 0 grows off from 0 to 4, narrow at the top; style < 0 shrinks it
		// from 4 to 0; style 0 widens to 4 at the middle row and narrows again, giving a diamond.
		// The Paint's current colour is used.
		int infoTip = 9;
		for (int i = 0; i < infoTip; i++) {
			int off = 0;
			if (style > 0) {
				off = i / 2;
			} else if (style < 0) {
				off = (8 - i) / 2;
			} else {
				off = (i > 4) ? (8 - i) : i;
			}
			canvas.drawLine(leftx - off, topY + i, leftx + off, topY + i, paint);
		}
	}

	/**
	 * Gives 0 until a session has been stored; otherwise it passes on the session's minimum
	 * version.
	 */
	public static int getCurrentStatus() {
		if (AppConfig.session != null) {
			return AppConfig.session.getMinVersion();
		}
		return 0;
	}

	public static int getHeaderHeight() {
		return 252;
	}

	public static int getFooterHeight() {
		return 246;
	}

	/**
	 * 画线
	 * 
	 * @param canvas
	 *            画布
	 * @param color
	 *            颜色
	 * @param paint
	 *            画笔
	 */
	public static void drawColoredLine(Canvas canvas, float leftx, float topy,
			float rightx, float bottomy, int color, Paint paint) {
		// Only the colour is changed; stroke width and style come from the Paint as passed.
		paint.setColor(color);
		canvas.drawLine(leftx, topy, rightx, bottomy, paint);
	}

	/**
	 * 绘制文字信息
	 * 
	 * @param canvas
	 *            画布
	 * @param text
	 *            文字
	 * @param x
	 *            * 左边偏移
	 * @param y
	 *            * 上边偏移
	 * @param align
	 *            对齐方式
	 * @param color
	 *            颜色
	 * @param fontSize
	 *            文字大小
	 * @param paint
	 *            画笔
	 * @return 文字宽度，未绘制时返回x
	 */
	public static float drawTextAndMeasure(Canvas canvas, String text, float x,
			float y, Paint.Align align, int color, float fontSize, Paint paint) {
		float ret = 0;

		if (paint == null || canvas == null || text == null) {
			return x;
		}

		paint.setColor(color);
		// fontSize is in sp and is scaled by the system display metrics, so the same value follows
		// the user's font-scale setting; the Paint's size is changed only when it differs.
		float fsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				fontSize, Resources.getSystem().getDisplayMetrics());
		if (fsize != paint.getTextSize()) {
			paint.setTextSize(fsize);
		}

		// The alignment also stays on the Paint; the returned width comes from measureText and
		// does not depend on the alignment.
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
		ret = paint.measureText(text);
		return ret;
	}

	/**
	 * 拨打电话
	 * 
	 * @param phone
	 *            电话
	 * @param con
	 *            上下文
	 */
	public static void dialPhone(String phone, Context con) {
		if (con == null || phone == null) {
			return;
		}

		String TEL = phone.replace(":", "://");
		Intent phoneIntent = new Intent("android.intent.action.CALL");
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		phoneIntent.setData(Uri.parse(TEL));
		// 启动
		try {
			// Only ActivityNotFoundException is caught; any other exception from startActivity
			// reaches the caller.
			con.startActivity(phoneIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开精品推荐页面。
	 * 
	 * @param context
	 *            上下文
	 * @param from_back
	 *            返回键显示字符，为null时默认显示"返回"
	 */
	public static void openRecommend(Context context, String from_back) {
		if (context == null) {
			return;
		}

		// Uses the same extra keys as openBook, key_title and key_backbtn_lbl, but the title here
		// cannot be overridden.
		Intent intent = new Intent(context, MRecommend.class);
		Bundle bundle = new Bundle();
		String key_title = "精品推荐";

		bundle.putString("key_title", key_title);
		bundle.putString("key_backbtn_lbl", from_back == null ? "返回" : from_back);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 打开订购下单页面。
	 * 
	 * @param context
	 *            上下文
	 * @param from_back
	 *            返回键显示字符，为null时默认显示"返回"
	 * @param keytitle
	 *            标题，为null时默认显示"订购"
	 */
	public static void openBook(Context context, String from_back,
			String keytitle) {
		if (context == null) {
			return;
		}

		Intent intent = new Intent(context, MBook.class);
		Bundle bundle = new Bundle();
		String key_title = "订购";
		if (keytitle != null) {
			key_title = keytitle;
		}
		bundle.putString("key_title", key_title);
		bundle.putString("key_backbtn_lbl", from_back == null ? "返回" : from_back);

		// Encrypts accountName with the public key at the given asset path and trims the text,
		// then appends it to the order page address as the phone parameter; the result goes in the
		// key_weburl extra.
		RsaEncryptor rsa = new RsaEncryptor();
		String base64_prefix = "http://m.quotes.example/pay/index.aspx?phone=";
		String base64_encrypted = rsa.encrypt(AppConfig.accountName,
				"/assets/public_key.der").trim();
		String base64 = base64_prefix + base64_encrypted;
		bundle.putString("key_weburl", base64);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 是否是8档用户
	 * 
	 * @return
	 */
	public static boolean isUserTypeEight() {
		// True only for userType 8 with userTypeSub 0; a non-zero sub-type fails even when the
		// type matches.
		if (AppConfig.userType == 8) {
			if (AppConfig.userTypeSub == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否是4档用户
	 * 
	 * @return
	 */
	public static boolean isUserTypeFour() {
		// Same rule as isUserTypeEight, for type 4.
		if (AppConfig.userType == 4) {
			if (AppConfig.userTypeSub == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否是12档用户
	 * 
	 * @return
	 */
	public static boolean isUserTypeTwelve() {
		// With the field defaults, userType 12 and userTypeSub 0, this returns true until either
		// field changes.
		if (AppConfig.userType == 12) {
			if (AppConfig.userTypeSub == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据比较结果返回数组中相应的值
	 * 
	 * @param intArray
	 *            颜色数组
	 * @param fieldA
	 *            字段A
	 * @param fieldB
	 *            字段B
	 * @return 颜色值
	 */
	public static int pickByCompare(int[] intArray, int fieldA, int fieldB) {
		// intArray needs at least three entries, ordered greater, less, equal; gridColors and
		// lineColors above have three. e.g. fieldA 5 and fieldB 3 return intArray[0].
		int result = 0;
		if (fieldA > fieldB) {
			result = intArray[0];
		} else if (fieldA < fieldB) {
			result = intArray[1];
		} else {
			result = intArray[2];
		}
		return result;
	}

	/**
	 * 根据当前接入点设置代理地址和请求方式
	 */
	public static void updateServerUrl(Context context) {
		String selectedUrl = "";

		if (context == null) {
			return;
		}

		// The active network's extra info, which for mobile data carries the APN name, decides the
		// route.
		String currentNetworkInfo = getNetworkExtraInfo(context);

		if (!"".equals(currentNetworkInfo) && currentNetworkInfo != null) {
			// Lowercased so the prefix checks ignore case; the first three prefixes share one
			// proxy address and altGatewayApn gets another. Any other value, including null or
			// empty, leaves selectedUrl empty.
			currentNetworkInfo = currentNetworkInfo.toLowerCase();
			if (currentNetworkInfo.startsWith(CarrierPrefixes.primaryWapApn)
					|| currentNetworkInfo.startsWith(CarrierPrefixes.secondaryWapApn)
					|| currentNetworkInfo.startsWith(CarrierPrefixes.tertiaryWapApn)) {
				selectedUrl = "http://10.0.0.172:80";
			} else if (currentNetworkInfo.startsWith(CarrierPrefixes.altGatewayApn)) {
				selectedUrl = "http://10.0.0.200:80";
			} else {
				selectedUrl = "";
			}

		} else {
			selectedUrl = "";
		}

		// A chosen proxy sets serverUrl and requestMode 0 together; otherwise requestMode becomes
		// 1 and serverUrl keeps its earlier value.
		if (selectedUrl.length() > 1) {
			AppConfig.serverUrl = selectedUrl;
			AppConfig.requestMode = 0;
		} else {
			AppConfig.requestMode = 1;
		}
	}

	private static String getNetworkExtraInfo(Context context) {
		// Returns "no" when there is no active network or the lookup throws; getExtraInfo itself
		// may return null, which updateServerUrl checks.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			NetworkInfo netInfo = manager.getActiveNetworkInfo();
			if (netInfo != null) {
				return netInfo.getExtraInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "no";
	}

	/**
	 * 在列表中查找id相同的元素
	 * 
	 * @param items
	 *            列表
	 * @param id
	 *            要查找的id
	 * @return 元素下标，找不到或列表为null时返回-1
	 */
	public static int findIndexById(Vector items, int id) {
		// A linear scan that returns the first match. Every element must be a StockItem, because
		// the cast throws ClassCastException otherwise.
		if (items == null) {
			return -1;
		}
		for (int i = 0; i < items.size(); i++) {
			if (((StockItem) items.elementAt(i)).goodsId == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 按指标的参数个数截取参数
	 * 
	 * @param index
	 *            指标序号
	 * @param source
	 *            参数来源
	 * @return 该指标的参数
	 */
	private static int[] copyParams(int index, int[] source) {
		// An index outside indicatorParamCounts gives an empty array; when source is shorter than
		// the count, the missing slots stay 0. e.g. index 1 with source {5, 10, 0} returns {5,
		// 10}.
		int count = 0;
		if (index >= 0 && index < indicatorParamCounts.length) {
			count = indicatorParamCounts[index];
		}
		int[] params = new int[count];
		for (int i = 0; i < count; i++) {
			if (i < source.length) {
				params[i] = source[i];
			}
		}
		return params;
	}

	/**
	 * 生成给定序号的指标
	 * 
	 * @param items
	 *            列表，为null时返回null
	 * @param index
	 *            指标序号
	 * @return 指标，序号无效时返回null
	 */
	public static IntSeries buildIndicator(Vector items, int index) {
		IntSeries result = null;
		if (items != null) {
			// setStep records the index before the range check, but an out-of-range index still
			// returns null. Indexes 21 and 22 have no entry in indicatorParamCounts, so their
			// single values 5 and 8 are set here; other indexes get no values in this method.
			IntSeries series = new IntSeries();
			series.setStep(index);
			if (index < indicatorNames.length && index >= 0) {
				series.setLabel(indicatorNames[index]);
				switch (index) {
				case 21:
					series.setValues(new int[]{5});
					break;
				case 22:
					series.setValues(new int[]{8});
					break;
				default:
					break;
				}
				result = series;
			}
		}
		return result;
	}

	/**
	 * 以默认参数重建指标列表
	 */
	public static void initIndicatorGroups() {
		// Overwrites every current parameter with the defaults first, so edited values in
		// indicatorParams are lost on each call.
		for (int i = 0; i < 75; i++) {
			AppConfig.indicatorParams[i] = defaultIndicatorParams[i];
		}
		int[] params = AppConfig.indicatorParams;
		if (params == null) {
			return;
		}
		// Cleared before rebuilding so repeated calls do not append duplicates; the result is 21
		// series with steps 0 to 20.
		indicatorGroups.removeAllElements();
		// 前9个指标各占3个参数位
		for (int i = 0; i < 27; i += 3) {
			// Slots 0 to 26 hold nine 3-wide blocks, and copyParams trims each to its real count;
			// e.g. slots 6 to 8, {26, 12, 9}, stay whole for index 2, while {5, 10, 0} becomes {5,
			// 10} for index 1.
			int[] group = new int[3];
			for (int j = 0; j < 3; j++) {
				group[j] = params[i + j];
			}
			if (i % 3 == 0) {
				IntSeries series = new IntSeries();
				series.setStep(i / 3);
				series.setValues(copyParams(i / 3, group));
				series.setLabel(indicatorNames[i / 3]);
				indicatorGroups.addElement(series);
			}
		}
		// 其余指标各占4个参数位
		for (int i = 27; i < params.length; i += 4) {
			// Slots 27 to 74 hold twelve 4-wide blocks for indexes 9 to 20: block i maps to index
			// (i − 27) / 4 + 9, so i = 27 is index 9, and i = 71, reading slots 71 to 74, is index
			// 20 and uses the last of the 75 slots.
			int[] group = new int[4];
			for (int j = 0; j < 4; j++) {
				group[j] = params[i + j];
			}
			if ((i - 27) % 4 == 0) {
				IntSeries series = new IntSeries();
				series.setStep((i - 27) / 4 + 9);
				series.setValues(copyParams((i - 27) / 4 + 9, group));
				series.setLabel(indicatorNames[(i - 27) / 4 + 9]);
				indicatorGroups.addElement(series);
			}
		}
	}

}
