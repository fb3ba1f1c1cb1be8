/*
 * Two-step screen for adding a stock alert. In step 0 the user searches stocks by code or name
 * with a custom on-screen keyboard and picks one from a result list. In step 1 the chosen stock's
 * chart and its latest price, change and change rate are shown. initViews builds and wires the
 * views, and onResume jumps to step 1 and calls loadGoods when a stock arrived in the intent.
 * loadGoods queues a kline request whose callback refreshes the price row, while
 * requestAlertDetail fills the trend area from a separate text request. The search database is
 * opened in onCreate and closed in onDestroy, or earlier if a search throws.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.search.db.GoodsSearcher;
import cn.galvizo.wlw.MAddAlertView;

import com.galvizo.clock.R;
import com.galvizo.net.cache.FileCache;
import com.galvizo.chart.data.KlineRequest;
import com.galvizo.chart.data.QuoteDecoder;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.ctrl.CTrlPichisAreaComplexTrend;
import com.galvizo.yicai.ctrl.CTrlPriceDiffArea;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.data.Quote;
import com.galvizo.yicai.info.views.CBlockPicHis;
import com.galvizo.yicai.info.views.VEditBox;
import com.galvizo.yicai.info.views.VTitleBar;
import com.galvizo.yicai.info.views.VToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAddAlert extends MBaseModule {
	protected VTitleBar titleBar = null;
	protected EditText searchEdit = null;// 搜索编辑框
	protected ImageView searchClear = null;// 清除按钮
	protected ListView resultList = null;// 结果列表
	protected VEditBox editBox = null;

	/**
	 * Rows for the search list, rebuilt by fillResults; each is a map with the code, name, id,
	 * already-added flag and the StockItem under "Item".
	 */
	protected List resultItems = null;

	protected RelativeLayout searchContainer = null;
	protected AlertSearchAdapter resultAdapter = null;

	private VToolBar toolBar = null;
	private RadioGroup radioGroup;
	private CTrlPriceDiffArea priceDiffArea;
	/**
	 * The chosen stock; set from the intent or a pick, then replaced by each decoded price
	 * response.
	 */
	AlertStock goods = null;
	protected byte alertType = -1;


	protected ImageButton titleButton = null;
	private View stepOnePanel;

	// 阶梯桩
	int step = 0;
	private CTrlPichisAreaComplexTrend trendArea;
	private ImageView navigateBg;
	private TextView stepZeroLabel;
	private TextView stepOneLabel;
	private View stepZeroPanel;
	private MAddAlertView addAlertView;
	private TextView goodsNameText;
	private TextView goodsIdText;
	CBlockPicHis picHistory;
	private View searchButton;
	private KlineRequest priceRequest;
	/**
	 * Created lazily in loadGoods; its pending requests are cancelled before each new price
	 * request.
	 */
	private OperationQueue requestManager;

	/**
	 * Switches the navigation image, the label colours (red for the active step, grey for the
	 * other) and which panel is visible.
	 */
	void showStep(int s) {
		this.step = s;
		switch (s) {
		case 0:// 选股票
			addAlertView.setPopupVisible(false);
			addAlertView.setToolBarVisible(false);
			navigateBg.setImageResource(R.drawable.navigatetor_0);
			stepZeroLabel.setTextColor(0xffaa1717);
			stepOneLabel.setTextColor(0xffc3c3c3);

			stepZeroPanel.setVisibility(View.VISIBLE);
			stepOnePanel.setVisibility(View.INVISIBLE);
			break;
		case 1:// 配置
			// Without a chosen stock, step 1 only shows a toast and returns before any view
			// changes.
			if (goods == null) {
				Toast.makeText(this, "请选择要添加的股票", Toast.LENGTH_LONG).show();
				return;
			}
			addAlertView.setToolBarVisible(true);
			hideSearchBox();
			navigateBg.setImageResource(R.drawable.navigatetor_1);
			stepZeroLabel.setTextColor(0xffc3c3c3);
			stepOneLabel.setTextColor(0xffaa1717);

			stepZeroPanel.setVisibility(View.INVISIBLE);
			stepOnePanel.setVisibility(View.VISIBLE);
			// The flag is cleared first, so the tip screen opens only once while the flag stays
			// false.
			if (AppConfig.showAddAlertTip) {
				AppConfig.showAddAlertTip = false;
				Intent intent = new Intent(this.getApplicationContext(), MAddAlertOperat.class);
				this.startActivity(intent);
			}
			break;
		}

	}

	@Override
	public final void handleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("key_alerttype")) {
				bundle.getInt("key_alerttype");
			}
			if (bundle.containsKey("key_alertgoods")) {
				// A stock passed here makes onResume go straight to step 1 and load it.
				this.goods = (AlertStock) bundle.getSerializable("key_alertgoods");
			}
		}
	}

	public final void showSearchBox(EditText editText) {
		// hideSearchBox nulls editBox, so a fresh VEditBox is built on every call.
		hideSearchBox();
		if (editBox == null) {
			InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
			// The system soft keyboard is hidden so that only the custom box takes input.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			editBox = VEditBox.create(this, 0);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The box is docked to the bottom of the search container.
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			editBox.setLayoutParams(rlp);
			editBox.setOnKeyListener(new AddAlertKeyListener(this));
			editBox.setOnClickListener(new AddAlertNoopClick(this));
			editBox.setOkListener(new AddAlertDismissClick(this));
		}

		if (editBox != null) {
			editBox.bindEditText(editText, 6);
		}
		searchContainer.addView(editBox);
	}

	/**
	 * Maps hardware key presses to edit-box input, only on ACTION_DOWN. Digit keys give '0' to '9'
	 * and letter keys give upper case, e.g. KEYCODE_B gives 65 + 1 = 66, 'B'. Clear or Delete
	 * removes a character, and Enter or D-pad centre confirms.
	 */
	public static void handleKey(VEditBox editBox, int keyCode, KeyEvent event) {
		int bCode = -1;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				bCode = 48 + (keyCode - KeyEvent.KEYCODE_0);
			} else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
				bCode = 65 + (keyCode - KeyEvent.KEYCODE_A);
			}

			if (bCode >= 0x30 && bCode <= 0x39 || bCode >= 0x61 && bCode <= 0x7A || bCode >= 0x41 && bCode <= 0x5A) {
				if (editBox != null)
					editBox.insertText(new String(new char[] { (char) bCode }));
			} else if (keyCode == KeyEvent.KEYCODE_CLEAR || keyCode == KeyEvent.KEYCODE_DEL) {
				if (editBox != null)
					editBox.deleteChar();
			} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (editBox != null)
					editBox.performOk();
			}
		}
	}

	/**
	 * Turns StockItems into list rows, reusing the existing row list. A null input leaves the list
	 * empty but still makes it visible.
	 */
	private void fillResults(ArrayList resultList) {
		if (resultItems != null) {
			this.resultItems.clear();
		} else {
			resultItems = new ArrayList();
		}

		int itemCount = resultList == null ? 0 : resultList.size();
		for (int i = 0; i < itemCount; i++) {
			StockItem stockItem = (StockItem) resultList.get(i);
			Map itemEntry = new HashMap();
			itemEntry
					.put("Item_StockCode",
							getGoodsCode(stockItem.goodsId));
			itemEntry.put("Item_StockName", stockItem.name);
			itemEntry.put("Item_GoodsId", stockItem.goodsId);

			// A stock counts as added when its id is already in AppConfig.stockList.
			if (AppConfig.findIndexById(AppConfig.stockList, stockItem.goodsId) != -1) {
				itemEntry.put("Item_HasAdded", true);
			} else {
				itemEntry.put("Item_HasAdded", false);
			}

			itemEntry.put("Item", stockItem);
			resultItems.add(itemEntry);
		}

		if (this.resultList != null) {
			this.resultList.setVisibility(View.VISIBLE);
		}

		resultAdapter.notifyDataSetChanged();

	}

	/**
	 * Input made only of digits is treated as a code and searched with searchLocal; anything else
	 * goes to a name query on the database. For example "600" is looked up locally and "abc" by
	 * name. Any exception closes the database.
	 */
	public final void searchGoods(String result) {

		try {
			ArrayList resultList = new ArrayList();
			boolean codeOnly = AppConfig.isDigitsOnly(result);
			if (codeOnly) {
				resultList = searchLocal(result);
			} else {
				resultList = searchDb.queryByName(result);
			}
			fillResults(resultList);

		} catch (Exception e) {
			if (searchDb != null) {
				searchDb.close();
			}
		}

	}

	@Override
	public void onVectorLoaded(Vector result) {
		if (result != null) {
			AppConfig.stockList.addAll(result);
			for (int i = 0; i < resultItems.size(); i++) {
				Map itemEntry = (Map) resultItems.get(i);
				StockItem stockItem = (StockItem) itemEntry.get("Item");
				if (AppConfig.findIndexById(AppConfig.stockList, stockItem.goodsId) != -1) {
					itemEntry.put("Item_HasAdded", true);
				} else {
					itemEntry.put("Item_HasAdded", false);
				}
			}

			resultAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public final void initViews() {
		// Indicator groups are initialised before the layout inflates the chart views that may use
		// them.
		AppConfig.initIndicatorGroups();
		setContentView(R.layout.alert_addalert);

		searchContainer = (RelativeLayout) findViewById(R.id.yicai_search);
		titleBar = (VTitleBar) findViewById(R.id.alert_titlebar);
		if (titleBar != null) {
			titleBar.setTitle("添加预测");
			titleButton = titleBar.addLeftBackButton(new AddAlertCloseClick(this));
		}

		searchEdit = (EditText) findViewById(R.id.yicai_info_search_edt);
		if (searchEdit != null) {
			if (step == 0)
				this.showSearchBox(searchEdit);
			searchEdit.addTextChangedListener(new AddAlertTextWatcher(this));
			searchEdit.setOnTouchListener(new AddAlertTouchListener(this));
		}
		searchClear = (ImageView) findViewById(R.id.yicai_info_search_clear);
		if (searchClear != null) {
			searchClear.setOnClickListener(new ClearTextClick(this));
		}
		resultList = (ListView) findViewById(R.id.yicai_info_search_list);
		if (resultList != null) {
			resultList.setOnItemClickListener(new StockItemClickListener(this));

			resultAdapter = new AlertSearchAdapter(this);
			resultList.setAdapter(resultAdapter);
			resultList.setOnTouchListener(new AddAlertTouchDismiss(this));
			// The list stays hidden until the first search fills it.
			resultList.setVisibility(View.INVISIBLE);
		}

		searchButton = findViewById(R.id.alert_add_searchbtn);
		if (searchButton != null) {
			searchButton.setVisibility(View.GONE);
			searchButton.setOnClickListener(new AddAlertSearchClick(this));
		}
		// 画线
		picHistory = (CBlockPicHis) findViewById(R.id.flipper_three);

		if (picHistory != null) {
			picHistory.useLargePageSize();
			trendArea = (CTrlPichisAreaComplexTrend) picHistory.findViewById(R.id.flipper_three_area);
		}
		navigateBg = (ImageView) findViewById(R.id.alert_navigate_bg);
		navigateBg.setOnClickListener(new AddAlertToggleClick(this));

		stepZeroLabel = (TextView) findViewById(R.id.alert_add0);
		stepOneLabel = (TextView) findViewById(R.id.alert_add1);

		stepZeroPanel = findViewById(R.id.alert_add_step0);
		stepOnePanel = findViewById(R.id.alert_add_step1);
		goodsNameText = (TextView) findViewById(R.id.alert_add_goodname);
		if (goodsNameText != null) {
			goodsNameText.getPaint().setFakeBoldText(true);
		}
		goodsIdText = (TextView) findViewById(R.id.alert_add_goodid);
		if (goodsIdText != null) {
			goodsIdText.getPaint().setFakeBoldText(true);
		}

		priceDiffArea = (CTrlPriceDiffArea) findViewById(R.id.alert_cpda_pricearea);

		View trendContainer = findViewById(R.id.flipper_three_area);
		if (trendContainer != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) trendContainer.getLayoutParams();
			// The trend area height follows the screen width: 0.7 of it up to 480 px, 0.9 above,
			// e.g. 480 gives 336 and 720 gives 648.
			if (this.getScreenWidth() <= 480) {
				params.height = (int) (this.getScreenWidth() * 0.7);
			} else if (this.getScreenWidth() > 480) {
				params.height = (int) (this.getScreenWidth() * 0.9);
			}
			trendContainer.setLayoutParams(params);
		}

		addAlertView = (MAddAlertView) findViewById(R.id.addAlert);
		addAlertView.bindViews();
		// The toolbar stays hidden until showStep(1).
		addAlertView.setToolBarVisible(false);
		// Does nothing unless a stock was already supplied by the intent.
		refreshPriceInfo();
	}

	@Override
	public void onLoginResponse(ServerRequest serverrequest) {
		super.onLoginResponse(serverrequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.searchDb = new GoodsSearcher(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchDb != null) {
			searchDb.close();
		}
	}

	/**
	 * Back first closes the custom edit box, then hides the result list, and only then falls
	 * through to the default behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editBox != null && editBox.isShown()) {
				this.hideSearchBox();
				return true;
			} else if (resultList != null && resultList.getVisibility() == View.VISIBLE) {
				resultList.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the URL from two string resources plus the user id and the stock id, so goods must be
	 * set. It uses the shared queue rather than requestManager, so loadGoods does not cancel it.
	 * The callbacks are named by string and must match the method names below.
	 */
	public final void requestAlertDetail() {

		TextRequest r = new TextRequest();
		StringBuffer url = new StringBuffer();
		url.append(getResources().getString(R.string.alert_host)).
				append(getResources().getString(R.string.alert_good)).
				append("?idx=" + AppConfig.userId).
				append("&stock=" + goods.goodsId);

		r.get(url.toString());
		r.setSuccessCallback(this, "onAlertDetailSuccess");
		r.setErrorCallback(this, "onAlertDetailError");
		OperationQueue.getInstance().enqueue(r);
	}

	public void onAlertDetailError(TextRequest request) {
		this.dismissLoading();
		Toast.makeText(getApplicationContext(), "网络异常，请检查网络是否畅通后再试！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Expects JSON with idx, where a missing idx or "-1" means failure. Under "o" it expects trend
	 * outputs, each with t, p1, an optional p2 (default 0) and d. Each output becomes a Quote in
	 * the trend area. The loading dialog is dismissed after parsing, including after a JSON error,
	 * whenever a result was present.
	 */
	public void onAlertDetailSuccess(TextRequest request) {
		if (request != null && request.getResult() != null) {
			String response = (String) request.getResult();
			try {
				JSONObject mainJson = new JSONObject(response);
				String idx = null;
				if (mainJson.has("idx")) {
					idx = mainJson.getString("idx");
				}
				if (mainJson.has("m")) {
					mainJson.getString("m");
				}

				if (idx == null || idx.equals("-1")) {
					Toast.makeText(getApplicationContext(), "网络异常，请检查网络是否畅通后再试！", Toast.LENGTH_SHORT).show();
				} else {
					JSONArray outputsJson = null;
					if (mainJson.has("o")) {
						outputsJson = mainJson.getJSONArray("o");
						int length = outputsJson.length();
						for (int i = 0; i < length; i++) {
							JSONObject output = outputsJson.getJSONObject(i);
							int trend = output.getInt("t");
							double price = output.getDouble("p1");
							double price2 = 0;
							if (output.has("p2")) {
								price2 = output.getDouble("p2");
							}
							String date = output.getString("d");
							Quote q = new Quote(trend, price, price2, date);
							trendArea.addQuote(q);
						}
						trendArea.postInvalidate();
						addAlertView.postInvalidate();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.dismissLoading();
		}
	}

	/**
	 * Binds the chart to the stock with the first period code and shows the stock's name and
	 * formatted id. It then cancels earlier price requests and sends a new kline request. The
	 * request's decoder carries the stock, and the response is cached in a file named after the
	 * request class.
	 */
	final void loadGoods() {
		if (goods != null) {
			picHistory.setData(goods);
			picHistory.setPeriod(CBlockPicHis.periodCodes[0]);
			picHistory.onStop();
			picHistory.setCallback(new AddAlertListener(this));
			addAlertView.postInvalidate();
			picHistory.postInvalidate();
		}

		if (goods != null && goods.name != null) {
			PriceFormatter pf = new PriceFormatter(null);
			pf.type = -2;
			pf.value = goods.goodsId;
			goodsNameText.setText(goods.name);
			goodsIdText.setText(pf.format());
		}

		if (requestManager != null) {
			requestManager.cancelAll();
		}
		showLoading("正在请求数据...");
		priceRequest = new KlineRequest();
		((QuoteDecoder) priceRequest.getResult()).setQuote(goods);
		priceRequest.setFlags(AppConfig.getRequestFlags());

		FileCache fileCache = new FileCache(getApplicationContext(), priceRequest.getClass().getSimpleName());
		priceRequest.setCache(fileCache);
		priceRequest.setSuccessCallback(this, "onPriceHttpResponse");
		priceRequest.setSequence(AppConfig.getCurrentStatus());
		priceRequest.postData(AppConfig.quoteUrl);
		priceRequest.sendRequest();
		priceRequest.setRetries(AppConfig.refreshTime);
		if (requestManager == null) {
			requestManager = new OperationQueue();
		}
		requestManager.enqueue(priceRequest);
	}

	protected void onPriceHttpResponse(KlineRequest r) {
		if (r != null) {
			// The decoded quote replaces goods, so later refreshes use the newest prices.
			goods = ((QuoteDecoder) r.getResult()).getQuote();
			refreshPriceInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A negative goods id is not treated as a chosen stock.
		if (goods != null && goods.goodsId >= 0) {
			showStep(1);
			this.loadGoods();
		}
	}

	@Override
	public final void setupData() {
		refreshPriceInfo();
	}

	/**
	 * Nulling the field lets showSearchBox rebuild the box and lets onKeyDown see that it is
	 * closed.
	 */
	public final void hideSearchBox() {
		if (editBox != null) {
			searchContainer.removeView(editBox);
			editBox = null;
		}

	}

	/**
	 * Fills the price row with the latest price, the change and the change rate; nothing happens
	 * without a stock or the price area.
	 */
	protected final void refreshPriceInfo() {
		if (goods == null || priceDiffArea == null) {
			return;
		}
		String priceVal = "";
		String diffVal = "";
		String rateVal = "";
		PriceFormatter pf = new PriceFormatter(null);
		pf.goodsId = goods.goodsId;

		pf.type = 0;
		pf.basePrice = goods.previousClose;
		pf.type = 2;
		pf.value = goods.price;
		priceVal = pf.format();

		pf.type = 41;
		// The change is 0 when either the price or the previous close is 0; a positive change gets
		// a leading "+".
		pf.value = goods.price != 0 && goods.previousClose != 0 ? goods.price - goods.previousClose
				: 0;
		diffVal = pf.format();
		if (pf.value > 0) {
			diffVal = "+" + diffVal;
		}

		pf.type = 42;
		// 涨跌幅=（现价-昨收）/昨收*100%
		if (pf.basePrice > 0 && goods.price != 0) {

			if (goods.price - pf.basePrice > 0) {
				// The rate is the relative change times 10000, rounded half away from zero by
				// adding ±5 at ×100000 and then dividing by 10. For example, 1050 against 1000
				// gives (5000 + 5) / 10 = 500, and 950 against 1000 gives -500.
				pf.value = (int) (100000L * (goods.price - goods.previousClose) / goods.previousClose + 5L) / 10;
			} else if (goods.price - pf.basePrice < 0) {
				pf.value = (int) (100000L * (goods.price - goods.previousClose) / goods.previousClose - 5L) / 10;
			} else {
				pf.value = (int) (10000L * (goods.price - goods.previousClose) / goods.previousClose);
			}

		} else {
			pf.value = 0;
		}
		rateVal = pf.format();

		if (priceDiffArea != null) {
			// The row is updated only when the price text is non-empty.
			if (priceVal.length() > 0) {
				String[][] values = new String[1][3];
				values[0][0] = "最新:" + priceVal;
				values[0][1] = "涨跌:" + diffVal;
				values[0][2] = "涨跌幅:" + rateVal;

				int[][] itemVal = new int[1][3];
				itemVal[0][0] = 0xFFFF0000;
				// Change and rate are green when their text starts with "-" and red otherwise,
				// including zero; the price is always red.
				itemVal[0][1] = diffVal.startsWith("-") ? 0xFF00FF00 : 0xFFFF0000;
				itemVal[0][2] = rateVal.startsWith("-") ? 0xFF00FF00 : 0xFFFF0000;

				float bb = 15.0f;
				priceDiffArea.setData(values, itemVal, bb);
			}
		}

	}
}
