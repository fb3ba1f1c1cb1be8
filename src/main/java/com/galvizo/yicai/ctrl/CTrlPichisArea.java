/*
 * Draws a candlestick chart of a Vector of StockData bars, with time labels along the bottom, an
 * optional note box and a detail panel for a bar picked by touch. drawContent first calls
 * updateLayout, which sets the vertical pixel band (top, bottom) and the first visible index so
 * the last bars of data fill the width. valueToPixel maps prices linearly with range[0] at top and
 * the last range element at bottom, while indexToX and xToIndex convert between slot numbers and
 * pixels using barWidth2 as the slot pitch. Callers supply data, range, stock and period through
 * the setters before drawing; the touch handlers change selectedIndex and invalidate, so
 * drawSelection shows the panel on the next pass.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.MaIndicator;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.data.StockData;
import com.galvizo.yicai.market.model.ArticleInfo;

import java.util.List;
import java.util.Vector;

// -----------------------------------------------------------------
// 画技术分析图
// -----------------------------------------------------------------
public class CTrlPichisArea extends CTrlPicAreaAbstract
{
	/**
	 * Colours shared by every instance: riseColor2 and fallColor choose candle colours in
	 * drawContent, and sellColor tints the S marker text.
	 */
	static int sellColor = 0xff009807;
	static int axisColor = AppConfig.colorDarkBlue;
	static int fallColor = 0xff009807;
	static int riseColor2 = 0xfffc2626;
	protected String[] notes;
	/**
	 * Compared with 100 to decide whether stock.time is divided by 100 or by 10000 to get a label
	 * key, and whether formatTime uses '/' or ':'.
	 */
	protected int period;
	protected int visibleCount;
	/**
	 * Inner right edge in pixels, set by drawContent before drawSelection reads it to place the
	 * panel on the right.
	 */
	protected float rightEdge;
	protected boolean showMarker;
	/**
	 * The first bar whose time exceeds this value becomes markIndex in drawContent; a value of 0
	 * or below disables the mark.
	 */
	protected int markThreshold;
	protected float textSize;
	protected int mode; // 显示模式,0为完整模式,1为简单模式
	/**
	 * Pixel y of the bottom and top of the price band, written by updateLayout on every draw.
	 */
	protected long bottom = 0;
	protected int startIndex = 0;
	protected long top = 0;
	/**
	 * Horizontal pitch of one bar slot; candle bodies are drawn barWidth2/2 - 1 pixels either side
	 * of the slot centre.
	 */
	protected float barWidth2 = 8.0f;
	/**
	 * Only range[0] and the last element are read: range[0] maps to top, range[length-1] maps to
	 * bottom.
	 */
	protected int range[] = new int[5];
	protected long stamps[] = new long[3];
	protected Vector data = null;
	protected MaIndicator maIndicator = null;
	/**
	 * Absolute index into data of the selected bar, or -1 when nothing is selected.
	 */
	protected int selectedIndex = -1;
	/**
	 * 0 makes the detail panel six rows tall, with open, high and low rows; any other value gives
	 * three rows.
	 */
	protected int detailMode = 0;
	protected AlertStock stock = new AlertStock();
	protected int counts[] = new int[7];
	protected List items = null;
	
	/**
	 * Splits text into lines that fit within boxWidth - 2 pixels and appends them to paragraphs. A
	 * CR or LF ends the current line, and consecutive breaks add no empty lines. A run is accepted
	 * unmeasured until it spans maxCount characters, estimated from the average width of a
	 * three-character sample. Beyond that, each added character triggers a measurement. When the
	 * run grows too wide, it is emitted without the current character, which starts the next line.
	 * Example: boxWidth 102 and a sample width of 10 per character give statsWidth 100 and
	 * maxCount 10.
	 */
	private void wrapText(String text,
			Vector paragraphs, float boxWidth) {
		if (text == null || text.length() == 0)
			return ;
		
		// -1 means no line is in progress, so the next ordinary character starts one.
		int start = -1;
		float statsWidth = (boxWidth - 2);
		float charWidth = (paint.measureText("操盘手") / 3);
		int maxCount = (int)(statsWidth / charWidth);
		char chars[] = text.toCharArray();
		
		for (int i = 0, count = chars.length; i < count; ++i) {
			if (chars[i] == '\r' || chars[i] == '\n') {
				if (start >= 0 && i > start) {
					paragraphs.addElement(new String(chars, start, i - start));
					start = -1;
				}
				continue;
			}
			
			if (start < 0)
				start = i;
			
			if (i - start < maxCount && i != count - 1)
				continue;
				
			if (paint.measureText(new String(
					chars,start,i-start+1))>statsWidth) {
				paragraphs.addElement(new String(chars, start, i - start));
				start = i;
			}
			
			// The final character flushes whatever remains, since no break follows it.
			if (i == count-1)
				paragraphs.addElement(new String(
					chars,start,i-start+1));
		}
	}
	
	/**
	 * Inverse of indexToX: it removes left padding, the barWidth offset and half a slot, then
	 * divides by the pitch. Example: padding 0, barWidth 40, barWidth2 8, x 60 gives (60-4-40)/8 =
	 * 2. The result is a relative slot, clamped to 0 below and to the last bar (count - startIndex
	 * - 1) above; callers truncate it with (int).
	 */
	private float xToIndex(float x)
	{
		x = ((x - (barWidth2 / 2.0f) - barWidth - this.getPaddingLeft()) / this.barWidth2);
		int count = (data==null)?0:data.size();
		
		if (x < 0)
			return 0;
		else if ((x + startIndex) >= (count - 1))
			return (count - startIndex - 1);
		
		return x;
	}
	
	public CTrlPichisArea(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CTrlPichisArea(Context context)
	{
		super(context);
	}
	
	@Override
	protected void drawContent(Canvas canvas) {
		updateLayout();
		
		// markIndex stays 0 until a bar passes markThreshold.
		int markIndex = 0, count = (data == null)? 0 : data.size();
		float openY, lowY, highY, closeY;
		float hwidth = (this.barWidth2 / 2.0f - 1.0f);
		
		Paint mpaint = new Paint(), paint = new Paint();
		this.setTextSizeDp(paint, 19);
		
		// Must be set here before drawSelection runs at the end of this method.
		this.rightEdge = this.getWidth() - this.getPaddingRight();
		
		drawAxis(canvas, count);
		
		for (int i = this.startIndex; i < count; ++i)
		{
			StockData stock = (StockData)this.data.elementAt(i);
			float x = this.indexToX(i - startIndex);
			
			if (markIndex == 0 && markThreshold > 0
			     && ((StockData)data.elementAt(i)).time > markThreshold)
			{
				markIndex = i;
			}
			
			openY = this.valueToPixel(stock.open);
			lowY = this.valueToPixel(stock.minLimit);
			highY = this.valueToPixel(stock.maxLimit);
			closeY = this.valueToPixel(stock.close);
			
			// Simple style, used in mode 1 and for every bar from markIndex on: a rising or flat
			// bar gets an outlined body in riseColor2, a falling bar a filled body in fallColor,
			// then the two wick lines. Equal open and close pixels draw a horizontal line, because
			// such a rectangle would have zero height.
			if (this.mode != 0 || markIndex > 0) // draw in simple mode
			{
				mpaint.setAntiAlias(false);
				
				if (stock.close>=stock.open)
				{
					if (closeY == openY)
						drawColoredLine(canvas, x - hwidth, closeY, x + hwidth, closeY, riseColor2, mpaint);
					else
						strokeRect(canvas, x - hwidth - 1, closeY, x + hwidth, openY, riseColor2, mpaint);
		
					drawColoredLine(canvas, x, lowY, x, closeY, riseColor2, mpaint);
					drawColoredLine(canvas, x, highY, x, openY, riseColor2, mpaint);
				}
				else
				{
					if (closeY == openY)
						drawColoredLine(canvas, x - hwidth, closeY, x + hwidth, closeY, fallColor, mpaint);
					else
						fillRect(canvas, x - hwidth - 1, openY, x + hwidth + 1, closeY + 1, fallColor, mpaint);
					
					drawColoredLine(canvas, x, lowY, x, openY, fallColor, mpaint);
					drawColoredLine(canvas, x, highY, x, closeY, fallColor, mpaint);
				}
			}
			else
			{
				// Full style before the mark: a positive bsFlag colours the bar with riseColor2,
				// while zero or negative uses fallColor, whatever the price direction.
				if (stock.bsFlag>0)
				{
					if (stock.close>=stock.open)
					{
						if (closeY == openY)
							drawColoredLine(canvas, x - hwidth, closeY, x + hwidth, closeY, riseColor2, mpaint);
						else
							strokeRect(canvas, x - hwidth - 1, closeY, x + hwidth, openY, riseColor2, mpaint);
			
						drawColoredLine(canvas, x, lowY, x, closeY, riseColor2, mpaint);
						drawColoredLine(canvas, x, highY, x, openY, riseColor2, mpaint);
					}
					else
					{
						if (closeY > openY)
							fillRect(canvas, x - hwidth - 1, openY, x + hwidth, closeY, fallColor, mpaint);
						
						if (closeY == openY)
							drawColoredLine(canvas, x - hwidth, closeY, x + hwidth, closeY, riseColor2, mpaint);
						else
							fillRect(canvas, x - hwidth - 1, openY, x + hwidth, closeY, riseColor2, mpaint);
						
						drawColoredLine(canvas, x, lowY, x, openY, riseColor2, mpaint);
						drawColoredLine(canvas, x, highY, x, closeY, riseColor2, mpaint);
					}
				}
				else
				{
					if (stock.close>=stock.open)
					{
						if (closeY == openY)
							drawColoredLine(canvas, x - hwidth, closeY, x + hwidth, closeY, fallColor, mpaint);
						else
							strokeRect(canvas, x - hwidth - 1, closeY, x + hwidth, openY, fallColor, mpaint);
			
						drawColoredLine(canvas, x, lowY, x, closeY, fallColor, mpaint);
						drawColoredLine(canvas, x, highY, x, openY, fallColor, mpaint);
					}
					else
					{
						if (closeY == openY)
							drawColoredLine(canvas, x - hwidth, closeY, x + hwidth, closeY, fallColor, mpaint);
						else
							fillRect(canvas, x - hwidth - 1, openY, x + hwidth, closeY, fallColor, mpaint);
						
						drawColoredLine(canvas, x, lowY, x, openY, fallColor, mpaint);
						drawColoredLine(canvas, x, highY, x, closeY, fallColor, mpaint);
					}
				}
				
				mpaint.setAntiAlias(true);
				
				// Only bsFlag values of exactly 1 or -1 add a marker and a centred letter, placed
				// at the high or low pixel; other positive values only change the colour.
				if (stock.bsFlag == 1)
				{
					this.setTextSizeDp(mpaint, textSize);
					paint.setColor(riseColor2);
					drawMarker(canvas, stock.bsFlag, x, highY+2, paint);
					paint.setTextAlign(Align.LEFT);
					canvas.drawText("B", x-paint.measureText("B")/2,
						highY-paint.ascent()+5, paint);
				}
				else if (stock.bsFlag == -1)
				{
					setTextSizeDp(mpaint, textSize);
					paint.setColor(sellColor);
					drawMarker(canvas, stock.bsFlag, x, lowY-2, paint);
					paint.setTextAlign(Align.LEFT);
					canvas.drawText("S", x-paint.measureText("S")/2,
						lowY+paint.ascent()+5, paint);
				}
				
				mpaint.setAntiAlias(false);
			}
			
			ArticleInfo opinion = stock.opinion;
		}
		
		// drawGrid is empty here, so any grid comes from an override.
		this.drawGrid(canvas, this.startIndex, count);
		
		if (this.timeLine!=null) {
			TimeLine timeLine = this.timeLine;
		}
		
		// The note box starts one slot before the marked bar and is drawn only in full mode with
		// showMarker on.
		if (markIndex > 0 && this.showMarker && this.mode == 0)
			this.drawFooter(canvas, this.indexToX(markIndex - this.startIndex - 1));
			
		// Drawn last so the vertical line and panel sit above the candles.
		this.drawSelection(canvas);
	}
	
	/**
	 * The box spans from x to the inner right edge, vertically over the same band that
	 * updateLayout gives the prices.
	 */
	protected void drawFooter(Canvas canvas, float x) {
		float h = this.getTextHeight();
		
		if (notes != null)
			this.drawTextBox(canvas, notes, x, this.getPaddingTop()+h/2+0.5f, 
				this.getWidth()-this.getPaddingRight(), 
				this.getHeight()-this.getPaddingBottom()-(h*3/2 + 0.5f));
	}
	
	/**
	 * Draws one label per change of label key, skipping any label whose x lies left of the end of
	 * the previous one; left is advanced after each drawn label. When key/100 changes, the label
	 * shows that part, a '.', then key%100 padded by AppConfig.padLeft. Example with period below
	 * 100: time 123456 gives key 1234 and label "12.34"; a later key 1235 shows only "35".
	 */
	public final void drawTimeLabels(Canvas canvas, float left, float y)
	{
		float x;
		int time = 0;
		int lastKey = 0;
		int date = 0, count = (data==null)?0:data.size();
		Paint paint = new Paint();
		
		this.setTextSizeDp(paint, 11);
		this.indexToX(0);
		
		for (int i = this.startIndex; i < count; ++i)
		{
			StockData stock = (StockData)this.data.elementAt(i);
			x = this.indexToX(i - startIndex);
			
			if (this.period < 100)
				time = (stock.time / 100);
			else
				time = (stock.time / 10000);
			
			if (lastKey == time || x < left)
				continue;
			
			paint.setColor(nameColor);
			paint.setAntiAlias(true);
			x += 1;
			String str = null;
			
			if ((time / 100) != date)
			{
				date = (time / 100);
				str = String.valueOf(date) + '.'
					+AppConfig.padLeft(time%100,2);
			}
			else
				str = AppConfig.padLeft(time%100,2);
			
			int w = (int)paint.measureText(str) + 1;
			
			// Stops at the first label that would reach getRight(); later bars get no labels.
			if (x + w >= this.getRight())
			{
				x = this.getRight();
				break;
			}
			
			paint.setAntiAlias(true);
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Align.CENTER);
			// Centres the text vertically in the text-height band ending at y.
			float ty = y - (this.getTextHeight() + paint.ascent()) / 2;
			float tx = paint.measureText(str);
			
			// Keeps the centred text from starting left of 0.
			if (x - tx/2 < 0)
				x = tx/2;
			
			canvas.drawText(str, x, ty, paint);
			left = x + w;
			lastKey = time;
		}
	}
	
	protected void drawAxis(Canvas canvas, int count)
	{
		Paint paint = new Paint();
		float left = this.getPaddingLeft() + this.getBarWidth();
		float top = this.getPaddingTop();
		float bottom = this.getHeight() - this.getPaddingBottom();
	    float h = this.getTextHeight();
	    
	    drawAxisLabels(canvas, paint, count, left);
	}
	
	protected void drawGrid(Canvas canvas, int start, int count) {
	}

	/**
	 * Walks the visible bars with the same key and spacing rules as drawTimeLabels, moving next
	 * past each label width, then passes the original left to drawTimeBar, which does the drawing.
	 * A negative startIndex is clamped to 0 first.
	 */
	protected final void drawAxisLabels(Canvas canvas, Paint paint, int count, float left) {
		int h, date = 0, time = 0, lastKey = 0;
		// 下一个标签可以开始的位置, 传给时间条的仍是原来的 left
		float next = left;
		
		if (count > 0) {
			this.setTextSizeDp(paint, 11);
			paint.measureText("08/20");
			float x;
			this.indexToX(0);
			
			if (this.startIndex < 0)
				this.startIndex = 0;
			
			for (int i = this.startIndex; i < count; ++i)
			{
				StockData stock = (StockData)this.data.elementAt(i);
				x = this.indexToX(i - startIndex);
				
				if (this.period < 100)
				{
					time = (stock.time / 100);
				}
				else
				{
					time = (stock.time / 10000);
				}
				
				if (lastKey == time || x < next)
					continue;
				
				paint.setAntiAlias(false);
				x += 1;
				String str = null;
				
				if ((time / 100) != date) {
					date = (time / 100);
					str = String.valueOf(date) + '/'
						+ AppConfig.padLeft(time % 100, 2);
				}
				else {
					str = AppConfig.padLeft(time % 100, 2);
				}
				
				h = (int)paint.measureText(str) + 1;
				paint.setAntiAlias(true);
				paint.setTextAlign(Align.LEFT);
				next = x + h;
				lastKey = time;
			}
		}
		
		drawTimeBar(canvas, left);
	}
	
	/**
	 * Fills the rectangle with the shadow colour, then draws wrapped lines centred in it. Texts
	 * are tried in order, and the first whose wrapped lines fit (bottom - top) / h rows is kept.
	 * Example: height 100 and h 21 allow 4 rows. If none fits, paragraphs is cleared and only the
	 * background is drawn; a null or empty entry yields zero lines, which counts as fitting.
	 */
	protected final void drawTextBox(Canvas canvas, String texts[], float x, float top, float right, float bottom)
	{
		if (texts == null || texts.length == 0)
			return ;
		
		Paint paint = this.paint;
		
		paint.setColor(AppConfig.colorShadow);
		this.setTextSizeDp(paint, textSize);
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		
		int count;
		float h = -paint.ascent() + 1;
		Vector<String> paragraphs = new Vector<String>();
		
		// 自动换行
		for (int i = 0; i < texts.length; ++i)
		{
			// Wrapping uses the width from x to the inner right edge, not the right argument.
			this.wrapText(texts[i], paragraphs, this.getWidth()-
				this.getPaddingRight() - x);
			
			if (paragraphs.size() <= (int)(((bottom - top)/h)))
				break;
			
			paragraphs.removeAllElements();
		}
		
		count = paragraphs.size();
		canvas.drawRect(x, top, right, bottom, paint);
		paint.setColor(AppConfig.colorDarkBlue);
		paint.setTextAlign(Align.LEFT);
		
		for (int i = 0; i < count; ++i)
		{
			// The block of count * h pixels is centred between top and bottom; subtracting ascent
			// turns the row top into a baseline.
			float y = (top + bottom) / 2 - (count * h / 2) - paint.ascent() + 1;
			y += (i * h);
			String str = (String)paragraphs.elementAt(i);
			
			if (str == null)
				continue;
			
			float len = paint.measureText(str);
			// Each line is centred between x and the inner right edge.
			canvas.drawText((String)paragraphs.elementAt(i), (this.getWidth() + x - this.getPaddingRight() - len) / 2, y, paint);
		}
	}
	
	/**
	 * Converts the touch x to an absolute data index.
	 */
	public void updateSelection(MotionEvent e) {
		int index = (int)this.xToIndex(e.getX());
		this.selectedIndex = index + this.startIndex;
		invalidate();
	}
	
	public final void setMaIndicator(MaIndicator maIndicator) {
		this.maIndicator = maIndicator;
	}
	
	public void setStock(AlertStock s)
	{
		this.stock = s;
	}
	
	public final void setData(Vector data) {
		this.data = data;
	}
	
	public final void setShowMarker(boolean show)
	{
		this.showMarker = show;
	}
	
	public void setCounts(int counts[]) {
		this.counts = counts;
	}
	
	public final void setStamps(long stamps[]) {
		this.stamps = stamps;
	}
	
	public final void setNotes(String notes[]) {
		this.notes = notes;
	}
	
	public final void setPeriod(int period)
	{
		this.period = period;
	}
	
	public void drawTimeBar(Canvas canvas, float left) {
		this.drawTimeLabels(canvas, left, this.getHeight()- this.getPaddingBottom());
	}

	public final void setItems(List items) {
		this.items = items;
	}
	
	public final void setRange(int range[]) {
		this.range = range;
	}
	
	public boolean clearSelection(MotionEvent e)
	{
		this.selectedIndex = -1;
		this.invalidate();
		return true;
	}
	
	/**
	 * Centre x of relative slot i. Example: padding 0, barWidth 40, barWidth2 8 put slot 0 at 44
	 * and slot 2 at 60.
	 */
	protected final float indexToX(int i)
	{
		return this.getPaddingLeft() + barWidth
			+ this.barWidth2 * i + this.barWidth2/2;
	}
	
	/**
	 * Converts a pixel distance to a price distance by scaling with the range span over the band
	 * height. Example: a span of 1000 over 200 pixels turns 10 pixels into 50.
	 */
	protected final int pixelToPrice(float x)
	{
		return (int)((this.range[0] - this.range[this.range.length - 1]) 
			* x / ((float)(this.bottom - this.top)));
	}
	
	public boolean onTouchStart(MotionEvent e) {
		return false;
	}
	
	/**
	 * Linear interpolation y = (top*(v-low) + bottom*(high-v)) / (high-low) done in long,
	 * truncated to int, then clamped to [top, bottom]. Example: top 10, bottom 210, high 1000, low
	 * 0, v 250 gives (2500 + 157500) / 1000 = 160. A zero span returns top.
	 */
	public final float valueToPixel(int value) {
		int count = this.range.length;
		long size = this.top * (value - this.range[count - 1]) + 
				bottom * (this.range[0] - value);
		float y = this.top;
		
		if ((this.range[0] - this.range[count - 1]) != 0)
			y = (int)(size / (this.range[0] - this.range[count - 1]));
		
		if (y < this.top)
			y = this.top;
		else if (y > this.bottom)
			y = this.bottom;
		
		return y;
	}
	
	/**
	 * Inverse of valueToPixel without clamping. Example: y 160 with the numbers above gives
	 * (210-160) * 1000 / 200 + 0 = 250.
	 */
	public final int pixelToPriceAt(float y) {
		int count = this.range.length;
		return (int)((this.bottom - y) * (this.range[0] - this.range[count - 1])
				/ (float)(this.bottom - this.top) + this.range[count - 1]);
	}
	
	/**
	 * Clears the very Vector and List passed to setData and setItems, then resets range, stamps
	 * and counts to zeros; with a zero span, valueToPixel returns top.
	 */
	public final void clearData()
	{
		if (this.data != null)
			this.data.removeAllElements();
			
		this.range = new int[5];
		this.stamps = new long[3];
		this.startIndex = 0;
		this.counts = new int[7];
		if (this.items != null)
			this.items.clear();
	}
	
	/**
	 * Splits a four-digit value into two halves. Example: 1230 gives "12/30" when period is below
	 * 100, otherwise "12:30". drawSelection passes time % 10000.
	 */
	protected final String formatTime(int time)
	{
		if (this.period < 100)
			return String.valueOf(time / 100) + '/'
				+ AppConfig.padLeft(time % 100, 2);
		
		return String.valueOf(time / 100) + ':'
			+ AppConfig.padLeft(time % 100, 2);
	}
	
	/**
	 * Tracks the finger only while a selection exists, returning true to consume the move.
	 */
	public boolean onTouchMove(MotionEvent e)
	{
		if (this.selectedIndex >= 0)
		{
			int index = (int)this.xToIndex(e.getX());
			this.selectedIndex = index + this.startIndex;
			this.invalidate();
			return true;
		}
		
		return false;
	}
	
	public final AlertStock getStock() {
		return this.stock;
	}
	
	public final void setMarkThreshold(int time)
	{
		this.markThreshold = time;
	}
	
	/**
	 * Draws a vertical line through the selected bar, then a rounded panel listing time, prices
	 * and change. XOR with 0x00ffffff inverts the background RGB and keeps its alpha. The panel is
	 * barWidth*5/4 wide with n rows of height (-ascent - 0.8) * 2; it is drawn nothing for an
	 * index outside startIndex to count.
	 */
	protected void drawSelection(Canvas canvas)
	{
		float left, top, h, len, lenth;
		Paint paint = new Paint();
		
		int count = (data==null)?0:data.size();
		if (this.selectedIndex < this.startIndex ||
			this.selectedIndex >= count)
			return ;
		
		float x = this.indexToX(this.selectedIndex - this.startIndex);
		
		top = this.getPaddingTop()+this.getTextHeight()/2 + 1;
		h = this.getHeight()-this.getPaddingBottom()-this.getTextHeight()*3/2;
		paint.setColor(this.bgColor ^ 0x00ffffff);
		paint.setAntiAlias(true);
		canvas.drawLine(x, top, x, h, paint);
		this.setTextSizeDp(paint, 13);
		lenth = this.barWidth*5/4;
		left = this.barWidth+this.getPaddingLeft();
		
		// A selection in the left half moves the panel to the right edge so it does not cover the
		// bar.
		if (this.selectedIndex < (this.startIndex+count)/2) // from left to right
		{
			left = (this.rightEdge - lenth) - 1;
		}
		
		int n = (this.detailMode == 0) ? 6 : 3;
		paint.setAntiAlias(false);
		paint.setColor(this.checkBgColor);
		paint.setStyle(Style.FILL);
		h = (-paint.ascent() - 0.8f) * 2;
		canvas.drawRoundRect(new RectF(left, top - 1, 
			left + lenth, top + h * n), 6.0f, 6.0f, paint);
		paint.setColor(this.checkBorderColor);
		paint.setStyle(Style.STROKE);
		canvas.drawRoundRect(new RectF(left, top - 1, 
			left + lenth - 1, top + n * h), 6.0f, 6.0f, paint);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		h = top - (paint.ascent() - 3);
		int color = this.getResources().getColor(R.color.text);
		
		if (this.period < 100)
			AppConfig.drawTextAndMeasure(canvas, "日期", left + 2, h, Align.LEFT, color, 13, paint);
		else
			AppConfig.drawTextAndMeasure(canvas, "时间", left + 2, h, Align.LEFT, color, 13, paint);
			
		h = h - (paint.ascent() + 1.5f);
		StockData stock = (StockData)this.data.elementAt(this.selectedIndex);
		AppConfig.drawTextAndMeasure(canvas, this.formatTime(stock.time % 10000), 
			left + lenth - 1, h, Align.RIGHT, color, 13, paint);
		
		h = h - (paint.ascent() + 1.5f);
		PriceFormatter f = new PriceFormatter(paint);
		f.textSize = 13;
		f.decimals = this.stock.decimals;
		
		// The base price is the previous bar's close, or the bar's own open for the first bar.
		if (this.selectedIndex > 0)
			f.basePrice = ((StockData)data.elementAt(this.selectedIndex-1)).close;
		else
			f.basePrice = stock.open;
		
		lenth -= 1;
		f.type = 0;
		
		if (this.detailMode == 0)
		{
			AppConfig.drawTextAndMeasure(canvas, "开盘", left + 2, h, Align.LEFT, color, 13, paint);
			h = h - (paint.ascent() + 1.5f);
			f.value = stock.open;
			f.draw(canvas, left + lenth, h, Align.RIGHT);
			h = h - (paint.ascent() + 1.5f);
			AppConfig.drawTextAndMeasure(canvas, "最高", left + 2, h, Align.LEFT, color, 13, paint);
			h = h - (paint.ascent() + 1.5f);
			f.value = stock.minLimit;
			f.draw(canvas, left + lenth, h, Align.RIGHT);
			h = h - (paint.ascent() + 1.5f);
			AppConfig.drawTextAndMeasure(canvas, "最低", left + 2, h, Align.LEFT, color, 13, paint);
			h = h - (paint.ascent() + 1.5f);
			f.value = stock.maxLimit;
			f.draw(canvas, left + lenth, h, Align.RIGHT);
			h = h - (paint.ascent() + 1.5f);
		}
		
		AppConfig.drawTextAndMeasure(canvas, "收盘", left + 2, h, Align.LEFT, color, 13, paint);
		h = h - (paint.ascent() + 1.5f);
		f.value = stock.close;
		f.draw(canvas, left + lenth, h, Align.RIGHT);
		h = h - (paint.ascent() + 1.5f);
		AppConfig.drawTextAndMeasure(canvas, "涨跌幅", left + 2, h, Align.LEFT, color, 13, paint);
		h = h - (paint.ascent() + 1.5f);
		f.type = 42;
		
		if (f.basePrice > 0)
		{
			// Change in ten-thousandths of the base price, rounded half away from zero. Example:
			// close 1050, base 1000 gives 500.0, then 500.5, then 500; a base of 0 or below shows
			// 0.
			len = (stock.close - f.basePrice) * 10000.0f / f.basePrice;
			
			if (len < 0)
				len -= 0.5f;
			else if (len > 0)
				len += 0.5f;
			
			f.value = (int)len;
		}
		else
			f.value = 0L;
			
		f.draw(canvas, left + lenth, h, Align.RIGHT);
	}
	
	/**
	 * Sets the price band from padding and text height, then startIndex so the last visibleCount
	 * bars show. Example: width 400, no padding, barWidth 40, pitch 8 gives (400-8-40)/8 = 44
	 * slots; 100 bars start at 56, and fewer than 44 start at 0. startIndex is overwritten on
	 * every call.
	 */
	public void updateLayout()
	{
		int count = (this.data==null)?0:this.data.size();
	    this.top = this.getPaddingTop() + (long)(this.getTextHeight()/2);
	    this.bottom = (this.getHeight() - this.getPaddingBottom()) - (long)(this.getTextHeight()*3/2);
	    this.visibleCount = ((int)((this.getWidth()- this.getPaddingRight()-this.getPaddingLeft()-this.barWidth2 - this.barWidth) / this.barWidth2));
	    this.startIndex = (count - this.visibleCount);
	    
	    if (this.startIndex < 0)
	    	this.startIndex = 0;
	}
	
	public final void setMode(int mode)
	{
		this.mode = mode;
	}
	
	public final int getStartIndex() {
		return this.startIndex;
	}
	
	public final int[] getRange() {
		return this.range;
	}
	
	public final int getScrollIndex()
	{
		return this.startIndex;
	}
	
	public final float getBarWidth2()
	{
		return this.barWidth2;
	}
	
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
