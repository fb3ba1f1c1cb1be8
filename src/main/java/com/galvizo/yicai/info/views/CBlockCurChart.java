/*
 * Shows an intraday minute chart for the current stock in a CTrlPiccurArea found after inflation.
 * onStart and onStop cancel any queued ReportRequest and submit a new one when a stock with
 * nonzero goodsId is set; the callback, like setRequest, only posts message 10001 to handler2, and
 * updateChart copies the MinuteResponse into the chart. Drag, move and touch-up events drive the
 * chart's selection.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvizo.clock.R;
import com.galvizo.net.cache.FileCache;
import com.galvizo.chart.data.MinuteResponse;
import com.galvizo.chart.data.ReportRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.ctrl.CTrlPiccurArea;

import java.util.Vector;

public class CBlockCurChart extends CBlockPic {

	public boolean enabled2 = true;
	// 明细请求
	protected ReportRequest request;
	// 明细请求任务
	private OperationQueue requestTask;
	protected boolean pending = false;
	// 周期
	protected byte periodType = 0;
	// 分时图
	protected CTrlPiccurArea chartArea = null;
	/**
	 * Receives message 10001 from setRequest and onHttpResponse.
	 */
	protected Handler handler2 = new CurChartHandler(this);

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public CBlockCurChart(Context context) {
		super(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public CBlockCurChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void refresh() {
		super.refresh();
	}
	
	/**
	 * 拖动时调用
	 * 
	 * @param currentEvent
	 */
	@Override
	public void onDrag(MotionEvent currentEvent) {
		// Drag, move and touch-up events do nothing until bindChartArea has found the chart view.
		if (null != this.chartArea) {
			this.chartArea.selectAt(currentEvent);
		}
	}

	/**
	 * 设置明细请求
	 * 
	 * @param request
	 */
	public final void setRequest(ReportRequest request) {
		// 明细请求
		this.request = request;

		// A null request is stored but posts no update message.
		if (this.request != null) {
			// 设置更新标志
			Message msg = new Message();
			msg.what = 10001;
			this.handler2.sendMessage(msg);
		}
	}

	/**
	 * 首次进入时调用
	 */
	@Override
    public final void onStart() {
		this.onStop();
    }
	
	@Override
    public boolean onTouchUp(MotionEvent previousEvent) {
        if (null != this.chartArea) {
        	return this.chartArea.clearSelection();
        }
        return false;
    }

	/**
	 * 更新报价数据和走势数据
	 */
	protected void updateChart() {
		// Returns quietly before the chart is bound, before any request exists, or while the
		// response is null.
		if (this.chartArea == null || this.request == null) {
			return;
		}

		MinuteResponse response = (MinuteResponse) this.request.getResult();
		if (response == null) {
			return;
		}

		// 获得走势数据
		Vector minutes = response.getMinutes();
		// A null or empty minute list leaves the chart, levelPrices and amounts as they were.
		if (minutes != null && minutes.size() > 0) {
			this.levelPrices = response.getPriceLevels();

			this.amounts = response.getVolumeRange();

			// 数据加入走势
			this.chartArea.setData(response); // 传入一个引用
			// Bar width is recomputed from measureDefaultWidth on each update, replacing the 5 set
			// in bindChartArea.
			this.chartArea.setBarWidth(this.measureDefaultWidth());
			this.chartArea.invalidate();
		}
	}

	/**
	 * 拖动时调用
	 * 
	 * @param currentEvent
	 */
	@Override
	public boolean onMove(MotionEvent currentEvent) {
		if (null != this.chartArea) {
			return this.chartArea.updateSelection(currentEvent);
		}
		return false;
	}

	//------------------------------------------------------------------------------
    @Override
    public final void onStop() {
        // 取消上次请求
        this.onResume();

        // 实例化请求
        AlertStock data = this.getData();
        // No request is made without a stock or with goodsId 0, but the earlier request has
        // already been cancelled.
        if (null == data || 0 == data.goodsId)
            return;

        this.request = new ReportRequest();

        ((MinuteResponse) this.request.getResult()).setQuote(this.getData());
		this.request.setFlags(AppConfig.getRequestFlags());
        
        // 从本地缓存中获取数据
        FileCache localCache = new FileCache(this.getContext(), this.request.getClass().getSimpleName());
        // The cache is named after the request class, and the callback is given by the string
        // "onHttpResponse", which must match the method below.
        this.request.setCache(localCache);
        // 设置回调方法
        this.request.setSuccessCallback(this, "onHttpResponse");

        // 设置请求头
        this.request.setSequence(AppConfig.getCurrentStatus());
		this.request.postData(AppConfig.quoteUrl);
        // 情求数据
        this.request.submit();
		this.request.setRetries(AppConfig.refreshTime);

        
        // 请求队列
        this.requestTask = new OperationQueue();
        this.requestTask.enqueue(this.request);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // requestTask stays null until the first request is queued.
        if (null != this.requestTask) {
            this.requestTask.cancelAll();
        }
    }

	//------------------------------------------------------------------------------

	/**
	 * 绑定内部控件
	 */
	protected void bindChartArea() {
		// The chart is looked up once by cur_chart_release_view; if the layout lacks it, chartArea
		// stays null and every chart operation is skipped.
		if (this.chartArea == null) {
			this.chartArea = (CTrlPiccurArea) findViewById(R.id.cur_chart_release_view);
		}
		if (this.chartArea != null) {
			this.chartArea.setBarWidth(5);
		}
	}

	/**
	 * 获取选中索引
	 * 
	 * @return the hitIndex
	 */
	@Override
    public int getHitIndex() {
		// -1 when no chart view is bound.
		return this.chartArea != null ? this.chartArea.getSelectedIndex() : -1;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		// Binding happens here because the layout's child views exist only once inflation
		// finishes.
		this.bindChartArea(); // 绑定控件
	}

	//------------------------------------------------------------------------------

	/**
	 * 分笔走势请求完成
	 * 
	 * @param response
	 */
	public void onHttpResponse(ReportRequest response) {
		// The response argument is not read here; updateChart reads the result through the request
		// field.
		Message msg = new Message();
		msg.what = 10001;
		this.handler2.sendMessage(msg);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
