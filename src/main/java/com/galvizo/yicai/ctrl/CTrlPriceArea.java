/*
 * Shows a price line with a rise or fall icon, and below it the change and percent texts, with an
 * optional alert marker. setTexts stores the three strings and requests layout. onMeasure saves
 * the computed size in viewWidth and viewHeight, which onDraw uses for all positioning, so drawing
 * relies on a prior measure pass. changeText is parsed as a double in both onMeasure and onDraw;
 * its sign picks the icon and whether the icon's width counts. onTouchEvent consumes every event
 * and forwards only ACTION_UP to touchListener when one is set.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.galvizo.res.AttrIds;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;

/**
 * 自定义控件
 * 
 * 显示涨跌用
 */
public class CTrlPriceArea extends View {
	/**
	 * 和标题等之间的间距
	 */
	private float spacing;

	private CharSequence priceText = "0.00";
	private CharSequence changeText = "0.0";
	private CharSequence percentText = "0.0%";

	/**
	 * 显示告警图标相关数据：左边距、上边距、右边距、底边距
	 */
	private float[][] alertBounds = { { 0, 0 }, { 0, 0 } };
	/**
	 * When set and there is no room right of the price, this bitmap is drawn at the top-right
	 * instead of the simple marker.
	 */
	private Bitmap alertBitmap;
	private Bitmap riseBitmap = null;// 涨图标
	private Bitmap fallBitmap = null;// 跌图标
	/**
	 * Taken from the rise bitmap and used for both icons.
	 */
	private int iconWidth = 0;
	private int iconHeight = 0;
	private TextPaint priceTextPaint = null;
	private TextPaint changeTextPaint = null;
	private int viewWidth = 0;
	private int viewHeight = 0;

	private int textColor = AppConfig.colorBlue;

	private boolean showAlert = false;

	public CTrlPriceArea(Context context) {
		this(context, null);
	}

	public CTrlPriceArea(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Style attribute 0 is the price text size (default 20 sp), attribute 1 is the change text
	 * size (default 15 sp), and attribute 2 is the spacing used in the height measure.
	 */
	public CTrlPriceArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取attrs属性
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.priceAreaAttrs);
		// 获取间距
		spacing = a.getDimension(2, 0);
		// 创建文字画笔
		priceTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		setScaledTextSize(priceTextPaint, a.getInteger(0, 20));
		priceTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		changeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		changeTextPaint.setFakeBoldText(true);
		setScaledTextSize(changeTextPaint, a.getInteger(1, 15));
		// 加载图标
		this.riseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alert_img_rise);// 涨图标
		this.fallBitmap = BitmapFactory.decodeResource(getResources(), com.galvizo.clock.R.drawable.alert_img_fall);// 跌图标
		this.iconWidth = this.riseBitmap.getWidth();
		this.iconHeight = this.riseBitmap.getHeight();
		a.recycle();
	}

	/**
	 * Converts sp to pixels using the context's resources, or the system resources when there is
	 * no context. Layout and redraw are requested only when the size actually changes.
	 */
	private void setScaledTextSize(Paint pt, float size) {
		Context c = getContext();
		Resources r = c == null ? Resources.getSystem() : c.getResources();
		float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, r.getDisplayMetrics());
		if (value != pt.getTextSize()) {
			pt.setTextSize(value);
			requestLayout();
			invalidate();
		}
	}

	/**
	 * 设置文字颜色
	 */
	public final void setPriceColor(int color) {
		// No redraw is requested; the new colour appears on the next onDraw.
		this.textColor = color;
	}

	/**
	 * 设置三个要显示的文字
	 */
	public final void setTexts(CharSequence a, CharSequence b, CharSequence c) {
		// requestLayout is needed because the text widths feed onMeasure.
		priceText = a;
		changeText = b;
		percentText = c;
		requestLayout();
		invalidate();
	}

	/**
	 * 重新绘制 绘制的步骤：
	 * 1、绘制3个文字（最新价、涨跌、涨跌幅）
	 * 2、绘制1个告警图标
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The top row is as tall as the taller of the price text and the icon. The leftover height
		// and width are split into thirds to space the second row.
		super.onDraw(canvas);
		// 计算Y坐标
		float textY = priceTextPaint.descent() - priceTextPaint.ascent();
		float y = textY < iconHeight ? iconHeight : textY;// 图标高度大于文字高度？图标高度 ： 文字高度
		// 计算涨跌
		float changeTextY = changeTextPaint.descent() - changeTextPaint.ascent();
		// 计算文字宽度
		float changeTextWidth = Layout.getDesiredWidth(changeText, changeTextPaint);
		float percentTextWidth = Layout.getDesiredWidth(percentText, changeTextPaint);
		float priceTextWidth = Layout.getDesiredWidth(priceText, priceTextPaint);
		// 计算间距
		float spacingY = (viewHeight - y - changeTextY - getPaddingTop() - getPaddingBottom()) / 3;
		float spacingX = (viewWidth - changeTextWidth - percentTextWidth - getPaddingLeft() - getPaddingRight()) / 3;
		float l = getPaddingLeft();
		float t = getPaddingTop() + y;
		canvas.save();
		priceTextPaint.setColor(textColor);
		changeTextPaint.setColor(textColor);
		// 绘制股票价格文字，根据涨 显示不同颜色的图标
		double rate = Double.parseDouble(this.changeText.toString());
		if (rate > 0)// 涨
		{
			// 绘制图标
			canvas.drawBitmap(this.riseBitmap, l + (viewWidth - priceTextWidth - this.iconWidth) / 2, t - y, this.priceTextPaint);
			// 绘制文字
			canvas.drawText(priceText.toString(), l + (viewWidth - priceTextWidth - this.iconWidth) / 2 + this.iconWidth, t - (this.iconHeight - textY) / (float) 2,
					this.priceTextPaint);
		} else if (rate < 0)// 跌
		{
			// 绘制图标
			canvas.drawBitmap(this.fallBitmap, l + (viewWidth - priceTextWidth - this.iconWidth) / 2, t - y, this.priceTextPaint);
			// 绘制文字
			canvas.drawText(priceText.toString(), l + (viewWidth - priceTextWidth - this.iconWidth) / 2 + this.iconWidth, t - (this.iconHeight - textY) / (float) 2,
					this.priceTextPaint);
		} else {
			// 绘制文字
			canvas.drawText(priceText.toString(), l + (viewWidth - priceTextWidth) / (float) 2, t - (this.iconHeight - textY) / (float) 2, this.priceTextPaint);
		}
		// 绘制涨幅
		canvas.drawText(changeText.toString(), l + spacingX, t + spacingY + changeTextY, changeTextPaint);
		// 绘制涨跌幅百分比
		canvas.drawText(percentText.toString(), l + viewWidth - spacingX - percentTextWidth, t + spacingY + changeTextY, changeTextPaint);

		if (showAlert) {
			// The marker starts just right of the centred price text.
			float iconX = (viewWidth + priceTextWidth) / (float) 2 + l;// 告警图标左边位置
			float iconY = getPaddingTop() + 30;

			if (alertBitmap != null && viewWidth < alertBitmap.getWidth() + iconX) {
				// 价格右侧放不下时把告警图片画在右上角
				iconX = viewWidth - alertBitmap.getWidth();
				iconY = getPaddingTop() + 10;
				canvas.drawBitmap(alertBitmap, iconX, iconY, priceTextPaint);
				// The drawn bitmap's corners are recorded in alertBounds.
				alertBounds[0][0] = iconX;// 左边距
				alertBounds[0][1] = iconY;// 上边距
				alertBounds[1][0] = alertBitmap.getWidth() + iconX;// 右边距
				alertBounds[1][1] = alertBitmap.getHeight() + iconY;// 底边距
			} else// 否则在价格右侧显示一个简易告警标记（白边红色圆点和一个诊字）
			{
				iconY = getPaddingTop() + 30;
				float textsize = priceTextPaint.getTextSize();
				// The text size is temporarily set to 20 for the marker and restored at the end.
				priceTextPaint.setTextSize(20);
				float radius = 6 + Math.abs(priceTextPaint.ascent() / 2);
				float cx = iconX + radius;// 圆点x坐标
				float cy = iconY - radius;
				// Keeps the circle from rising above the top edge.
				if (cy < radius) {
					cy = radius + 2;
				}
				float tx = (float) (cx - Math.sqrt(radius) * 3) + 1;
				float ty = (float) (cy + Math.sqrt(radius) * 2);
				priceTextPaint.setColor(0xFFFFFFFF);
				canvas.drawCircle(cx, cy, radius, priceTextPaint);
				int color = priceTextPaint.getColor();
				priceTextPaint.setColor(0xFFFF0000);
				canvas.drawCircle(cx, cy, radius - 2, priceTextPaint);
				priceTextPaint.setColor(0xFFFFFFFF);
				priceTextPaint.setFakeBoldText(true);
				canvas.drawText("诊", tx, ty, priceTextPaint);
				priceTextPaint.setFakeBoldText(false);
				priceTextPaint.setColor(color);
				priceTextPaint.setTextSize(textsize);
			}
		}

		canvas.restore();// 画布返回调用save()时的状态
	}

	/**
	 * 测量控件大小：非 EXACTLY 模式时取父控件的大小，AT_MOST 模式时按文字和图标计算
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取宽度模式
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		// 获取宽度测量值
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		// When the mode is not EXACTLY, the starting size is the parent's current size, or 0
		// without a parent. AT_MOST then replaces it with the content width: the wider of the
		// price (plus the icon when the change is nonzero) and the change plus percent texts, plus
		// padding.
		int p, q;
		if (specMode != MeasureSpec.EXACTLY) {
			// 获取View的父控件
			View parent = (View) getParent();
			if (parent != null)
				specSize = parent.getWidth();
			else
				specSize = 0;
			p = (int) FloatMath.ceil(Layout.getDesiredWidth(priceText, priceTextPaint));
			double rate = Double.parseDouble(changeText.toString());
			if (rate > 0 || rate < 0) {
				p += iconWidth;
			}
			q = (int) FloatMath.ceil(Layout.getDesiredWidth(changeText, changeTextPaint) + Layout.getDesiredWidth(percentText, changeTextPaint));
			if (specMode == MeasureSpec.AT_MOST) {
				specSize = Math.max(p, q) + getPaddingLeft() + getPaddingRight();
			}
		}
		viewWidth = specSize;
		// 获取高度模式
		specMode = MeasureSpec.getMode(heightMeasureSpec);
		// 获取高度测量值
		specSize = MeasureSpec.getSize(heightMeasureSpec);
		if (specMode != MeasureSpec.EXACTLY) {
			View parent = (View) getParent();
			if (parent != null) {
				specSize = parent.getHeight();
			} else {
				specSize = 0;
			}

			// UNSPECIFIED keeps the parent's height; AT_MOST computes it from content.
			if (specMode == MeasureSpec.AT_MOST) {
				// 高度为图标高度+涨跌文字高度+间距+上边距+下边距
				specSize = (int) (iconHeight + changeTextPaint.descent() - changeTextPaint.ascent() + spacing + getPaddingTop() + getPaddingBottom());
			}
		}
		viewHeight = specSize;
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * 触摸事件在这里处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps the gesture coming to this view, so the UP event
		// arrives.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touchListener != null) {
				touchListener.onTouch(this, event);
			}
		}
		return true;
	}

	private OnTouchListener touchListener = null;
}
