/*
 * Draws a month calendar with a weekday header, day numbers, lunar text under each number, marker
 * dots and a highlight bitmap, and can collapse to a single row. MonthDisplayHelper holds the
 * displayed month. buildCells turns it into a grid of CalendarDay objects, caches the grid in a
 * static map, copies marks from the sorted dates list and sizes the view. onLayout computes the
 * header and cell rectangles once and then calls refresh. onDraw dereferences headerRect, so
 * layout must run before drawing. Navigation methods step the helper, clear the selection and
 * refresh; the post methods queue runnables on the view's Handler.
 */
package cn.galvizo.wlw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galvizo.res.AttrIds;
import cn.galvizo.graphics.RectUtil;
import cn.galvizo.graphics.LunarConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MCalendarView extends View
{
	/**
	 * Resource ids read from the styled attributes. They stay 0 when the single-argument
	 * constructor is used, and become -1 when an attribute is absent.
	 */
	private int headerTextSizeRes;
	private int dayTextSizeRes;
	private int headerTextColorRes;
	private int dayColorRes;
	private int normalDayColorRes;
	private int lunarColorRes;
	private int weekendColorRes;
	private int outOfMonthColorRes;
	private int highlightDrawableRes;
	private int markerColorRes;
	private int backgroundColorRes;
	private int todayColorRes;
	/**
	 * ARGB color drawDays uses for the marker dots under the lunar text.
	 */
	private int markerColor = 0xffb71406;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * Grid for the displayed month, 5 or 6 rows by 7 columns. It is the same array held in
	 * monthCache, so mark flags written into it persist.
	 */
	CalendarDay[][] cells;
	/**
	 * When non-null, only this cell gets the highlight; when null, drawDays highlights today or a
	 * month's first day instead.
	 */
	CalendarDay selectedCell;
	/**
	 * Boundaries last returned by getBoundaryCells, reused as the starting point after a one-month
	 * step.
	 */
	CalendarDay firstCell;
	CalendarDay lastCell;
	private CalendarDay todayCell;

	/**
	 * Holds 0, prevDirection or nextDirection. Navigation sets it, goToToday resets it, and
	 * getBoundaryCells reads it.
	 */
	private short monthDirection = 0;
	private final short prevDirection = -11;
	private final short nextDirection = 11;

	/**
	 * Pixel rectangles for the full 6x7 grid, filled once in onLayout. In single-row mode, row 0
	 * positions are used for whichever row is drawn.
	 */
	Rect[][] cellRects = new Rect[6][7];
	Rect headerRect;

	/**
	 * Sunday comes first to match the SUNDAY first day of week, so columns 0 and 6 are the weekend
	 * in both header and grid.
	 */
	private final String[] weekdayLabels = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private final String todayLabel = "今天";

	/**
	 * Static, so every instance shares one highlight bitmap, and each readAttributes call replaces
	 * it.
	 */
	private static Bitmap highlightBitmap;
	private Bitmap expandIcon;
	private Bitmap collapseIcon;

	private CalendarMonthListener monthListener = null;
	CalendarRowListener dayListener = null;

	private final GestureDetector gestureDetector = new GestureDetector(new CalendarGestureListener(this));

	/**
	 * Month grids keyed by year * 100 + zero-based month; the month index is below 100, so no two
	 * months share a key.
	 */
	private static final HashMap monthCache = new HashMap();
	private final int maxRows = 6;
	MonthDisplayHelper monthHelper;
	/**
	 * Months from today's month to the displayed one: (displayed year - today's year) * 12 +
	 * displayed month - today's month.
	 */
	private int monthOffset = 0;
	/**
	 * Today's fields are captured once when the view is constructed and are final.
	 */
	private final int todayMonth = Calendar.getInstance().get(Calendar.MONTH);
	private final int todayYear = Calendar.getInstance().get(Calendar.YEAR);
	private final int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	/**
	 * Row drawn in single-row mode; -1 lets drawDays choose one.
	 */
	int selectedRow = -1;
	/**
	 * Defaults to true when attributes are read, and false with the single-argument constructor.
	 */
	boolean singleRow;

	boolean layoutDone;
	private int cellWidth = 0;
	int cellHeight = 0;
	/**
	 * Sorted CalendarDay entries carrying marks; indexOfDate returns -1 while this is null or
	 * empty.
	 */
	ArrayList dates;
	/**
	 * Created on the constructing thread; the post methods queue their runnables here.
	 */
	Handler handler = new Handler();

	/**
	 * Skips readAttributes, so resource ids stay 0 and the icon bitmaps stay null.
	 */
	public MCalendarView(Context context)
	{
		super(context);
		initCalendar();
	}

	public MCalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
		initCalendar();
	}

	public MCalendarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initCalendar();
	}

	/**
	 * Replaces the layout params with full parent width and the given height; buildCells calls
	 * this once headerRect exists.
	 */
	void setViewHeight(int height)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		this.setLayoutParams(params);
	}

	/**
	 * Reads attribute indices from AttrIds.calendarView. The expand icon comes from index 14 and
	 * the collapse icon from 13. A nine-patch highlight is rendered once into a bitmap at its
	 * intrinsic size, while a bitmap drawable's bitmap is used directly.
	 */
	private void readAttributes(Context context, AttributeSet attrs)
	{
		boolean valid = (context != null) && (attrs != null);
		if (valid)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.calendarView);
			if (a != null)
			{
				dayTextSizeRes = a.getResourceId(0, -1);
				headerTextSizeRes = a.getResourceId(1, -1);
				headerTextColorRes = a.getResourceId(3, -1);
				dayColorRes = a.getResourceId(4, -1);
				normalDayColorRes = a.getResourceId(5, -1);
				lunarColorRes = a.getResourceId(6, -1);
				weekendColorRes = a.getResourceId(7, -1);
				outOfMonthColorRes = a.getResourceId(8, -1);
				highlightDrawableRes = a.getResourceId(9, -1);
				markerColorRes = a.getResourceId(10, -1);
				backgroundColorRes = a.getResourceId(11, -1);
				todayColorRes = a.getResourceId(12, -1);
				int expandIconRes = a.getResourceId(14, -1);
				int collapseIconRes = a.getResourceId(13, -1);
				singleRow = a.getBoolean(15, true);

				// Every value is copied into fields or locals before recycling, since the
				// TypedArray must not be read afterwards.
				a.recycle();

				Drawable highlightDrawable = getResources().getDrawable(highlightDrawableRes);
				if (highlightDrawable instanceof NinePatchDrawable)
				{
					// A translucent nine-patch needs the alpha channel of ARGB_8888; an opaque one
					// fits in RGB_565.
					Bitmap.Config config = highlightDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565;
					highlightBitmap = Bitmap.createBitmap(highlightDrawable.getIntrinsicWidth(),
							highlightDrawable.getIntrinsicHeight(), config);
					Canvas highlightCanvas = new Canvas(highlightBitmap);
					highlightDrawable.setBounds(0, 0, highlightDrawable.getIntrinsicWidth(),
							highlightDrawable.getIntrinsicHeight());
					highlightDrawable.draw(highlightCanvas);
				}
				else if (highlightDrawable instanceof BitmapDrawable)
				{
					highlightBitmap = ((BitmapDrawable) highlightDrawable).getBitmap();
				}
				// Both icons must be bitmap drawables, or the cast throws.
				expandIcon = ((BitmapDrawable) getResources().getDrawable(expandIconRes)).getBitmap();
				collapseIcon = ((BitmapDrawable) getResources().getDrawable(collapseIconRes)).getBitmap();
			}

		}

	}

	/**
	 * Each cell gets a bold day number with its baseline at the cell centre, then lunar text one
	 * lunar line lower, an optional marker dot, the highlight bitmap and the today label. All rows
	 * are drawn, or only selectedRow in single-row mode.
	 */
	private void drawDays(Canvas canvas)
	{
		// Draw Dates
		int id = 0;
		int textW, textX, textY;
		float dayTextSize = getResources().getDimension(dayTextSizeRes);
		// Lunar text is 60% of the day size; for example, 20 px day text gives 12 px lunar text.
		float lunarTextSize = (float) (dayTextSize * 0.6);

		Rect highlightRect, cellRect;

		paint.setTextSize(lunarTextSize);
		// Line height of the lunar text, used as the gap between the day-number baseline and the
		// lunar baseline.
		int lunarOffsetY = (int) ((-paint.ascent()) + paint.descent());

		paint.setTextSize(dayTextSize);
		paint.setAntiAlias(true);

		// Ascent of the day text, used to lift the today label above the day number.
		float adjust = -paint.ascent();

		// With no row chosen, today's row is used when today's month is shown; otherwise the row
		// getRowOf(0) returns.
		if (singleRow && selectedRow < 0)
		{
			if ((monthHelper.getMonth() == todayMonth) && (monthHelper.getYear() == todayYear))
			{
				selectedRow = monthHelper.getRowOf(todayDay);
			}
			else
			{
				selectedRow = monthHelper.getRowOf(0);
			}

		}

		int needDrawingRow = selectedRow;

		if (cells != null)
		{
			// In single-row mode the loop body runs once: row is swapped for cells[selectedRow],
			// drawn into cellRects[0], then the method returns.
			for (int i = 0; i < cells.length; i++)
			{
				CalendarDay[] row = cells[i];
				if (singleRow)
				{
					row = cells[needDrawingRow];
					if (i > 0)
					{
						return;
					}

				}

				if (row == null)
					return;

				for (int j = 0; j < row.length; j++)
				{
					CalendarDay cell = row[j];

					if (cell == null)
						continue;
					// Weekend days in the month use the weekend color, other in-month days the
					// normal color, and days from adjacent months the out-of-month color.
					if (cell.isInCurrentMonth())
					{
						id = cell.isWeekend() ? weekendColorRes : normalDayColorRes;
					}
					else
					{
						id = outOfMonthColorRes;
					}

					cellRect = cellRects[i][j];
					if (singleRow)
					{
						cellRect = cellRects[0][j];
					}
					paint.setTextSize(dayTextSize);
					paint.setColor(getResources().getColor(id));

					// Draw the day number
					String day = String.valueOf( cell.getDay() );
					Rect cellBounds = cellRect;

					textW = (int) paint.measureText(day);

					// Center the text horizontally
					paint.setFakeBoldText(true);
					textX = cellBounds.centerX() - (textW) / 2;
					textY = cellBounds.centerY();
					canvas.drawText(day, textX, textY, paint);
					paint.setFakeBoldText(false);
					paint.setTextSize(lunarTextSize);
					paint.setColor(Color.DKGRAY);
					// Draw lunar:
					textW = (int) paint.measureText( cell.getLunarText() );
					textX = cellBounds.centerX() - (textW) / 2;
					textY = cellBounds.centerY() + lunarOffsetY;
					canvas.drawText( cell.getLunarText() , textX, textY, paint);
					if (cell.hasPrimaryMark() || cell.hasSecondaryMark())
					{
						paint.setColor(markerColor);
						// A 2 px radius dot centred just under the lunar text's descent, marking a
						// cell with either mark.
						canvas.drawCircle(cellBounds.centerX() - 1, textY + paint.descent() + 2.0F, 2.0F, paint);
					}

					highlightRect = RectUtil.resizeRect(cellBounds, 0, 1);

					// A selected cell takes precedence. With none selected, today is highlighted,
					// or a row-0 in-month day 1 when the cell's month differs from today's month.
					if (selectedCell != null)
					{
						if (cell.equals(selectedCell))
						{
							canvas.drawBitmap(highlightBitmap, null, highlightRect, paint);
						}
					}
					else
					{
						if (cell.isToday())
						{
							canvas.drawBitmap(highlightBitmap, null, highlightRect, paint);
						}
						else if ((cell.getMonth() != todayMonth) && i == 0 && cell.isInCurrentMonth() && cell.getDay() == 1)
						{
							// Outside the current month, highlight the 1st day
							canvas.drawBitmap(highlightBitmap, null, highlightRect, paint);
						}
					}

					// Only the cell buildCells recorded as todayCell gets the label, even if other
					// cells report isToday.
					if (cell.isToday() && cell.equals(todayCell))
					{
						// Draw the "Today" label.
						float textSizeVal = paint.getTextSize();
						paint.setFakeBoldText(true);
						// Paint text size is in pixels, so the label is 8 px regardless of
						// density.
						paint.setTextSize(8);
						float labelWidth = paint.measureText(todayLabel);
						paint.setColor(Color.RED);
						canvas.drawText(todayLabel, cellBounds.centerX() - labelWidth / 2.0F,
								cellBounds.centerY() - adjust + paint.descent(), paint);
						paint.setTextSize(textSizeVal);
					}
				}
				if (singleRow)
				{
					return;
				}

			}
		}

	}

	/**
	 * A non-null date rebuilds the helper for that date's month and selects that date's row. Null
	 * keeps the current helper, which is how refresh redraws after navigation.
	 */
	void setDisplayedDate(Date date, boolean needSelectDefaultDate)
	{

		if (date != null)
			monthHelper = null;
		if (monthHelper == null)
		{
			Calendar calendar = Calendar.getInstance();

			if (date != null)
				calendar.setTime(date);
			calendar.setFirstDayOfWeek(Calendar.SUNDAY);

            int day = calendar.get( Calendar.DAY_OF_MONTH );
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			// Example: today's month index 10, target month index 1 of the next year gives 12 + 1
			// - 10 = 3.
			monthOffset = (year - todayYear) * 12 + month - todayMonth;
			monthHelper = new MonthDisplayHelper(year, month, calendar.getFirstDayOfWeek());
			selectedRow = monthHelper.getRowOf( day );

		}

		// Notify any listeners that the displayed date has changed.
		if (monthListener != null)
			monthListener.onMonthChanged(monthHelper);

		// The month listener is notified before the cells are rebuilt.
		buildCells();
		// Redraw the month with the new month displayed
		invalidate();

		// Clearing ready makes the next onDraw report the selected cell's index to dayListener.
		if (needSelectDefaultDate)
			ready = false;
	}

	/**
	 * Runs before layout, so cellHeight is 0 and headerRect is null: contentHeight becomes 0 and
	 * setViewHeight is skipped until onLayout refreshes.
	 */
	private void initCalendar()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		monthHelper = new MonthDisplayHelper(todayYear, todayMonth, calendar.getFirstDayOfWeek());
		selectedRow = monthHelper.getRowOf( day );
		buildCells();
	}

	/**
	 * Builds or fetches the grid, refreshes every cell's marks from dates, and resizes the view.
	 */
	void buildCells()
	{
		CalendarDay[][] cellGrid;

		// Attempt to retrieve cells from cell cache
		int displayedMonthIndex = (monthHelper.getYear() * 100) + monthHelper.getMonth();
		CalendarDay[][] cachedCells = (CalendarDay[][]) monthCache.get(displayedMonthIndex);
		// The sixth row is dropped when its first cell falls outside the month. For example, a
		// 30-day month starting on Monday ends in row 4, while a 31-day month starting on Saturday
		// reaches row 5.
		if (cachedCells == null)
		{
			// Cached cells not found, build new cells
			cellGrid = new CalendarDay[maxRows][7];

			// Remove a row if it isn't in the current month
			if (!monthHelper.isWithinCurrentMonth(maxRows - 1, 0))
				cellGrid = new CalendarDay[maxRows - 1][7];

			LunarConverter lunarKit = new LunarConverter();
			String day;
			long lunarTime;
			boolean isWeekend, isWithinCurrentMonth, isSelectable, isToday;
			boolean nextMonth = false;

			for (int i = 0; i < cellGrid.length; i++)
			{
				for (int j = 0; j < cellGrid[i].length; j++)
				{
					// Get the day of month for this cell
					day = String.valueOf(monthHelper.getDayAt(i, j));

					// Sunday and Saturday columns are weekend
					isWeekend = (j == 6) || (j == 0);

					// Check if day falls within month span
					isWithinCurrentMonth = monthHelper.isWithinCurrentMonth(i, j);
					isSelectable = isWithinCurrentMonth;

					// Check if this cell is today
					isToday = (isSelectable && (monthHelper.getYear() == todayYear)
							&& (monthHelper.getMonth() == todayMonth) && todayDay == Integer.valueOf(day).intValue());

					// Out-of-month cells after the third row belong to the next month
					if( i > 2 )
						nextMonth = true;

					Calendar calendar = Calendar.getInstance();

					int year = monthHelper.getYear();
					int month = monthHelper.getMonth();
					if( !isWithinCurrentMonth )
					{
						if( nextMonth )
						{
							// Stepping past December moves to January of the next year; stepping
							// before January moves to December of the previous year.
							if( month == 11 )
							{
								year++;
								month = 0;
							}
							else
							{
								month++;
							}
						}
						else
						{
							if( month == 0 )
							{
								year--;
								month = 11;
							}
							else
							{
								month--;
							}
						}
					}

					// The cell's date is built at midnight from the adjusted year and month, and
					// feeds both the lunar text and the cell's date.
					calendar.set(year,month, Integer.valueOf(day).intValue(), 0, 0, 0);

					lunarTime = calendar.getTimeInMillis();
					CalendarDay cell = new CalendarDay(LunarConverter.formatLunar(lunarKit.toLunar(lunarTime)), 

					Integer.valueOf(day).intValue(), isWeekend, isWithinCurrentMonth, isToday, calendar.getTime());

					if (isToday)
					{
						todayCell = cell;
					}

					cellGrid[i][j] = cell;
				}
			}

			// Later builds of the same month reuse these objects, so their isToday flags come from
			// the first build.
			monthCache.put(displayedMonthIndex, cellGrid);
		}
		else
		{
			cellGrid = cachedCells;
		}

		// Save cell information
		cells = cellGrid;

		// Runs for cached grids too. Each cell's marks are copied from the dates entry equal to
		// it, or cleared when there is none, so marks always follow the current list.
		for (CalendarDay[] row : cells)
		{
			if (row != null)
			{
				for (CalendarDay cell2 : row)
				{
					if (cell2 != null)
					{
						if (cell2.isToday())
							todayCell = cell2;
						int rowIndex = indexOfDate(cell2);

						if (rowIndex >= 0)
						{
							CalendarDay cell1 = (CalendarDay) dates.get(rowIndex);
							cell2.setPrimaryMark(cell1.hasPrimaryMark());
							cell2.setSecondaryMark(cell1.hasSecondaryMark());
						}
						else
						{
							cell2.setPrimaryMark(false);
							cell2.setSecondaryMark(false);
						}
					}
				}
			}

		}

		if (cells != null)
		{
			// Example: cellHeight 60, header 40 and 5 rows give contentHeight 340, while
			// single-row mode sets the height to 40 + 60 = 100.
			contentHeight = cellHeight * cells.length;
		}
		if (headerRect != null)
		{
			contentHeight += headerRect.height();
			setViewHeight(singleRow ? (headerRect.height() + cellHeight) : contentHeight);
		}
	}

	/**
	 * Redraws the current helper's month without requesting a default selection, then tells the
	 * month listener to refresh.
	 */
	final void refresh()
	{
		setDisplayedDate(null, false);
		if (monthListener != null)
			monthListener.onRefresh();
	}

	/**
	 * Returns the index in dates of the entry equal to date, or -1. Both ends are checked first,
	 * and only dates strictly between them are binary searched, which relies on dates being sorted
	 * ascending by isBefore and isAfter.
	 */
	public final int indexOfDate(CalendarDay date)
	{
		int rowIndex = -1;

		if ((date != null) && (date.getDate() != null) && (dates != null) && (dates.size() > 0))
		{
			CalendarDay first = (CalendarDay) dates.get(0);
			CalendarDay last = (CalendarDay) dates.get(dates.size() - 1);

			if (date.equals(first))
			{
				rowIndex = 0;
			}
			else if (date.equals(last))
			{
				rowIndex = dates.size() - 1;
			}

			if ((rowIndex == -1) && date.isAfter(first) && date.isBefore(last))
			{
				int lo = 0;
				int hi = dates.size() - 1;

				// Binary search over the sorted dates
				while (lo <= hi)
				{
					// Example with 5 entries and a match at index 3: mid 2 is before the date, so
					// lo becomes 3, and mid 3 matches.
					int mid = (hi + lo) / 2;

					if (((CalendarDay) dates.get(mid)).equals(date))
					{
						rowIndex = mid;
						break;
					}
					else if (((CalendarDay) dates.get(mid)).isBefore(date))
					{
						lo = mid + 1;
					}
					else if (((CalendarDay) dates.get(mid)).isAfter(date))
					{
						hi = mid - 1;
					}
				}
			}
		}

		return rowIndex;
	}

	/**
	 * Does nothing once monthOffset reaches -4. Otherwise it steps back, records the direction for
	 * getBoundaryCells and clears the selection so drawDays picks a row again.
	 */
	public final synchronized void goToPreviousMonth()
	{
		if (!canGoPrevious())
		{
			return;
		}

		if (monthHelper != null)
		{
			monthOffset--;
			monthDirection = prevDirection;
			monthHelper.previousMonth();
			selectedCell = null;
			selectedRow = -1;
			refresh();
		}
	}

	public final void setMonthListener(CalendarMonthListener listener)
	{
		monthListener = listener;
	}

	public final void setDayListener(CalendarRowListener listener)
	{
		dayListener = listener;
	}

	public final void postDates(ArrayList dates2, int count)
	{
		Runnable datesSelector = new CalendarSelectRunnable(this, dates2, count);
		handler.post(datesSelector);
	}

	public final int indexOfCell(CalendarDay cell)
	{
		return indexOfDate(cell);
	}

	/**
	 * Mirrors goToPreviousMonth, stopping once monthOffset reaches 1.
	 */
	public final synchronized void goToNextMonth()
	{

		if (!canGoNext())
		{
			return;
		}

		if (monthHelper != null)
		{
			monthOffset++;
			monthDirection = nextDirection;
			monthHelper.nextMonth();
			selectedCell = null;
			selectedRow = -1;
			refresh();
		}
	}

	public final void postMarkers(ArrayList dates2, int count)
	{
		Runnable markersSelector = new CalendarSelectAndScrollRunnable(this, dates2, count);
		handler.post(markersSelector);
	}

	public final boolean canGoNext()
	{
		// False only at offset exactly 1; from today's month, one step forward disables it.
		return monthOffset != 1;
	}

	public final boolean canGoPrevious()
	{
		return monthOffset != -4;
	}

	public final void postRefresh()
	{
		Runnable resetter = new CalendarResetRunnable(this);
		handler.post(resetter);
	}

	/**
	 * Returns the date range the grid covers. After a forward step it starts the day after the
	 * previous last cell; after a backward step it ends the day before the previous first cell.
	 * Otherwise the ends come from grid corners (0,0) and (5,6). Each call stores its result as
	 * the new firstCell and lastCell.
	 */
	public final CalendarDay[] getBoundaryCells()
	{
		CalendarDay first = null;
		CalendarDay last = null;
		CalendarDay[] interval = new CalendarDay[2];

		if ((monthDirection == nextDirection) && (lastCell != null))
		{
			first = lastCell.nextDay();
		}
		else if (monthHelper != null)
		{
			int year = monthHelper.getYear();
			int month = monthHelper.getMonth();
			int day = monthHelper.getDayAt(0, 0);

			if (!monthHelper.isWithinCurrentMonth(0, 0))
			{
				// The lenient Calendar rolls month -1 to December of the previous year and month
				// 12 to January of the next.
				month--;
			}

			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day);

			first = new CalendarDay(calendar.getTime(), 0, 0);
		}

		interval[0] = first;

		if ((monthDirection == prevDirection) && (firstCell != null))
		{
			last = firstCell.previousDay();
		}
		else if (monthHelper != null)
		{
			int year = monthHelper.getYear();
			int month = monthHelper.getMonth();
			int day = monthHelper.getDayAt(maxRows - 1, 6);

			if (!monthHelper.isWithinCurrentMonth(maxRows - 1, 6))
			{
				month++;
			}

			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day);

			last = new CalendarDay(calendar.getTime(), 0, 0);
		}

		interval[1] = last;
		firstCell = interval[0];
		lastCell = interval[1];

		return interval;
	}

	public final MonthDisplayHelper getMonthHelper()
	{
		return monthHelper;
	}

	/**
	 * The "今天" button: back to today's month with no day selected, so today is highlighted,
	 * and the month's data is asked for again.
	 */
	public final void goToToday()
	{
		// Resetting the direction makes getBoundaryCells compute both ends from the grid again.
		monthDirection = 0;
		selectedCell = null;
		setDisplayedDate(new Date(), false);
		if (monthListener != null)
			monthListener.onRefresh();
	}

	boolean ready = true;
	int contentHeight;

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The ready flag is consumed before drawing, so the listener fires once per
		// default-selection request; the index may be -1.
		if (!ready)
		{
			ready = true;
			if ((dayListener != null) && (selectedCell != null))
			{

				int rowIndex = indexOfDate(selectedCell);

				dayListener.onRowSelected(rowIndex);
			}

		}

		super.onDraw(canvas);
		canvas.save();
		setBackgroundColor(getResources().getColor(backgroundColorRes));
		paint.setFakeBoldText(false);
		// Header bar
		LinearGradient gradBg = new LinearGradient(headerRect.left, headerRect.top, headerRect.left, headerRect.bottom, 0xffe0e1e6,
				0xffc9c8cd, Shader.TileMode.CLAMP);
		paint.setShader(gradBg);
		canvas.drawRect(headerRect, paint);
		paint.setShader(null);
		// Header text
		paint.setTextSize(getResources().getDimension(headerTextSizeRes));
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(headerTextColorRes));
		paint.setShadowLayer(1, 1, 0, Color.WHITE);

		Rect cellRect;
		int textWidth, textX;

		if (headerRect != null)
		{
			Rect[] rects = RectUtil.splitColumns(headerRect, weekdayLabels.length);
			for (int i = 0; i < weekdayLabels.length; i++)
			{

				if (i == 0 || i == 6) // weekend columns
				{
					paint.setColor(getResources().getColor(weekendColorRes));
				}
				else
				{
					paint.setColor(getResources().getColor(headerTextColorRes));
				}
				cellRect = rects[i];
				String label = weekdayLabels[i];
				if (cellRect != null)
				{
					textWidth = (int) paint.measureText(label);
					textX = (int) (cellRect.centerX() - (textWidth / 2));
					// Subtracting half the negative ascent moves the baseline down, roughly
					// centring the label vertically in its column.
					int textY = (int) ((cellRect.centerY()) - (paint.ascent() / 2));
					canvas.drawText(label, textX, textY, paint);
				}
			}
			paint.clearShadowLayer();
		}

		drawDays(canvas);

		Rect rect;
		Bitmap iconBitmap;
		// Views at least 720 px wide get a 25 px icon box lifted 55 px; narrower views get a 15 px
		// box lifted 25 px.
		if (this.getWidth() >= 720)
		{
			rect = new Rect(headerRect.right - 25, getBottom() - 100, headerRect.right, getBottom());

			rect.offset(0, -55);
		}
		else
		{
			rect = new Rect(headerRect.right - 15, getBottom() - 100, headerRect.right, getBottom());

			rect.offset(0, -25);
		}

		iconBitmap = singleRow ? expandIcon : collapseIcon;

		Rect safeRect = new Rect(rect);
		int height = rect.width();
		// The box becomes a square with its height equal to its width around the same centre, and
		// is kept in iconRect.
		safeRect.set(rect.left, rect.centerY() - (height / 2), rect.right, rect.centerY() + (height / 2));
		this.iconRect = safeRect;
		canvas.drawBitmap(iconBitmap, null, iconRect, paint);
		canvas.restore();
	}

	Rect iconRect;

	/**
	 * Runs its body only on the first layout. The header height is one line of header text at 1.3
	 * times the header size. Cells are one seventh of the view width and 85% as tall; for example,
	 * 720 px gives 102 by 86.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (!layoutDone)
		{
			layoutDone = true;
			// Compute padded bounds
			int paddedLeft = getLeft() + getPaddingLeft();
			int paddedRight = getRight() - getPaddingRight();
			int paddedBottom = getBottom() - getPaddingBottom();

			// Initialize bounding rect
			Rect contentRect = new Rect(paddedLeft, 0, paddedRight, paddedBottom);

			// Initialize header rect
			float headerRatio = 1.3f;
			float headerTextSize = getResources().getDimension(headerTextSizeRes) * headerRatio;
			paint.setTextSize(headerTextSize);
			int headerHeight = (int) ((-paint.ascent()) + paint.descent());
			headerRect = new Rect(contentRect.left, contentRect.top, contentRect.right, contentRect.top + headerHeight);

			// Offset content rect accordingly
			contentRect.offset(0, headerHeight);

			// Initialize day cells
			cellWidth = (right - left) / 7;
			cellHeight = (int) ((cellWidth) * .85);

			for (int i = 0; i < cellRects.length; i++)
			{
				for (int j = 0; j < cellRects[i].length; j++)
				{
					int rectTop = headerRect.bottom + (cellHeight * i);
					int rectBottom = rectTop + cellHeight;
					int rectLeft = contentRect.left + (cellWidth * j);
					int rectRight = rectLeft + cellWidth;
					cellRects[i][j] = new Rect(rectLeft, rectTop, rectRight, rectBottom);
				}
			}

			// Refresh the date
			refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The gesture detector sees each event first, and the default handling runs only when it
		// does not consume the event.
		boolean res = gestureDetector.onTouchEvent(event);

		if (!res)
		{
			res = super.onTouchEvent(event);
		}

		return res;
	}
}
