/*
 * Draws a grid of cells in which each colon-separated entry shows its name in gray regular type
 * and, half a line lower, its value in black bold, both left-aligned in the cell's column. The
 * constructor fixes the text size at 10 sp and builds placeholder texts from the rows and columns
 * attributes. No method here replaces those texts. onMeasure stores the chosen size in viewWidth
 * and viewHeight, and onDraw spaces the rows from those values.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.View;

import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;

/**
 * 价格与涨跌显示控件 通用显示控件
 */
public class CTrlPriceDiffAreaWrap extends View {
	/** 要显示的字符串 */
	private CharSequence[][] texts = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? new String[][] {
			{ "--:---", "" }, { "--:---", "" } }
			: new String[][] { { "--:---", "--:---" }, { "--:---", "" } };

	/** 文本色彩数组 */
	private int[][] colors = { { R.color.text, R.color.text },
			{ R.color.text, R.color.text } };

	/** 画笔 */
	private TextPaint paint = null;

	/** 当前视图宽度 */
	private int viewWidth = 0;

	/** 当前视图高度 */
	private int viewHeight = 0;

	/** 当前衬线高度 */
	private float spacing = 0;

	/**
	 * Read from attributes with a default of 2 by 2. A value of zero or less keeps the
	 * orientation-dependent placeholders from the field initializer.
	 */
	private int rows = 2;

	private int columns = 2;
	private int quoteNameColor;

	public CTrlPriceDiffAreaWrap(Context context) {
		this(context, null);
		updateNameColor();
	}

	public CTrlPriceDiffAreaWrap(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		updateNameColor();
	}

	public CTrlPriceDiffAreaWrap(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				com.galvizo.res.AttrIds.priceDiffArea);
		// Index 0 feeds spacing, 1 feeds rows and 2 feeds columns, following the priceDiffArea
		// attribute array.
		spacing = typedArray.getDimension(0, 0);
		rows = typedArray.getInteger(1, 2);
		columns = typedArray.getInteger(2, 2);
		initTexts();
		initColors();
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		Context context1 =  getContext();
		Resources r = context1 == null ? Resources.getSystem() : context1.getResources();
		// A fixed 10 sp is converted to pixels for this display. The comparison skips the layout
		// request when the paint already has that size.
		float textSize1 = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 10, r.getDisplayMetrics());
		if (textSize1 != paint.getTextSize()) {
			paint.setTextSize(textSize1);
			requestLayout();
			invalidate();
		}
		typedArray.recycle();
	}

	private void updateNameColor() {
		if (AppConfig.dayTheme) {
			quoteNameColor = getResources().getColor(
					R.color.gg_quote_name_light);
		} else {
			quoteNameColor = getResources().getColor(R.color.gg_quote_name_black);
		}
	}

	private void initColors() {
		if (rows <= 0 || columns <= 0) {
			return;
		}

		colors = new int[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// Stores the resource id itself, not a colour resolved through getResources().
				colors[i][j] = R.color.text;
			}
		}
	}

	private void initTexts() {
		if (rows <= 0 || columns <= 0) {
			return;
		}
		texts = new String[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				texts[i][j] = "--:---";
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float ascent = -paint.ascent();
		// The height left after one ascent per row is split into rows + 1 equal gaps. With
		// viewHeight 100, no padding, ascent 10 and 2 rows: space = 80 / 3 ≈ 26.7, the first
		// baseline is ≈ 36.7 and the second ≈ 73.3.
		float space = (viewHeight - texts.length * ascent - getPaddingTop() - getPaddingBottom())
				/ (texts.length + 1);
		// Column width comes from the length of the first row.
		float width = (viewWidth - getPaddingLeft() - getPaddingRight())
				/ texts[0].length;
		float startX = getPaddingLeft();
		float startY = getPaddingTop() + ascent + space;
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // One line height is descent minus ascent. The name sits half a line above each row
        // baseline and the value half a line below it, so the two stack centred on that baseline.
        float fontOffset = (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent);


		canvas.save();

		for (int i = 0; i < texts.length; i++) {
			for (int j = 0; j < texts[i].length; j++) {
				// Every cell must be non-null, because toString is called on it unconditionally.
				String tString = texts[i][j].toString();
				String[] tStringArray = tString.split(":");

				// Cells without text on both sides of a colon are skipped. split also drops
				// trailing empty parts, so "abc:" counts as one part.
				if (null == tStringArray || tStringArray.length <= 1) {
					continue;
				}

				paint.setFakeBoldText(false);

				if (tStringArray[0] != null) {
					// 显示指标名称
					paint.setTextAlign(Paint.Align.LEFT);
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					paint.setColor(Color.GRAY);
					// The typeface is set before each draw call, which keeps the name regular and
					// the value bold.
					paint.setTypeface(Typeface.DEFAULT);
					canvas.drawText(tStringArray[0], 0, tStringArray[0].length(),
							startX + width * j, startY + (ascent + space) * i
									- fontOffset/2.0f, paint);

					// 显示指标值
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setColor(Color.BLACK);
					canvas.drawText(tStringArray[1], 0, tStringArray[1].length(),
							startX + width * j, startY + (ascent + space) * i
									+ fontOffset/2.0f, paint);
				}
			}
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;

		if (widthSpecMode == MeasureSpec.EXACTLY) {
			width = widthSpecSize;
		} else {
			View parent = (View) getParent();
			width = parent != null ? parent.getWidth() : 0;
			if (widthSpecMode == MeasureSpec.AT_MOST) {
				int fontMetricsInt = 0;
				for (int i = 0; i < texts.length; i++) {
					for (int j = 0; j < texts[i].length; j++) {
						// Sums every cell of every row, as if all text sat on one line. The result
						// is not capped at the spec size.
						fontMetricsInt += (int) FloatMath.ceil(Layout
								.getDesiredWidth(texts[i][j], paint));
					}
				}
				width = fontMetricsInt + getPaddingLeft() + getPaddingRight();

			}
		}

		viewWidth = width;

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int height;
		if (heightSpecMode == MeasureSpec.EXACTLY) {
			height = heightSpecSize;
		} else {
			View parent = (View) getParent();
			height = parent != null ? parent.getHeight() : 0;

			if (heightSpecMode == MeasureSpec.AT_MOST) {
				// Each row gets ceil(ascent + spacing), plus 5 px gaps between and around the
				// rows. For example, ascent 12, no spacing and 2 rows gives 39 plus padding.
				height = (getPaddingTop()
						+ getPaddingBottom()
						+ ((int) FloatMath.ceil(-paint.ascent() + spacing))
						* texts.length + (texts.length + 1) * 5);
			}
		}

		// Cached for onDraw, which computes the row gaps and column widths from these values.
		viewHeight = height;
		setMeasuredDimension(width, height);
	}
}
