/*
 * Shows a stock's trade-by-trade list under a title and column header, in four columns, or six
 * when isFutures or the response's isIndex says so. onStart and onStop cancel any queued
 * DetailRequest and send a new cached one; the callback stores the records and paging counts,
 * marks the block active and posts a message to handler. updateRows turns the records into row
 * maps for a new BargainAdapter, and rebuildViews builds the title, header and ListView once,
 * afterwards only refilling the header.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.net.cache.FileCache;
import com.galvizo.chart.data.DetailRequest;
import com.galvizo.chart.data.StockListResponse;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.TradeRecord;
import com.galvizo.yicai.data.PriceFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CBlockBargain extends VPicquoteBase {
	private static final String TAG = CBlockBargain.class.getSimpleName();
	private TextView titleView;
	private int titleColor;
	private int listTitleColor;
	private int backgroundRes;
	private int dividerRes;
	int textColor;

	BargainAdapter adapter;
	private DetailRequest request;
	private OperationQueue requestTask;
	
	private LinearLayout headerLayout;
	/**
	 * Row view ids are paired by index with fourColumnKeys and sixColumnKeys below, so each id
	 * array must match its key array's length.
	 */
	int[] fourColumnIds = new int[] { R.id.text0, R.id.text1, R.id.text2, R.id.text3 };
	int[] sixColumnIds = new int[] { R.id.text0, R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 };
	
	/**
	 * Set from isFutures in loadPage and setData, then overwritten by isIndex when a response
	 * arrives; it picks keys, ids and titles.
	 */
	boolean sixColumns = false;
	// 请求指令
	protected byte commandId = 1;
	// 分页ListView
	protected ListView listView = null;
	// 行数据
	protected ArrayList rows = new ArrayList();
	// 每页的行数
	private short pageSize = 40;
	// 起始位置
	protected int startPos = -1;
	// 总行数
	protected int totalCount = 0;
	private int spareIntOne = 0;
	private int spareIntTwo = 0;
	private int spareIntThree = 0;
	private int spareIntFour = 0;
	private String spareText = null;

	/**
	 * Trade records from the last response, read as TradeRecord elements by updateRows; null
	 * counts as no records.
	 */
	Vector records = new Vector();
	/**
	 * Keys of each row map; "few" holds the trade count in four-column mode and another formatted
	 * value in six-column mode.
	 */
	String[] fourColumnKeys = { "time", "m_lValue", "m_amount", "few" };
	String[] sixColumnKeys = { "time", "m_lValue", "m_amount", "few", "other2", "other3" };
	private String[] fourColumnTitles = new String[]{ "时间", "价格", "量", "笔" };
	private String[] sixColumnTitles = new String[]{ "时间", "价格", "量", "开", "平", "性质" };
	private ScrollView scrollView = null;
	protected Handler handler = new BargainHandler(this);

	/**
	 * The theme is read before any view is built, since rebuildViews takes its colors and
	 * drawables from these fields.
	 */
	public CBlockBargain(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 应用主题
		applyTheme();
	}

	/**
	 * 创建列表头
	 */
	private LinearLayout createHeader(String[] titles) {
		this.headerLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.headerLayout.setLayoutParams(layoutParams);
		this.headerLayout.setBackgroundResource(this.backgroundRes);
		fillHeader(this.headerLayout, titles);
		return this.headerLayout;
	}

	/**
	 * Prefixes full-width spaces while i < len - temp.length(); the bound shrinks as temp grows,
	 * so for len 5 and a 3-character src one pass runs, then 1 < 1 fails, giving 4 characters.
	 */
	private static String padLeft(String src, int len) {
		String temp = src;

		for (int i = 0; i < len - temp.length(); i++) {
			temp = "　" + temp;
		}

		return temp;
	}

	/**
	 * Clearing parent first makes a refill replace the old titles; column 1 gets weight 0.85 and
	 * the others 1.0, all bold and centered.
	 */
	private void fillHeader(LinearLayout parent, String[] titles) {
		if (parent != null) {
			parent.removeAllViews();
			TextView fiveDayHsl[] = new TextView[titles.length];
			for (int i = 0; i < fiveDayHsl.length; i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				layoutParams.weight = 1.0f;
				fiveDayHsl[i] = new TextView(this.getContext());
				switch (i) {
				case 0: // 时间
					layoutParams.weight = 1.0f;
					break;
				case 1: // 价格
					layoutParams.weight = 0.85f;
					break;
				default:
					break;
				}
				fiveDayHsl[i].setLayoutParams(layoutParams);
				fiveDayHsl[i].setGravity(Gravity.CENTER);//默认居中显示
				
				TextPaint paint = fiveDayHsl[i].getPaint();
				paint.setFakeBoldText(true);
				fiveDayHsl[i].setTextColor(this.listTitleColor);
				
				fiveDayHsl[i].setText(titles[i]);
				fiveDayHsl[i].setTextSize(14.0f);

				parent.addView(fiveDayHsl[i]);
			}
		}
	}

	/**
	 * 根据成交记录生成列表行并绑定适配器
	 */
	static void updateRows(CBlockBargain bargain) {
		// rows is cleared first. When there are no records, or the block is not yet active, no
		// adapter is rebuilt; the one shown, if any, is told that its rows are gone.
		bargain.rows.clear();
		HashMap map = new HashMap();
		// One formatter is reused for every cell: goodsId and decimals are set once, and each cell
		// sets type and value before format.
		PriceFormatter formatter = new PriceFormatter(null);
		formatter.goodsId = bargain.data.goodsId;
		formatter.decimals = bargain.data.decimals;
		int count;
		if (bargain.records == null) {
			count = 0;
		} else {
			count = bargain.records.size();
		}
		// Until a response has set active, no rows are built, so the list stays empty while a
		// request is in flight.
		if (!bargain.active) {
			map.put("progrees", "正在下载数据, 请稍等...");
		} else {
			if (count != 0) {
				int index = 0;
				int lastPrice = 0;
				int lastMinute = 0;
				int timeWidth = 0;
				while (index < count) {
					HashMap row = new HashMap();
					TradeRecord record = (TradeRecord) bargain.records.elementAt(index);
					// Time is packed as decimal digits: 93015 gives minute 930 and second 15, and
					// minute / 100 and minute % 100 then give hour 9 and minute 30.
					int minute = record.getTime() / 100;
					int second = record.getTime() % 100;
					// A row in the previous row's minute shows only its seconds, left-padded to
					// timeWidth, the longest full time so far; the first row and any minute 0 show
					// full time.
					if (lastMinute != 0 && lastMinute == minute) {
						// 同一分钟内只显示秒
						String time = ":" + AppConfig.padLeft(second, 2);
						if (time.length() < timeWidth) {
							time = padLeft(time, timeWidth);
						}
						row.put("time", time);
					} else {
						String time = AppConfig.padLeft(minute / 100, 2) + ":" + AppConfig.padLeft(minute % 100, 2);
						if (time.length() > timeWidth) {
							timeWidth = time.length();
						}
						row.put("time", time);
					}
					formatter.type = 2;
					formatter.value = record.getPrice();
					row.put("m_lValue", formatter.format());
					// ZD1 marks a rise ("1") or fall ("-1") against the previous record's price;
					// the first row, an unchanged price or a previous price of 0 gets none.
					if (lastPrice > 0 && lastPrice != record.getPrice()) {
						if (lastPrice < record.getPrice()) {
							row.put("ZD1", "1");
						} else {
							row.put("ZD1", "-1");
						}
					}
					formatter.type = -8;
					formatter.value = record.getVolume();
					formatter.direction = record.getSide();
					row.put("m_amount", formatter.format());
					// ZD2 follows the sign of the record's side; a side of 0 leaves it unset.
					if (formatter.direction > 0) {
						row.put("ZD2", "1");
					} else if (formatter.direction < 0) {
						row.put("ZD2", "-1");
					}
					// Four-column rows put the formatted trade count in "few"; six-column rows
					// format amount, volume and side three ways into "few", "other2" and "other3".
					if (!bargain.sixColumns) {
						formatter.type = 7;
						formatter.value = record.getTradeNum();
						row.put("few", formatter.format());
					} else {
						formatter.type = -9;
						formatter.value = record.getAmount();
						formatter.amount = record.getVolume();
						formatter.direction = record.getSide();
						row.put("few", formatter.format());
						formatter.type = -10;
						row.put("other2", formatter.format());
						formatter.type = -11;
						row.put("other3", formatter.format());
					}
					bargain.rows.add(row);
					lastPrice = record.getPrice();
					index++;
					lastMinute = minute;
				}
				// A new adapter is built on every update with the arrays matching the column mode;
				// listView must already exist, and rebuildViews creates it.
				if (bargain.sixColumns) {
					bargain.adapter = new BargainAdapter(bargain, bargain.getContext(), bargain.rows, bargain.sixColumnKeys, bargain.sixColumnIds);
				} else {
					bargain.adapter = new BargainAdapter(bargain, bargain.getContext(), bargain.rows, bargain.fourColumnKeys, bargain.fourColumnIds);
				}
				bargain.listView.setAdapter(bargain.adapter);
				bargain.adapter.notifyDataSetChanged();
				return;
			}
			map.put("error", "没有相关信息!");
		}
		// With no rows built, an existing adapter is only notified, not replaced.
		if (bargain.adapter != null) {
			bargain.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Selects day or night drawables and colors from AppConfig.dayTheme; refresh calls it before
	 * rebuildViews so newly built views use the current theme.
	 */
	private void applyTheme() {
		if (AppConfig.dayTheme) {
			this.backgroundRes = R.drawable.bargain_list_background_light;
			this.dividerRes = R.drawable.listview_divider_light;
			this.titleColor = getResources().getColor(R.color.gg_mx_title_light);//标题文本颜色
			this.listTitleColor=getResources().getColor(R.color.gg_mx_listTitle_light);//列表头部文本颜色
			this.textColor=getResources().getColor(R.color.gg_mx_text_light);//列表项目文本颜色
		} else {
			this.backgroundRes = R.drawable.bargain_list_background_black;
			this.dividerRes = R.drawable.listview_divider_black;
			this.titleColor = getResources().getColor(R.color.gg_mx_title_black);
			this.listTitleColor=getResources().getColor(R.color.gg_mx_listTitle_black);
			this.textColor=getResources().getColor(R.color.gg_mx_text_black);
		}
	}

	@Override
	public final void refresh() {
		// 应用主题
		this.applyTheme();
		super.refresh();
		this.rebuildViews();
	}

	@Override
	public final void loadPage(int pageIndex) {
		// pageIndex is compared with the goodsId held before super.loadPage runs; a different
		// stock resets startPos and commandId and sets pageSize to 20.
		if (pageIndex != this.data.goodsId) {
			// 新的股票
			this.startPos = -1;
			this.commandId = 1;
			this.pageSize = 20;
		}

		super.loadPage(pageIndex);

		// 是否显示六列
		this.sixColumns = AlertStock.isFutures((long) pageIndex);
	}
	
	@Override
    public final void setData(AlertStock data) {
        // Same reset as loadPage when the incoming goodsId differs from the current one.
        if (data.goodsId != this.data.goodsId) {
            // 新的股票
            this.startPos = -1;
            this.commandId = 1;
            this.pageSize = 20;
        }
        
        super.setData(data);
        
		// 是否显示六列
		this.sixColumns = AlertStock.isFutures((long) data.goodsId);
    }

	@Override
    public final void onRefreshingChanged(boolean needRefresh) {
    	// A refresh request reapplies the theme and rebuilds; otherwise only the views are rebuilt
    	// and a new layout pass is requested.
    	if (needRefresh) {
    		this.refresh();
    	} else {
            this.rebuildViews();
            this.requestLayout();
    	}
    }
	//------------------------------------------------------------------------------
	@Override
    public final void onStart() {
		this.onStop();
    }
	
	/**
	 * Cancels the queued request through onResume, then builds and sends a new DetailRequest and
	 * clears active, so rows stay empty until onHttpResponse runs.
	 */
	@Override
    public final void onStop() {
		// 取消上次请求
		this.onResume();

		// 实例化请求
		this.request = new DetailRequest();
		
		((StockListResponse)this.request.getResult()).setStock(this.getData());
		this.request.setFlags(AppConfig.getRequestFlags());
		
		// 从本地缓存中获取数据
		FileCache localCache = new FileCache(this.getContext(), this.request.getClass().getSimpleName());
		// The cache is named after the request class, and the success callback is given by the
		// string "onHttpResponse", which must match the method below.
		this.request.setCache(localCache);
		// 设置回调方法
		this.request.setSuccessCallback(this, "onHttpResponse");
		
		// 设置请求头
		this.request.setSequence(AppConfig.getCurrentStatus());
		this.request.postData(AppConfig.quoteUrl);
		// 情求数据
		this.request.send();
		this.request.setRetries(AppConfig.refreshTime);
		
		// 请求队列
		this.requestTask = new OperationQueue();
		this.requestTask.enqueue(this.request);
		
		// 重置激活标识
		this.active = false;
	}
    
    @Override
    public final void onResume() {
        super.onResume();
        if (null != this.requestTask) {
            this.requestTask.cancelAll();
        }
    }
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
	}

	//------------------------------------------------------------------------------

	/**
	 * 重新构建界面
	 */
	public final void rebuildViews() {
		// The full layout is built only when list, header or title is missing; otherwise the
		// header titles are refilled in place for the current column mode.
		if (this.listView == null || this.headerLayout == null || this.titleView == null) {
			// 布局
			this.setOrientation(LinearLayout.VERTICAL);
			this.removeAllViews();

			// 标题
			this.titleView = new TextView(this.getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(layoutParams);
			titleView.setTextSize(AppConfig.lineHeight);
			// 标题文字
			 titleView.setText("  个股明细");

			// 文字颜色
			titleView.setTextColor(this.titleColor);

			// Left padding is half the dimension; the other sides use all of it.
			int padding = this.getResources().getDimensionPixelSize(R.dimen.goods_bargain_title_padding);
			titleView.setPadding(padding / 2, padding, padding, padding);
			// 左侧图标
			titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yicai_goods_circle, 0, 0, 0);

			this.addView(this.titleView);

			// 标题
			 if (this.sixColumns)
				 this.addView(this.createHeader(this.sixColumnTitles));
			 else
				 this.addView(this.createHeader(this.fourColumnTitles));

			// ListView
			if (this.listView == null) {
				// An existing ListView is kept and re-added after removeAllViews; a new one gets
				// the fixed dip300 height.
				int height = this.getResources().getDimensionPixelOffset(R.dimen.dip300);
				this.listView = new ListView(this.getContext());
				this.listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
				this.listView.setCacheColorHint(0x00000000);
				this.listView.setVerticalFadingEdgeEnabled(false);
				this.listView.setBackgroundResource(this.backgroundRes);
			}			
			listView.setDivider(this.getResources().getDrawable(this.dividerRes));
			this.addView(this.listView);
		} else {
			// 只更新列表头
			if (this.sixColumns)
				this.fillHeader(this.headerLayout, this.sixColumnTitles);
			else
				this.fillHeader(this.headerLayout, this.fourColumnTitles);
		}
	}

	//------------------------------------------------------------------------------
	/**
	 * 个股明细请求完成
	 * 
	 * @param response
	 */
	protected void onHttpResponse(DetailRequest response) {
		if (response != null && response.getResult() != null) {

			// 初始化激活标识
			this.active = true;

			// 从明细请求中获取响应
			StockListResponse detailResponse = (StockListResponse) response.getResult();
			this.records = detailResponse.getItems();
			// The response's isIndex replaces the column mode chosen from the stock id, and
			// startPos and totalCount take its total and count.
			this.sixColumns = detailResponse.isIndex();
			this.startPos = detailResponse.getTotal();
			this.totalCount=detailResponse.getCount();

			// 发送通知给主线程更新界面
			Message msg = new Message();
			// Views are not touched here; message 10001 goes to handler instead.
			msg.what = 10001;
			this.handler.sendMessage(msg);
		}
	}
}
