/*
 * Loads historical K-line bars for the current stock over HTTP and pushes them into a child chart
 * area. onStart and onStop both reload: onStop first calls onResume, which cancels anything queued
 * on httpClient, then builds a MinuteRequest for the stock and period and enqueues it.
 * onHttpResponse accepts only a reply for the displayed stock, submits its items and posts message
 * 10001 to handler4. refreshIfCurrent then either fills the area through fillArea and notifies the
 * RefreshListener, or clears the area. The area is found from the first child after inflation, and
 * again in fillArea if it is still missing.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvizo.net.cache.FileCache;
import com.galvizo.chart.data.KlinePacket;
import com.galvizo.chart.data.MinuteRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.ctrl.CTrlPicAreaAbstract;
import com.galvizo.yicai.ctrl.CTrlPichisArea;
import com.galvizo.yicai.ctrl.CTrlPichisAreaComplexTrend;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.data.StockData;
import com.galvizo.yicai.data.VolIndicator;
import com.galvizo.yicai.info.modules.MBaseModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 历史
 *
 */
public class CBlockPicHis extends CBlockPic {
	/**
	 * Chart period names in the same order as periodCodes: daily, weekly, monthly, then 5, 15, 30
	 * and 60 minute bars.
	 */
	protected static String[] periodLabels = new String[] { "日线", "周线", "月线",
			"5分钟", "15分钟", "30分钟", "60分钟" };

	/**
	 * 映射到相关的period
	 */
	public static byte[] periodCodes = new byte[] { 0, 1, 2, 100, 101, 102,
			103 };

	CTrlPichisArea area = null;
	/**
	 * Takes effect only when onStop builds the next request.
	 */
	protected byte period = 0;
	private int defaultSpan = 5;
	// 分时请求操作
	protected MinuteRequest request;
	// 缓存层
	FileCache cache = null;
	// 数据来源
	private VolIndicator dataSource;
	// 刷新时触发的事件
	protected RefreshListener callback = null;
	// http 队列
	private OperationQueue httpClient;
	// 请求的数据条数，0表示按屏幕宽度计算
	private short pageSize = 0;
	protected Handler handler4 = new PicHisHandler(this);
	
	public CBlockPicHis(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CBlockPicHis(Context context) {
		super(context);
	}

	public final void setPeriod(byte value) {
		this.period = value;
	}

	/**
	 * @param event
	 * @see 处理拖拽事件
	 */
	@Override
	public final void onDrag(MotionEvent event) {
		if (area != null) {
			area.updateSelection(event);
		}
	}

	/**
	 * @param stock
	 * @see 设置相关属性
	 */
	@Override
	public final void setData(AlertStock stock) {
		if (area != null) {
			area.setStock(stock);
		}
		super.setData(stock);
	}

	public final void setCallback(RefreshListener callback) {
		this.callback = callback;
	}

	/**
	 * @param item
	 * @param area
	 *            传递Y轴的值，显示在对应的标签上
	 */
	protected void populateAreaItems(long[] item, CTrlPicAreaAbstract area) {
		// SET DEFAULT VALUE
		PriceFormatter formatter = new PriceFormatter(null);
		formatter.textSize = 13;
		formatter.goodsId = data.goodsId;
		formatter.decimals = data.decimals;
		formatter.type = 2;

		List<ItemInfo> items = new ArrayList<ItemInfo>();
		for (int i = 0; i < item.length; i++) {
			formatter.value = item[i];
			// Complex-trend areas get a fixed gray label; other areas use the formatter's colour
			// for each value. The type is tested on the view's own area field, not on the area
			// argument.
			if (this.area != null && this.area instanceof CTrlPichisAreaComplexTrend) {
				items.add(new ItemInfo(-1, formatter.format(), 0xff888888));
			} else {
				items.add(new ItemInfo(-1, formatter.format(), formatter.getColor()));
			}
		}
		if (area != null)
			area.setAxisItems(items);
	}

	@Override
	protected final int[] splitInt(int max, int min) {
		// 最高价比例
		int[] levels = new int[3];
		// The top level adds 15% of the range above the maximum, and the middle is the integer
		// mean of top and min. For max 200 and min 100: top 215, middle (215 + 100) / 2 = 157,
		// bottom 100.
		levels[0] = (int) ((max - min) * 0.15f + max);
		levels[2] = min;
		levels[1] = (levels[0] + levels[2]) / 2;
		return levels;
	}

	@Override
	protected final long[] splitLong(long max, long min) {
		long[] levels = new long[3];
		// The same levels in long arithmetic. fillArea passes volumes here, so volume in 1000 and
		// out 400 give 1090, 745, 400.
		levels[0] = (long) ((max - min) * 0.15f + max);
		levels[2] = min;
		levels[1] = (levels[0] + levels[2]) / 2;
		return levels;
	}

	@Override
	public final void onStart() {
		onStop();
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {
		if (area != null) {
			return area.clearSelection(event);
		}
		return false;
	}

	/**
	 * 平分多少份
	 */
	@Override
	protected final int[] interpolatePoints(int max, int min) {
		return super.interpolatePoints(max, min);
	}

	/**
	 * @see 请求成功引发的事件
	 */
	protected final void refreshIfCurrent() {
		// A late reply for a stock the user has already left clears the chart instead of drawing
		// old bars.
		KlinePacket data = (KlinePacket) request.getResult();
		if (data != null && data.getContext() != null
				&& data.getContext().goodsId == this.data.goodsId) {
			fillArea();
			if (callback != null)
				callback.onRefresh();
		} else {
			clearArea();
		}
	}

	@Override
	public final boolean onMove(MotionEvent me) {
		if (area != null) {
			return area.onTouchMove(me);
		}
		return false;
	}

	protected final int[] computeRangeBase(int max, int min) {

		// Calls the parent's splitInt directly, which skips this class's override and its 15%
		// headroom.
		return super.splitInt(max, min);
	}

	/**
	 * @see 启动开启刷新线程
	 */
	@Override
	public final void onStop() {
		// Cancelling first means the request built below replaces any earlier one from this view.
		onResume();
		AlertStock stock = getData();
		if (stock == null || stock.goodsId == 0) {
			return;
		}

		dataSource = new VolIndicator();
		int viewWidth = 0;

		Context context = getContext();
		if (context instanceof MBaseModule) {
			viewWidth = ((MBaseModule) context).getScreenWidth();
			int currentHeight = ((MBaseModule) context).getScreenHeight();
			viewWidth = viewWidth > currentHeight ? viewWidth : currentHeight;
		}

		// pageSize is computed once and then kept, and useLargePageSize skips this step entirely.
		// Without a screen size, 100 bars are requested; otherwise 1920 px over a bar width of 8
		// gives 240.
		if (pageSize == 0) {
			// 手机屏幕自适应
			pageSize = viewWidth == 0 ? 100 : (short)(viewWidth / area.getBarWidth());
		}

		request = new MinuteRequest(dataSource, pageSize);

		// The result packet carries the stock and period as its context. Replies are later matched
		// against that context's goodsId.
		KlinePacket kPacket = (KlinePacket) request.getResult();
		kPacket.setContext(getData());
		kPacket.setPeriod(period);

		request.setFlags(244);

		if (cache == null) {
			cache = new FileCache(getContext(), "h");
		}

		if (area == null && !(area instanceof CTrlPichisAreaComplexTrend)) {
			request.setCache(cache);
		}

		request.setSuccessCallback(this, "onHttpResponse");
		request.setErrorCallback(this, "onHttpResponseError");
		request.setSequence(AppConfig.getCurrentStatus());
		request.postData(AppConfig.quoteUrl);
		request.writeBody();
		request.setRetries(AppConfig.retryCount);
		if (httpClient == null) {
			httpClient = new OperationQueue();
		}
		

		httpClient.enqueue(request);
	}

	/**
	 * @see 开始事件
	 */
	@Override
	public final boolean onDown(MotionEvent me) {
		if (area != null) {
			return area.onTouchStart(me);
		}
		return false;
	}

	/**
	 * @see 线程暂停
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (httpClient != null) {
			httpClient.cancelAll();
		}
	}

	/**
	 * @see 清除面积图数据
	 */
	public final void clearArea() {
		if (area != null)
			area.clearData();
	}

	/**
	 * @return int
	 * @see 获取当前的索引
	 */
	@Override
	public final int getHitIndex() {
		return area != null ? area.getSelectedIndex() : -1;
	}

	public final void useLargePageSize() {
		// Sets a fixed 512-bar page; it must be called before onStop so the screen-based size is
		// never computed.
		this.pageSize = 512;
	}

	/**
	 * @see 填充面积图的数据，以及刷新
	 */
	protected void fillArea() {
		if (area == null) {
			findArea();
		}

		if (area == null) {
			return;
		}
		KlinePacket mPacket = (KlinePacket) request.getResult();
		Vector<StockData> data = mPacket.getItems();
		if (data != null && data.size() > 0) {
			area.setData(data);
			area.updateLayout();
			// The reply's stock becomes the view's current data, which the later goodsId checks
			// compare against.
			this.data = mPacket.getContext();
			area.setStock(mPacket.getContext());
			area.setMaIndicator(mPacket.getStats());
			int size = data == null ? 0 : data.size();
			int start = area.getStartIndex();
			int[] prices = new int[] { 0, 0 };
			// The range comes from the bar at the area's start index. If that index is past the
			// data, both bounds stay 0.
			if (start < size) {
				prices = new int[] { data.get(start).getUpperBound(),
						data.get(start).getLowerBound() };
				// The range is widened by 3% each way, so 1000 and 900 become 1030 and 873.
				if (area != null && area instanceof CTrlPichisAreaComplexTrend) {
					// 最高价上调3%，最低价下调3%

					prices[1] = (int) (prices[1] * .97f);
					prices[0] = (int) (prices[0] * 1.03f);
				}
			}

			// levelPrices and levelSizes both come from the parent's interpolatePoints over the
			// same bounds. levelSizes is copied to longs for the axis labels.
			levelPrices = super.interpolatePoints(prices[0], prices[1]);
			area.setRange(levelPrices);
			area.setBarWidth(measureDefaultWidth());
			area.setSelected(3);
			area.setMode(mPacket.getPhase());
			area.setMarkThreshold(mPacket.getServerTime());
			area.setPeriod(mPacket.getPeriod());
			area.setShowMarker(mPacket.isPending());


			area.setNotes(new String[] { "特色功能已过期，咨询400-000-0000", "过期" });
			area.invalidate();
			levelSizes = super.interpolatePoints(prices[0], prices[1]);
			if (levelSizes != null && area != null) {
				long[] value = new long[levelSizes.length];
				for (int j = 0; j < value.length; j++) {
					value[j] = levelSizes[j];
				}
				populateAreaItems(value, area);
			}

			// splitLong treats the start bar's volume in as max and its volume out as min. Each of
			// the three resulting levels becomes a type-5 label in dark gray.
			long[] volumes = new long[2];
			if (start < size) {
				volumes = new long[] { data.get(start).getVolumeIn(),
						data.get(start).getVolumeOut() };
			}

			long[] vol = splitLong(volumes[0], volumes[1]);
			area.setStamps(vol);
			PriceFormatter fm = new PriceFormatter(null);
			fm.goodsId = this.data.goodsId;
			fm.type = 5;

			fm.value = vol[0];
			List<ItemInfo> item = new ArrayList<ItemInfo>();
			item.add(new ItemInfo(0, fm.format(),
					android.graphics.Color.DKGRAY));

			fm.value = vol[1];
			item.add(new ItemInfo(0, fm.format(),
					android.graphics.Color.DKGRAY));

			fm.value = vol[2];
			item.add(new ItemInfo(0, fm.format(),
					android.graphics.Color.DKGRAY));
			area.setItems(item);
			area.setCounts(mPacket.getTailWeights());
		}
	}

	/**
	 * 查找面积图
	 */
	protected final void findArea() {
		// The first child is used directly when it is the area itself or absent. Otherwise the
		// area is looked up by id inside that child.
		View view = getChildAt(0);
		if (view == null || view instanceof CTrlPichisArea) {
			area = (CTrlPichisArea) view;
		} else {
			area = (CTrlPichisArea) view
					.findViewById(com.galvizo.clock.R.id.flipper_three_area);
		}
	}

	public final CTrlPichisArea getArea() {
		return area;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findArea();
	}

	/**
	 * 历史刷新的回调方法
	 * 
	 * @param result
	 */
	public void onHttpResponse(MinuteRequest result) {
		KlinePacket data = (KlinePacket) result.getResult();

		if (data != null && data.getContext() != null
				&& data.getContext().goodsId == this.data.goodsId) {
			// Hands the items to the request, then posts message 10001 so handler4 continues the
			// refresh.
			request.submit(data.getItems());
			Message message = new Message();
			message.what = 10001;
			handler4.sendMessage(message);
		}
	}
}
