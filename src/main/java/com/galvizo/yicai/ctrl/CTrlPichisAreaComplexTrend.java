package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;

import cn.galvizo.wlw.MAddAlertView;

import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.data.Quote;
import com.galvizo.yicai.info.modules.MDianJingQuote;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时走势图，支持添加预警与双指缩放
 * 
 */
public class CTrlPichisAreaComplexTrend extends CTrlPichisAreaTrend{
	
	/**
	 * Set only in setCounts from the root view, so it stays null until the first sync and every
	 * use checks it.
	 */
	private MAddAlertView addAlertView;//添加预警框

	
	// 0 无操作，1 单指按下，3 缩放柱宽，4 缩放时间范围
	protected int touchMode = 0;
	/**
	 * Finger distance when a mode-3 pinch starts; the pinch scale is the current distance divided
	 * by this.
	 */
	public float startSpan = 1;
	/**
	 * barWidth2 at the start of a mode-3 pinch, multiplied by the pinch scale to get the new
	 * width.
	 */
	public float startScale = 0;
	/**
	 * Mode-4 reference distance, reset after each applied step so each move is measured from the
	 * previous one.
	 */
	public float startDistance = 1;
	protected PriceFormatter tipData;
	/**
	 * Range ends at the start of a mode-4 step, moved to the new ends after every step.
	 */
	protected int startLeftIndex = 0;
	protected int startRightIndex = 0;
	protected int visibleLeftIndex = 0;
	protected int visibleRightIndex = 0;
	protected boolean compactBars = false;
	/**
	 * Fraction of scope[0] used as the edge gap in the mode-4 check in onTouchMove.
	 */
	protected float edgeRatio = 0.15f;
	protected boolean moved;
	/**
	 * Time of ACTION_DOWN; a release inside the chart within clickTimeout milliseconds counts as a
	 * tap.
	 */
	private long touchTime;
	private long clickTimeout = 200;
	
	/**
	 * 创建一个分时走势图
	 * @param context
	 */
	public CTrlPichisAreaComplexTrend(Context context) {
		super(context);
		this.moved = false;
		tipData = new PriceFormatter(null);
		this.labelTextSize = getResources().getDimension(R.dimen.noteTextSize);
	}

	/**
	 * 创建一个分时走势图实例
	 * @param context
	 * @param attrs
	 */
	public CTrlPichisAreaComplexTrend(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.moved = false;
		tipData = new PriceFormatter(null);
		this.labelTextSize = getResources().getDimension(R.dimen.noteTextSize);
	}
	
	/**
	 * 根据X轴的界限生成时间轴
	 * 
	 * @param left
	 * @param right
	 */
	private void buildSeries(int left, int right) {
		// Ends are clamped to the visible range, so left -5 and right 300 with a scope of 0..240
		// become 0..240.
		int[] scope = getVisibleRange();
		
		if (left < scope[0]) {
			left = scope[0];
		}
		if (right > scope[1]) {
			right = scope[1];
		}
		
		// Formatter takes the stock's id and decimals so the axis labels match that stock's
		// format.
		PriceFormatter pf = new PriceFormatter(null);
		pf.type = 13;
		pf.goodsId = stock.goodsId;
		pf.decimals = stock.decimals;
		pf.style = 2;

		ArrayList<ItemInfo> times = new ArrayList<ItemInfo>();
		int[] readCount = interpolate(left, right);
		
		setRange(interpolate(left, right));
		
		long[] longs = new long[readCount.length];
		for (int i = 0; i < longs.length; i++) {
			longs[i] = (long) readCount[i];
		}
		// Each interpolated value becomes one axis item with the formatter's text and colour.
		for (int i = 0; i < readCount.length; i++) {
			pf.value = readCount[i];
			ItemInfo item = new ItemInfo(-1, pf.format(), pf.getColor());
			times.add(item);

		}
		setAxisItems(times);

	}
	
	@Override
	public final boolean onTouchStart(MotionEvent event) {
		float distance = 0;
		// Masking drops the pointer index so a second finger arrives as ACTION_POINTER_DOWN.
		switch(event.getAction()& MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			dragStartY = startIndex;
			dragStartX = event.getX();
			moved = false;
			dragging = true;
			
			// A press on an alert mark hides the alert popup and returns before touchMode is set
			// to 1.
			for (int i = 0; i < markRects.size(); i++) {
				RectF r = (RectF) markRects.get(i);
				if (r.contains(event.getX(), event.getY())) {
					if (addAlertView != null) {
						addAlertView.visible = false;
						addAlertView.setPopupVisible(false);
					}
					return true;
				}
			}
			touchTime = System.currentTimeMillis();
			if(addAlertView!=null){
				float x=event.getX();
				
				// Pointer x is clamped to the plot's left edge so the line never starts left of
				// the chart.
				if (bounds != null){
					float left = bounds.left;
					if (x < left) x=left;
				}
				addAlertView.setPointerX(x);
				addAlertView.postInvalidate();
			}
			// Mode 1 lets onTouchMove drag the alert line and lets clearSelection treat a quick
			// release as a tap.
			touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 多点触控
			distance = spacing(event);
			selectedIndex = -1;

			// Two fingers 10 pixels or less apart are not a pinch, so touchMode falls back to 0.
			if (distance > 10f)// 多点接触
			{
				int[] range = getRange();
				int[] visibleRange = getVisibleRange();
				if (visibleRange != null){
					// When neither end of the current range meets the visible range, the chart is
					// already range-zoomed, so the pinch continues in mode 4 from the current
					// ends; otherwise it changes bar width.
					if (!(range[0] == visibleRange[0] || range[1] == visibleRange[1])){
						touchMode = 4;
						startDistance = spacing(event);
						startLeftIndex = range[0];
						startRightIndex = range[range.length - 1];
						return true;
					}
				}
				
				startSpan = spacing(event);
				touchMode = 3;
				startScale = this.barWidth2;
			}else{
				touchMode = 0;
			}

		}
		
		return true;
	}
	
	@Override
	public final boolean onTouchMove(MotionEvent event) {
		boolean handled = false;
		// In mode 1 the line follows the finger only while it is visible and the finger stays
		// inside bounds, with y clamped by clampAlertPrice.
		if (this.touchMode == 1) {
			if(addAlertView!=null&&addAlertView.visible){
				if(event!=null){
					if(bounds!=null&&bounds.contains(event.getX(), event.getY())){
						addAlertView.setPointerY(clampAlertPrice(event));
						addAlertView.showHint = false;
						addAlertView.postInvalidate();
					}
				}
			}
			handled = true;
		} else if (touchMode == 3) {// 缩放
			
            if(addAlertView != null && addAlertView.visible) {
            	addAlertView.setPopupVisible(false);
            }
			
			float newDistance = spacing(event);
			selectedIndex = -1;

			// A pinch of 10 pixels or less is ignored and reported as unhandled.
			if (newDistance > 10f)
			{
				float scale = newDistance / startSpan;
				// Rounded new width: startScale 8, startSpan 100 and a distance of 150 give a
				// scale of 1.5 and a width of 12.
				int tempWidth = (int) (this.startScale * scale + 0.5);
				// At the minimum width of 2, a further pinch-in switches to mode 4 so that fingers
				// now change the index range.
				if (this.barWidth2 == 2f && tempWidth < this.barWidth2) {
					touchMode = 4;
					startDistance = spacing(event);
					int[] range = getRange();
					startLeftIndex = range[0];
					startRightIndex = range[range.length - 1];
					compactBars = true;
					handled = true;
				} else if (this.barWidth2 == 14 && tempWidth > this.barWidth2){
					
					// At the maximum width of 14, a further pinch-out rebuilds the axis from the
					// current visible range and clears compactBars.
					int[] range = getVisibleRange();
					this.visibleLeftIndex = range[0];
					this.visibleRightIndex = range[range.length-1];
					startLeftIndex = visibleLeftIndex;
					startRightIndex = visibleRightIndex;
					buildSeries(visibleLeftIndex, visibleRightIndex);
					this.invalidate();
					compactBars = false;
					handled = true;
				}else{
					// Width is held to 2..14, so a tempWidth of 17 becomes 14.
					if (this.barWidth2 != tempWidth) {
						
						if (tempWidth > 14)
							this.barWidth2 = 14;
						else if (tempWidth < 2)
							this.barWidth2 = 2;
						else
							this.barWidth2 = tempWidth;
						
						if (this.barWidth2 < 14){
							compactBars = true;
						}else{
							compactBars = false;
						}
						
						// Example: chart width 500, left padding 20, barWidth2 10 and barWidth 10
						// give (500-20-10-10)/10 = 46 bars; startIndex then keeps the latest bar
						// in view, never below 0.
						this.visibleCount = (int) ((this.getChartWidth()
								- this.getPaddingLeft() - this.barWidth2 - this.barWidth) / this.barWidth2);
						int maxScrollIndex = data == null ? 0 : data.size();
						this.maxScrollIndex = maxScrollIndex - 1;
						this.startIndex = this.maxScrollIndex - this.visibleCount;
						if (this.startIndex < 0)
							this.startIndex = 0;
						this.invalidate();
						handled = true;
					}
				}
			}else{
				handled = false;
			}
		} else if (this.touchMode == 4) {// 缩放
            if(addAlertView != null && addAlertView.visible) {
            	addAlertView.setPopupVisible(false);
            }
		
			// The change in finger distance is turned into an index count by pixelToPrice and
			// applied to both ends.
			float newDistance = spacing(event);
			float distanceChanged = newDistance - this.startDistance;
			int timeCountChanged = pixelToPrice(distanceChanged);
			int[] scope = getVisibleRange();
			
			int leftGap = (int) (edgeRatio * scope[0]);
			int rightGap = (int) (edgeRatio * scope[0]);
		
			// A step applies when the fingers move apart, or when both start indices already lie
			// within the edge gap of the scope ends; otherwise the event is consumed unchanged.
			if (distanceChanged > 0|| (this.startLeftIndex < scope[0] + leftGap && this.startRightIndex > scope[1]
					- rightGap)) {
				
				this.startSpan = newDistance;
				this.startDistance = newDistance;
				
				// Example: a start of 60..180 and timeCountChanged 10 give 50..190.
				visibleLeftIndex = this.startLeftIndex - timeCountChanged;
				visibleRightIndex = this.startRightIndex + timeCountChanged;
				
				int[] limits=getVisibleRange();
				// Once an end reaches the visible limits, the range snaps to them and control
				// returns to mode 3, with the current width as the baseline.
				if(visibleLeftIndex<=limits[0]||visibleRightIndex>=limits[1]){
					visibleLeftIndex=limits[0];
					visibleRightIndex=limits[1];
					touchMode=3;
					startScale=this.barWidth2;
				}
				startLeftIndex = visibleLeftIndex;
				startRightIndex = visibleRightIndex;
				buildSeries(visibleLeftIndex, visibleRightIndex);

				this.invalidate();
				
				handled = true;
			} else {
				handled = true;
			}
		}
		return handled;
	}
	
	
	/**
	 * Returns a pixel y, not a price: the finger's y, unless its price lies outside 25%..400% of
	 * the previous close. For example, with a previous close of 1000 a price of 4500 gives the y
	 * of 4000. Also sets isUp when the price is above the close.
	 */
	private float clampAlertPrice(MotionEvent event){
		// 预警线最高在收盘价的400%，最低在收盘价的25%
		float y = event.getY();
		float price = pixelToPriceAt(y);
		if( price >= stock.previousClose * 4)
		{
			y = valueToPixel((int)( stock.previousClose * 4));
			price = stock.previousClose * 4;
		}
		else if( price <= stock.previousClose * 0.25f)
		{
			y = valueToPixel((int)( stock.previousClose * 0.25f));
			price = stock.previousClose * 0.25f;
		}
		
		// 设置预警线上下
		if(addAlertView != null)
		{
			if( price > stock.previousClose)
			{
				addAlertView.isUp = true;
			}
			else
			{
				addAlertView.isUp = false;
			}
		}
		return y;
	}

	/**
	 * Distance between the first two pointers; the event must hold at least two.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	
	
	@Override
	public final boolean clearSelection(MotionEvent event) {
		boolean handled = false;
		int action=event.getAction()& MotionEvent.ACTION_MASK;
		switch(action){
		case MotionEvent.ACTION_UP:
			dragging = false;
			// In mode 1, a release on a mark selects the id at the same index of markIds.
			if (touchMode==1){
				for( int i=0;i<markRects.size();i++){
					RectF r = (RectF) markRects.get(i);
					if( r.contains(event.getX(), event.getY())){
						selectedId = (Integer) markIds.get(i);
						invalidate();
						return true;
					}
				}
				
				// A release inside bounds within clickTimeout of the press moves the line to the
				// clamped price and opens the popup. When the view is not in add mode, its toolbar
				// is switched to save.
				if (bounds != null) {
					if (bounds.contains(event.getX(), event.getY())) {
						long timeNow = System
								.currentTimeMillis();
						if (clickTimeout > timeNow
								- touchTime) {
							float y = clampAlertPrice(event);
							if(addAlertView!=null) {
								addAlertView.showHint = false;
								addAlertView.setPointerY(y);
								addAlertView.setPopupVisible(true);
								if(!addAlertView.addMode)
								{
									addAlertView.switchToolBarToSave();
								}
							}
						}
					}
				}
				moved = false;
				handled = true;
			}else if (touchMode == 3||touchMode==4) {
					touchMode = 0;
					
					invalidate();
			}
			
			break;
		case MotionEvent.ACTION_POINTER_UP:// 多点触控
			if (touchMode==3||touchMode==4){
					touchMode = 0;
					
					invalidate();
			}
			break;
		// Any other action resets touchMode to 0.
		default:
			touchMode = 0;
			break;
		}
		
		
		// True only when a mode-1 release finishes here; a mark hit returns true earlier.
		return handled;
	}
	
	@Override
	public final void updateLayout() {
		int length = data == null ? 0 : data.size();
		
		top = getPaddingTop();
		// The bottom edge leaves one text height below the plot for the time labels.
		bottom = (long) (getHeight() - getPaddingBottom()) - (long) (paint.descent() - paint.ascent());

		visibleCount = (int) ((getChartWidth() - getPaddingLeft()
				- barWidth2 - barWidth) / barWidth2);
		// The view is anchored at the end of the data, with startIndex never below 0.
		startIndex = length - visibleCount;

		if (startIndex < 0)
			startIndex = 0;
	}
	
	/**
	 * Opens MDianJingQuote for the current stock with one-item lists of its name, formatted code
	 * and id; does nothing without a stock.
	 */
	public final void loadBitmaps() {
		if (stock != null) {
			final StockItem goodsInfo = new StockItem(stock.goodsId, stock.name);
			final Bundle bundle=new Bundle();
			bundle.putString("key_backbtn_lbl", "首页");
			bundle.putInt("key_listindex", 0);
			ArrayList<String> goodsNames = new ArrayList<String>();
			ArrayList<String> goodsCodes = new ArrayList<String>();
			ArrayList<Integer> goodsIds = new ArrayList<Integer>();
			PriceFormatter pf = new PriceFormatter(null);
			pf.type = -2;
			
			goodsNames.add(goodsInfo.name);
			
			goodsIds.add(goodsInfo.goodsId);
			pf.value = goodsInfo.goodsId;
			goodsCodes.add(pf.format());
			
			bundle.putStringArrayList("key_goodsnames",
					goodsNames);
			bundle.putStringArrayList("key_goodscodes",
					goodsCodes);
			bundle
					.putIntegerArrayList("key_goodsids", goodsIds);
			
			Intent intent = new Intent(getContext(), MDianJingQuote.class);
			intent.putExtras(bundle);
			getContext().startActivity(intent);
		}

	}
	
	/**
	 * 刷新预警
	 */
	public final void refreshAlert()
	{
		// The line is shown only once range exists and its first element is positive.
		if( addAlertView != null && range != null && range[0] > 0)
		{
			addAlertView.visible = true;
			addAlertView.showHint = true;
			addAlertView.setPointerX(getAlertLineX());
			addAlertView.setPointerY(getTopAlertY());
		}
	}
	
	/**
	 * 确定预警线: puts the alert line at its default place, 5% above the close, and opens the
	 * popup for its price.
	 */
	public final void confirmLine()
	{
		if (addAlertView != null)
		{
			addAlertView.showHint = false;
			addAlertView.isUp = true;
			addAlertView.setPointerX(getAlertLineX());
			addAlertView.setPointerY(getTopAlertY());
			addAlertView.setPopupVisible(true);
		}
	}
	
	/**
	 * 预警已保存: the line goes back to its default place with the hint, ready for another alert.
	 */
	public final void saveAlert()
	{
		refreshAlert();
		invalidate();
	}
	
	/**
	 * Adds an alert mark to the stock's alerts, which the chart draws.
	 */
	public final void addQuote(Quote quote)
	{
		// A new list is stored on the stock before the first quote is added.
		List quotes = stock.getAlertDatas();
		if (quotes == null)
		{
			quotes = new ArrayList();
			stock.setAlerts(quotes);
		}
		quotes.add(quote);
	}
	
	/**
	 * 预警线的默认位置：收盘价上方5%
	 * @return
	 */
	private float getTopAlertY()
	{
		// Example: a previous close of 1000 places the line at the pixel for 1050.
		return valueToPixel((int)(stock.previousClose * 1.05f));
	}
	
	/**
	 * 根据当前时间获得折线开始的点的x值
	 * @return
	 */
	private float getAlertLineX()
	{
		// 默认为最后一个点
		float x = 0;
		// Uses the x of the latest bar relative to startIndex, and falls back to the chart width
		// when there is no data, x is 0 or x lies outside getScrollIndex()..getRight().
		boolean isLast = (data == null || data.size() <= 0) ? true : false;
		if(!isLast)
		{
			x = indexToX(this.data.size() - 1 - startIndex);
		}
		// 可见区域之外了，替换成最右边
		if( x < getScrollIndex() || x > getRight() || x == 0)
		{
			x = getChartWidth();
		}
		return x;
	}
	
	@Override
	public final void setStock(AlertStock info) {
		// A switch to a different goodsId resets the toolbar when not in add mode, hides the popup
		// and requests a sync; the first stock also requests one.
		if (stock != null) {
			if (info != null && info.goodsId != stock.goodsId) {
				if (addAlertView != null) {
	                if(!addAlertView.addMode) {
	                	addAlertView.resetToolBar();
	                }
	                addAlertView.setPopupVisible(false);
				}
				needsAlertSync = true;
			}
		} else {
			needsAlertSync = true;
		}
		super.setStock(info);
		// Visible ends are read after super.setStock, with each index checked against the array
		// length.
		int[] rangeVisible = getVisibleRange();
		if (rangeVisible != null) {
			if(rangeVisible.length>0)
				visibleLeftIndex = rangeVisible[0];
			if(rangeVisible.length>1)
				visibleRightIndex = rangeVisible[1];
		}
	}
	
	/**
	 * Set by setStock and cleared by setCounts, so the alert view is looked up and repositioned
	 * once per stock change.
	 */
	private boolean needsAlertSync;

	@Override
	public final void setCounts(int[] result) {
		super.setCounts(result);
		// The first setCounts after a sync request with a positive range[0] looks up the alert
		// view and, in add mode, shows the line at its default place with the hint.
		if (needsAlertSync && range!=null && range[0]>0) {
			needsAlertSync = false;
			addAlertView = (MAddAlertView) getRootView().findViewById(R.id.addAlert);
			if (addAlertView.addMode) {
				addAlertView.visible = true;
				addAlertView.showHint = true;
				addAlertView.setPointerX(getAlertLineX());
				addAlertView.setPointerY(getTopAlertY());
			}

		}

	}
}
