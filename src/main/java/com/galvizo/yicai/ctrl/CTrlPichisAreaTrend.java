/*
 * Draws a scrollable line chart of closing prices with a gradient-filled area beneath it, and
 * overlays alert quotes as rise or fall markers plus one expanded note for the selected quote.
 * drawContent runs its layers in a fixed order: axis, price line, fill, notes via drawMarks,
 * markers via drawAlternateMarks, grid and selection. The marker pass refills markRects and
 * markIds, and drawNote sets detailRect; clearSelection later hit-tests these to change selectedId
 * or call the click listener. Horizontal drags move startIndex between 0 and the maxScrollIndex
 * set by updateLayout, then rebuild the five-step price axis from getVisibleRange.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.data.Quote;
import com.galvizo.yicai.data.StockData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CTrlPichisAreaTrend extends CTrlPichisArea {

	protected Bitmap markRiseBitmap = null;
	protected Bitmap markFallBitmap = null;
	protected Bitmap noteRiseBitmap = null;
	protected Bitmap noteFallBitmap = null;
	protected float labelTextSize = 12;
	protected float lastTouchX = 0;
	protected float lastTouchY = 0;
	protected float scrollSpeed = 0;
	protected float scrollOffset = 0;
	/**
	 * Pixel offsets, set in loadBitmaps, that shift a marker or note image up and left so that a
	 * fixed point inside it, rather than its top-left corner, lands on the price point.
	 */
	protected int markOffsetX = 0;
	protected int markOffsetY = 0;
	protected int noteOffsetX = 0;
	protected int noteOffsetY = 0;
	/**
	 * Date code, as an int, of the quote whose note is drawn; 0 means none is chosen yet, and
	 * drawMarks then picks the last alert quote.
	 */
	protected int selectedId = 0;
	/**
	 * Parallel lists rebuilt on each draw: the hit rectangle of each marker and, at the same
	 * index, its quote's date code, which clearSelection copies into selectedId.
	 */
	protected List markRects = new ArrayList();
	protected List markIds = new ArrayList();
	protected boolean dragging = false;
	/**
	 * Holds the startIndex value at the start of a drag, not a coordinate; onTouchMove offsets it
	 * by the number of bars dragged.
	 */
	protected int dragStartY = 0;
	/**
	 * Largest allowed startIndex, set by updateLayout; it is negative when all data fits, and
	 * scrolling then clamps to 0.
	 */
	protected int maxScrollIndex = 0;
	protected float dragStartX = 0;
	protected int lineColor = 0xff1a75bb;
	protected int lineWidth = 2;
	/**
	 * Bounds of the note drawn in the latest frame, or null when no note was drawn; a tap inside
	 * it fires clickListener.
	 */
	protected RectF detailRect = null;
	protected AlertGoodsCallback clickListener = null;

	private SimpleDateFormat compactDateFormat = new SimpleDateFormat(
			"yyyyMMdd");
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM.dd");
	/**
	 * Shared by the date-matching passes; each use resets it with setTime before stepping back
	 * days.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	public CTrlPichisAreaTrend(Context context) {
		super(context);
		loadBitmaps();
	}

	public CTrlPichisAreaTrend(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmaps();
	}

	/**
	 * Draws the rise image for type 1 or the fall image for type 2 with its anchor at (x, y), then
	 * records a hit rectangle the size of the rise image together with the quote's date code.
	 */
	private void drawMark(Canvas canvas, Paint paint, float x, float y,
			Quote quote) {
		int type = quote.getType();
		if (type == 1) {
			canvas.drawBitmap(markRiseBitmap, x - markOffsetX, y - markOffsetY,
					paint);
		} else if (type == 2) {
			canvas.drawBitmap(markFallBitmap, x - markOffsetX, y - markOffsetY,
					paint);
		}

		RectF rect = new RectF(x - markOffsetX, y - markOffsetY, x - markOffsetX
				+ markRiseBitmap.getWidth(), y - markOffsetY
				+ markRiseBitmap.getHeight());
		markRects.add(rect);
		markIds.add(quote.getCodeAsInt());
	}

	/**
	 * Draws the note for the selected quote when its date matches this item, either exactly or as
	 * a weekend day whose preceding Friday is this item's time. It returns after the first note,
	 * so one item draws at most one note; markers come from drawAlternateMarks.
	 */
	private void drawMarks(Canvas canvas, Paint paint, StockData item, float x) {
		float scale = valueToPixel(item.close);
		int tl = item.time;
		
		List quotes = stock.getAlertDatas();
		if (quotes != null && quotes.size() > 0) {
			int size = quotes.size();
			// With no selection, the last quote in the alert list becomes selected, so a fresh
			// stock first shows that quote's note.
			if (selectedId == 0) {
				selectedId = ((Quote) quotes.get(size - 1)).getCodeAsInt();
			}
			for (int i = 0; i < size; i++) {
				Quote quote = (Quote) quotes.get(i);
				int qscale = quote.getCodeAsInt();
				if (tl == qscale) {
					int type = quote.getType();
					if (type == 1) {
						if (qscale == selectedId) {
							drawNote(quote, canvas, noteRiseBitmap, x
									- noteOffsetX, scale - noteOffsetY, paint);
							return;
						}
					} else if (type == 2) {
						if (qscale == selectedId) {
							drawNote(quote, canvas, noteFallBitmap, x
									- noteOffsetX, scale - noteOffsetY, paint);
							return;
						}
					}
				} else {
					// Codes that differ are parsed as yyyyMMdd: a Sunday steps back two days and a
					// Saturday one, so both compare against Friday. A weekday code that did not
					// match exactly stays unmatched.
					try {

						Date date = compactDateFormat.parse(quote
								.getCode());
						calendar.setTime(date);
						int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
						boolean equal = false;
						if (dayofweek == Calendar.SUNDAY) {
							calendar.add(Calendar.DAY_OF_MONTH, -2);
							if (Integer.parseInt(compactDateFormat.format(calendar.getTime())) == tl) {
								equal = true;
							}
						} else if (dayofweek == Calendar.SATURDAY) {
							calendar.add(Calendar.DAY_OF_MONTH, -1);
							if (Integer.parseInt(compactDateFormat.format(calendar.getTime())) == tl) {
								equal = true;
							}
						}
						if (equal) {
							int type = quote.getType();
							if (type == 1) {
								if (qscale == selectedId) {
									drawNote(quote, canvas, noteRiseBitmap, x
											- noteOffsetX, scale - noteOffsetY,
											paint);
									return;
								}
							} else if (type == 2) {
								if (qscale == selectedId) {
									drawNote(quote, canvas, noteFallBitmap, x
											- noteOffsetX, scale - noteOffsetY,
											paint);
									return;
								}
							}
						}

					} catch (ParseException e) {
						// A code that does not parse is skipped for this item after its trace is
						// printed.
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * @return five evenly spaced values from min to max
	 */
	protected static int[] interpolate(int min, int max) {
		// Integer division truncates, so 0 and 10 give 0, 2, 5, 7, 10. The order follows the
		// arguments, so passing the higher value first yields descending values.
		return new int[] { min, (3 * min + max) / 4, (min + max) / 2,
				(3 * max + min) / 4, max };
	}

	/**
	 * Draws marks for quotes dated on a weekend, matched to the preceding
	 * trading day.
	 */
	private void drawAlternateMarks(Canvas canvas, Paint paint, StockData item,
			float x) {
		// Quotes whose code equals this item's time get a marker too. Unlike drawMarks, the loop
		// continues after a match, so one item can carry several markers, each added to markRects.
		float scale = valueToPixel(item.close);
		int tl = item.time;
		
		List quotes = stock.getAlertDatas();
		if (quotes != null && quotes.size() > 0) {
			int size = quotes.size();
			for (int i = 0; i < size; i++) {
				Quote quote = (Quote) quotes.get(i);
				int qscale = quote.getCodeAsInt();
				if (tl == qscale) {
					drawMark(canvas, paint, x, scale, quote);
				} else {
					try { 

						Date date = compactDateFormat.parse(quote
								.getCode());
						calendar.setTime(date);
						int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
						boolean equal = false;
						if (dayofweek == Calendar.SUNDAY) {
							calendar.add(Calendar.DAY_OF_MONTH, -2);
							if (Integer.parseInt(compactDateFormat.format(calendar.getTime())) == tl) {
								equal = true;
							}
						} else if (dayofweek == Calendar.SATURDAY) {
							calendar.add(Calendar.DAY_OF_MONTH, -1);
							if (Integer.parseInt(compactDateFormat.format(calendar.getTime())) == tl) {
								equal = true;
							}
						}
						if (equal) {
							drawMark(canvas, paint, x, scale, quote);
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Decodes the four images and derives all anchor offsets from the rise images, so fall markers
	 * and fall notes use the same offsets.
	 */
	private void loadBitmaps() {
		this.markRiseBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.alert_img_markrise);
		this.markFallBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.alert_img_markfall);
		this.noteRiseBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.alert_bg_noterise);
		this.noteFallBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.alert_bg_notefall);
		// For example, a 29 by 31 pixel marker gets offsets 8 and 24, and a 100 by 50 note gets
		// offsets 20 and 5.
		this.markOffsetX = (int) (this.markRiseBitmap.getWidth() * 8 / 29.0f);
		this.markOffsetY = (int) (markRiseBitmap.getHeight() * 24 / 31.0f);
		this.noteOffsetX = (int) (this.noteRiseBitmap.getWidth() / 5.0f);
		this.noteOffsetY = (int) (this.noteRiseBitmap.getHeight() / 10.0f);
	}

	/**
	 * Paints one frame in layers, with later layers covering earlier ones. Hit areas are rebuilt
	 * from scratch in each frame, so taps test what was last drawn.
	 */
	@Override
	protected final void drawContent(Canvas canvas) {
		Paint paint = new Paint();
		setTextSizeDp(new Paint(), 19.0f);
		int count = this.data == null ? 0 : this.data.size();
		// Index of the first item whose time passes markThreshold; 0 means none was found or no
		// threshold is set, and the footer is then skipped.
		int tmall = 0;
		// Tolerance past the right edge: a point up to half a bar spacing minus one pixel beyond
		// rightEdge is still drawn, e.g. 4 px when bars are 10 px apart.
		float b2 = barWidth2 / 2f - 1;
		this.rightEdge = getChartWidth();

		drawAxis(canvas, count);
		for (int i = this.startIndex; i < count; i++) {

			StockData item = (StockData) this.data.elementAt(i);
			float x = indexToX(i - this.startIndex);
			if (tmall == 0
					&& ((StockData) this.data.elementAt(i)).time > this.markThreshold
					&& this.markThreshold > 0) {
				tmall = i;
			}
			if (x > rightEdge + b2) {
				break;
			}
			// Each segment joins the previous point to this one, so the first visible point only
			// starts the line.
			if (i > this.startIndex) {
				StockData prevItem = (StockData) this.data.elementAt(i - 1);
				float prevX = indexToX(i - 1 - this.startIndex);
				float prevY = valueToPixel(prevItem.close);
				float y = valueToPixel(item.close);
				paint.setStrokeWidth(this.lineWidth);
				paint.setAntiAlias(true);
				AppConfig.drawColoredLine(canvas, prevX, prevY, x, y,
						this.lineColor, paint);
			}
		}
		drawGradientArea(canvas);
		// add marks
		markRects.clear();
		markIds.clear();
		detailRect = null;
		for (int i = this.startIndex; i < count; i++) {

			StockData item = (StockData) this.data.elementAt(i);
			float x = indexToX(i - this.startIndex);
			if (x > rightEdge + b2) {
				break;
			}
			drawMarks(canvas, paint, item, x);
		}
		// add marks for quotes dated on a weekend
		for (int i = this.startIndex; i < count; i++) {
			StockData item = (StockData) this.data.elementAt(i);
			float x = indexToX(i - this.startIndex);
			if (x > rightEdge + b2) {
				break;
			}
			drawAlternateMarks(canvas, paint, item, x);
		}
		drawGrid(canvas, this.startIndex, count);
		if (this.timeLine != null) {
		}

		if (tmall > 0 && this.showMarker && mode == 0) {
			drawFooter(canvas, indexToX(tmall - this.startIndex - 1));
		}
		drawSelection(canvas);
	}

	/**
	 * Final and empty, so the footer call in drawContent draws nothing for this chart.
	 */
	@Override
	protected final void drawFooter(Canvas canvas, float index) {
	}

	/**
	 * Touch-driven selection updates are ignored here; taps are handled in clearSelection.
	 */
	@Override
	public void updateSelection(MotionEvent event) {
	}

	/**
	 * Passes the quote to the current stock, and does nothing before a stock is set.
	 */
	public final void notifySelected(Quote quote) {
		if (stock != null) {
			stock.selectQuote(quote);
		}
	}

	/**
	 * Draws the note image at (x, y) and stores its bounds in detailRect. It then writes three
	 * black text lines: the MM.dd date followed by the trend text, the change percent after the
	 * character for "from", and the price after the character for "to".
	 */
	protected void drawNote(Quote quote, Canvas canvas, Bitmap noteBitmap,
			float x, float y, Paint paint) {

		canvas.drawBitmap(noteBitmap, x, y, paint);
		detailRect = new RectF(x, y, x + noteBitmap.getWidth(), y
				+ noteBitmap.getHeight());

		paint.setColor(0xff000000);
		paint.setAntiAlias(true);
		paint.setTextSize(labelTextSize);

		// If the code does not parse as yyyyMMdd, the raw code is printed instead of the short
		// date.
		String cdate = quote.getCode();
		try {
			Date date = compactDateFormat.parse(cdate);
			if (date != null) {
				cdate = shortDateFormat.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String temp = quote.getTrendText();
		temp = cdate + temp;
		float textsize = paint.getTextSize();
		Paint textPaint = new Paint();
		textPaint.setTextSize(textsize);
		FontMetrics fm = textPaint.getFontMetrics();
		// Line height is the rounded-up span from ascent to descent; the three lines sit one, two
		// and three line heights below the note top, plus noteOffsetY.
		float textH = (float) Math.ceil(fm.descent - fm.ascent);
		float textW = paint.measureText(temp);
		// Centring uses the rise note's width and the first line's width, and the other two lines
		// start at the same x.
		int xx = ((int) (x + (noteRiseBitmap.getWidth() - textW) / 2));

		canvas.drawText(temp, xx, y + textH + noteOffsetY, paint);

		StringBuilder builder = new StringBuilder();
		builder.append("从");
		builder.append(quote.getChangePercent());
		temp = builder.toString();
		canvas.drawText(temp, xx, y + 2 * textH + noteOffsetY, paint);

		builder = new StringBuilder();
		builder.append("到");
		temp = String.valueOf(quote.getPrice());
		builder.append(temp);
		temp = builder.toString();
		canvas.drawText(temp, xx, y + 3 * textH + noteOffsetY, paint);

	}

	public final void setClickListener(AlertGoodsCallback callback) {
		this.clickListener = callback;
	}

	/**
	 * Resetting the selection makes the next draw pick the new stock's last alert quote.
	 */
	@Override
	public void setStock(AlertStock stock) {
		super.setStock(stock);
		this.selectedId = 0;
	}

	/**
	 * Runs after the base class handles the tap. A tap on any marker selects it and redraws, and a
	 * tap inside the note calls clickListener with the stock. Returns true whenever markers or a
	 * note exist; otherwise it clears dragging and returns false.
	 */
	@Override
	public boolean clearSelection(MotionEvent event) {
		super.clearSelection(event);
		// add mark and note clickListener
		float x = event.getX();
		float y = event.getY();
		boolean ret = false;
		if (this.markRects.size() > 0) {
			ret = true;
			for (int i = 0; i < this.markRects.size(); i++) {
				RectF rect = (RectF) this.markRects.get(i);
				// The loop does not stop at a hit, so with overlapping markers the last one in the
				// list wins.
				if (rect.contains(x, y)) {
					this.selectedId = (Integer) this.markIds.get(i);
					invalidate();
				}
			}
			// Taps outside the note end here; only a tap inside it falls through to the listener
			// below.
			if (this.detailRect == null || !this.detailRect.contains(x, y)) {
				return ret;
			}
		}
		if (this.detailRect != null) {
			ret = true;
			if (this.detailRect.contains(x, y)) {
				if (this.clickListener != null) {
					clickListener.onAlertGoods(this.stock);
				}

			}
		} else {
			this.dragging = false;
		}
		return ret;
	}

	@Override
	public boolean onTouchStart(MotionEvent event) {
		this.dragging = true;
		this.dragStartY = this.startIndex;
		this.dragStartX = event.getX();
		return true;
	}

	@Override
	public boolean onTouchMove(MotionEvent event) {
		boolean ret = false;
		if (this.dragging) {
			// Bars dragged, truncated toward zero: with bars 10 px apart, moving 35 px right gives
			// 3, so startIndex drops by 3 and earlier data scrolls into view.
			int delayedY = (int) ((event.getX() - this.dragStartX) / this
					.getBarWidth2());
			this.startIndex = this.dragStartY - delayedY;
			// The upper clamp runs first, so a negative maxScrollIndex still ends at 0.
			if (this.startIndex > maxScrollIndex) {
				this.startIndex = maxScrollIndex;
			}
			if (this.startIndex < 0) {
				this.startIndex = 0;
			}

			// The axis is rebuilt for the new window: five values from the visible high to the
			// visible low become both the chart range and the formatted, coloured labels. The
			// stock must already be set, since its id and decimals feed the formatter.
			int[] visibleRange = this.getVisibleRange();
			PriceFormatter pf = new PriceFormatter(null);
			pf.type = 13;
			pf.goodsId = this.stock.goodsId;
			pf.decimals = this.stock.decimals;
			pf.style = 2;
			if ((visibleRange != null) && visibleRange.length > 1) {
				int[] np = interpolate(visibleRange[0], visibleRange[1]);
				int[] temp = interpolate(visibleRange[0], visibleRange[1]);
				this.setRange(temp);
				long[] values = new long[np.length];
				for (int i = 0; i < np.length; i++) {
					values[i] = np[i];
				}
				ArrayList items = new ArrayList();
				for (int i = 0; i < np.length; i++) {
					pf.value = np[i];
					String label = pf.format();
					int label2 = pf.getColor();
					items.add(new ItemInfo(-1, label, label2));
				}
				this.setAxisItems(items);
			}
			this.invalidate();
			ret = true;
		}
		return ret;
	}

	/**
	 * Derives the vertical bounds and the window size from the view's size, then scrolls to the
	 * newest data. For example, 100 items and 40 visible bars give maxScrollIndex 59, showing
	 * items 59 to 99.
	 */
	@Override
	public void updateLayout() {
		int count = this.data == null ? 0 : this.data.size();
		// Half a text line is left above the chart and one and a half below it for labels.
		this.top = this.getPaddingTop() + (long) (this.getTextHeight() / 2);
		this.bottom = this.getHeight() - this.getPaddingBottom()
				- (long) (this.getTextHeight() * 3 / 2);
		this.visibleCount = (int) ((getChartWidth() - this.getPaddingLeft()
				- this.barWidth2 - this.barWidth) / this.barWidth2);
		this.maxScrollIndex = count - this.visibleCount - 1;
		this.startIndex = this.maxScrollIndex;
		if (this.startIndex < 0) {
			this.startIndex = 0;
		}
	}

	/**
	 * Builds a closed path that starts at the bottom under the first visible x, runs along each
	 * visible close, drops to the bottom at the last drawn x and returns. It fills the path with a
	 * vertical gradient between two semi-transparent colours and stops at the same right-edge
	 * tolerance as the line.
	 */
	protected void drawGradientArea(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		int[] ints = new int[2];
		ints[0] = 0x664898d3;
		ints[1] = 0x66e5ebf0;
		float y = this.bottom;
		Path path = new Path();
		int count = this.data == null ? 0 : this.data.size();
		float b2 = barWidth2 / 2f - 1;
		// Stays 0 when no item is drawn, so the path collapses to a line along the bottom edge.
		float lastx = 0;
		path.moveTo(this.indexToX(0), y);
		for (int i = this.startIndex; i < count; i++) {
			StockData item = (StockData) this.data.elementAt(i);
			if (item != null) {
				float x = indexToX(i - this.startIndex);
				float scale = valueToPixel(item.close);
				if (x > rightEdge + b2) {
					break;
				}
				path.lineTo(x, scale);
				lastx = x;

			}

		}
		path.lineTo(lastx, y);
		path.lineTo(this.indexToX(0), y);
		path.close();
		paint.setShader(new LinearGradient(getLeft(), getTop(), getLeft(), y,
				ints, null, Shader.TileMode.CLAMP));
		canvas.drawPath(path, paint);
	}

	/**
	 * Returns an x coordinate, not a width: the left padding plus three quarters of the content
	 * width. For example, a 400 px view with 20 px padding on each side gives 20 + 360 × 0.75 =
	 * 290.
	 */
	protected final float getChartWidth() {
		int paddingLeft = this.getPaddingLeft();
		int viewWidth = this.getWidth() - paddingLeft - this.getPaddingRight();
		float widthRatio = 0.75f;
		return paddingLeft + viewWidth * widthRatio;
	}

	/**
	 * Returns {high, low} over items startIndex to startIndex + visibleCount, clipped to the data,
	 * with index 0 of each item's bounds taken as its upper value. Returns null without data and
	 * {0, 0} for empty data.
	 */
	public final int[] getVisibleRange() {
		int[] range = null;
		int startIdx = this.startIndex < 0 ? 0 : this.startIndex;
		int endIdx = this.startIndex + this.visibleCount;
		if (data != null) {

			if (endIdx > data.size() - 1) {
				endIdx = data.size() - 1;
			}

			range = new int[2];
			for (int i = startIdx; i <= endIdx; i++) {
				if (i < data.size()) {
					StockData item = (StockData) data.elementAt(i);
					if (i == startIdx) {
						range = item.getPriceBounds();
						// widen a too narrow range to at least 30 above the minimum
						if ((range[0] - range[1] < 30)
								&& (range[1] * 3 / 1000 > 30)) {
							range[0] = range[1] + 30;
						}
					} else {
						range[0] = item.getPriceBounds()[0] > range[0] ? item
								.getPriceBounds()[0] : range[0];
						range[1] = item.getPriceBounds()[1] < range[1] ? item
								.getPriceBounds()[1] : range[1];
					}
				}
			}

			int[] temp = interpolate(range[0], range[1]);
			range = new int[] { temp[0], temp[temp.length - 1] };
		}
		return range;
	}

}
