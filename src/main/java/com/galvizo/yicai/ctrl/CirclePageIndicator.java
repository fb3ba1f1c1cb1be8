/*
 * Draws one stroked circle per page of an attached ViewPager, plus a filled circle that marks the
 * current page and slides between circles as the pager scrolls unless snap is set. setViewPager
 * makes this view the pager's page change listener. Its callbacks update the page fields,
 * invalidate, and pass each event on to the optional listener from setPageListener. setViewPager
 * must be called before measuring, drawing or touch handling, since those read the page count
 * through the adapter cast to PageAdapterListener. The current page survives instance-state saving
 * through CirclePageIndicator$SavedState.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.PageAdapterListener;

/**
 * Draws circles (one for each view). The current view position is filled and
 * others are only stroked.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private float radius;
	private final Paint fillPaint;
	private final Paint strokePaint;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageListener;

	/**
	 * scrollState decides whether onPageSelected takes effect. currentPage and scrollOffset follow
	 * live scrolling, selectedPage holds only settled selections, and pageSize is the pager's
	 * width, used to turn a pixel offset into a fraction of a step.
	 */
	private int scrollState;
	private int currentPage;
	private int scrollOffset;
	private int selectedPage;
	private int pageSize;
	private boolean centered;
	private boolean snap;
	/**
	 * Set to 0 in the constructor, which equals LinearLayout.HORIZONTAL, so circles are laid out
	 * along the width.
	 */
	private int orientation;
	private String label = "";
	private boolean showBackground = true;
	private boolean selectedEnlarged = false;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circlePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Load defaults from resources
		final Resources res = getResources();
		final int defaultFillColor = res
				.getColor(R.color.default_circle_indicator_fill_color);
		final int defaultStrokeColor = res
				.getColor(R.color.default_circle_indicator_stroke_color);
		final float defaultStrokeWidth = res
				.getDimension(R.dimen.default_circle_indicator_stroke_width);
		final float defaultRadius = res
				.getDimension(R.dimen.default_circle_indicator_radius);
		final boolean defaultCentered = res
				.getBoolean(R.bool.default_circle_indicator_centered);
		final boolean defaultSnap = res
				.getBoolean(R.bool.default_circle_indicator_snap);

		// Retrieve styles attributes
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.galvizo.res.AttrIds.circlePageIndicator, defStyle,
				R.style.Widget_CirclePageIndicator);

		// Attribute indices read here: 0 centered, 1 fill colour, 2 radius, 3 snap, 4 stroke
		// colour and 5 stroke width. Any missing attribute falls back to the resource defaults
		// loaded above.
		centered = a.getBoolean(0, defaultCentered);
		orientation = 0;

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(4, defaultStrokeColor));
		strokePaint.setStrokeWidth(a.getDimension(5, defaultStrokeWidth));

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(1, defaultFillColor));
		// The fill paint also gets a 15 sp text size, which measureHeight reads back through its
		// font metrics.
		applyTextSize(fillPaint);

		radius = a.getDimension(2, defaultRadius);

		snap = a.getBoolean(3, defaultSnap);

		a.recycle();
	}

	/**
	 * Converts 15 sp to pixels for the current display and sets it only when it differs from the
	 * paint's current size.
	 */
	private void applyTextSize(Paint paint) {
		Context context = getContext();
		Resources r = context == null ? Resources.getSystem() : context
				.getResources();
		float textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, r.getDisplayMetrics());
		if (textSize != paint.getTextSize()) {
			paint.setTextSize(textSize);
		}
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the width
			int count = ((PageAdapterListener) viewPager.getAdapter()).getCount();
			// This allows count + 1 steps of 5r, matching the drawn background, plus 1 for truncation.
			// With r 4, three pages and no padding: 80 + 1 = 81. setViewPager must come first.
			result = (int) (getPaddingLeft() + getPaddingRight()
					+ (count + 1) * 5 * radius + 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	/**
	 * Pager size along the indicator's axis. It is zero before the pager is laid out, and onDraw
	 * checks for that before dividing.
	 */
	private void updatePageSize() {
		if (viewPager != null) {
			pageSize = orientation == LinearLayout.HORIZONTAL ? viewPager
					.getWidth() : viewPager.getHeight();
		}
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
			result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
			// The measured height is at least the fill paint's font height, so text drawn with
			// that paint fits.
			float textHeight = fillPaint.getFontMetrics().bottom
					- fillPaint.getFontMetrics().top;
			result = result > textHeight ? result : (int) textHeight;
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	public final void hideBackground() {
		showBackground = false;
	}

	@Override
	public final void onPageSelected(int position) {
		// Without snap, onPageScrolled already tracks the position while the pager settles. The
		// selection is therefore taken here only when snapping or when the pager is idle.
		if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			selectedPage = position;
			invalidate();
		}

		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// position is the leftmost visible page. onDraw adds the pixel offset as a fraction of
		// pageSize.
		currentPage = position;
		scrollOffset = positionOffsetPixels;
		// Refreshed here because the pager may have had zero width when setViewPager ran.
		updatePageSize();
		invalidate();

		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public final void setViewPager(ViewPager view) {
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager = view;
		// ViewPager keeps only one listener set this way, so any other listener receives events
		// through setPageListener.
		viewPager.setOnPageChangeListener(this);
		updatePageSize();
		invalidate();
	}

	public final void setPageListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	public final void enableSelectedEnlarge() {
		selectedEnlarged = true;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		scrollState = state;

		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int longSize;
		int shortSize;
		int longPaddingBefore;
		int longPaddingAfter;
		int shortPaddingBefore;
		int shortPaddingAfter;
		if (orientation == LinearLayout.HORIZONTAL) {
			longSize = getWidth();
			shortSize = getHeight();
			shortPaddingBefore = getPaddingTop();
			shortPaddingAfter = getPaddingBottom();
			longPaddingBefore = getPaddingLeft();
			longPaddingAfter = getPaddingRight();
		} else {
			longSize = getHeight();
			shortSize = getWidth();
			shortPaddingBefore = getPaddingLeft();
			shortPaddingAfter = getPaddingRight();
			longPaddingBefore = getPaddingTop();
			longPaddingAfter = getPaddingBottom();
		}

		int count = ((PageAdapterListener) viewPager.getAdapter()).getCount();
		// The centre-to-centre step is five radii, which leaves gaps between the circles.
		final float diameter = radius * 5;
		float pageOffset;

		// Centre across the short axis of the content area, computed with integer division on the
		// int sizes.
		final float dY = (shortSize - shortPaddingBefore - shortPaddingAfter)
				/ 2 + shortPaddingBefore;

		// Centered example: width 200, no padding, 3 pages, radius 4, so the step is 20. Then
		// pageOffset = 100 - 20 = 80, and the circles fall at 80, 100 and 120. Otherwise the row
		// ends one step before the right edge: 200 - 60 = 140, giving circles at 140, 160 and 180.
		if (centered) {
			pageOffset = longPaddingBefore
					+ (longSize - longPaddingBefore - longPaddingAfter)
					/ 2.0f - ((count - 1) * diameter) / 2.0f;
		} else {
			pageOffset = longPaddingBefore
					+ (longSize - longPaddingBefore - longPaddingAfter)
					- count * diameter;
		}
		
		Paint tpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tpaint.setColor(getResources().getColor(R.color.all_list_text_light_gray));
		
		if(showBackground){

			// The background spans count + 1 steps, starting one step before the first circle,
			// which matches the width measureWidth asks for.
			RectF rect = new RectF(pageOffset - diameter - 1,  
					shortPaddingBefore,  
					pageOffset + count * diameter,  
					shortSize - shortPaddingAfter);		
			canvas.drawRoundRect(rect, 3, 3, tpaint);
		
		}
		
		for (int iLoop = 0; iLoop < count; iLoop++) {
			float dX = iLoop * diameter + pageOffset;
			float cX = 0;
			float cY = 0;

			if (orientation == LinearLayout.HORIZONTAL) {
				cX = dX;
				cY = dY;
			} else {
				cX = dY;
				cY = dX;
			}

			if(label == null ||label.length() == 0){
				
			}else{
				
				strokePaint.setColor(AppConfig.colorBlue);
				strokePaint.setStrokeWidth(2f);
			}
			
			// The stroked circles are drawn before the marker so the filled circle paints over
			// them.
			canvas.drawCircle(cX, cY, radius, strokePaint);
		}

		// A zero count leaves the base at 0, since % 0 throws. Without snap, on page 1 at offset
		// 540 of a 1080 px pager with step 20: 20 + 10 = 30.
		float cx = count == 0 ? 0 : (snap ? selectedPage : currentPage) % count * diameter;
		if (!snap && pageSize != 0) {
			cx += (scrollOffset * 1.0f / pageSize * diameter);
		}

		float cX = 0;
		float cY = 0;

		if (orientation == LinearLayout.HORIZONTAL) {
			// The marker's centre is the first circle's centre plus the offset computed above.
			cX = pageOffset + cx;
			cY = dY;
		} else {
			cX = dY;
			cY = pageOffset + cx;
		}

		if(label == null ||label.length() == 0){
			
		}else{
			fillPaint.setColor(0xCF565656);
			canvas.drawRect(getPaddingLeft(), getPaddingTop(), getRight(), getBottom(), fillPaint);
			fillPaint.setColor(AppConfig.colorBlue);
			applyTextSize(fillPaint);
			if (orientation == LinearLayout.HORIZONTAL) {
				canvas.drawText(label,
						longPaddingBefore,
						dY - fillPaint.ascent(), fillPaint);
			}
		}
		
		// The enlarged marker is drawn at twice the radius.
		if(selectedEnlarged){
			// Draw the filled circle according to the current scroll
			// position.
			canvas.drawCircle(cX, cY, radius * 2, fillPaint);
			
		}else{
			// Draw the filled circle according to the current scroll
			// position.
			canvas.drawCircle(cX, cY, radius, fillPaint);
			
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (orientation == LinearLayout.HORIZONTAL) {
			setMeasuredDimension(measureWidth(widthMeasureSpec),
					measureHeight(heightMeasureSpec));
		} else {
			// For vertical orientation the axes swap, so measureWidth supplies the height.
			setMeasuredDimension(measureHeight(widthMeasureSpec),
					measureWidth(heightMeasureSpec));
		}
	};

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Both currentPage and selectedPage are restored from the one saved value, so snap and
		// non-snap drawing start from the same page.
		CirclePageIndicator$SavedState savedState = (CirclePageIndicator$SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPage = savedState.currentPage;
		selectedPage = savedState.currentPage;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		CirclePageIndicator$SavedState savedState = new CirclePageIndicator$SavedState(
				superState);
		// Only currentPage is saved, so the scroll offset and scroll state start fresh after a
		// restore.
		savedState.currentPage = currentPage;
		return savedState;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		// The touch position is read but does not change the page
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Reads the page count, so, as with drawing, setViewPager must have been called first.
			int count = ((PageAdapterListener) viewPager.getAdapter()).getCount();
			int viewWidth = (orientation == LinearLayout.HORIZONTAL) ? getWidth() : getHeight();
			float touchRadius = radius;
			float touchPosition = (orientation == LinearLayout.HORIZONTAL) ? ev.getX() : ev.getY();
		}
		return super.onTouchEvent(ev);
	}

}
