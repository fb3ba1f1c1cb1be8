/*
 * Draws a grid of text cells, each holding a name and a value separated by a colon, with the name
 * in gray and the value in a per-cell colour. The constructor reads spacing and the row and column
 * counts from styled attributes, then fills every cell with a placeholder. setData later replaces
 * the text and colour arrays and sets the text size. onMeasure caches the size it picks in
 * viewWidth and viewHeight, and onDraw divides that cached area evenly into cells, so drawing
 * relies on a measure pass having run first.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.View;

import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;

/**
 * 价格与涨跌显示控件
 * 通用显示控件
 */
public class CTrlPriceDiffArea extends View
{
	/** 要显示的字符串 */
	private CharSequence[][] texts = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
										? new String[][] {
											{ "--:---", "" },
											{ "--:---", "" }
										}
										: new String[][] {
											{ "--:---", "--:---" },
											{ "--:---", "" }
										};
	
	/** 文本色彩数组 */
	private int[][]			colors = {
										{ getResources().getColor(R.color.text), getResources().getColor(R.color.text) },
										{ getResources().getColor(R.color.text), getResources().getColor(R.color.text) }
									};
	
	/** 画笔 */
	private TextPaint		paint = null;
	
	/** 当前视图宽度 */
	private int				viewWidth = 0;
	
	/** 当前视图高度 */
	private int				viewHeight = 0;
	
	/** 当前衬线高度 */
	private float spacing = 0;
	
	/**
	 * The grid size comes from attributes and defaults to 2 by 2. A value of zero or less keeps
	 * the orientation-dependent placeholder arrays from the field initializers.
	 */
	private int rows = 2;
	
	private int columns = 2;
	
	/**
	 * Value colour used when setData gets a null colour array. It is chosen from the day or night
	 * theme flag when the view is built.
	 */
	private int quoteNameColor;
	
	public CTrlPriceDiffArea(Context context)
	{
		this(context, null);
		// This runs after the chained constructors return. The three-argument constructor does not
		// pick the theme colour itself.
		updateNameColor();
	}
	
	public CTrlPriceDiffArea(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		updateNameColor();
	}
	
	public CTrlPriceDiffArea(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(
			attrs, com.galvizo.res.AttrIds.priceDiffArea);
		
		// Index 0 feeds spacing, 1 feeds rows and 2 feeds columns, following the positions in the
		// priceDiffArea attribute array.
		spacing = typedArray.getDimension(0, 0);
		rows = typedArray.getInteger(1, 2);
		columns = typedArray.getInteger(2, 2);
		
		// Rebuilds texts and colors as rows by columns, replacing the placeholders set by the
		// field initializers.
		initTexts();
		initColors();
		// The paint keeps its default text size until setData supplies one.
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		typedArray.recycle();
	}

	private void updateNameColor() {
		if(AppConfig.dayTheme){
			quoteNameColor = getResources().getColor(R.color.gg_quote_name_light);
		}else{
			quoteNameColor = getResources().getColor(R.color.gg_quote_name_black);
		}
	}

	private void initColors()
	{
		if(rows <= 0 || columns <= 0)
		{
			return;
		}
		
		colors = new int[rows][columns];
		for(int i = 0; i < rows; i++)
		{
			for(int j = 0; j < columns; j++)
			{
				colors[i][j] = getResources().getColor(R.color.text);
			}
		}
	}

	private void initTexts()
	{
		if(rows <= 0 || columns <= 0)
		{
			return;
		}
		texts = new String[rows][columns];
		for(int i = 0; i < rows; i++)
		{
			for(int j = 0; j < columns; j++)
			{
				texts[i][j] = "--:---";
			}
		}
	}
	
	/**
	 * text must be non-null, and its shape drives both measuring and drawing. color may be null,
	 * in which case every value uses the theme colour. textSize is in sp; for example, 14 sp at a
	 * font density of 2 becomes 28 px.
	 */
	public final void setData(CharSequence[][] text, int[][] color, float textSize)
	{
		if ( text == null )
		{
			throw new NullPointerException("TextArray is null");
		}
		texts = text;
		colors = color;
		Paint paint = this.paint;
		Context context = getContext();
		Resources r = context == null ? Resources.getSystem() : context.getResources();
		float textSize1 = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP, textSize, r.getDisplayMetrics());
		// Layout is requested only when the pixel size changes, because only the size affects
		// onMeasure. The invalidate after this block redraws new text even when the size is
		// unchanged.
		if (textSize1 != paint.getTextSize())
		{
			paint.setTextSize(textSize1);
			requestLayout();
			invalidate();
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.save();
		float ascent = -paint.ascent();
		float descent = paint.descent();
		
		float height = viewHeight - getPaddingTop() - getPaddingBottom();
		float width = viewWidth  - getPaddingLeft() - getPaddingRight();
		
		// Cells share the content area evenly, and column width is taken from row 0. With
		// viewHeight 100, no padding and 2 rows, each line is 50 px and the baselines sit at y 25
		// and 75.
		float heightPerLine = height / texts.length;
		float widthPerColumn = width / texts[0].length;

		RectF rf = new RectF(getPaddingLeft(),  
							 getPaddingTop(),  
							 getPaddingLeft() + widthPerColumn,
							 getPaddingTop() + heightPerLine);		
		
		for(int i = 0; i < texts.length; i++)
		{
			for(int j = 0; j < texts[i].length; j++)
			{
				// A null cell ends its row, so no later cell in that row is drawn.
				if (texts[i][j] == null)
				{
					break;
				}
				
				String tString = texts[i][j].toString();
				// split drops trailing empty parts, so "--:---" gives two parts but "abc:" or ""
				// gives one. Such cells draw nothing, but the rectangle still moves one column to
				// the right.
				String []tStringArray = tString.split(":");
				
				if( null == tStringArray || tStringArray.length<=1){
					rf.offset(widthPerColumn, 0);
					continue;
				}

				float startX = rf.left;
				paint.setFakeBoldText(false);
				
				if( tStringArray[0] != null){
					// 显示指标名称
					paint.setTextAlign(Paint.Align.LEFT);
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					paint.setColor(Color.GRAY);
					// The colon removed by split is put back so the name reads "name:". The text
					// baseline sits at the cell's vertical centre.
					tStringArray[0] += ":";
					// The value then starts at a fixed offset, the measured width of a constant
					// sample string, so values line up across cells whatever the name length.
					canvas.drawText(tStringArray[0], 0, tStringArray[0].length(), startX, rf.centerY(), paint);
		        	// 显示指标值
					startX += paint.measureText("成交额1");
					
				}
				// 设置指标值颜色
				if(colors != null){
					// A non-null colors array must match texts in shape.
					paint.setColor(colors[i][j]);
				}else{
					paint.setColor(quoteNameColor);
				}
				
				// An empty value between two colons draws only the name.
				if (tStringArray.length>0 && !TextUtils.isEmpty(tStringArray[1])) {
					//画文字
					canvas.drawText(tStringArray[1], startX, rf.centerY(), paint);
				}
				
				rf.offset(widthPerColumn, 0);
			}
			
			// Returns to the first column and moves down one row.
			rf.left = getPaddingLeft();
			rf.right = rf.left + widthPerColumn;
			rf.offset(0, heightPerLine);
		}
		
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		
		// Without EXACTLY, width starts from the parent's current width, which is 0 before layout.
		// AT_MOST replaces it with the widest row's text width plus padding, capped at the spec
		// size.
		if ( widthSpecMode == MeasureSpec.EXACTLY )
		{
			width = widthSpecSize;
		}
		else
		{
			View parent = (View) getParent();
			width = parent != null ? parent.getWidth() : 0;
			if (widthSpecMode == MeasureSpec.AT_MOST)
			{
				// As in onDraw, each row's sum stops at its first null cell.
				int fontMetricsInt = 0;
				for(int i = 0; i < texts.length; i++)
				{
					int rowWidth = 0;
					for(int j = 0; j < texts[i].length; j++)
					{
						if (texts[i][j] == null)
						{
							break;
						}
						rowWidth += (int) FloatMath.ceil(Layout.getDesiredWidth(texts[i][j], paint));
					}
					fontMetricsInt = Math.max(fontMetricsInt, rowWidth);
				}
				width = Math.min(fontMetricsInt + getPaddingLeft() + getPaddingRight(), widthSpecSize);

			}
		}

		viewWidth = width;
		
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int height;
		if ( heightSpecMode == MeasureSpec.EXACTLY )
		{
			height = heightSpecSize;
		}
		else
		{
			View parent = (View) getParent();
			height = parent != null ? parent.getHeight() : 0;
			
			if ( heightSpecMode == MeasureSpec.AT_MOST )
			{
				// Each row gets ceil(ascent + spacing), plus 5 px gaps between and around the
				// rows. With ascent 12, no spacing and 2 rows this gives 24 + 15 = 39 plus
				// padding. Unlike the width, this height is not capped at the spec size.
				height = ( getPaddingTop() + getPaddingBottom()
							+ ((int)FloatMath.ceil(-paint.ascent() + spacing))*texts.length						
							 + (texts.length + 1) * 5 );					
			}
		}
		
		// Cached for onDraw, which lays out cells from these values rather than from getWidth and
		// getHeight.
		viewHeight = height;
		setMeasuredDimension(width, height);
	}
}
