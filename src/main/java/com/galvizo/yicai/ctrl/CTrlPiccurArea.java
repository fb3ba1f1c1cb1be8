/*
 * Draws an intraday minute chart into a view: a price band with a price line and an average line,
 * and a volume band of vertical bars. When showNetFlow is set, it also draws a net-flow line and a
 * lower indicator band with four series. setData stores the bars and ranges from a MinuteResponse
 * and builds the formatted price and volume axis labels, while onLayout calls layoutBands to split
 * the height into bands and set right. drawContent then draws the lines, the time axis and, while
 * selectedIndex lies inside the bar list, a tooltip box. The touch methods map an x coordinate to
 * a bar index through the same linear map that indexToX uses, then invalidate the view.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvizo.chart.data.MinuteResponse;
import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.market.model.ArticleInfo;
import com.galvizo.yicai.market.model.MinuteBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CTrlPiccurArea extends CTrlPicAreaAbstract
{
	protected final int labelColor = 0xFF8C8C8C;
	protected List volumeLabels = null;

	@Override
	protected final void drawContent(Canvas canvas)
	{
		// inflated is set only in onFinishInflate, so a view that was never inflated draws nothing
		// here; items stays null until setData runs.
		if (!inflated || items == null)
			return;

		drawLines(canvas);

		drawTimeAxis(canvas);

		// selectedIndex is -1 with no selection. The upper check is needed because xToIndex clamps
		// to pointCount - 1, not to the number of bars received so far.
		if (this.selectedIndex >= 0 && this.selectedIndex < items.size())
		{
			drawToolTip(canvas);
		}

	}

	private void drawToolTip(Canvas canvas)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		MinuteBar bar = (MinuteBar) items.elementAt(selectedIndex);
		float x = indexToX(selectedIndex);
		// XOR with 0xffffff flips the RGB bits and keeps alpha, so a 0xFF000000 background gives a
		// 0xFFFFFFFF cursor line.
		paint.setColor(bgColor ^ 0xffffff);
		paint.setAntiAlias(true);
		canvas.drawLine(x, priceTop, x, priceBottom, paint);
		canvas.drawLine(x, volumeTop, x, volumeBottom, paint);
		canvas.drawLine(x, indicatorTop, x, indicatorBottom, paint);
		paint.setColor(AppConfig.colorAccent);
		// Each row takes two text lines, a label and then its value below it, which is why the box
		// height below multiplies rows by 2.
		int rows = 5;
		if (marketType != 0)
			rows = 6;
		if (showNetFlow)
			rows++;
		setTextSizeDp(paint, 13.0F);
		// the box is six characters wide
		float boxWidth = paint.measureText("\u5f00\u76d8") * 3.0F;
		float boxLeft = barWidth + getPaddingLeft();
		// move the box to the right edge while the cursor is on the left part
		if (selectedIndex < 120)
			boxLeft = right - boxWidth - 1.0F;
		float boxTop = priceTop;
		paint.setAntiAlias(false);
		paint.setColor(checkBgColor);
		paint.setStyle(Style.FILL);
		// The fill and the outline share the same top and height; the outline is one pixel
		// narrower so its right edge stays inside the fill.
		canvas.drawRoundRect(new RectF(boxLeft, boxTop - 1.0F, boxLeft + boxWidth,
				(-paint.ascent() - 0.8F) * 2.0F * rows + boxTop), 6.0F, 6.0F, paint);
		paint.setColor(checkBorderColor);
		paint.setStyle(Style.STROKE);
		canvas.drawRoundRect(new RectF(boxLeft, boxTop - 1.0F, boxLeft + boxWidth - 1.0F,
				rows * ((-paint.ascent() - 0.8F) * 2.0F) + boxTop), 6.0F, 6.0F, paint);
		paint.setStyle(Style.FILL);
		// ascent is negative, so subtracting it moves y down by the text ascent plus 6 pixels,
		// putting the first baseline inside the box.
		float y = boxTop - (paint.ascent() - 6.0F);
		paint.setAntiAlias(true);
		setTextSizeDp(paint, 13.0F);
		AppConfig.drawTextAndMeasure(canvas, "\u65f6\u95f4", boxLeft + 2.0F, y, Align.LEFT, nameColor, 13.0F, paint);
		y = y - (paint.ascent() + 1.0F);
		short time = bar.minute;
		// minute holds hours and minutes as hhmm, so 935 gives "9:" plus padLeft(35, 2), which is
		// "9:35", and 1305 gives "13:05".
		AppConfig.drawTextAndMeasure(canvas, String.valueOf(time / 100) + ':' + AppConfig.padLeft(time % 100, 2),
				boxLeft + boxWidth - 1.0F, y, Align.RIGHT, nameColor, 13.0F, paint);
		y = y - (paint.ascent() + 1.0F);
		PriceFormatter format = new PriceFormatter(paint);
		format.textSize = 13;
		format.goodsId = this.stock.goodsId;
		format.basePrice = this.stock.previousClose;
		format.type = 0;
		AppConfig.drawTextAndMeasure(canvas, "\u4ef7\u683c", boxLeft + 2.0F, y, Align.LEFT, nameColor, 13.0F, paint);
		y = y - paint.ascent() + 1.0F;
		format.value = bar.price;
		format.draw(colors, canvas, boxLeft + boxWidth - 1.0F, y, Align.RIGHT);
		y = y - (paint.ascent() + 1.0F);
		AppConfig.drawTextAndMeasure(canvas, "\u6da8\u8dcc\u5e45", boxLeft + 2.0F, y, Align.LEFT, nameColor, 13.0F, paint);
		y = y - (paint.ascent() + 1.0F);
		format.type = 42;
		if (format.basePrice > 0)
		{
			// The change is in hundredths of a percent: price 1050 against previousClose 1000
			// gives 10000 * 50 / 1000 = 500. The long factor keeps the product from overflowing
			// int, and a non-positive base yields 0 instead of dividing by it.
			format.value = (int) (10000L * (bar.price - format.basePrice) / format.basePrice);
		}
		else
		{
			format.value = 0L;
		}
		format.draw(colors, canvas, boxLeft + boxWidth - 1.0F, y, Align.RIGHT);
		y = y - (paint.ascent() + 1.0F);
		AppConfig.drawTextAndMeasure(canvas, "\u6210\u4ea4", boxLeft + 2.0F, y, Align.LEFT, nameColor, 13.0F, paint);
		y = y - (paint.ascent() + 1.0F);
		format.type = 5;
		format.value = bar.volume;
		format.drawValue(canvas, boxLeft + boxWidth - 1.0F, y, Align.RIGHT);
		// This row is filled from bar.amount and is drawn only when marketType is 1.
		if (marketType == 1)
		{
			y = y - (paint.ascent() + 1.0F);
			AppConfig.drawTextAndMeasure(canvas, "\u591a\u7a7a", boxLeft + 2.0F, y, Align.LEFT, nameColor, 13.0F, paint);
			y = y - (paint.ascent() + 1.0F);
			format.type = 1004;
			format.value = bar.amount;
			format.draw(colors, canvas, boxLeft + boxWidth - 1.0F, y, Align.RIGHT);
		}
		if (showNetFlow)
		{
			// The net-flow label and value continue down from the last y, so they always sit below
			// whichever rows were drawn above.
			float labelY = y - (paint.ascent() + 1.0F);
			AppConfig.drawTextAndMeasure(canvas, "\u51c0\u6d41", boxLeft + 2.0F, labelY, Align.LEFT, AppConfig.colorAccent, 13.0F, paint);
			float valueY = labelY - (paint.ascent() + 1.0F);
			format.type = -105;
			format.value = bar.turnover;
			format.draw(colors, canvas, boxLeft + boxWidth - 1.0F, valueY, Align.RIGHT);
		}
	}

	public CTrlPiccurArea(Context context)
	{
		super(context);
	}

	public CTrlPiccurArea(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public final void setData(MinuteResponse data)
	{
		this.stock = data.getQuote();
		boolean hk = AlertStock.isHkStock((long) stock.goodsId);
		boolean futures = AlertStock.isFutures((long) stock.goodsId);
		// pointCount fixes the number of minute slots across the width: Hong Kong stocks use
		// AlertStock.getPointCount(), futures use 270 and everything else uses 240. indexToX
		// divides by it, so the horizontal scale does not depend on how many bars have arrived.
		int n = hk ? AlertStock.getPointCount() : (futures ? 270 : 240);
		
		this.pointCount = n;
		
		this.items = data.getMinutes();
		this.flowValues = data.getMaRange();
		this.volumeValues = data.getVolumeRange();
		this.orderValues = data.getPriceRange();
		this.priceLevels = data.getPriceLevels();
		List axisItems;
		if (priceLevels == null)
		{
			axisItems = null;
		}
		else
		{
			// priceLevels must hold at least five entries; priceToY puts priceLevels[0] at
			// priceTop and priceLevels[4] at priceBottom. The middle entry uses nameColor, while
			// the other four take the formatter's color.
			axisItems = new ArrayList(priceLevels.length);
			PriceFormatter format = new PriceFormatter(null);
			format.textSize = 13;
			ItemInfo info;
			format.goodsId = this.stock.goodsId;
			format.basePrice = this.stock.previousClose;
			format.type = 2;
			format.value = this.priceLevels[0];
				info = new ItemInfo(0, format.format(), format.getColor());
			axisItems.add(info);
			format.value = this.priceLevels[1];
				info = new ItemInfo(0, format.format(), format.getColor());
			axisItems.add(info);
			format.value = this.priceLevels[2];
				info = new ItemInfo(0, format.format(), nameColor);
			axisItems.add(info);
			format.value = this.priceLevels[3];
				info = new ItemInfo(0, format.format(), format.getColor());
			axisItems.add(info);
			format.value = this.priceLevels[4];
				info = new ItemInfo(0, format.format(), format.getColor());
			axisItems.add(info);
		}
		setAxisItems(axisItems);

		// With no volume range, the volume labels are cleared; the price labels have already been
		// applied by setAxisItems.
		if (this.volumeValues == null)
		{
			this.volumeLabels = null;
			return;
		}
		
		// volumeValues needs three entries; drawLines maps volumeValues[0] to volumeTop and
		// volumeValues[2] to volumeBottom.
		List volumeLabels = new ArrayList(volumeValues.length);
		PriceFormatter format = new PriceFormatter(null);
		format.textSize = 13;
		ItemInfo info;
		format.goodsId = this.stock.goodsId;
		format.basePrice = this.stock.previousClose;
		format.type = 27;
		format.value = this.volumeValues[0];
			info = new ItemInfo(0, format.format(), Color.DKGRAY);
		volumeLabels.add(info);
		format.value = this.volumeValues[1];
			info = new ItemInfo(0, format.format(), Color.DKGRAY);
		volumeLabels.add(info);
		format.value = this.volumeValues[2];
			info = new ItemInfo(0, format.format(), Color.DKGRAY);
		volumeLabels.add(info);
		this.volumeLabels = volumeLabels;
	}
	
	protected final void drawMarker(Canvas canvas, float x, float y)
	{
		// The marker borrows the shared paint, so it restores the style and sets the text size
		// back to 13 afterwards; the text alignment is left at CENTER.
		Paint p = this.paint;
		setTextSizeDp(p, 19);
		p.setColor(AppConfig.colorDarkBlue);
		p.setTextAlign(Align.CENTER);
		Paint.Style previousStyle = p.getStyle();
		p.setStyle(Paint.Style.FILL);
		// Subtracting the negative ascent places the top of the glyph at y rather than its
		// baseline.
		canvas.drawText("*", x, y - p.ascent(), p);
		p.setStyle(previousStyle);
		setTextSizeDp(p, 13);
	}

	protected final float indexToX(int index)
	{
		// This linearly maps index 0 to the plot's left edge (barWidth plus left padding) and
		// pointCount to right. With a left edge of 40, right 640 and pointCount 240, index 120
		// gives (76800 + 4800) / 240 = 340.
		return (right * index + (barWidth + getPaddingLeft()) * (pointCount - index)) / pointCount;
	}
	
	private float xToIndex(float x)
	{
		// inverse of indexToX: x = (right * index + pl * (pointCount - index)) / pointCount
		float index;
		float pl = barWidth + getPaddingLeft();
		// With no positive plot width, this falls back to the middle slot instead of dividing by
		// zero or a negative width. Otherwise x = 340 in the example above maps back to 300 * 240
		// / 600 = 120.
		if (right > pl)
			index = ((x - pl) * pointCount) / (right - pl);
		else
			index = pointCount / 2;
		
		if (index >= pointCount)
			index = pointCount - 1;

		if (index < 0)
			index = 0;

		return index;
	}

	
	
	public final void selectAt(MotionEvent e)
	{
		// The cast truncates the clamped float, which is already in 0..pointCount-1.
		this.selectedIndex = (int) xToIndex(e.getX());
		invalidate();
	}
	
	public final boolean clearSelection()
	{
		selectedIndex = -1;
		invalidate();
		return true;
	}
	
	/**
	 * This only moves an existing selection; without a prior selectAt it returns false and leaves
	 * the chart unchanged.
	 */
	public final boolean updateSelection(MotionEvent e)
	{
		boolean result;
		if (this.selectedIndex >= 0)
		{
			this.selectedIndex = (int) xToIndex(e.getX());
			invalidate();
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	public final int getSelectedIndex()
	{
		return this.selectedIndex;
	}
	
	protected float priceToY(int price)
	{
		// The long products keep large prices from overflowing. With priceTop 10, priceBottom 110
		// and levels 1100 down to 900, a price of 1000 gives (10 * 100 + 110 * 100) / 200 = 60,
		// the band middle.
		long x = (long) priceTop * (price - priceLevels[4])
				+ (long) priceBottom * (priceLevels[0] - price);
		float y = this.priceTop;
		// Equal top and bottom levels leave y at priceTop; the clamps below keep out-of-range
		// prices on the band edges.
		if (priceLevels[0] - priceLevels[4] != 0)
		{
			y = (int) (x / (priceLevels[0] - priceLevels[4]));
		}
		if (y < priceTop)
		{
			y = this.priceTop;
		}
		else if (y > priceBottom)
		{
			y = this.priceBottom;
		}
		return y;
	}
	
	
	protected void drawTimeAxis(Canvas canvas)
	{
		if (this.hideTimeAxis)
			return;
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(0xFF8C8C8C);
		setTextSizeDp(paint, 13);
		paint.setTextAlign(Align.CENTER);

		// x0 is the midpoint between barWidth and right; these label positions start at barWidth
		// without the left padding.
		float x0 = barWidth + this.right;
		x0 = x0 / 2;
		float y0 = areaBottom - 1 - paint.ascent();
		float[] points;
		String[] labels;

		boolean hk = AlertStock.isHkStock((long) stock.goodsId);
		boolean futures = AlertStock.isFutures((long) stock.goodsId);
		if (hk)
		{
			if (AlertStock.sessionType == 2)
			{
				// This midpoint equals barWidth + 5/11 of (right - barWidth); the else branch
				// below uses 5/8 in the same way.
				points = new float[] { barWidth, right * 5 / 11 + 6 * barWidth / 11, right };
				labels = new String[] { "9:30", "12:00 13:00", "16:00"};
			}
			else if (AlertStock.sessionType == 1)
			{
				points = new float[] { barWidth, x0, right };
				labels = new String[] { "9:30", "12:00 13:30", "16:00"};
			}
			else
			{
				points = new float[] { barWidth, right * 5 / 8 + 3 * barWidth / 8, right };
				labels = new String[] { "10:00", "12:30 14:30", "16:00"};
			}
		}
		else if (futures)
		{
			points = new float[] { barWidth, x0, right };
			labels = new String[] { "9:15", "11:30 13:00", "15:15"};
		}
		else
		{
			points = new float[] { barWidth, (3 * barWidth + right) / 4, x0, (barWidth + right * 3) / 4, right };
			labels = new String[] { "9:30", "10:30", "11:30 13:00", "14:00", "15:00"};
			
			// If the five labels together are wider than the plot, the layout falls back to three
			// labels so they do not overlap.
			float sumWidth = 0;
			for (int i = 0; i < labels.length; i++)
			{
				sumWidth += paint.measureText(labels[i]);
			}
			if (sumWidth > (right - barWidth))
			{
				points = new float[] { barWidth, x0, right };
				labels = new String[] { "9:30", "11:30 13:00", "15:00" };
			}
		}
		int len = points.length;
		for (int i = 0; i < len; i++)
		{
			String text = labels[i];
			if (text == null)
				continue;
			
			// The first label is left-aligned and the last right-aligned so both stay within the
			// ends of the plot.
			if (i == 0)
			{
				paint.setTextAlign(Align.LEFT);
				canvas.drawText(text, points[i], y0, paint);
			}
			else if (i == len - 1)
			{
				paint.setTextAlign(Align.RIGHT);
				canvas.drawText(text, points[i], y0, paint);
			}
			else
			{
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(text, points[i], y0, paint);
			}
		}
	}
	
	public final void layoutBands()
	{
		
		this.bounds2.set(this.getLeft() + this.getPaddingLeft(), this.getTop() + this.getPaddingTop(),
				this.getWidth() - this.getPaddingRight(), this.getHeight() - this.getPaddingBottom());
		this.top = this.getTop() + getPaddingTop();
		this.areaBottom = this.getTop() + this.getHeight() - getTextHeight() - this.getPaddingBottom();

		// With net flow, the height above the time text minus one more text height is split into
		// eighths: with h = 100, price takes about 400 pixels, volume 200, and after a text-height
		// gap the indicator band runs to areaBottom. Without it, sixths are used, with price
		// taking four and volume the rest. The plus and minus 1 leave a pixel between bands.
		if (this.showNetFlow)
		{
			float areaHeight = areaBottom - top - getTextHeight();
			float h = areaHeight / 8;
			
			priceTop = top + 1;
			priceBottom = priceTop + h * 4 - 1;
			volumeTop = priceTop + h * 4 + 1;
			volumeBottom = volumeTop + h * 2 - 1;
			indicatorTop = (int) (volumeBottom + getTextHeight() + 1);
			indicatorBottom = (int) areaBottom;
			
			// right is the last pixel column inside the right padding, and indexToX maps
			// pointCount to it.
			this.right = getLeft() + this.getWidth() - getPaddingRight() - 1;
		}
		else
		{
			float areaHeight = areaBottom - top;
			float h = areaHeight / 6;
			
			priceTop = top + 1;
			priceBottom = top + h * 4 - 1;
			volumeTop = top + h * 4 + 1;
			volumeBottom = areaBottom - 1;

			this.right = getLeft() + this.getWidth() - getPaddingRight() - 1;
		}
	}

	@Override
	protected void drawGrid(Canvas canvas)
	{
		paint.setColor(AppConfig.colorGray);
		float left = barWidth + getPaddingLeft();
		float right_ = getWidth() - getPaddingRight();
		float top_ = this.top;
		float bottom_ = this.areaBottom;
		float oh = getTextHeight();
		float top2 = getTop() + getPaddingTop();
		float areaHeight = getHeight() - getPaddingBottom() - getPaddingTop() - oh;

		Paint p = paint;
		p.setAntiAlias(false);
		p.setStrokeWidth(this.getResources().getDimensionPixelOffset(R.dimen.dip1));
		// The frame and the vertical and horizontal lines all share the view's paint, so its
		// anti-aliasing and path effect are changed here and reset afterwards.
		drawStyledRect(canvas, left - 1, top_, right_ - 1, bottom_ + .5f, Paint.Style.STROKE, p);
		
		// selected horizontal lines are spaced evenly: with selected 3 and areaHeight 400, they
		// fall 100, 200 and 300 below top2.
		float h = areaHeight / (selected + 1);
		PathEffect effect = new DashPathEffect(new float[]
		{ 5, 5, 5, 5 }, 1);

		float x, y;
		// The centre vertical line is solid; the two quarter lines, halfway from the centre to
		// each edge, are dashed.
		x = (left + right_) / 2;
		drawSegment(canvas, x, top_, x, bottom_ - 0.5f, p);

		p.setPathEffect(effect);
		x = (left + x) / 2;
		drawSegment(canvas, x, top_, x, bottom_ - 0.5f, p);
		x = ((left + right_)/2 + right_) / 2;
		drawSegment(canvas, x, top_, x, bottom_ - 0.5f, p);
		p.setPathEffect(null);


		int size = selected;
		for (int i = 0; i < size; i++)
		{
			if (i == size - 1)
				p.setPathEffect(effect);

			// 绘制水平线，最后一条为虚线
			y = top2 + (i + 1) * h;
			drawSegment(canvas, left, y, right_, y, p);
		}
		p.setPathEffect(null);
	}

	protected Rect bounds2 = new Rect();
	protected float top;
	protected float areaBottom;
	
	protected float volumeTop;
	protected float volumeBottom;
	protected float priceTop;
	protected float priceBottom;
	protected float indicatorTop;
	protected float indicatorBottom;
	protected int right;
	
	protected Vector items;
	protected boolean showNetFlow = false;
	protected boolean hideTimeAxis;
	protected long[] flowValues;
	protected long[] volumeValues;
	protected long[] orderValues;
	protected int[] priceLevels;
	
	protected AlertStock stock = null;
	
	protected byte marketType;
	
	protected int selectedIndex = -1;
	
	protected int pointCount = 240;
	protected float areaWidth;
	protected boolean inflated = false;
	
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		inflated = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		if (changed)
			layoutBands();
	}
	
	protected void drawLines(Canvas canvas)
	{
		Paint paint = this.paint;
		paint.setStyle(Style.STROKE);
		
		// The last* values hold the previous bar's coordinates so each segment joins bar i-1 to
		// bar i. For bar 0 they are set to the current point, giving a zero-length first segment.
		float lastX = 0;
		float lastAvg = 0;
		float lastPrice = 0;
		
		float lastMa = 0;
		float[] lastPp = new float[4];
		
		int lastPrice2 = 0;
		
		int count = items.size();
		paint.setAntiAlias(true);
		Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		p2.setStrokeWidth(2.5f);

		for (int i = 0; i < count; i++)
		{
			if (stock == null)
				break;
			
			if (i >= items.size())
			{
				break;
			}
			
			float x = indexToX(i);
			if (i == 0)
				lastX = x;
			
			MinuteBar bar = (MinuteBar) items.elementAt(i);
			
			if (this.marketType != 0)
			{
				if (bar.amount != 0)
				{
					if (bar.amount >= 0)
					{
						paint.setColor(AppConfig.colorRed);
					}
					else
					{
						paint.setColor(AppConfig.colorGreenDark);
					}
					int value = bar.amount;
					// amount is drawn from the band middle, where plus 10000 reaches priceTop and
					// minus 10000 reaches priceBottom. With a band from 10 to 110, a value of 5000
					// gives (150000 + 550000) / 20000 = 35.
					float y = (int) (((long) priceTop * (10000 + value) + (long) priceBottom * (10000 - value)) / 20000);
					canvas.drawLine(x, (priceTop + priceBottom) / 2, x, y, paint);
				}
			}
			
			paint.setColor(AppConfig.volumeColors[1]);
			float avg = priceToY(bar.avgPrice);
			if (i == 0)
				lastAvg = avg;
			canvas.drawLine(lastX, lastAvg, x, avg, paint);
			paint.setColor(Color.MAGENTA);
			float price = priceToY(bar.price);
			if (i == 0)
				lastPrice = price;
			canvas.drawLine(lastX, lastPrice, x, price, paint);

			if (bar.volume > 0)
			{
				// A volume bar is red when the price is not below the previous bar's price, or
				// below previousClose for the first bar. lastPrice2 also advances on zero-volume
				// bars.
				int price2 = i == 0 ? stock.previousClose : lastPrice2;
				if (bar.price >= price2)
				{
					paint.setColor(AppConfig.colorRed);
				}
				else
				{
					paint.setColor(AppConfig.colorGreenDark);
				}

				long value = bar.volume;
			
				// This interpolation maps volumeValues[0] to volumeTop and volumeValues[2] to
				// volumeBottom. An empty range puts any positive volume at full height.
				float z = volumeTop * (value - volumeValues[2])
						+ volumeBottom * (volumeValues[0] - value);
				float volumeY;
				if (volumeValues[0] - volumeValues[2] == 0)
				{
					if (value != 0l)
						volumeY = volumeTop;
					else
						volumeY = volumeBottom;
				}
				else
				{
					volumeY = (z / (volumeValues[0] - volumeValues[2]));
				}
				
				if (volumeY < volumeTop)
				{
					volumeY = volumeTop;
				}
				else if (volumeY > volumeBottom)
				{
					volumeY = volumeBottom;
				}
				
				canvas.drawLine(x, volumeBottom, x, volumeY, paint);
			}
			lastPrice2 = bar.price;

			float netFlowY = 0;
			if (this.showNetFlow)
			{
				p2.setColor(AppConfig.colorSteel);
				long amount = bar.turnover;
				// Net flow is scaled so |turnover| equal to flowValues[0] reaches half the price
				// band, going up for positive values and down for negative ones. With a band from
				// 10 to 110 and flowValues[0] 2000, a turnover of -1000 gives 60 + 25 = 85.
				long volume2 = flowValues[0];
				if (volume2 == 0)
				{
					netFlowY = (priceBottom) / 2 + (priceTop) / 2;
				}
				else
				{
					netFlowY = (priceBottom - priceTop) / 2
							* AppConfig.absValue(amount) / volume2;
					if (netFlowY < 0)
					{
						netFlowY = 0;
					}
					else if (netFlowY > (priceBottom - priceTop) / 2)
					{
						netFlowY = (priceBottom - priceTop) / 2;
					}

					if (amount < 0)
					{
						netFlowY = (priceBottom) / 2 + (priceTop) / 2 + netFlowY;
					}
					else
					{
						netFlowY = (priceBottom) / 2 + (priceTop) / 2 - netFlowY;
					}
				}
				if (i == 0)
				{
					lastMa = netFlowY;
				}
				canvas.drawLine(lastX, lastMa, x, netFlowY, p2);
				
				// The four indicator series come from bar.values and are scaled by orderValues[0]
				// in the same way within the indicator band; lastPp keeps each series' previous y.
				for (int j = 0; j < 4; j++)
				{
					float pp;
					paint.setColor(AppConfig.chartColorsA[j]);
					long amount2 = bar.values[j];
					long volume3 = orderValues[0];
					if (volume3 == 0)
					{
						pp = (indicatorBottom) / 2 + (indicatorTop) / 2;
					}
					else
					{
						pp = (indicatorBottom - indicatorTop)
								* AppConfig.absValue(amount2) / 2.0F / volume3;
						if (pp < 0)
						{
							pp = 0;
						}
						else if (pp > (indicatorBottom - indicatorTop) / 2)
						{
							pp = (indicatorBottom - indicatorTop) / 2;
						}

						if (amount2 < 0)
						{
							pp = (indicatorBottom) / 2 + (indicatorTop) / 2 + pp;
						}
						else
						{
							pp = (indicatorBottom) / 2 + (indicatorTop) / 2 - pp;
						}
					}
					if (i == 0)
					{
						lastPp[j] = pp;
					}
					canvas.drawLine(lastX, lastPp[j], x, pp, paint);
					lastPp[j] = pp;
				}
			}
			
			lastX = x;
			lastMa = netFlowY;
			lastAvg = avg;
			lastPrice = price;
			
			ArticleInfo art = bar.article;
		}
		// With no bars, a marker is drawn at the left top corner when the stock has articles;
		// stock must be non-null here.
		if (count == 0)
		{
			int levels = this.stock.articles == null ? 0 : this.stock.articles.length;
			if (levels > 0)
			{
				drawMarker(canvas, indexToX(0), top);
			}
		}
	}

	@Override
	protected void drawAxis(Canvas canvas)
	{
		// The price and volume labels are placed three pixels left of the plot's left edge and
		// span each band from top to bottom.
		drawScaleLabels(canvas, axisItems,
				priceTop, barWidth + getPaddingLeft() - 3, priceBottom);

		drawScaleLabels(canvas, volumeLabels,
				volumeTop, barWidth + getPaddingLeft() - 3, volumeBottom);
	}

}
