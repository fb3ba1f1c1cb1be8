/*
 * Draws a compact minute-price chart on top of CTrlPiccurArea by overriding its grid, axis, line,
 * price-to-Y and time-axis hooks. priceToY maps a price into the band between top and areaBottom
 * using priceLevels[0] as the highest level and priceLevels[4] as the lowest. drawLines uses it
 * for each MinuteBar to draw the connected price line and a gradient fill under it. The time-axis
 * labels depend on the stock code family and AlertStock.marketType. Band geometry is recomputed on
 * layout changes before drawing uses it.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.market.model.MinuteBar;

public class CTrlPiccurSmallArea extends CTrlPiccurArea{
	public CTrlPiccurSmallArea(Context context) {
		super(context);
		// Three inner horizontal grid lines are drawn by drawGrid; both constructors set the same
		// value.
		selected =3;
	}
	
	public CTrlPiccurSmallArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		selected =3;
	}
	
	@Override
	protected final void initTextPaint(Paint paint) {
		setTextSizeDp(paint, 11);
	};
	
	/**
	 * 画线
	 * 
	 * @param canvas
	 */
	@Override
	protected final void drawAxis(final Canvas canvas) {
		// Scale labels end five pixels left of the plot's left edge at barWidth.
		drawScaleLabels(canvas, axisItems, top, barWidth-5, areaBottom);
	}
	
	/**
	 * 根据价格获取 Y坐标点
	 * 
	 * @param price
	 * @return
	 */
	@Override
	protected final float priceToY(int price) {
		long y;
		// When priceLevels[0] equals priceLevels[4] the division is skipped and the point stays at
		// top.
		float rst = top;
		y = (long) top * (price - priceLevels[4])
				+ (long) areaBottom * (priceLevels[0] - price);
		if (priceLevels[0] - priceLevels[4] != 0) {
			// Linear interpolation, truncated to int: with top=10, areaBottom=110, levels 200 and
			// 100 and price 150, y = 10*50 + 110*50 = 6000, and 6000/100 gives 60, the midpoint.
			rst = (int) (y / (priceLevels[0] - priceLevels[4]));
		}
		// Prices outside the level range are clamped to the band edges.
		if (rst < top) {
			rst = top;
		} else if (rst > areaBottom) {
			rst = areaBottom;
		}
		return rst;
	}

	/**
	 * 画网格线
	 * 
	 * @param canvas
	 */
	@Override
	protected final void drawGrid(Canvas canvas) {
		paint.setColor(AppConfig.colorGray);
		float left = 	this.barWidth ; 
		float top = 	this.top;
		float textHeight = getTextHeight();
		float xStart = 	this.barWidth;
		float xEnd = getLeft() + getWidth()-getPaddingRight();
		float yStart = getTop()+getPaddingTop();
		
		Paint p = paint;
		p.setAntiAlias(false);
		
		// 画左边竖线
		drawSegment(canvas, left-1, top, left - 1, areaBottom + .5f, p);
		float yBottom = areaBottom;

		// 画底线
		drawSegment(canvas, left - 1, yBottom + .5f, xEnd - .5f, yBottom + .5f, p);

		if (selected > 0) {
			float yLess = textHeight;
			// The usable height, minus one text line, is split into selected+1 gaps; with
			// selected=3 the lines fall at 1/4, 2/4 and 3/4.
			float xDis = (getHeight() - getPaddingBottom() - getPaddingTop() - yLess) / (selected + 1);

			for (int i = 0; i < selected; ++i) {
				drawSegment(canvas, xStart, yStart + (i + 1) * xDis, xEnd, yStart + (i + 1) * xDis, p);
			}
		}
	
	}
	
	/**
	 * 画价格线及渐变填充
	 * 
	 * @param canvas
	 */
	@Override
	protected final void drawLines(Canvas canvas) {
		Paint p = paint;
		p.setStyle(Paint.Style.STROKE);
		float x0 = 0, y0 = 0, x = 0;
		float y1 = 0, x2 = 0;
		int size = items.size();
		p.setAntiAlias(false);
		Paint paint2=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint2.setStrokeWidth(2.5f);
		// Nothing is drawn while stock is null, even when items exist.
		for (int i = 0; i < size && stock!=null&&i<items.size(); i++) {
			x = indexToX(i);
			// x0 is set before the null check, so the first fill starts at index 0 even if that
			// bar is null.
			if (i == 0)
				x0 = x;

			MinuteBar item = (MinuteBar) items.elementAt(i);
			if (item != null) {
				y1 = priceToY(item.price);
				paint2 = new Paint(1);
				paint2.setAntiAlias(true);
				paint2.setColor(0xFFF0B875);
				paint2.setStrokeWidth(2);
				paint2.setAntiAlias(false);
				// The first valid point starts the segment at itself, so no line comes from the
				// origin.
				if (i == 0) {
					x2 = x;
					y0 = y1;
				}
				// A null bar leaves x2 and y0 unchanged, so the next segment bridges the gap.
				canvas.drawLine(x2, y0, x, y1, paint2);
				paint2.setAntiAlias(true);
				float y4 = priceBottom;
				if (priceLevels.length > 0) {
					y4 = priceToY(priceLevels[0]);
				}
				float[] f = {0, 0, 0, 0, 0, 0, 0, 0};
				int[] colors = { 0xFFFFC74B, 0xFF477FB0 };
				Paint paintSade = new Paint();
				// The gradient runs from the Y of priceLevels[0] down to priceBottom, so its
				// colors stay fixed to the band and do not depend on each bar's price.
				LinearGradient lineGradient = new LinearGradient(0, y4, 0, priceBottom, colors, null, Shader.TileMode.CLAMP);
				paintSade.setShader(lineGradient);
				// Each strip spans from the previous point's x to this one, from the current price
				// down to areaBottom.
				canvas.drawRect(x0, y1, x, areaBottom, paintSade);	
				// X转向第1点
				x2 = x;
				// 价格转向第1点
				y0 = y1;

				// 画标记
				if (item.article != null) {
					drawMarker(canvas, x, top);
				}
				// 下一段填充从当前点开始
				x0 = x;
			}
		}
		// With no bars yet, a stock that has articles still gets one marker at the first slot.
		if (size == 0 && stock != null && ((stock.articles==null?0:stock.articles.length) > 0)) {
			x = indexToX(0);
			drawMarker(canvas, x, top);
		}
	}
	
	/**
	 * 画底部时间轴
	 * 
	 * @param canvas
	 */
	@Override
	protected final void drawTimeAxis(Canvas canvas) {
		if (!hideTimeAxis) {
			Paint paint = this.paint;
			setTextSizeDp(paint, 11);
			paint.setColor(0xFF8C8C8C);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);

			String[] tems = null;
			float[] hours = null;

			float centerX = (this.barWidth + this.right) / 2.0f;
			// Subtracting ascent, which is negative, puts the text baseline just below areaBottom.
			float y = areaBottom - 1 - paint.ascent();
			// stock must be non-null here whenever the time axis is shown.
			if (AlertStock.isHkStockCode(stock.goodsId)) {
				if (AlertStock.marketType == 1) {
	             	hours = new float[] { this.barWidth, centerX, this.right };
	                tems = new String[] { "9:30", "12:00", "16:00" };
				} else if(AlertStock.marketType == 2){
	        	    // The middle label sits 5/11 of the way across the plot; the next branch uses
	        	    // 5/8.
	        	    hours = new float[] { this.barWidth, this.barWidth * 6.0f / 11.0f + this.right * 5 / 11, this.right };
	        	    tems = new String[] { "9:30", "12:00", "16:00" };    			
				} else {
	        	    hours = new float[] { this.barWidth, this.barWidth * 3.0f / 8.0f + this.right * 5 / 8, this.right };
	        	    tems = new String[] { "10:00", "12:30", "16:00" };   
				}								
	        } else if (AlertStock.isFuturesCode(stock.goodsId)) {
        	    hours = new float[] { this.barWidth, centerX, this.right };
        	    tems = new String[] { "9:15", "11:30", "15:15" };      		
			} else {
		        hours = new float[] { this.barWidth, (this.barWidth * 3.0f + this.right) / 4.0f, centerX, 
		        		(this.barWidth + this.right * 3) / 4.0f, this.right };
		        tems = new String[] { "9:30", "10:30", "11:30",
		        	                "14:00", "15:00" };
		        //如果屏幕太窄显示隔两个时间轴一个的状态
		        float sum = 0;
		        for (int i = 0; i < tems.length; i++) {
		            sum += paint.measureText(tems[i]); 
		        }
		        // If the five labels together are wider than the plot, only three are shown.
		        if (sum > this.right - this.barWidth) {
		             hours = new float[] { this.barWidth, centerX, this.right };
		             tems = new String[] { "9:30", "11:30", "15:00" }; 
		        }		
			}
			int size = hours.length;
			for (int i = 0; i < size; i++) {
				if (tems[i] != null) {
					// Edge labels are aligned inward so they stay within the plot's horizontal
					// span.
					if (i == 0) {
						paint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(tems[i], hours[i], y, paint);
					}else if(i == size-1){
						paint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(tems[i], hours[i], y, paint);
					}
					else {
						paint.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(tems[i], hours[i], y, paint);
					}
					
				}
			}
		}
	}
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bands are recomputed only when the view's bounds actually changed.
        if (changed) {
            layoutBands();
        }
    }

}
