/*
 * Main info screen hosting four tabs, each an embedded activity started through the
 * LocalActivityManager by YiCaiInfoTabViewFactory. initViews builds the title bar with setting,
 * search and refresh buttons, then selects the first tab. Refresh swaps its button for a small
 * progress bar, and onCleanup swaps it back and passes cleanup to the current tab's module. With a
 * session, setupData queues a watchlist request whose response fills AppConfig.stockList.
 */
package com.galvizo.yicai.info;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.chart.data.SearchRequest;
import com.galvizo.chart.data.WatchlistResponse;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.info.modules.MBaseModule;
import com.galvizo.yicai.info.views.VTabBar;
import com.galvizo.yicai.info.views.VTitleBar;

import java.io.File;
import java.util.Vector;

public class YiCaiInfo extends MBaseModule {
	/**
	 * Points at the live screen; onCreate finishes any previous one, and onDestroy clears the
	 * field only when it still refers to itself.
	 */
	public static YiCaiInfo instance = null;

	protected VTitleBar titleBar = null;
	protected VTabBar tabBar = null;
	protected View currentView = null;
	protected Intent currentIntent = null;
	protected TextView searchButton = null;
	protected TextView refreshButton = null;
	protected ProgressBar progressBar = null;
	/**
	 * Id of the embedded tab activity last created by the tab factory; refresh and cleanup look
	 * the module up by this id.
	 */
	protected String currentTabId = null;

	/**
	 * Recursively deletes entries last modified before time and returns how many were deleted. A
	 * folder's contents are handled first, so the folder can itself be removed when it is old. An
	 * exception ends the loop of the folder where it happens and keeps the count so far.
	 */
	@Override
	protected final int deleteOldFiles(File dir, final long time) {
		int count = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File next : dir.listFiles()) {
					if (next.isDirectory()) {
						count += deleteOldFiles(next, time);
					}
					if (next.lastModified() < time) {
						if (next.delete()) {
							++count;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (count);
	}

	@Override
	public final void handleIntent(Intent intent) {
	}

	@Override
	public final void initViews() {

		setContentView(R.layout.yicai_info_main);

		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		tabBar = (VTabBar) findViewById(R.id.yicai_info_tabbar);

		if (titleBar != null) {
			titleBar.setTitleAndBackground(null, R.drawable.logo);
			titleBar.addLeftTextButton(null,
					R.drawable.yicai_info_btn_setting,
					new YiCaiInfoSettingClickListener(this));
			this.searchButton = titleBar.addRightTextButton(null,
					R.drawable.yicai_info_btn_search,
					new YiCaiInfoSearchClickListener(this));
			// Kept so showRefreshing and onCleanup can swap it with the progress bar.
			this.refreshButton = titleBar.addRightTextButton(null,
					R.drawable.yicai_info_btn_refresh,
					new YiCaiInfoRefreshClickListener(this));
		}

		if (tabBar != null) {
			String[] capTitles = new String[] { "独家", "火线", "点睛", "自选" };
			tabBar.setTabs(capTitles);
			tabBar.setTabViewFactory(new YiCaiInfoTabViewFactory(this));
			tabBar.getTabViews();

			tabBar.selectFirst();
		}
	}

	/**
	 * Creates the small progress bar on first use and puts it in the refresh button's place, sized
	 * to the minimum size of the button's background.
	 */
	public final void showRefreshing() {
		if (this.progressBar == null) {
			progressBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleSmall);
		}
		int w = refreshButton.getBackground().getMinimumWidth();
		int h = refreshButton.getBackground().getMinimumHeight();
		this.titleBar.replaceView(this.refreshButton, this.progressBar, w, h);
	}

	@Override
	public final boolean isSdCardMounted() {
		boolean sdStatus = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return sdStatus;
	}

	@Override
	public final void setupData() {
		// Without a session no watchlist request is made; the success callback is named as
		// onDownloadZXGResponse on this object.
		if (AppConfig.session != null) {
			int current = AppConfig.getCurrentStatus();
			SearchRequest wlReq = new SearchRequest(current);
			wlReq.setQuery(AppConfig.publicKeyPath);
			wlReq.setSuccessCallback(this, "onDownloadZXGResponse");
			wlReq.postData(AppConfig.quoteUrl);

			OperationQueue.getInstance().enqueue(wlReq);
		}
	}

	@Override
	public final void onCleanup() {
		titleBar.replaceView(progressBar, refreshButton,
				refreshButton.getBackground().getMinimumWidth(), refreshButton
						.getBackground().getMinimumHeight());
		// Cleanup is passed to the embedded module of the current tab, which is found by its id.
		if (this.currentTabId != null) {
			LocalActivityManager manager = this.getLocalActivityManager();
			MBaseModule module = (MBaseModule) manager
					.getActivity(this.currentTabId);
			module.onCleanup();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (instance != null) {
			instance.finish();
		}
		instance = this;
		AppConfig.isCompact = true;
		super.onCreate(savedInstanceState);
		checkUpgrade(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		// 172800000 ms equals 48 hours.
		clearCache(172800000L);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		// The hardware search key acts like the title bar's search button.
		case KeyEvent.KEYCODE_SEARCH:
			if (this.searchButton != null) {
				this.searchButton.performClick();
			}
			res = true;
			break;

		case KeyEvent.KEYCODE_BACK:
			this.showExitDialog();
			res = true;
			break;

		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	/**
	 * Copies the response entries into AppConfig.stockList, clearing it first only when entries
	 * exist; a null entries vector keeps the old list.
	 */
	public void onDownloadZXGResponse(SearchRequest result) {
		if (result != null) {
			WatchlistResponse response = (WatchlistResponse) result.getResult();
			response.getMessages();

			Vector list = response.getEntries();
			if (list != null) {
				AppConfig.stockList.clear();
				AppConfig.stockList.addAll(list);
			}

			// fall back to the two main indexes when the watchlist is empty
			if (AppConfig.stockList.size() == 0) {
				AppConfig.stockList
						.add(new StockItem(1, "上证指数"));
				AppConfig.stockList
						.add(new StockItem(1399001, "深证指数"));
			}
		}
	}
}
