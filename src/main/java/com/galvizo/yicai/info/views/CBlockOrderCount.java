/*
 * Draws a stock's order-size statistics view: a pie chart of traded volume, a title, and a
 * two-part table of buy and sell order figures. The volume is split into small, medium, large and
 * extra-large buy and sell orders, and the table shows order counts, average value per order and
 * each size's share. onStop builds and enqueues a QuoteDetailRequest for the stock from getData().
 * onHttpResponse copies the returned TradeStatsResponse figures into the count and volume fields
 * and posts a message to handler; onDraw then reads those fields. onSizeChanged sets the pie
 * radius, and onDraw sets rowHeight before drawOrderTable uses it and then overwrites it.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;

import com.galvizo.clock.R;
import com.galvizo.net.cache.FileCache;
import com.galvizo.chart.data.QuoteDetailRequest;
import com.galvizo.chart.data.TradeStatsResponse;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.PriceFormatter;

public class CBlockOrderCount extends VPicquoteBase {
	static int grayColor = AppConfig.colorGray;
	
	/** 请求下载的类 */
	private QuoteDetailRequest quoteRequest;
	private OperationQueue queue;
	
	/** 成交统计 */
	private int tradeCount = 0;
	/** 买方委托单 */
	private int buyCount = 0;
	/** 总成交量(买方委托) */
	private long buyVolume = 0;
	/**
	 * Indexed 0..3 as small, medium, large, extra large, matching sizeLabels and the cube color
	 * arrays; reassigned to the arrays the response returns.
	 */
	private long[] buyVolumes = new long[4];
	/** 卖方委托单 */
	private int sellCount = 0;
	/** 总成交量(卖方委托) */
	private long sellVolume = 0;
	private long[] sellVolumes = new long[4];
	/** 统计项目标题 */
	private String[] buyLabels = { "委", "买", "单", "" };
	private String[] sellLabels = { "委", "卖", "单", "" };
	/** 小单 中单 大单 特大 */
	private String[] sizeLabels = { "小单", "中单", "大单", "特大" };
	
	private int selectedIndex = 0;
	/**
	 * Recomputed at each onDraw from the view height, then reset inside drawOrderTable after the
	 * header is placed.
	 */
	private float rowHeight = 0.0f; // 行高
	/**
	 * Zero until onSizeChanged runs; with zero the pie collapses and the table starts at the left
	 * padding.
	 */
	private int radius = 0; // 饼图半径
	private Paint paint = new Paint();
	
	/** 数据接收完成 处理handle */
	protected Handler handler = new OrderCountHandler(this);
	/**
	 * Vertical text padding; it adds to each row in onMeasure and sets the title offset in onDraw.
	 */
	private float paddingV = getResources().getDimension(
			R.dimen.goods_order_space_v);
	/**
	 * Gap between pie and table, and the side of each color square unless a row is shorter.
	 */
	private float paddingH = getResources().getDimension(
			R.dimen.goods_order_space_h);
	
	private int titleColor;
	private int borderColor;
	private int tableTitleColor;
	private int sumColor;
	private int riseColor;
	private int fallColor;
	private int row1TextColor;
	private int row2TextColor;
	private int row3TextColor;
	private int cubeRiseBigBigColor;
	private int cubeRiseBigColor;
	private int cubeRiseMiddleColor;
	private int cubeRiseSmallColor;
	private int cubeFallBigBigColor;
	private int cubeFallBigColor;
	private int cubeFallMiddleColor;
	private int cubeFallSmallColor;
	private int[] riseCubeColors;
	private int[] fallCubeColors;
	
	/**
	 * Reads every color once, from the light or the black resource set according to
	 * AppConfig.dayTheme, so a theme change shows only in views built afterwards.
	 */
	public CBlockOrderCount(Context context, AttributeSet attrs) {
		super(context, attrs);
		//亮色
		if (AppConfig.dayTheme) {
			titleColor = getResources().getColor(R.color.gg_lh_title_light);
			borderColor = getResources().getColor(R.color.gg_lh_border_light);
			tableTitleColor = getResources().getColor(
					R.color.gg_lh_table_title_light);
			sumColor = getResources().getColor(R.color.gg_lh_table_sum_light);
			riseColor = getResources().getColor(R.color.gg_lh_table_rise_light);
			fallColor = getResources().getColor(R.color.gg_lh_table_fall_light);
			row1TextColor = getResources().getColor(
					R.color.gg_lh_table_row_text1_light);
			row2TextColor = getResources().getColor(
					R.color.gg_lh_table_row_text2_light);
			row3TextColor = getResources().getColor(
					R.color.gg_lh_table_row_text3_light);
			cubeRiseBigBigColor = getResources().getColor(
					R.color.gg_lh_table_cube_rise_bigbig_light);
			cubeRiseBigColor = getResources().getColor(
					R.color.gg_lh_table_cube_rise_big_light);
			cubeRiseMiddleColor = getResources().getColor(
					R.color.gg_lh_table_cube_rise_middle_light);
			cubeRiseSmallColor = getResources().getColor(
					R.color.gg_lh_table_cube_rise_small_light);
			cubeFallBigBigColor = getResources().getColor(
					R.color.gg_lh_table_cube_fall_bigbig_light);
			cubeFallBigColor = getResources().getColor(
					R.color.gg_lh_table_cube_fall_big_light);
			cubeFallMiddleColor = getResources().getColor(
					R.color.gg_lh_table_cube_fall_middle_light);
			cubeFallSmallColor = getResources().getColor(
					R.color.gg_lh_table_cube_fall_small_light);
		} else {
			//黑色
			titleColor = getResources().getColor(R.color.gg_lh_title_black);
			borderColor = getResources().getColor(R.color.gg_lh_border_black);
			tableTitleColor = getResources().getColor(
					R.color.gg_lh_table_title_black);
			sumColor = getResources().getColor(R.color.gg_lh_table_sum_black);
			riseColor = getResources().getColor(R.color.gg_lh_table_rise_black);
			fallColor = getResources().getColor(R.color.gg_lh_table_fall_black);
			row1TextColor = getResources().getColor(
					R.color.gg_lh_table_row_text1_black);
			row2TextColor = getResources().getColor(
					R.color.gg_lh_table_row_text2_black);
			row3TextColor = getResources().getColor(
					R.color.gg_lh_table_row_text3_black);
			cubeRiseBigBigColor = getResources().getColor(
					R.color.gg_lh_table_cube_rise_bigbig_black);
			cubeRiseBigColor = getResources().getColor(
					R.color.gg_lh_table_cube_rise_big_black);
			cubeRiseMiddleColor = getResources().getColor(
					R.color.gg_lh_table_cube_rise_middle_black);
			cubeRiseSmallColor = getResources().getColor(
					R.color.gg_lh_table_cube_rise_small_black);
			cubeFallBigBigColor = getResources().getColor(
					R.color.gg_lh_table_cube_fall_bigbig_black);
			cubeFallBigColor = getResources().getColor(
					R.color.gg_lh_table_cube_fall_big_black);
			cubeFallMiddleColor = getResources().getColor(
					R.color.gg_lh_table_cube_fall_middle_black);
			cubeFallSmallColor = getResources().getColor(
					R.color.gg_lh_table_cube_fall_small_black);
		}
		//小单 中单 大单 特大
		riseCubeColors = new int[] { cubeRiseSmallColor,
				cubeRiseMiddleColor, cubeRiseBigColor, cubeRiseBigBigColor };
		// Both arrays run small to extra large, so index i lines up with sizeLabels and the volume
		// arrays.
		fallCubeColors = new int[] { cubeFallSmallColor,
				cubeFallMiddleColor, cubeFallBigColor, cubeFallBigBigColor };

	}
	
	/**
	 * Draws from x=left to the right padding: a header line, then a bordered box split into buy
	 * and sell halves by a horizontal line. Each half has a summary row (order count and, when
	 * positive, average yuan per order) and four size rows. Each size row shows a color square,
	 * label, amount and percentage of that side's volume.
	 */
	private void drawOrderTable(Canvas canvas, float left, float top) {
		float right = getWidth() - getPaddingRight();
		PriceFormatter formater = new PriceFormatter(paint);

		paint.setAntiAlias(false);

		// 外框
		float top1 = rowHeight + top + 1;
		float bottom = getHeight() - getPaddingBottom() - 1;
		AppConfig.drawRectOutline(canvas, left, top1, right - 1, bottom,
				borderColor, paint);
		float centerY = (bottom + top1) / 2 + 0.5f;
		canvas.drawLine(left, centerY, right - 1, centerY, paint);

		paint.setAntiAlias(true);

		// 1:买单 2:卖单
		String order_label;
		// Pass 0 draws the header and splits the box into 10 rows, 5 per half; passes 1 and 2 draw
		// the buy and sell halves.
		for (int order = 0; order < 3; order++) {
			if (order == 0) {
				// 表头
				float baseline = top + rowHeight * (order + 1);
				order_label = "已成交委托单统计［逐单额］";
				paint.setColor(tableTitleColor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(order_label, left, baseline - 5, paint);
				paint.setColor(AppConfig.colorRed);

				// Replaces the row height from onDraw so both halves fill the box exactly; the
				// header above was placed with the old value.
				rowHeight = (bottom - top1) / 10;
			} else {
				long sum;
				long avg;
				float h;
				float baseline;
				if (order == 1) {
					h = top1 + rowHeight;
					// Ascent is negative, so h - (ascent + rowHeight)/2 centers the glyphs
					// vertically in the row ending at h.
					baseline = h - (paint.ascent() + rowHeight) / 2;
					sum = buyCount;
					// Volumes are in thousands of yuan, so 1000*volume/count is yuan per order;
					// e.g. buyVolume 500 and buyCount 4 give 125000. A zero count gives 0, which
					// hides the average.
					avg = buyCount != 0 ? 1000 * buyVolume / buyCount : 0;
					order_label = "委买单";
				} else {
					h = centerY + rowHeight;
					baseline = h - (paint.ascent() + rowHeight) / 2;
					sum = sellCount;
					avg = sellCount != 0 ? 1000 * sellVolume / sellCount : 0;
					order_label = "委卖单";
				}

				float dx = left + 5;

				// 买/卖单:
				order_label += "共";
				paint.setColor(tableTitleColor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(order_label, 0 + dx, baseline, paint);
				// Each later piece is drawn at dx plus this running width so the parts read as one
				// line.
				int width = (int) (paint.measureText(order_label) + 0);

				// 总成交单:
				order_label = String.valueOf(sum);
				paint.setColor(sumColor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(order_label, width + dx, baseline, paint);
				width = (int) (width + paint.measureText(order_label));

				order_label = "单";
				paint.setColor(tableTitleColor);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(order_label, width + dx, baseline, paint);
				width = (int) (width + paint.measureText(order_label));

				// 平均:
				if (avg > 0) {
					order_label = String.valueOf(avg);

					if (order == 1) {
						paint.setColor(riseColor);
					} else {
						paint.setColor(fallColor);
					}
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(order_label, width + dx, baseline, paint);
					width = (int) (width + paint.measureText(order_label));

					order_label = "元/单";
					paint.setColor(tableTitleColor);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(order_label, width + dx, baseline, paint);
				}

				// 色块边长
				float size = paddingH;
				// Keeps the square inside its row when paddingH exceeds the row height.
				if (size > rowHeight)
					size = rowHeight - 2;
				// Index 3-i lists sizes from extra large at the top down to small.
				for (int i = 0; i < 4; i++) {
					int color;
					long vol;
					long p;

					baseline += rowHeight;
					h += rowHeight;
					if (order == 1) {
						color = riseCubeColors[3 - i];
						vol = buyVolumes[3 - i];
						// Rounds the size's share of that side to a whole percent: 25 of 200 gives
						// 12.5, shown as 13. With a zero total and a zero part the NaN casts to 0.
						p = (long) ((double) vol / buyVolume * 100.0 + 0.5);
					} else {
						color = fallCubeColors[3 - i];
						vol = sellVolumes[3 - i];
						p = (long) ((double) vol / sellVolume * 100.0 + 0.5);
					}

					paint.setColor(AppConfig.colorBlue);
					paint.setTextAlign(Paint.Align.LEFT);
					// The square is vertically centered in its row and shifted down one pixel.
					AppConfig.fillRect(canvas, dx, 1 + (h - rowHeight
							+ (rowHeight - size) / 2), dx + size, h
							- (rowHeight - size) / 2, color, paint);

					order_label = sizeLabels[3 - i];
					paint.setColor(row1TextColor);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(order_label, (int) (0 + (5 + size)) + dx
							+ 2, baseline, paint);
					paint.measureText(order_label);

					// 占总成交额百分比
					paint.setColor(row3TextColor);
					order_label = String.valueOf(p);
					order_label += "%";
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(order_label, right - 5, baseline, paint);

					// 成交额
					paint.setColor(row2TextColor);
					// Amounts are stored in thousands of yuan and scaled back to yuan before
					// formatting.
					formater.value = 1000 * vol; // 千元
					formater.decimals = 6;
					order_label = formater.format();
					order_label += "元";
					paint.setTextAlign(Paint.Align.LEFT);
					// The amount column starts a tenth of the table width left of its center.
					canvas.drawText(order_label, (left + right) / 2
							- (right - left) / 10, baseline, paint);
				}
			}
		}
	}

	
	@Override
	public final void refresh() {
		super.refresh();
	}
	
	/**
	 * Cancels the previous queue through onResume, then builds and enqueues a fresh request
	 * through onStop.
	 */
	@Override
	public final void onStart() {
		this.onResume();
		this.onStop();
	}
	
	/**
	 * Each call replaces queue with a new OperationQueue, so onResume can cancel only the latest
	 * one.
	 */
	@Override
	public final void onStop() {
		quoteRequest = new QuoteDetailRequest();
		((TradeStatsResponse) quoteRequest.getResult()).setStock(getData());
		quoteRequest.setFlags(AppConfig.getRequestFlags());

		final FileCache cache = new FileCache(getContext(),
				quoteRequest.getClass().getSimpleName());
		quoteRequest.setCache(cache);
		
		// The callback is given by method name, so this string must match onHttpResponse below.
		quoteRequest.setSuccessCallback(this, "onHttpResponse");
		quoteRequest.setSequence(AppConfig.getCurrentStatus());
		quoteRequest.postData(AppConfig.quoteUrl);
		
		quoteRequest.submit();
		quoteRequest.setRetries(AppConfig.refreshTime);
		queue = new OperationQueue();
		queue.enqueue(quoteRequest);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		if(queue != null)
			queue.cancelAll();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/* 饼图(累计成交)-------------------- */
		float dx = getPaddingLeft() + radius;
		// The pie's center is one radius right of the left padding, vertically halfway between
		// AppConfig.klineType and the view height.
		float dy = (AppConfig.klineType + getHeight()) / 2;
		int r = radius;

		paint.setColor(grayColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(dx, dy, r + 0.5f, paint);
		paint.setStyle(Paint.Style.FILL);

		// 小单 中单 大单 特大
		long sum = buyVolume + sellVolume;
		// With no volume the pie stays a gray outline and no division by sum happens.
		if (sum > 0) {
			int color;

			// Android angles run clockwise from 3 o'clock, so 90 is the bottom; negative sweeps go
			// counterclockwise. Buy slices go small to extra large, then sell slices go extra
			// large to small, so the two extra-large slices meet.
			float start = (float) (90.0);
			float sweep;
			// Each sweep is its share of 360 degrees (the *100/100 cancels), rounded to whole
			// degrees; e.g. 30 of 200 gives 54. Rounding can make the total differ slightly from
			// 360.
			for (int sell = 0; sell < 2; sell++) {
				for (int i = 0; i < 4; i++) {
					if (sell == 1) {
						color = fallCubeColors[3 - i];
						sweep = sellVolumes[3 - i] * 360.0f * 100.0f / sum
								/ 100.0f;
					} else {
						color = riseCubeColors[i];
						sweep = buyVolumes[i] * 360.0f * 100.0f / sum / 100.0f;
					}
					paint.setColor(color);
					canvas.drawArc(new RectF(dx
							- r, dy - r, dx + r, dy + r), start,
							-FloatMath.floor(0.5f + sweep), true, paint);
					// Advances by the same rounded amount that was drawn, so slices abut with no
					// gap or overlap.
					start -= FloatMath.floor(0.5f + sweep);
				}
			}
		}

		// The table starts at the pie's right edge plus the paddingH gap.
		float left = (float) (2 * r) + getPaddingLeft();
		float right = paddingH + left;

		setTextSizeDp(paint, 13);
		float fontheight = paint.getFontMetrics().bottom
				- paint.getFontMetrics().top;
		float top = paddingV * 2 + fontheight;
		// 表格的每格高度
		rowHeight = (getHeight() - 2 * top) / 11;
		// The table sits two title heights below the top padding.
		float tableTop = 2 * top + getPaddingTop();

		// 龙虎看盘标题
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.yicai_goods_circle)).getBitmap();
		setTextSizeDp(paint, (AppConfig.lineHeight));
		// Centers the bitmap against the text ascent using half their height difference.
		int h = (int) ((-paint.ascent() - bitmap.getHeight()) / 2);
		canvas.drawBitmap(bitmap, getPaddingLeft(), h + (getPaddingTop() + top), paint);
		paint.setColor(titleColor);
		String order_label = "龙虎看盘";
		int width = bitmap.getWidth() + (int) paint.measureText("  ");
		paint.setAntiAlias(true);
		canvas.drawText(order_label, width + getPaddingLeft(), top
				+ getPaddingTop() - paint.ascent(), paint);
		// Restores 13dp because drawOrderTable measures and places its text with this paint.
		setTextSizeDp(paint, 13);// 方便计算
		/* 买入卖出委托单统计 */
		drawOrderTable(canvas, right, tableTop);

	}
	
	/**
	 * 下载成功后保存数据并发送消息给handler
	 * 
	 * @param response
	 */
	protected void onHttpResponse(QuoteDetailRequest response) {
		// A null response or result leaves the previous figures on screen. Buy figures come from
		// getVolume and getCount, sell figures from getAmount and getTurnover.
		if (response != null) {
			final TradeStatsResponse ts = (TradeStatsResponse) response
					.getResult();
			if (ts != null) {
				data = ts.getStock();
				//大单数据
				buyVolumes = ts.getBuyVolumes();
				sellVolumes = ts.getSellVolumes();
				buyVolume = ts.getVolume();
				sellVolume = ts.getAmount();
				
				buyCount = ts.getCount();
				sellCount = ts.getTurnover();
				// 非主线程中不能更新view.
				Message msg = new Message();
				// 10001 is the message code handed to the handler built with this view.
				msg.what = 10001;
				handler.sendMessage(msg);
			}
		}
	}

	
	/**
	 * Width is the exact size, else at most 320 px. Height is the exact size, else 13 lines of
	 * 13dp text each padded by 2*paddingV, plus vertical padding, capped under AT_MOST. E.g. a 17
	 * px line with paddingV 4 gives 13*25 = 325 plus padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int measureWidth;
		int width = View.MeasureSpec.getMode(widthMeasureSpec);
		int size = View.MeasureSpec.getSize(widthMeasureSpec);
		if (width == View.MeasureSpec.EXACTLY)
			measureWidth = size;
		else if (width == View.MeasureSpec.AT_MOST)
			measureWidth = Math.min(320, size);
		else
			measureWidth = 320;

		int measureHeight;
		int height = View.MeasureSpec.getMode(heightMeasureSpec);
		size = View.MeasureSpec.getSize(heightMeasureSpec);
		setTextSizeDp(paint, 13);
		float fontheight = paint.getFontMetrics().bottom
				- paint.getFontMetrics().top;
		fontheight += 2 * paddingV;
		if (height == View.MeasureSpec.EXACTLY)
			measureHeight = size;
		else {
			int desired = (int) (13 * fontheight) + getPaddingTop()
					+ getPaddingBottom();
			if (height == View.MeasureSpec.AT_MOST)
				measureHeight = Math.min(desired, size);
			else
				measureHeight = desired;
		}

		setMeasuredDimension(measureWidth, measureHeight);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only width changes recompute the radius: a sixth of the content width by integer
		// division, so the pie spans a third; e.g. width 330 with 15 px side padding gives 50.
		if (oldw != w) {
			radius = (getWidth() - getPaddingLeft() - getPaddingRight()) / 6;
		}
	}

}
