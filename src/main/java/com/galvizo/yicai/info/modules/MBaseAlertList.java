/*
 * Abstract base for the alert list screens, driving their layout, data loading and request
 * handling. initViews inflates the shared layout, sets up the two tabs, then calls the subclass's
 * setupTitleBar, setupToolBar and initContentView in that order. setupData selects the tab and
 * calls onPrepare, which asks the subclass to load the alert type for the selected tab. List text
 * requests run on requestTask; quote requests run on requestQueue, and their results reach the
 * subclass through showAlerts. The search database opened in onCreate backs searchGoodsByCodes and
 * is closed in onDestroy.
 */
package com.galvizo.yicai.info.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.galvizo.search.db.GoodsSearcher;
import com.galvizo.clock.R;
import com.galvizo.net.cache.FileCache;
import com.galvizo.chart.data.QuoteResponse;
import com.galvizo.chart.data.StockQueryRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.YiCaiInfo;
import com.galvizo.yicai.info.views.VTabView;
import com.galvizo.yicai.info.views.VTitleBar;
import com.galvizo.yicai.info.views.VToolBar;

import java.util.ArrayList;
import java.util.List;

public abstract class MBaseAlertList extends MBaseModule {
	protected TextRequest pendingRequest;
	private StockQueryRequest zxgRequest;
	private OperationQueue requestQueue;
	protected VTabView tabView = null;
	protected VToolBar toolBar = null;
	protected VTitleBar titleBar = null;
	protected LinearLayout contentLayout = null;

	protected int typeIndex = 0;
	protected int totalCount = 0;
	protected int[] goodsIds = null;
	/**
	 * One Map per displayed row, filled by the subclass and read by its adapter and quote
	 * launcher.
	 */
	protected List items = new ArrayList();

	/**
	 * Returns null when codes is null or empty, when there is no database, or when the lookup
	 * throws; in the last case the database is also closed.
	 */
	protected final synchronized ArrayList searchGoodsByCodes(String[] codes) {
		ArrayList stocks = null;
		if (codes != null && codes.length > 0
				&& searchDb != null) {
			try {
				if (searchDb != null)
					stocks = searchDb.findByCodes(codes);
			} catch (Exception e) {
				if (searchDb != null)
					searchDb.close();
				e.printStackTrace();
			}
		}
		return stocks;
	}

	@Override
	public void handleIntent(Intent intent) {
		// typeIndex is the zero-based selected tab; without the key_typeindex extra it keeps its
		// previous value.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null
					&& bundle.containsKey("key_typeindex")) {
				typeIndex = bundle.getInt("key_typeindex");
			}
		}
	}

	protected final void startRequest(TextRequest request) {
		// The queue is created lazily; an existing queue is emptied first, so at most one list
		// request is queued.
		if (requestTask == null) {
			requestTask = new OperationQueue();
		} else {
			requestTask.cancelAll();
		}
		requestTask.enqueue(request);
	}

	public abstract void setupTitleBar(VTitleBar titleBar);

	public abstract void setupToolBar(VToolBar toolBar);

	public abstract void showAlerts(ArrayList quotes);

	// Request Messages

	protected final void loadQuoteList(short flag) {
		requestZxgQuote(flag, this, goodsIds);
	}

	/**
	 * Any earlier quote request has its retries set to 0 before being cancelled. The new request
	 * asks for the first batch of quote data with the given protocol flag, caches through a
	 * FileCache named "g", and posts stockIds to AppConfig.quoteUrl. ctx is used only for that
	 * cache; callbacks always go to this object, and only a reply matching zxgRequest is accepted
	 * in onZXGQuoteSuccess.
	 */
	public final void requestZxgQuote(short flag, Context ctx, int[] stockIds) {

		if (requestQueue != null) {
			if (zxgRequest != null)
				zxgRequest.setRetries(0);
			requestQueue.cancelAll();
		}
		zxgRequest = new StockQueryRequest();
		QuoteResponse response = (QuoteResponse) zxgRequest.getResult();
		response.setKind(QuoteResponse.KIND_FIRST);
		response.markQuoteType();
		response.setProtocolType(flag);
		zxgRequest.setFlags(AppConfig.getRequestFlags());
		FileCache c = new FileCache(ctx, "g");
		zxgRequest.setCache(c);

		zxgRequest.setSuccessCallback(this, "onZXGQuoteSuccess");
		zxgRequest.setErrorCallback(this, "onZXGQuoteError");
		zxgRequest.setSequence(AppConfig.getCurrentStatus());
		zxgRequest.send((byte) 0, "自选股", 1, stockIds);
		zxgRequest.postData(AppConfig.quoteUrl);
		zxgRequest.setRetries(AppConfig.refreshTime);
		if (requestQueue == null) {
			requestQueue = new OperationQueue();
		}
		requestQueue.enqueue(zxgRequest);
	}

	/* Default Implementations */

	@Override
	public final void initViews() {
		// Views are looked up first because the subclass hooks below use titleBar, toolBar and
		// contentLayout.
		setContentView(R.layout.alert_baselist);
		titleBar = (VTitleBar) findViewById(R.id.alert_titlebar);
		toolBar = (VToolBar) findViewById(R.id.alert_toolbar);
		tabView = (VTabView) findViewById(R.id.alert_tabview);
		if (tabView != null) {
			tabView.setTabTitles(new String[] { "看涨", "看跌" });
			tabView.setTabBackgroundRes(R.drawable.alert_bg_tabbar_selected);
			tabView.setTabIndexListener(new TabSwitchListener(this));
		}
		contentLayout = (LinearLayout) findViewById(R.id.alert_content);
		setupTitleBar(titleBar);
		setupToolBar(toolBar);
		initContentView();
	}

	public void initContentView() {

	}

	public abstract void loadAlertType(int type);

	public final void setContentLayout(int layoutId) {
		// Replaces whatever content was shown with the inflated layout, filling the content area.
		contentLayout.removeAllViews();
		contentLayout.removeAllViewsInLayout();
		View v = getLayoutInflater().inflate(layoutId, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.addView(v, params);
	}

	protected void cancelRequests() {
		if (requestQueue != null)
			requestQueue.cancelAll();
		if (requestTask != null)
			requestTask.cancelAll();
	}

	@Override
	public final void onPrepare() {
		// Tabs are zero-based and server types one-based: tab 1 loads type 2.
		loadAlertType(typeIndex + 1);
	}

	protected final void reloadQuotes() {
		loadQuoteList((short) 0);
	}

	@Override
	public void setupData() {
		if (tabView != null) {
			tabView.selectTab(typeIndex);
		}
		onPrepare();
	}

	public abstract void onAlertListError(TextRequest request);

	public abstract void onAlertListSuccess(TextRequest request);

	/* Lifecycle */

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		searchDb = new GoodsSearcher(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelRequests();
		if (searchDb != null)
			searchDb.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resubmitting through startRequest cancels any list request still queued.
		if (pendingRequest != null)
			startRequest(pendingRequest);
	}

	public void onStringRequestError(TextRequest request, String tipText) {
		// While retries remain, the call sleeps 500 ms on the current thread, bumps the retry
		// count and requeues the same request on requestTask. Otherwise the count is reset, and a
		// failed request cleans up the parent, which must be a YiCaiInfo, and shows tipText.
		if (request != null && request.canRetry()) {

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			request.setRetryCount(request.getRetryCount() + 1);
			if (requestTask != null) {
				requestTask.cancelAll();
				requestTask.enqueue(request);
			}

		} else {
			request.setRetryCount(0);
			if (request.isFailed()) {
				YiCaiInfo other = ((YiCaiInfo) this.getParent());
				other.onCleanup();
				showToast(tipText);
			}
		}
	}

	public void onZXGQuoteError(StockQueryRequest request) {

		// Same retry scheme on requestQueue; once retries are exhausted this screen cleans up, and
		// a failed request also cleans up the parent and shows the network message, otherwise a
		// short Toast is shown.
		if (request != null && request.canRetry()) {

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			request.setRetryCount(request.getRetryCount() + 1);
			if (requestQueue != null) {
				requestQueue.cancelAll();
				requestQueue.enqueue(request);
			}

		} else {
			request.setRetryCount(0);
			onCleanup();
			if (request.isFailed()) {
				YiCaiInfo other = ((YiCaiInfo) this.getParent());
				other.onCleanup();
				showToast("网络异常，请检查网络是否畅通后再试！");

			} else {
				Toast.makeText(this, "网络异常，请检查网络是否畅通后再试！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	public void onZXGQuoteSuccess(StockQueryRequest request) {
		ArrayList obj;
		// totalCount takes the reply's result code; onCleanup runs whether or not the reply is
		// accepted.
		if (request != null && request.getResult() != null
				&& request.equals(zxgRequest)) {
			totalCount = request.getResultCode();
			obj = ((QuoteResponse) request.getResult()).getItems();
			showAlerts(obj);
			onCleanup();
		} else {
			onCleanup();
		}
	}
}
