/*
 * Draws a trend chart that ignores touch. Its touch and selection handlers do nothing and return
 * false, and it draws no grid, gradient area or notes. Only the axis labels and the layout use
 * their own rules.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvizo.yicai.data.Quote;

/**
 * 简易走势图控件，不处理触摸操作
 * 
 */
public class CTrlPichisAreaSimpleTrend extends CTrlPichisAreaTrend{

	/**
	 * 创建一个简单走势区控件
	 * @param context
	 */
	public CTrlPichisAreaSimpleTrend(Context context) {
		super(context);
	}

	/**
	 * 创建一个简单走势区控件
	 * @param context
	 * @param attrs
	 */
	public CTrlPichisAreaSimpleTrend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected final void drawAxis(Canvas canvas) {
		// Labels are placed just inside the left padding plus one bar width, above one text height
		// at the bottom.
		drawScaleLabels(canvas, axisItems, getPaddingTop(), getPaddingLeft() + barWidth - 3f,
				getHeight() - getPaddingBottom() - getTextHeight());
	}
	
	@Override
	public final boolean clearSelection(MotionEvent event) {
		return false;
	}
	
	@Override
	protected final void drawGrid(Canvas canvas) {
	}
	
	@Override
	public final boolean onTouchStart(MotionEvent event) {
		return false;
	}
	
	@Override
	public final boolean onTouchMove(MotionEvent event) {
		return false;
	}
	
	@Override
	public final void updateLayout() {
		int length = data == null ? 0 : data.size();

		// Half a text height is reserved above the plot and one and a half below it for labels.
		top = (long) getPaddingTop() + (long) (getTextHeight() / 2);
		bottom = (long) (getHeight() - getPaddingBottom()) - (long) (getTextHeight() * 3 / 2);
		
		// Width here excludes both paddings, and startIndex keeps the newest bars in view, never
		// below 0.
		visibleCount = (int) ((getWidth() - getPaddingRight()
				- getPaddingLeft() - barWidth2 - barWidth) / barWidth2);
		startIndex = length - visibleCount;

		if (startIndex < 0)
			startIndex = 0;
	}
	
	@Override
	protected final void drawGradientArea(Canvas canvas) {
	}

	@Override
	protected final void drawNote(Quote quote, Canvas canvas, Bitmap back, float left,
			float bottom, Paint paint) {
	}
	
	@Override
	public final void updateSelection(MotionEvent event) {
	}

}
