/*
 * Shows the user's alert list as a wide table that can be sorted by column, with one row per
 * stock. loadAlertType asks the server for the list. onAlertListSuccess stores each goods id in
 * goodsIds and its alert price in priceMap, then looks up the stocks and passes them to
 * showAlerts. showAlerts turns each stock into a row map through buildItemMap and refreshes the
 * adapter. Tapping a column header goes through onClick and highlightSortTab, which flips
 * sortOrder and asks for quotes again. onPageChanged keeps the header and every visible row
 * scrolled to the same horizontal offset.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.AppLog;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.info.views.OnPageChangedListener;
import com.galvizo.yicai.info.views.VHorizontalScrollView;
import com.galvizo.yicai.info.views.VRefreshListView;
import com.galvizo.yicai.info.views.VTitleBar;
import com.galvizo.yicai.info.views.VToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAlertListDetail extends MBaseAlertList implements View.OnClickListener,
		OnPageChangedListener {

	/**
	 * Sortable header cells not exposed to subclasses, each registered with this activity as its
	 * click listener in initContentView.
	 */
	private TextView tv5zdf, tv5hsl, volumeTv, amountTv, liangbiTv, zfTv;

	View editContainer;

	/**
	 * Column keys matched by index with itemKeys. Each one is used both as the formatter type and
	 * as the getFieldValue key, except 1013 and 31, which buildItemMap fills from the stock's own
	 * fields.
	 */
	private short[] sortKeys = { 2, 42, 1013, 41, 5, 6, 91, 40, 46, 48, 93, 92,
			28, 29, 30, 31 };

	/**
	 * Header labels, written in order into the first child TextView of each of the first 16
	 * children of the header group.
	 */
	private String[] titles = { "最新 ", "涨幅 ", "预测", "涨跌 ", "总手", "总额 ",
			"换手", "量比 ", "震幅 ", "涨速", "5日涨 ", "5日换 ", "每股收益", "流通市值",
			"市盈率", "评级" };

	/**
	 * Keys of the per-row maps the adapter reads; entry i holds the formatted value for
	 * sortKeys[i].
	 */
	String[] itemKeys = { "Item_Price", "Item_ZDF", "Item_AlertPrice", "Item_ZD",
			"Item_Volumn", "Item_Amount", "Item_Hsl", "Item_LB", "Item_ZF",
			"Item_ZhangSu", "Item_5Zdf", "Item_5Hsl", "Item_SY", "Item_LTSZ",
			"Item_SYL", "Item_Rank" };

	protected VRefreshListView refreshList = null;
	protected AlertDetailAdapter adapter = null;

	protected VHorizontalScrollView zixuanScroll = null;
	protected TextView priceTv = null, zdfTv = null, zdTv = null, hslTv = null;
	private TextView zhangsuTv = null, syTv = null, ltszTv = null, sylTv = null,
			rankTv = null;

	/**
	 * Header cell that currently shows the sort highlight and arrow; null until the first header
	 * tap.
	 */
	protected TextView selectedTv = null;
	/**
	 * Signed sort id sent with quote requests: 0 before any tap, the column's id after the first
	 * tap, and its negation after a second tap on the same column.
	 */
	protected short sortOrder = 0;
	/**
	 * Last horizontal offset reported by a scroll view; the header and all visible rows are moved
	 * to it.
	 */
	protected int scrollX = 0;

	/**
	 * Alert price per goods id, taken from the server's "p1" field and copied onto each stock in
	 * showAlerts.
	 */
	protected Map priceMap = new HashMap();
	/**
	 * Quotes of the last sort; dropped when another column is chosen.
	 */
	protected ArrayList quoteBuffer = null;

	/**
	 * 把一只股票的各列数据填入行数据表
	 */
	private Map buildItemMap(Map itemMap, AlertStock stock) {
		// One formatter is reused for every column of the row; goodsId and decimals are set once,
		// and only type and value change per column.
		ItemInfo infoItem;
		PriceFormatter formatter = new PriceFormatter(null);
		formatter.goodsId = stock.goodsId;
		formatter.decimals = stock.decimals;
		infoItem = new ItemInfo(stock.goodsId, stock.name,
				AppConfig.colorBlack);
		itemMap.put("Item_StockName", infoItem);
		// Type -2 with the goods id as the value gives the code cell's text and colour.
		formatter.type = -2;
		formatter.value = stock.goodsId;
		infoItem = new ItemInfo(stock.goodsId, formatter.format(),
				formatter.getColor());
		itemMap.put("Item_StockCode", infoItem);
		for (int i = 0; i < sortKeys.length; i++) {
			// 预测价
			if (sortKeys[i] == 1013) {
				// The alert price is shown as String.valueOf of the raw double in black, so it
				// does not use the stock's decimals setting.
				infoItem = new ItemInfo(stock.goodsId,
						String.valueOf(stock.alertPrice), Color.BLACK);
				itemMap.put(itemKeys[i], infoItem);
			}
			// 评级
			else if (sortKeys[i] == 31)
			{
				infoItem = new ItemInfo(stock.goodsId, stock.rank,
						Color.BLACK);
				itemMap.put(itemKeys[i], infoItem);
			}
			else {
				// All other columns read the stock field under the same key, and the formatter
				// supplies both the text and the colour.
				formatter.type = sortKeys[i];
				formatter.value = stock.getFieldValue(formatter.type);
				infoItem = new ItemInfo(stock.goodsId,
						formatter.format(), formatter.getColor());
				itemMap.put(itemKeys[i], infoItem);
			}
		}
		return itemMap;
	}

	/**
	 * 高亮显示排序列并按该列重新排序
	 * 
	 * @param colTv
	 */
	private void highlightSortTab(TextView colTv, short sortIdx) {
		// Any buffered quotes belong to the previous sort, so they are discarded before a new
		// request goes out.
		quoteBuffer = null;
		// The old header is cleared only when a different header is tapped; tapping the same
		// header keeps its highlight and only swaps the arrow.
		if (selectedTv != null && selectedTv != colTv) {
			selectedTv.setBackgroundDrawable(null);
			selectedTv.setTextColor(getResources().getColor(
					R.color.c_subtitle_normal));
			selectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			((LinearLayout) selectedTv.getParent())
					.setBackgroundDrawable(null);
		}

		// Example for the change column (42): the first tap takes sortOrder from 0 to 42 with a
		// down arrow, a second tap gives -42 with an up arrow, and a third tap gives 42 with a
		// down arrow again, because -42 no longer equals 42.
		if (sortOrder == sortIdx) {
			sortOrder = (short) -sortOrder;
			colTv.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.yicai_info_img_arrowup,
					0);
		} else {
			short preSort = sortOrder;
			sortOrder = sortIdx;
			colTv.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.yicai_info_img_arrowdown,
					0);
		}
		// The request is sent with the signed order and the current goodsIds before the new
		// highlight is drawn.
		requestZxgQuote(sortOrder, this, goodsIds);

		selectedTv = colTv;
		selectedTv.setTextColor(getResources().getColor(
				R.color.c_subtitle_selected));
		((LinearLayout) selectedTv.getParent())
				.setBackgroundResource(R.drawable.yicai_info_bg_subtitle);
	}

	/**
	 * 打开行情页，带上列表中全部股票
	 */
	void openQuoteDetail(int listIndex) {
		// Pending list or quote requests are cancelled so their callbacks do not update this
		// screen after it is left.
		cancelRequests();
		Bundle extras = new Bundle();
		ArrayList<Integer> goodsIdList = new ArrayList<>();
		ArrayList<String> goodsNames = new ArrayList<>();
		ArrayList<String> goodsCodes = new ArrayList<>();
		// The three lists follow the row order of items, so key_listindex picks the same stock in
		// the quote screen. Ids come from the code cell's id and labels from the name and code
		// cells.
		for (int i = 0; i < items.size(); i++) {
			Map itemMap = (Map) items.get(i);
			ItemInfo codeItem = (ItemInfo) itemMap.get("Item_StockCode");
			ItemInfo nameItem = (ItemInfo) itemMap.get("Item_StockName");
			goodsIdList.add(Integer.valueOf(codeItem.getId()));
			goodsNames.add(nameItem.getLabel());
			goodsCodes.add(codeItem.getLabel());
		}
		extras.putString("key_backbtn_lbl", "自选");
		extras.putInt("key_listindex", listIndex);
		extras.putIntegerArrayList("key_goodsids", goodsIdList);
		extras.putStringArrayList("key_goodsnames", goodsNames);
		extras.putStringArrayList("key_goodscodes", goodsCodes);
		Intent intent = new Intent(this, MDianJingQuote.class);
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	public final void onPageChanged(int x) {
		// getChildCount covers only the rows currently laid out, so rows created later must read
		// scrollX themselves. Children without the row scroll view are skipped.
		scrollX = x;
		for (int idx = 0; idx < refreshList.getChildCount(); idx++) {
			VHorizontalScrollView scrollView = (VHorizontalScrollView) refreshList
					.getChildAt(idx).findViewById(R.id.zixuan_item_scrollview);
			if (scrollView != null) {
				scrollView.scrollTo(scrollX, scrollView.getScrollY());
			}
		}
		zixuanScroll.scrollTo(scrollX, zixuanScroll.getScrollY());
	}

	@Override
	public final void handleIntent(Intent intent) {
		super.handleIntent(intent);
	}

	@Override
	public final void setupTitleBar(VTitleBar titleBar) {
		if (titleBar != null) {
			titleBar.setTitle("详细");
			// The back button and the right-hand "走势" button are handled by listener objects that
			// hold this activity.
			titleBar.addLeftBackButton(new DetailCloseListener(MAlertListDetail.this));
			TextView okBtn = titleBar
					.addRightTextButton("走势",
							R.drawable.alert_bg_btn, new OpenTrendListener(MAlertListDetail.this));
			okBtn.setTextSize(16);
			okBtn.setTextColor(Color.WHITE);
		}
	}

	@Override
	public final void setupToolBar(VToolBar toolBar) {
		if (toolBar != null) {
			TextView editBtn = toolBar.addToolItem("编辑", 0,
					new OpenManageListener(MAlertListDetail.this));
			editBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alert_icon_edit, 0, 0, 0);
			// The edit tool item's container is kept in a field and hidden, so only "添加预测" is
			// visible in the tool bar.
			editContainer = (View) editBtn.getParent();
			if (editContainer != null)
				editContainer.setVisibility(View.GONE);
			editBtn = toolBar.addToolItem("添加预测", 0,
					new OpenAddAlertListener(MAlertListDetail.this));
			editBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alert_icon_add, 0, 0, 0);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void showAlerts(ArrayList stocks) {
		// The table is cleared first, so a null or empty stock list leaves an empty table and the
		// adapter is still notified.
		items.clear();
		if (stocks != null && stocks.size() > 0) {
			AlertStock stock = null;

			for (int i = 0; i < stocks.size(); i++) {
				stock = (AlertStock) stocks.get(i);
				if (stock != null) {
					// A price from the last list response overrides the stock's own alertPrice;
					// stocks with no entry keep their value. Null stocks are skipped.
					Double dPrice = (Double) priceMap.get(stock.goodsId);
					if (dPrice != null)
						stock.alertPrice = dPrice.doubleValue();

					Map itemMap = new HashMap();
					itemMap = buildItemMap(itemMap, stock);
					items.add(itemMap);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void loadAlertType(int alertId) {
		// Any earlier queued request is cancelled so only the latest type's response can arrive.
		if (requestTask != null) {
			requestTask.cancelAll();
		}
		TextRequest req = new TextRequest();
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(
				getResources().getString(R.string.alert_host))
				.append(getResources().getString(
						R.string.alert_kline_list_detail))
				.append("?idx=" + AppConfig.userId)
				.append("&type=" + alertId);
		req.setFlags(244);
		// The list cache lets a stored response be shown first; onAlertListSuccess checks
		// isFromCache to decide whether to start a live refresh.
		req.setCache(getListCache("list"));
		// Recorded so onAlertListSuccess can ignore responses from any other request.
		pendingRequest = req;
		req.get(sbUrl.toString());
		req.setSuccessCallback(this, "onAlertListSuccess");
		req.setErrorCallback(this, "onAlertListError");
		// The queue is created on first use and reused for later loads.
		if (requestTask == null) {
			requestTask = new OperationQueue();
		}
		requestTask.enqueue(req);
	}

	@Override
	public final void initContentView() {
		setContentLayout(R.layout.alert_listdetail);
		refreshList = (VRefreshListView) findViewById(R.id.alert_refreshlist);
		if (refreshList != null) {
			adapter = new AlertDetailAdapter(this, (byte) 0);
			refreshList.setDataAdapter(adapter);
			refreshList
					.setOnItemClickListener(new DetailItemClickListener(MAlertListDetail.this));
			refreshList.setRefreshListener(new DetailRefreshListener(MAlertListDetail.this));
		}

		zixuanScroll = (VHorizontalScrollView) findViewById(R.id.yicai_info_zixuan_scrollview);
		if (zixuanScroll != null) {
			zixuanScroll.setScrollListener(this);
		}

		ViewGroup titleGroup = (ViewGroup) findViewById(R.id.title_area_content);
		// The layout's header group must have at least titles.length LinearLayout children, each
		// with a TextView first, or the casts and lookups fail.
		for (int i = 0; i < titles.length; i++) {
			LinearLayout layout = (LinearLayout) titleGroup.getChildAt(i);
			((TextView) layout.getChildAt(0)).setText(titles[i]);
		}

		// Every header lookup is null-checked, so a layout without a column simply cannot be
		// sorted by it.
		priceTv = (TextView) findViewById(R.id.zixuan_tv_price);
		if (priceTv != null) {
			priceTv.setOnClickListener(this);
		}

		zdfTv = (TextView) findViewById(R.id.zixuan_tv_zdf);
		if (zdfTv != null) {
			zdfTv.setOnClickListener(this);
		}

		zdTv = (TextView) findViewById(R.id.zixuan_tv_zd);
		if (zdTv != null) {
			zdTv.setOnClickListener(this);
		}

		hslTv = (TextView) findViewById(R.id.zixuan_tv_hsl);
		if (hslTv != null) {
			hslTv.setOnClickListener(this);
		}

		tv5zdf = (TextView) findViewById(R.id.zixuan_tv_5zdf);
		if (tv5zdf != null) {
			tv5zdf.setOnClickListener(this);
		}

		tv5hsl = (TextView) findViewById(R.id.zixuan_tv_5hsl);
		if (tv5hsl != null) {
			tv5hsl.setOnClickListener(this);
		}

		volumeTv = (TextView) findViewById(R.id.zixuan_tv_volumn);
		if (volumeTv != null) {
			volumeTv.setOnClickListener(this);
		}

		amountTv = (TextView) findViewById(R.id.zixuan_tv_amount);
		if (amountTv != null) {
			amountTv.setOnClickListener(this);
		}

		liangbiTv = (TextView) findViewById(R.id.zixuan_tv_liangbi);
		if (liangbiTv != null) {
			liangbiTv.setOnClickListener(this);
		}

		zfTv = (TextView) findViewById(R.id.zixuan_tv_zf);
		if (zfTv != null) {
			zfTv.setOnClickListener(this);
		}

		zhangsuTv = (TextView) findViewById(R.id.zixuan_tv_zhangsu);
		if (zhangsuTv != null) {
			zhangsuTv.setOnClickListener(this);
		}

		syTv = (TextView) findViewById(R.id.zixuan_tv_sy);
		if (syTv != null) {
			syTv.setOnClickListener(this);
		}

		ltszTv = (TextView) findViewById(R.id.zixuan_tv_ltsz);
		if (ltszTv != null) {
			ltszTv.setOnClickListener(this);
		}

		sylTv = (TextView) findViewById(R.id.zixuan_tv_syl);
		if (sylTv != null) {
			sylTv.setOnClickListener(this);
		}

		rankTv = (TextView) findViewById(R.id.zixuan_tv_rank);
		if (rankTv != null) {
			rankTv.setOnClickListener(this);
		}
	}

	@Override
	public final void onDataParsed() {
		// The table is emptied after the base parses data; showAlerts fills it again later.
		super.onDataParsed();
		if (items != null)
			items.clear();
	}

	@Override
	public final void setupData() {
		super.setupData();
	}

	@Override
	public final void onCleanup() {
		if (refreshList != null) {
			// Passes totalCount to the list's update-time display when the screen cleans up.
			refreshList.setUpdateTime(totalCount);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen closes this one as well. RESULT_FIRST_USER reloads the list
		// through the base class, using the returned intent.
		if (resultCode == RESULT_CANCELED) {
			finish();
		} else if (resultCode == RESULT_FIRST_USER) {
			super.handleIntent(data);
			super.setupData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLoginResponse(ServerRequest request) {
		super.onLoginResponse(request);
	}

	@Override
	public void onAlertListError(TextRequest req) {
		super.onStringRequestError(req, "获取列表失败！");
	}

	@Override
	public void onAlertListSuccess(TextRequest req) {
		// Stale or empty responses are dropped; only the request stored in pendingRequest is
		// handled.
		if (req == null || req.getResult() == null || !req.equals(pendingRequest))
			return;

		Log.d("[MAlertListDetail]", "onAlertListSuccess" + req.getUrl());
		boolean isCached = req.isFromCache();
		String json = (String) req.getResult();
		try {
			JSONObject jMsg = new JSONObject(json);
			String idx = null, errorMsg = null;
			if (jMsg.has("idx"))
				idx = jMsg.getString("idx");

			if (jMsg.has("m"))
				errorMsg = jMsg.getString("m");

			// A missing "idx" or the value "-1" counts as failure, and the server's "m" text is
			// shown in a toast.
			if (idx != null && !idx.equals("-1")) {
				JSONArray ary = jMsg.getJSONArray("o");
				String[] codes = new String[ary.length()];
				goodsIds = new int[ary.length()];
				for (int i = 0; i < ary.length(); i++) {
					JSONObject jobject = ary.getJSONObject(i);
					goodsIds[i] = jobject.getInt("s");
					// Each id is padded to 7 characters to form the code used for the stock
					// lookup.
					codes[i] = AppConfig.padLeft(goodsIds[i], 7);
					jobject.getInt("t");
					double dPrice = jobject.getDouble("p1");
					priceMap.put(goodsIds[i], dPrice);
				}
				// Only a live response starts a refresh. A cached one just fills the table, so the
				// live load that follows does not loop.
				if (!isCached) {
					if (refreshList != null)
						refreshList.startRefresh();
					else
						loadQuoteList(sortOrder);
				}

				// 按代码查询股票列表
				ArrayList stocks = searchGoodsByCodes(codes);
				showAlerts(stocks);
			} else {
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("获取列表失败！");
		}
	}	

	@Override
	public void onClick(View view) {
		// Each header passes the same id as its column's entry in sortKeys, so the sort uses the
		// key that filled that column.
		if (view.equals(priceTv)) {
			highlightSortTab(priceTv, (short) 2);
		} else if (view.equals(zdfTv)) {
			highlightSortTab(zdfTv, (short) 42);
		} else if (view.equals(zdTv)) {
			highlightSortTab(zdTv, (short) 41);
		} else if (view.equals(hslTv)) {
			highlightSortTab(hslTv, (short) 91);
		} else if (view.equals(tv5zdf)) {
			highlightSortTab(tv5zdf, (short) 93);
		} else if (view.equals(tv5hsl)) {
			highlightSortTab(tv5hsl, (short) 92);
		} else if (view.equals(amountTv)) {
			highlightSortTab(amountTv, (short) 6);
		} else if (view.equals(volumeTv)) {
			highlightSortTab(volumeTv, (short) 5);
		} else if (view.equals(liangbiTv)) {
			highlightSortTab(liangbiTv, (short) 40);
		} else if (view.equals(zfTv)) {
			highlightSortTab(zfTv, (short) 46);
		} else if (view.equals(zhangsuTv)) {
			highlightSortTab(zhangsuTv, (short) 48);
		} else if (view.equals(syTv)) {
			highlightSortTab(syTv, (short) 28);
		} else if (view.equals(sylTv)) {
			highlightSortTab(sylTv, (short) 30);
		} else if (view.equals(ltszTv)) {
			highlightSortTab(ltszTv, (short) 29);
		} else if (view.equals(rankTv)) {
			highlightSortTab(rankTv, (short) 31);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Outstanding requests are cancelled whenever the screen leaves the foreground.
		cancelRequests();
		AppLog.log(getClass().getSimpleName(), "onPause ...");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
