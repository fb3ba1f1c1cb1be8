/*
 * Draws a price pane with a volume pane below it, plus a pop-up detail box for the selected bar.
 * updateLayout splits the view height between the two panes and works out how many bars fit,
 * storing priceTop, priceBottom, volumeTop and volumeBottom, which the other drawing methods then
 * read; drawGrid(Canvas) calls it before drawing. The per-bar drawGrid fills one volume bar per
 * item and overlays two lines taken from entries 1 and 2 of each item's highs array. All three are
 * mapped to pixels by valueToY, which scales between stamps[2] and stamps[0]. onLayout places the
 * zoom controls at 65% of the view height and attaches their click listeners.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.data.StockData;

/**
 * 直角坐标系
 */

public class CTrlPichisWithVolumn extends CTrlPichisArea {
	public CTrlPichisWithVolumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CTrlPichisWithVolumn(Context context) {
		super(context);
	}

	private float indicatorBottom;

	private float indicatorTop;

	float priceBottom;

	float priceTop;

	float volumeTop;

	int volumeBottom;

	/**
	 * Maps a value linearly so that stamps[2] lands on volumeBottom and stamps[0] on volumeTop,
	 * then clamps the result to [volumeTop, volumeBottom - 2]. For example, with stamps[0]=100,
	 * stamps[2]=0, volumeTop=200, volumeBottom=300 and value=25: (200*25 + 300*75)/100 = 275.
	 */
	private float valueToY(long value) {
		float y = 0;
		y = volumeTop * (value - stamps[2]) + volumeBottom * (stamps[0] - value);
		// A zero range would divide by zero, so nonzero values go to the top and zero goes just
		// above the bottom.
		if (stamps[0] - stamps[2] == 0)
			if (value != 0)
				y = volumeTop;
			else
				y = volumeBottom - 2;
		else
			y = y / (stamps[0] - stamps[2]);
		if (y < volumeTop) {
			y = volumeTop;
		} else if (y > volumeBottom - 2) {
			y = volumeBottom - 2;
		}
		return y;
	}

	/**
	 * Every element of data must be a StockData, because the cast throws otherwise.
	 */
	private long getValueAt(int index, int fieldIndex) {
		StockData item = (StockData) data.elementAt(index);
		return item.highs[fieldIndex];
	}

	/**
	 * Connects consecutive bars with line segments; -1 in lastX/lastY means there is no previous
	 * point yet. On the first bar the segment has zero length. The branch that starts one bar to
	 * the left at the same height is reached only after a previous x or y came out negative.
	 */
	private void drawSeries(Canvas canvas, int start, int end, Paint paint, int fieldIndex, int counts0, int color3) {
		float lastX = -1;
		float lastY = -1;
		for (int i = start; i < end; i++) {
			float x = indexToX(i - start);
			float y = valueToY(getValueAt(i, fieldIndex));
			if (lastX < 0 || lastY < 0) {
				if (i - start > 0 && i > counts0) {
					lastX = indexToX(i - start - 1);
					lastY = y;
				} else {
					lastX = x;
					lastY = y;
				}
			}
			paint.setColor(color3);
			canvas.drawLine(lastX, lastY, x, y, paint);
			lastX = x;
			lastY = y;

		}

	}

	@Override
	protected final void drawContent(Canvas canvas) {
		super.drawContent(canvas);
	}

	/**
	 * The notes box extends half a text height beyond top and bottom and ends at the right
	 * padding.
	 */
	@Override
	protected final void drawFooter(Canvas canvas, float h) {
		float textHeight = getTextHeight();
		if (notes != null) {
			drawTextBox(canvas, notes, h, top - textHeight / 2 + 1, getWidth() - getPaddingRight(), bottom + textHeight / 2 - 1);
		}
	}

	@Override
	protected final void drawAxis(Canvas canvas, int h) {
		Paint paint = new Paint();
		// Labels start just right of the left bar-width margin.
		float l = getBarWidth() + getPaddingLeft();
		float t = getPaddingTop();
		float height = getHeight();
		float b = height - getPaddingBottom();
		drawAxisLabels(canvas, paint, h, l);
	}

	@Override
	protected final void drawGrid(final Canvas canvas, int start, int end) {
		// Nothing is drawn unless counts[0] is non-negative. The bar half-width ww leaves a 1px
		// gap between neighbouring bars, and midY is the baseline given by valueToY(0).
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int counts0 = counts[0];
		if (counts0 >= 0) {
			float ww = barWidth2 / 2 - 1.0f;
			float midY = valueToY(0) + 1;
			for (int i = start; i < end; i++) {
				StockData d = (StockData) data.elementAt(i);
				float x = indexToX(i - start);
				float y = valueToY(getValueAt(i, 0));
				if (d.close >= d.open) {
					// A bar less than 1px tall is drawn as a flat line so that zero-volume items
					// stay visible.
					if (Math.abs(y - midY) < 1) {
						AppConfig.drawColoredLine(canvas, x - ww, midY, x + ww, midY, riseColor2, paint);
					} else {
						AppConfig.drawRectOutline(canvas, x - ww - 0.5f, y, x + ww, midY, riseColor2, paint);
					}
				} else {
					if (Math.abs(y - midY) < 1) {
						AppConfig.drawColoredLine(canvas, x - ww, midY, x + ww + 1, midY, fallColor, paint);
					} else {
						AppConfig.fillRect(canvas, x - ww - 1, y + 1, x + ww, midY, fallColor, paint);
					}
				}
			}
			// The two overlay series are drawn after the bars so that they sit on top, in opaque
			// yellow and magenta.
			paint.setStrokeWidth(1.5f);
			drawSeries(canvas, start, end, paint, 1, counts0, 0xffffff00);
			drawSeries(canvas, start, end, paint, 2, counts0, 0xffff00ff);
		}
	}

	@Override
	protected final void drawAxis(Canvas canvas) {
		// Both label columns sit 3px left of the chart border. Volume labels appear only once
		// items has been set.
		drawScaleLabels(canvas, axisItems, priceTop, barWidth + getPaddingLeft() - 3, priceBottom);
		if (items != null) {
			drawScaleLabels(canvas, items, volumeTop, barWidth + getPaddingLeft() - 3, volumeBottom);
		}
	}

	@Override
	public final void drawTimeBar(Canvas canvas, float y) {
		// The y argument is ignored; time labels always sit one text height below the volume pane.
		drawTimeLabels(canvas, y, volumeBottom + getTextHeight());
	}

	/**
	 * 画禀格
	 */
	@Override
	protected final void drawGrid(final Canvas canvas) {
		// 边框粗细
		int borderWidth = 1;
		// Half the border width is inset so the 1px stroke falls inside the pane. updateLayout
		// must run first because every coordinate below comes from the fields it sets.
		float bw = borderWidth / (float) 2;
		// 计算画图布局
		updateLayout();
		float textHeight = getTextHeight();
		// 价格区域标记
		float ptop = priceTop;
		float pbottom = priceBottom;
		long left = bottom;
		long right = top;
		int start = selected;
		drawGridLines(canvas, ptop, pbottom, start);
		// 绘制成交量
		float vtop = volumeTop;
		float vbottom = volumeBottom;
		float itop = indicatorBottom;
		// 绘制边框
		paint.setColor(AppConfig.colorGray);
		float l = getPaddingLeft() + barWidth;
		float t = vtop;
		float r = getWidth() - getPaddingRight();
		float b = vbottom;
		Paint p = paint;
		p.setAntiAlias(true);
		drawStyledRect(canvas, l + bw, t + bw, r - 0.5f, b - 0.5f, Style.STROKE, p);
		// 绘制分隔线
		p.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
		// The loop runs only for i=0, giving one dashed line at stamps[1], and only when stamps
		// has at least two entries.
		for (int i = 0; i <= 0; i++) {
			if (i < stamps.length - 1) {
				float y = valueToY(stamps[i + 1]) + 2;
				drawSegment(canvas, l, y, r, y, p);
			}
		}
		p.setPathEffect(null);
	}

	@Override
	protected final void drawSelection(Canvas canvas) {
		Paint paint = new Paint();
		int count = data == null ? 0 : data.size();
		// The box is drawn only when the selection lies within [startIndex, count).
		if (selectedIndex < startIndex || selectedIndex >= count) {
			// 没有被选中
		} else {
			// 被选中了
			// 画出竖线
			float x = indexToX(selectedIndex - startIndex);
			float rectT = this.bounds.top + 1;
			float rectB = this.getHeight() - this.getPaddingBottom();
			// XOR with 0x00FFFFFF inverts the RGB channels and keeps the alpha, so the cursor
			// contrasts with the background.
			paint.setColor(bgColor ^ 0x00FFFFFF);
			paint.setAntiAlias(true);
			canvas.drawLine(x, priceTop, x, priceBottom, paint);
			canvas.drawLine(x, volumeTop, x, volumeBottom, paint);
			setTextSizeDp(paint, 13);
			String open = "开盘";
			float rectW = 3 * paint.measureText(open);
			float rectL = getPaddingLeft() + barWidth;
			// A selection in the left half moves the box to the right edge so that it does not
			// cover the selected bar.
			if (selectedIndex < (startIndex + count) / 2) {
				rectL = rightEdge - rectW - 1;
			}
			// 画矩形框
			int rows = detailMode == 0 ? 7 : 4;
			paint.setAntiAlias(false);
			paint.setColor(checkBgColor);
			paint.setStyle(Style.FILL);
			canvas.drawRoundRect(new RectF(rectL, rectT - 1, rectL + rectW, rectT + rows * 2 * (-paint.ascent() - 0.8f)), 6, 6, paint);
			paint.setColor(checkBorderColor);
			paint.setStyle(Style.STROKE);
			canvas.drawRoundRect(new RectF(rectL, rectT - 1, rectL + rectW - 1, rectT + rows * 2 * (-paint.ascent() - 0.8f)), 6, 6, paint);
			// 画文字
			paint.setStyle(Style.FILL);
			paint.setAntiAlias(true);
			float textT = rectT - paint.ascent() + 3;
			if (period < 100) {
				AppConfig.drawTextAndMeasure(canvas, "日期", rectL + 2, textT, Align.LEFT, nameColor, 13, paint);
			} else {
				AppConfig.drawTextAndMeasure(canvas, "时间", rectL + 2, textT, Align.LEFT, nameColor, 13, paint);
			}
			textT += -paint.ascent() - 1.5f;
			StockData d0 = (StockData) data.elementAt(selectedIndex);
			// 时间
			AppConfig.drawTextAndMeasure(canvas, formatTime(d0.time % 10000), rectL + rectW - 1, textT, Align.RIGHT, nameColor, 13, paint);
			textT += -paint.ascent() - 1.5f;
			PriceFormatter f = new PriceFormatter(paint);
			f.textSize = 13;
			f.decimals = stock.decimals;
			// The base price for colouring and for the change rate is the previous close, or this
			// bar's own open for the first item.
			if (selectedIndex > 0) {
				StockData d1 = (StockData) data.elementAt(selectedIndex - 1);
				f.basePrice = d1.close;
			} else {
				f.basePrice = d0.open;
			}
			f.type = 0;
			// 开盘价
			if (detailMode == 0) {
				AppConfig.drawTextAndMeasure(canvas, "开盘", rectL + 2, textT, Align.LEFT, nameColor, 13, paint);
				textT += -paint.ascent() - 1.5f;
				f.value = d0.open;
				f.draw(colors, canvas, rectL + rectW - 1, textT, Align.RIGHT);
				textT += -paint.ascent() - 1.5f;
				// 最高价
				AppConfig.drawTextAndMeasure(canvas, "最高", rectL + 2, textT, Align.LEFT, nameColor, 13, paint);
				textT += -paint.ascent() - 1.5f;
				f.value = d0.minLimit;
				f.draw(colors, canvas, rectL + rectW - 1, textT, Align.RIGHT);
				textT += -paint.ascent() - 1.5f;
				// 最低价
				AppConfig.drawTextAndMeasure(canvas, "最低", rectL + 2, textT, Align.LEFT, nameColor, 13, paint);
				textT += -paint.ascent() - 1.5f;
				f.value = d0.maxLimit;
				f.draw(colors, canvas, rectL + rectW - 1, textT, Align.RIGHT);
				textT += -paint.ascent() - 1.5f;
			}
			// 收盘价
			AppConfig.drawTextAndMeasure(canvas, "收盘", rectL + 2, textT, Align.LEFT, nameColor, 13, paint);
			textT += -paint.ascent() - 1.5f;
			f.value = d0.close;
			f.draw(colors, canvas, rectL + rectW - 1, textT, Align.RIGHT);
			textT += -paint.ascent() - 1.5f;
			// 涨跌幅
			AppConfig.drawTextAndMeasure(canvas, "涨跌幅", rectL + 2, textT, Align.LEFT, nameColor, 13, paint);
			textT += -paint.ascent() - 1.5f;
			f.type = 42;
			// The rate is the ratio scaled by 10000 and rounded half away from zero, so a close of
			// 1050 on a base of 1000 gives 500. A non-positive base shows 0 instead of dividing.
			if (f.basePrice > 0) {
				float rate = 10000.0f * (d0.close - f.basePrice) / f.basePrice;
				if (rate < 0) {
					rate -= 0.5;
				} else if (rate > 0) {
					rate += 0.5;
				}
				f.value = (int) rate;
			} else {
				f.value = 0;
			}
			f.draw(colors, canvas, rectL + rectW - 1, textT, Align.RIGHT);
			textT += -paint.ascent() - 1.5f;
			// 成交量
			AppConfig.drawTextAndMeasure(canvas, "成交量", rectL + 2, textT, Align.LEFT, nameColor, 13, paint);
			textT += -paint.ascent() - 1.5f;
			f.type = 5;
			// Volume is read from lows[0].
			f.value = d0.lows[0];
			f.draw(colors, canvas, rectL + rectW - 1, textT, Align.RIGHT);
		}
	}

	@Override
	public final void updateLayout() {
		// Two text heights are reserved, and the volume share is 0.33 of what remains. For
		// example, height 600 and textHeight 20 give h=560 and h0=184.8, so bottom = top + 375
		// after truncation to long.
		int count = data == null ? 0 : data.size();
		float t = this.getPaddingTop();
		float b = this.getPaddingBottom();
		float h = this.getHeight();
		float h0 = this.getHeight();
		float textHeight = getTextHeight();
		h0 = h0 - textHeight * 2;

		h = h0;
		// 成交量区域约占三分之一
		h0 = 0.33f * h;
		top = (long) t;
		bottom = (long) (top + (h - h0));
		indicatorTop = (long) (bottom + textHeight);
		indicatorBottom = (long) (indicatorTop + h0);
		priceTop = top;
		priceBottom = bottom;
		volumeTop = priceBottom + 5;
		// The volume pane runs from 5px below the price pane down to 1.5 text heights above the
		// bottom padding, plus 2.
		volumeBottom = (int) (getHeight() - b - textHeight * 3 / 2 + 2);

		// The bars that fit after both margins are counted, and startIndex shows the newest ones;
		// it is clamped to 0 when there are fewer items than slots.
		visibleCount = (int) ((getWidth() - this.getPaddingRight() - this.getPaddingLeft() - barWidth2 - barWidth) / barWidth2);
		startIndex = count - visibleCount;
		if (startIndex < 0) {
			startIndex = 0;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The zoom control keeps its own left, right and height, and is moved so that its bottom
		// sits at 65% of this view's height.
		int zoomY = getHeight();
		zoomY *= 0.65f;
		View zoomView = findViewById(R.id.zoom);
		int height = zoomView.getHeight();
		zoomView.layout(zoomView.getLeft(), zoomY - zoomView.getHeight(),
				zoomView.getRight(), zoomY);
		
		// 放大
		View b = zoomView.findViewById(R.id.zoom_in);
		// Listeners are created again on every layout pass; a missing button is skipped.
		if (b != null) {
			b.setOnClickListener(new ZoomInListener(this));
		}

		// 缩小
		b = zoomView.findViewById(R.id.zoom_out);
		if (b != null) {
			b.setOnClickListener(new ZoomOutListener(this));
		}
	}

}
