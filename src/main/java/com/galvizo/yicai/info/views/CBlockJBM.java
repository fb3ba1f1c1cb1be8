/*
 * Draws a stock's fundamentals as three stacked, bordered tables: financial indicators, share
 * capital, and wrapped dividend text. onStart builds a cached ProfileRequest and queues it.
 * onHttpResponse stores the returned stock, the PackedDecimal values and the wrapped dividend
 * lines, then sends message 10001 to the handler. onDraw reads those shared fields, measuring
 * first and then painting each table below the last baseline of the previous one. onLayout and
 * onRefreshingChanged reset the scroll offset and zero the values, and onMeasure derives the
 * height from the label count plus the dividend line count.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.galvizo.clock.R;
import com.galvizo.net.cache.FileCache;
import com.galvizo.chart.data.FinancialDataResponse;
import com.galvizo.chart.data.ProfileRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.codec.PackedDecimal;
import com.galvizo.yicai.data.PriceFormatter;

import java.util.Vector;

/**
 * 基本面
 */
public class CBlockJBM extends VPicquoteBase {

	static final int ROW_COUNT = 13;

	/**
	 * Maps a table slot to a label/value row before firstRow is added; the mapping is the
	 * identity, so slot i shows row firstRow + i.
	 */
	private int[] ROW_DESC_AND_VALUE = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

	// -----------------------------------------------------
	// 成员变量

	/** 标题 高光颜色 */
	private int titleColor;
	/** 日期value颜色 */
	private int dateValueColor;
	/** 财务指标label颜色 */
	private int cashFlowTitleColor; // 标题 普通颜色
	private int cashFlowValueColor; // value颜色
	/** 股本情况label颜色 */
	private int shareTitleColor; // 标题 普通颜色
	/** 股本情况value颜色 */
	private int shareValueColor; // value颜色
	/** 分红配股label颜色 */
	private int dividendTitleColor; // 标题 普通颜色
	/** 分红配股value颜色 */
	private int dividendValueColor; // value颜色

	// 滚动条偏移 滚屏数值
	private int firstRow = 0;

	/**
	 * One value per label row, replaced wholesale by onHttpResponse; element 0 also supplies the
	 * bits passed to every formatter, so drawing checks values[0] before reading any value.
	 */
	private PackedDecimal[] values = new PackedDecimal[ROW_COUNT];

	/** 分红配股 */
	private Vector dividendLines = new Vector();

	// 请求
	private ProfileRequest request;
	private Paint paint = new Paint();
	/**
	 * Caps how many rows the width pass in onDraw inspects, and is the minimum row count onMeasure
	 * reserves.
	 */
	private int visibleRows = 20;

	/**
	 * Added above and below the font height to form each row's height; read from a dimension
	 * resource in the constructor.
	 */
	protected float rowPadding = 0;

	protected Handler handler;

	/**
	 * Set in onDraw as font bottom minus top plus twice rowPadding; every box, line and baseline
	 * offset is a multiple of it.
	 */
	private float lineHeight; // 行高

	public CBlockJBM(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowPadding = getResources().getDimension(R.dimen.goods_jbm_space);
		setFocusable(true);
		applyThemeColors();
		// Created in the constructor so onHttpResponse can always send its message, even before
		// the first draw.
		handler = new JbmHandler(this);
	}

	// -----------------------------------------------------
	// 方法

	/** 根据主题动态加载颜色值 */
	private void applyThemeColors() {
		// The day theme takes the light resource colors, otherwise the black variants; refresh
		// calls this again so a theme switch applies on the next draw.
		if (AppConfig.dayTheme == true) {
			titleColor = getResources().getColor(R.color.gg_cw_title_light);
			dateValueColor = getResources().getColor(
					R.color.gg_cw_table_row_date_value_light);
			cashFlowTitleColor = getResources().getColor(
					R.color.gg_cw_table_row_cwzb_title_light);
			cashFlowValueColor = getResources().getColor(
					R.color.gg_cw_table_row_cwzb_value_light);
			shareTitleColor = getResources().getColor(
					R.color.gg_cw_table_row_gbqk_title_light);
			shareValueColor = getResources().getColor(
					R.color.gg_cw_table_row_gbqk_value_light);
			dividendTitleColor = getResources().getColor(
					R.color.gg_cw_table_row_fhpg_title_light);
			dividendValueColor = getResources().getColor(
					R.color.gg_cw_table_row_fhpg_value_light);
		} else {
			titleColor = getResources().getColor(R.color.gg_cw_title_black);
			dateValueColor = getResources().getColor(
					R.color.gg_cw_table_row_date_value_black);
			cashFlowTitleColor = getResources().getColor(
					R.color.gg_cw_table_row_cwzb_title_black);
			cashFlowValueColor = getResources().getColor(
					R.color.gg_cw_table_row_cwzb_value_black);
			shareTitleColor = getResources().getColor(
					R.color.gg_cw_table_row_gbqk_title_black);
			shareValueColor = getResources().getColor(
					R.color.gg_cw_table_row_gbqk_value_black);
			dividendTitleColor = getResources().getColor(
					R.color.gg_cw_table_row_fhpg_title_black);
			dividendValueColor = getResources().getColor(
					R.color.gg_cw_table_row_fhpg_value_black);
		}
	}

	@Override
	public final void refresh() {
		// Colors are reloaded before the base refresh so that any repaint it causes uses the
		// current theme.
		applyThemeColors();
		super.refresh();
	}

	@Override
	public final void onRefreshingChanged(boolean refreshing) {
		// Only a true flag refreshes and requests layout; the scroll reset and zeroing run in both
		// cases, replacing stale numbers with ROW_COUNT zeros.
		if (refreshing == true) {
			refresh();
			requestLayout();
		}
		firstRow = 0;

		if (values == null) {
			values = new PackedDecimal[ROW_COUNT];
		}

		for (int i = 0; i < ROW_COUNT; i++) {
			values[i] = new PackedDecimal(0L);
		}
	}

	@Override
	public final void onStart() {
		// Each start builds a fresh request; the cache file is named after the request class's
		// simple name, so every instance shares one cache file.
		request = new ProfileRequest();
		((FinancialDataResponse) request.getResult()).setStock(getData());
		request.setFlags(AppConfig.getRequestFlags());

		String fileName = request.getClass().getSimpleName();
		FileCache cache = new FileCache(getContext(), fileName);
		request.setCache(cache);
		// The callback is named by string, so it must stay in step with the onHttpResponse method
		// name.
		request.setSuccessCallback(this, "onHttpResponse");
		request.setSequence(AppConfig.getCurrentStatus());
		request.postData(AppConfig.quoteUrl);
		request.submit();
		OperationQueue.getInstance().enqueue(request);
	}

	protected int columnCount = 2;
	/**
	 * Recomputed on every draw from zero, then widened to half the view width or to the measured
	 * width plus 30.
	 */
	protected float labelColumnWidth = 80;
	/** 从该行起显示第二个数据 */
	protected int extraRowStart = 15;

	// 基本面字段
	private String[] labels = new String[] { "指标/日期", "每股收益", "每股净资产",
			"净资产收益", "市盈率", "市净率", "总股本", "实际流通", "限售流通", "流通市值", "总市值", "股东户数",
			"户均持股" };

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		columnCount = 2;
		final int realRowCount = labels.length;
		final int count = realRowCount + dividendLines.size();

		// Width pass: keeps the widest label or formatted value among the visible rows; row 3, for
		// example, is formatted with type 1003.
		labelColumnWidth = 0;
		setTextSizeDp(paint, AppConfig.lineHeight);

		// 预计算标题字符串的长度
		final PriceFormatter pf1 = new PriceFormatter(paint);
		pf1.basePrice = data.previousClose;
		pf1.decimals = data.decimals;

		for (int row = 0; row < visibleRows; row++) {
			int idx = firstRow + row;

			if (idx >= count) {
				break;
			}

			// Measuring is skipped until values exist, so before data arrives the width comes only
			// from the adjustment below.
			if (idx < realRowCount && values != null && values[0] != null) {
				float w;

				// 标题列
				w = paint.measureText(labels[idx]);
				if (w > labelColumnWidth) {
					labelColumnWidth = w;
				}

				// 数值列
				pf1.bits = values[0].getBits();
				pf1.type = (short) (1000 + idx);
				pf1.value = values[idx].toLong();
				w = paint.measureText(pf1.format());

				if (w > labelColumnWidth) {
					labelColumnWidth = w;
				}

				// 第二个数据
				if (idx >= 15) {
					pf1.type++;
					pf1.value = data.getFieldValue(pf1.type);
					w = paint.measureText(pf1.format());
					if (w > labelColumnWidth) {
						labelColumnWidth = w;
					}
				}
			}
		}

		// 调整列宽
		float w = (float) (getWidth() / columnCount) - 1;
		// With a width of 320 the half column is 159; a measured 100 plus 30 is below that, so 159
		// is used, while a measured 140 becomes 170.
		if (w > labelColumnWidth + 30) {
			labelColumnWidth = w;
		} else {
			labelColumnWidth += 30;
		}

		// 上下左右 距离
		int w1 = getWidth() / 12;
		// The tables are inset by a twelfth of the width: for width 360 with no padding, left is
		// 30 and right is 330.
		final float left = getPaddingLeft() + w1;
		final float right = getWidth() - left - getPaddingRight();
		int labelCount = labels.length;
		int itemRowCount = dividendLines.size();
		final int count1 = labelCount + itemRowCount;

		// 标签指标文本+内容
		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		PriceFormatter pf = new PriceFormatter(paint1);
		pf.basePrice = data.previousClose;
		pf.decimals = data.decimals;
		// Values use a text size one below the title size, matching the text size set for the
		// label text.
		pf.textSize = AppConfig.lineHeight - 1;

		// 行高
		setTextSizeDp(paint, AppConfig.lineHeight);
		this.lineHeight = paint.getFontMetrics().bottom
				- paint.getFontMetrics().top + (rowPadding * 2);

		float bk1 = getPaddingTop();

		// ---------------------------------------------------------------
		// 第一个table
		if (data.name.length() != 0) {
			paint.setColor(AppConfig.colorDarkBlue);
			paint.setTextAlign(Align.LEFT);
		} else {
			// 初始显示状态
			pf.type = -2;
			pf.value = data.previousClose;
		}
		// -------- 标题 财务指标------------------------------------------------
		paint.setColor(AppConfig.colorDarkBlue);
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
				R.drawable.yicai_goods_circle);
		Bitmap circle = bd.getBitmap();
		// x1 is the gap from icon to title (icon width plus two spaces); y1 centers the icon
		// against the text ascent.
		int x1 = circle.getWidth() + (int) paint.measureText("  ");
		int y1 = (int) (((-paint.ascent()) - circle.getHeight()) / 2);
		// The section icon sits at a twenty-fourth of the width, half the tables' left inset.
		float w2 = (float) (getWidth() / 24) + getPaddingLeft();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(AppConfig.colorGray);
		// Anti-aliasing is off for the border; the box spans from two to eight line heights below
		// the current top.
		paint.setAntiAlias(false);

		// 矩形框
		canvas.drawRect(left, bk1 + lineHeight * 2, right, bk1 + lineHeight * 8,
				paint);
		paint.setColor(titleColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		setTextSizeDp(paint, AppConfig.lineHeight);
		paint.setAntiAlias(true);

		// Icon and title occupy the band between one and two line heights below the top.
		canvas.drawBitmap(circle, w2, bk1 + lineHeight + y1, paint);
		canvas.drawText("财务指标", w2 + x1, bk1 + lineHeight - paint.ascent(),
				paint);

		paint.setAntiAlias(false);
		paint.setTypeface(Typeface.DEFAULT);
		// 行高
		setTextSizeDp(paint, AppConfig.lineHeight - 1);
		paint.setColor(AppConfig.colorBlue);
		// -----------------行高 日期-----------------------------------------
		// 内边框

		bk1 += lineHeight * 2;

		// The centre divider runs from row 1 to row 6, and the loop adds horizontal lines at rows
		// 1 to 5.
		AppConfig.drawColoredLine(canvas, (left + right) / 2, bk1 + lineHeight,
				(left + right) / 2, bk1 + lineHeight * 6, AppConfig.colorGray,
				paint);

		// 水平线
		for (int row = 1; row < 6; row++) {
			AppConfig.drawColoredLine(canvas, left, bk1 + lineHeight * row,
					right, bk1 + lineHeight * row, AppConfig.colorGray, paint);
		}

		// 内容
		float rowTop = bk1 + lineHeight;
		// Offsets each baseline within its row: with a line height of 30 and an ascent of -20, the
		// baseline lies 5 above the row's lower line.
		float y2 = -(lineHeight + paint.ascent()) / 2;

		paint.setAntiAlias(true);

		// Slots 0 to 5 show the first six labels, from the date header to the price-to-book row;
		// slot 0 uses the date color, and bk1 keeps the last baseline so the next table stacks
		// under it.
		for (int i = 0; i < 6; i++) {
			int row = firstRow + ROW_DESC_AND_VALUE[i];

			if (row >= count1) {
				break;
			}

			float y = (rowTop + lineHeight * i) + y2;
			// 下一个表格以最后绘制的行为基准
			bk1 = y;

			paint.setColor(cashFlowTitleColor);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(labels[row], 10 + left, y, paint);

			// 直接绘图
			if (values != null && values[0] != null) {
				pf.bits = values[0].getBits();
				pf.type = (short) (1000 + row);
				pf.value = values[row].toLong();

				// Rows from 15 up take a second value from the stock data using the next type
				// code.
				if (row >= 15) {
					// 两个数据
					pf.drawValue(canvas, right - 10, y, Align.RIGHT,
							cashFlowValueColor);
					pf.type++;
					pf.value = data.getFieldValue(pf.type);
					pf.drawValue(canvas, right - 10, y, Align.RIGHT,
							cashFlowValueColor);
				} else {
					// 单个数据
					int s = cashFlowValueColor;
					if (i == 0) {
						s = dateValueColor;
					}
					pf.drawValue(canvas, right - 10, y, Align.RIGHT, s);
				}
			}
		}

		// ---------------------------------------------------------------
		// 第二个table

		// ---------------- 股本情况和股本结构-------------------------------------
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(AppConfig.colorBlue);
		paint.setTextAlign(Align.LEFT);
		paint.setColor(AppConfig.colorGray);
		// The second box spans two to nine line heights below the last baseline of the first
		// table.
		canvas.drawRect(left, bk1 + (lineHeight * 2), right, bk1
				+ (lineHeight * 9), paint);
		paint.setColor(titleColor);
		paint.setTypeface(Typeface.DEFAULT);

		setTextSizeDp(paint, AppConfig.lineHeight);
		paint.setAntiAlias(true);

		canvas.drawBitmap(circle, w2, bk1 + lineHeight + y1, paint);
		canvas.drawText("股本情况", w2 + x1, bk1 + lineHeight - paint.ascent(),
				paint);

		paint.setAntiAlias(false);
		paint.setTypeface(Typeface.DEFAULT);
		// 行高
		setTextSizeDp(paint, AppConfig.lineHeight - 1);
		paint.setColor(AppConfig.colorBlue);

		// -----------------行高 日期-----------------------------------------
		// 内边框
		bk1 += lineHeight * 2;

		// The divider runs seven rows down from the inner top, with horizontal lines at rows 1 to
		// 6.
		AppConfig.drawColoredLine(canvas, (left + right) / 2, bk1,
				(left + right) / 2, bk1 + lineHeight * 7, AppConfig.colorGray,
				paint);

		// 水平线
		for (int row = 1; row < 7; row++) {
			AppConfig.drawColoredLine(canvas, left, bk1 + lineHeight * row,
					right, bk1 + lineHeight * row, AppConfig.colorGray, paint);
		}

		// 内容

		rowTop = bk1 + lineHeight;
		y2 = -(lineHeight + paint.ascent()) / 2;

		paint.setAntiAlias(true);

		// Slots 6 to 12 show the seven share-capital labels, positioned by their offset i - 6 from
		// the first row.
		for (int i = 6; i < labelCount; i++) {
			int row = firstRow + ROW_DESC_AND_VALUE[i];

			if (row >= count1) {
				break;
			}

			float y = (rowTop + lineHeight * (i - 6)) + y2;
			// 下一个表格以最后绘制的行为基准
			bk1 = y;
			paint.setColor(shareTitleColor);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(labels[row], 10 + left, y, paint);

			// 直接绘图
			if (values != null && values[0] != null) {
				pf.bits = values[0].getBits();
				pf.type = (short) (1000 + row);
				pf.value = values[row].toLong();

				if (row >= 15) {
					// 两个数据
					pf.drawValue(canvas, right - 10, y, Align.RIGHT,
							shareValueColor);
					pf.type++;
					pf.value = data.getFieldValue(pf.type);
				}
				pf.drawValue(canvas, right - 10, y, Align.RIGHT, shareValueColor);
			}
		}

		// ---------------------------------------------------------------
		// 第三个table

		// ---------------- 分红配股和股本结构-------------------------------------
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(AppConfig.colorBlue);
		paint.setTextAlign(Align.LEFT);

		paint.setColor(AppConfig.colorGray);
		float dividendTitleY1;
		float dividendTitleY;

		// 画框
		dividendTitleY1 = bk1 + lineHeight * 2;
		// Keeps the box at least one row tall when there are no dividend lines; three lines put
		// its bottom at bk1 plus five line heights.
		int wuhuo = 1;
		if (itemRowCount != 0) {
			wuhuo = itemRowCount;
		}
		canvas.drawRect(left, dividendTitleY1, right, bk1
				+ (lineHeight * (wuhuo + 2)), paint);
		paint.setColor(titleColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		setTextSizeDp(paint, AppConfig.lineHeight);
		paint.setAntiAlias(true);

		// 画标题
		dividendTitleY = bk1 + lineHeight;

		canvas.drawBitmap(circle, w2, dividendTitleY + y1, paint);
		canvas.drawText("分红配股", w2 + x1, dividendTitleY - paint.ascent(), paint);
		// 画文本值
		paint.setTypeface(Typeface.DEFAULT);
		setTextSizeDp(paint, AppConfig.lineHeight - 1);
		paint.setColor(AppConfig.colorBlack);
		float x2 = -(lineHeight + paint.ascent()) / 2;

		// Each line is drawn at the left inset one line height below its slot, so row 0's baseline
		// is the title's top plus two line heights plus x2.
		for (int row = 0; row < dividendLines.size(); row++) {
			float y = (dividendTitleY + lineHeight * (row + 1)) + x2;
			paint.setColor(dividendTitleColor);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText((String) dividendLines.elementAt(row), left, y
					+ lineHeight, paint);
		}

	}

	// -----------------------------------------------------
	// 事件处理

	/** 基本面数据返回 */
	protected void onHttpResponse(ProfileRequest request) {
		// A null request is ignored; a null result still sends the message without changing any
		// field.
		if (request != null) {
			FinancialDataResponse result = (FinancialDataResponse) request
					.getResult();
			if (result != null) {
				this.data = result.getStock();
				this.values = result.getValues();

				// The wrap width equals the table width drawn in onDraw: for width 360 with no
				// padding, that gives 300.
				float maxWidth = getWidth() - getPaddingLeft()
						- getPaddingRight() - (getWidth() / 12) * 2.0F;
				Paint paint = new Paint();
				// Wrapping uses the same reduced text size that onDraw uses for dividend lines, so
				// each wrapped line fits.
				setTextSizeDp(paint, AppConfig.lineHeight - 1);
				dividendLines = result.wrapText(maxWidth, paint);
			}
			Message msg = new Message();
			msg.what = 10001;
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is left entirely to the base view.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a real layout change resets scrolling, and values are zeroed only while none have
		// been set.
		if (changed) {
			// Only a real layout change resets scrolling. Values are zeroed only while none have
			// been set yet.
			if (values == null || values[0] == null) {
				onRefreshingChanged(false);
			} else {
				firstRow = 0;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is exact when given, otherwise 320, capped by an AT_MOST limit.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int w;
		if (widthMode == MeasureSpec.EXACTLY) {
			w = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			w = Math.min(320, widthSize);
		} else {
			w = 320;
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int h;
		if (heightMode == MeasureSpec.EXACTLY) {
			h = heightSize;
		} else {

			// The height reserves the larger of labels plus dividend lines and visibleRows, plus
			// three rows: 13 labels and 4 lines give 20, so 23 line heights plus padding.
			setTextSizeDp(paint, AppConfig.lineHeight);
			float lh = (paint.getFontMetrics().bottom - paint.getFontMetrics().top)
					+ (rowPadding * 2);

			int b = labels.length;
			int a = dividendLines.size();
			int c = a + b > visibleRows ? a + b : visibleRows;

			h = (int) ((c + 3) * lh) + getPaddingTop() + getPaddingBottom();

			if (heightMode == MeasureSpec.AT_MOST) {
				h = Math.min(h, heightSize);
			}
		}

		setMeasuredDimension(w, h);
	}

}
