/*
 * Shows the user's stocks together with the alert quotes the server holds for each of them. The
 * base class's onPrepare calls loadAlertType, which queues a list request. onAlertListSuccess
 * parses the JSON reply into per-stock Quote lists kept in alertsByStockId. It then looks the
 * stocks up by code and passes them to showAlerts, which rebuilds the shared items list one map
 * per row via fillItemMap. Fresh (non-cached) replies also start a list refresh or a quote reload,
 * and openQuote reads the rows back out of items to open the quote screen.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvizo.clock.R;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.AppLog;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.data.Quote;
import com.galvizo.yicai.info.views.CBlockPicHis;
import com.galvizo.yicai.info.views.VRefreshListView;
import com.galvizo.yicai.info.views.VTitleBar;
import com.galvizo.yicai.info.views.VToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAlertListTrend extends MBaseAlertList {
	/**
	 * fieldCodes and itemKeys are parallel: fillItemMap formats the value for fieldCodes[i] and
	 * stores it under itemKeys[i], looping over fieldCodes.length, so itemKeys must be at least as
	 * long or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private short[] fieldCodes = new short[] { 2, 42, 41, 91, 93, 92, 5, 6,
			40, 46 };
	private String[] fieldLabels = new String[] { "最新价 ", "涨跌幅 ", "涨跌额 ", "换手率 ",
			"5日涨 ", "5日换 ", "成交量 ", "成交额 ", "量比 ", "震幅 " };
	private String[] itemKeys = new String[] { "Item_Price", "Item_ZDF",
			"Item_ZD", "Item_Hsl", "Item_5Zdf", "Item_5Hsl", "Item_Volumn",
			"Item_Amount", "Item_LB", "Item_ZF" };

	protected VRefreshListView listView = null;
	protected AlertListAdapter adapter = null;
	protected short sortType = 0;
	protected int pageIndex = 0;
	int pendingCount = 0;
	int lastIndex2 = 0;
	int selectedPosition = -1;
	View editContainer;

	/**
	 * Maps a goods id to the List of Quote objects parsed for that stock; onAlertListSuccess
	 * replaces the entry per id on each parse and showAlerts attaches it to the matching stock.
	 */
	private Map alertsByStockId;

	public MAlertListTrend() {
		super();
		alertsByStockId = new HashMap();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public final void handleIntent(Intent intent) {
		super.handleIntent(intent);

	}

	@Override
	public final void setupTitleBar(VTitleBar titleBar) {
		if (titleBar != null) {
			titleBar.setTitle("走势");
			titleBar.addLeftBackButton(new DetailCloseListener(this));
			TextView textView = titleBar.addRightTextButton("详细",
					R.drawable.alert_bg_btn, new DetailClickListener(this));
			textView.setTextSize(16);
			textView.setTextColor(Color.WHITE);
		}
	}

	@Override
	public final void setupToolBar(VToolBar toolBar) {
		if (toolBar != null) {
			TextView txtView = toolBar.addToolItem("编辑", 0,
					new OpenManageListener(this));
			txtView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alert_icon_edit, 0, 0, 0);
			View p = (View) txtView.getParent();
			// The edit item's parent view is kept in editContainer and starts hidden; only the add
			// item is visible after setup.
			editContainer = p;
			if (p != null)
				p.setVisibility(View.GONE);
			txtView = toolBar.addToolItem("添加预测", 0,
					new OpenAddAlertListener(this));
			txtView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alert_icon_add, 0, 0, 0);
		}
	}

	@Override
	public final void showAlerts(ArrayList stocks) {
		// Rows are rebuilt from scratch, so a null or empty stocks list leaves an empty list;
		// adapter exists only if initContentView found the list view, otherwise the notify call at
		// the end fails.
		items.clear();
		if (stocks != null && stocks.size() > 0) {
			Map m;
			AlertStock stock;
			List alertObjs;
			int idx2;
			for (int i = 0; i < stocks.size(); i++) {
				stock = (AlertStock) stocks.get(i);
				if (stock == null)
					continue;
				alertObjs = (List) alertsByStockId.get(stock.goodsId);
				if (alertObjs != null)
					stock.setAlerts(alertObjs);
				// Also copies this stock's name onto the matching entry in the global
				// AppConfig.stockList, when one exists.
				idx2 = AppConfig.findIndexById(AppConfig.stockList, stock.goodsId);
				if (idx2 >= 0) {
					StockItem item = (StockItem) AppConfig.stockList.elementAt(idx2);
					item.name = stock.name;
				}
				m = new HashMap();
				fillItemMap(m, stock);
				items.add(m);

			}
		}
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * One PriceFormatter is reused for every cell: basePrice is set once from the previous close,
	 * then type and value are changed before each format and getColor call. The code cell uses
	 * type -2 with the goods id as value. The same map is filled in place and returned.
	 */
	private Map fillItemMap(Map map, AlertStock stock) {
		PriceFormatter f = new PriceFormatter(null);
		f.goodsId = stock.goodsId;
		f.basePrice = stock.previousClose;
		map.put("Item_StockName", new ItemInfo(stock.goodsId, stock.name,
				AppConfig.colorBlack));
		ItemInfo item;
		f.type = -2;
		f.value = stock.goodsId;
		item = new ItemInfo(stock.goodsId, f.format(), f.getColor());
		map.put("Item_StockCode", item);
		map.put("Item_AlertDatas", stock.getAlertDatas());
		for (int i = 0; i < fieldCodes.length; i++) {
			f.type = fieldCodes[i];
			f.value = stock.getFieldValue(f.type);
			item = new ItemInfo(stock.goodsId, f.format(), f.getColor());
			map.put(itemKeys[i], item);
		}
		return map;
	}

	// Opens the quote screen with all listed stocks, starting at the given position.
	static void openQuote(MAlertListTrend trend, int listIndex) {
		// Requests are cancelled before leaving. The three lists below stay index-aligned with
		// items, so listIndex 2 opens the stock of the third row, and each row must carry the
		// Item_StockCode and Item_StockName entries written by fillItemMap.
		trend.cancelRequests();
		Bundle bundle = new Bundle();
		ArrayList<Integer> goodsIds = new ArrayList<Integer>();
		ArrayList<String> goodsNames = new ArrayList<String>();
		ArrayList<String> goodsCodes = new ArrayList<String>();
		for (int i = 0; i < trend.items.size(); i++) {
			Map map = (Map) trend.items.get(i);
			ItemInfo codeInfo = (ItemInfo) map.get("Item_StockCode");
			ItemInfo nameInfo = (ItemInfo) map.get("Item_StockName");
			goodsIds.add(Integer.valueOf(codeInfo.getId()));
			goodsNames.add(nameInfo.getLabel());
			goodsCodes.add(codeInfo.getLabel());
		}
		bundle.putString("key_backbtn_lbl", "自选");
		bundle.putInt("key_listindex", listIndex);
		bundle.putIntegerArrayList("key_goodsids", goodsIds);
		bundle.putStringArrayList("key_goodsnames", goodsNames);
		bundle.putStringArrayList("key_goodscodes", goodsCodes);
		Intent intent = new Intent(trend, MDianJingQuote.class);
		intent.putExtras(bundle);
		trend.startActivity(intent);
	}

	@Override
	public final void loadAlertType(int type) {
		// The URL is the alert host plus list path plus ?idx=userId&type=type; onPrepare passes
		// typeIndex + 1, so the first tab requests type=1. The request is stored in pendingRequest
		// so stale replies can be told apart and so the base onResume can resubmit it.
		TextRequest request = new TextRequest();
		StringBuffer sb = new StringBuffer();
		sb.append(getResources().getString(R.string.alert_host))
				.append(getResources().getString(R.string.alert_kline_list))
				.append("?idx=" + AppConfig.userId).append("&type=" + type);
		request.setFlags(244);
		request.setCache(getListCache("list"));
		pendingRequest = request;
		request.get(sb.toString());
		request.setSuccessCallback(this, "onAlertListSuccess");
		request.setErrorCallback(this, "onAlertListError");
		// Any earlier list request is cancelled, so only the newest one can complete.
		if (requestTask == null) {
			requestTask = new OperationQueue();
		} else {
			requestTask.cancelAll();
		}
		requestTask.enqueue(request);
	}

	@Override
	public final void initContentView() {
		// setContentLayout needs contentLayout, which the base initViews finds before calling this
		// method.
		setContentLayout(R.layout.alert_listtrend);
		AppConfig.initIndicatorGroups();
		listView = (VRefreshListView) findViewById(R.id.alert_list);
		if (listView != null) {
			if (adapter == null)
				adapter = new AlertListAdapter(this);
			listView.setDataAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickListener(this));
			listView.setOnScrollListener(new ScrollListener(this));
			listView.setRefreshListener(new TrendRefreshListener(this));
		}
	}

	@Override
	public final void onDataParsed() {
		super.onDataParsed();
		// Clears the rows after the base parsing step; showAlerts fills them again.
		if (items != null)
			items.clear();
	}

	@Override
	protected final void cancelRequests() {
		// After the base cancels both queues, each row view currently attached to the list has its
		// CBlockPicHis child, if found, called with onResume.
		super.cancelRequests();

		View root;
		CBlockPicHis child;
		if (listView != null) {
			final int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				root = listView.getChildAt(i);
				if (root != null) {
					child = (CBlockPicHis) root
							.findViewById(R.id.trendlist_item_trend);
					if (child != null)
						child.onResume();
				}
			}
		}
	}

	@Override
	public final void setupData() {
		super.setupData();

	}

	@Override
	public final void onCleanup() {
		// totalCount is the result code stored by the base onZXGQuoteSuccess.
		if (listView != null)
			listView.setUpdateTime(totalCount);
	}

	@Override
	public void onAlertListError(TextRequest request) {
		// Retrying or the final failure message is handled by the base class.
		super.onStringRequestError(request, "获取列表失败！");
	}

	@Override
	public void onAlertListSuccess(TextRequest request) {
		// Replies without a result, or from any request other than the current pendingRequest, are
		// dropped.
		if (request == null)
			return;

		Object obj2 = request.getResult();
		if (obj2 == null)
			return;
		if (!request.equals(pendingRequest))
			return;
		final boolean bCache = request.isFromCache();
		final String text = (String) obj2;
		try {
			JSONObject obj = new JSONObject(text);
			String idx = null;
			if (obj.has("idx")) {
				idx = obj.getString("idx");
			}
			String msg = null;
			if (obj.has("m"))
				msg = obj.getString("m");
			// A missing idx or the value "-1" counts as a server-side refusal: the server's
			// message m is shown (it may be null) and nothing is parsed.
			if (idx == null || idx.equals("-1")) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				return;
			}

			JSONArray goods = obj.getJSONArray("o");
			final int size = goods.length();
			int code;
			// stockCodes and goodsIds are filled at the same index; goodsIds replaces the base
			// field, which loadQuoteList later sends. Codes are padded to width 7 for the database
			// lookup.
			String[] stockCodes = new String[size];
			goodsIds = new int[size];

			for (int i = 0; i < size; i++) {
				JSONObject item = goods.getJSONObject(i);
				code = item.getInt("s");
				goodsIds[i] = code;
				stockCodes[i] = AppConfig.padLeft(code, 7);
				int adFlag = 0;
				// A stock-level ad value of 1 marks every Quote of that stock; a missing ad means
				// 0, unflagged.
				if (item.has("ad"))
					adFlag = item.getInt("ad");
				JSONArray alerts = item.getJSONArray("as");
				List alertObjs = new ArrayList();
				Quote quote;
				for (int j = 0; j < alerts.length(); j++) {
					// item is reused for each alert object, so every stock field is read before
					// this loop; a missing p2 defaults to 0, while a missing t, p1 or d throws
					// JSONException.
					item = alerts.getJSONObject(j);
					int type = item.getInt("t");
					double p1 = item.getDouble("p1");
					double p2 = 0;
					if (item.has("p2"))
						p2 = item.getDouble("p2");
					String d = item.getString("d");
					quote = new Quote(type, p1, p2, d);
					quote.setFlag(adFlag == 1);
					alertObjs.add(quote);
				}
				alertsByStockId.put(goodsIds[i], alertObjs);
			}
			// Only network replies trigger a refresh; a reply served from cache is just displayed.
			if (!bCache) {
				if (listView != null)
					listView.startRefresh();
				else
					reloadQuotes();
			}
			// searchGoodsByCodes returns null when the lookup fails, which showAlerts turns into
			// an empty list.
			showAlerts(searchGoodsByCodes(stockCodes));
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("获取列表失败！");
		}

	}

	/* Lifecycle */

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pendingRequest is left set, so the base onResume resubmits the list request.
		cancelRequests();
		AppLog.log(this.getClass().getSimpleName(), "onPause ...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected static void restartPushService() {
		
	}

	@Override
	public void onLoginResponse(ServerRequest request) {
		super.onLoginResponse(request);

	}
}
