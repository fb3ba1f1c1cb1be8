/*
 * Shows the quote pager for one item from a list of goods passed in through intent extras, with
 * that item's name and code in a custom title bar. handleIntent fills the id, name and code lists
 * and the starting index. initViews builds the title bar, pager and alert view. setupData clamps
 * the index, loads the pager page for that id, reloads it and refreshes the title. On a
 * configuration change the search session is closed and loadConfig, initViews and setupData run
 * again in that order, so views and the search session are rebuilt against the already stored list
 * state.
 */
package com.galvizo.yicai.info.modules;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvizo.search.db.GoodsSearcher;
import cn.galvizo.wlw.MAddAlertView;

import com.galvizo.clock.R;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.views.CBlockPager;
import com.galvizo.yicai.info.views.VTitleBar;

import java.util.ArrayList;

public class MDianJingQuote extends MBaseModule {
	// 标题
	protected VTitleBar titleBar = null;

	/**
	 * Keeps the default of 1 unless the intent carries "key_quotetype".
	 */
	protected int quoteType = 1;

	protected Handler handler = new Handler();

	protected TextView stockNameView = null;
	protected TextView stockCodeView = null;

	protected ImageView leftImage = null;
	protected ImageView rightImage = null;
	protected ImageButton searchButton = null;
	protected ImageButton backButton = null;

	protected InfinitePagerAdapter quoteAdapter = null;
	protected ProgressBar progressBar = null;

	private MAddAlertView addAlertView;

	protected String quoteTitle = null;
	/**
	 * goodsIds, goodsNames and goodsCodes are parallel lists read at the same listIndex. setupData
	 * checks listIndex only against goodsIds, so the name and code lists must be at least as long
	 * for updateTitle to succeed.
	 */
	protected ArrayList goodsIds = null;
	protected ArrayList goodsNames = null;
	protected ArrayList goodsCodes = null;

	/**
	 * -1 means no index was passed; setupData resets any value outside 0..size-1 to 0.
	 */
	protected int listIndex = -1;

	CBlockPager blockPager = null;

	GoodsSearcher searchSession = null;

	/**
	 * The field is not cleared after close; initViews assigns a fresh GoodsSearcher when views are
	 * rebuilt.
	 */
	private void closeSearchSession() {
		if (searchSession != null) {
			searchSession.close();
		}
	}

	@Override
	public final void handleIntent(Intent i) {
		// Each extra overwrites its field only when its key is present, so missing keys keep the
		// current or default value.
		Bundle b = i.getExtras();
		if (b != null) {
			if (b.containsKey("key_quotetype"))
				quoteType = b.getInt("key_quotetype");

			if (b.containsKey("key_goodsids"))
				goodsIds = b.getIntegerArrayList("key_goodsids");

			if (b.containsKey("key_listindex"))
				listIndex = b.getInt("key_listindex");

			if (b.containsKey("key_goodsnames")) {
				goodsNames = b.getStringArrayList("key_goodsnames");
			}

			if (b.containsKey("key_goodscodes")) {
				goodsCodes = b.getStringArrayList("key_goodscodes");
			}
		}
	}

	/**
	 * Can run more than once: onConfigurationChanged calls it again after closing the previous
	 * search session, replacing the content view and every view field. The arrow, search and back
	 * fields are assigned only when the title bar is found, yet setupData uses the arrow images
	 * directly.
	 */
	@Override
	public final void initViews() {


		// 启动Goods搜索
		searchSession = new GoodsSearcher(this);

		// 构建指标分组列表
		AppConfig.initIndicatorGroups();

		setContentView(R.layout.yicai_info_module_jujiaoquote);

		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			LinearLayout titleView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.alert_quote_title, null);
			titleView
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			leftImage = (ImageView) titleView.findViewById(R.id.title_iv_left);
			leftImage.setOnClickListener(new PrevQuoteListener(this));
			rightImage = (ImageView) titleView
					.findViewById(R.id.title_iv_right);
			rightImage.setOnClickListener(new NextQuoteListener(this));

			stockNameView = (TextView) titleView
					.findViewById(R.id.title_tv_stockname);
			stockNameView.setTextSize(getResources().getDimension(
					R.dimen.s_quotetitle_stockname));
			stockNameView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			stockNameView.setTextColor(getResources().getColor(
					R.color.c_quotetitle_stockname));

			stockCodeView = (TextView) titleView
					.findViewById(R.id.title_tv_stockcode);
			stockCodeView.setTextSize(getResources().getDimension(
					R.dimen.s_quotetitle_stockcode));
			stockCodeView.setGravity(Gravity.TOP | Gravity.CENTER);
			stockCodeView.setTextColor(getResources().getColor(
					R.color.c_quotetitle_stockcode));

			titleBar.setMiddleView(titleView);
			backButton = titleBar.addLeftBackButton(new QuoteBackListener(this));

			// 搜索图标
			searchButton = titleBar.addRightIconButton(0,
					R.drawable.alert_btn_search, new OpenSearchListener(this));
			// Margins are in pixels, giving 10 px on each side of the search icon and none above
			// or below.
			LayoutParams searchButtonLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			searchButtonLayoutParams.leftMargin = 10;
			searchButtonLayoutParams.rightMargin = 10;
			searchButtonLayoutParams.topMargin = 0;
			searchButtonLayoutParams.bottomMargin = 0;
			searchButton.setLayoutParams(searchButtonLayoutParams);
		}

		blockPager = (CBlockPager) findViewById(R.id.alert_pager);
		addAlertView = (MAddAlertView) findViewById(R.id.addAlert);
		addAlertView.addMode = false;
		addAlertView.visible = false;
		addAlertView.bindViews();
	}

	// 横屏时全屏显示，否则取消全屏
	@Override
	public final void loadConfig() {
		// A square display makes getScreenOrientation return 3, which takes the else branch and
		// leaves full screen.
		if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			exitFullScreen();
	}

	public final void exitFullScreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// 更新标题中的股票名称和代码
	protected final void updateTitle() {

		// Removes ASCII spaces and U+3000 ideographic spaces from the name, so "平安 银行" shows as
		// "平安银行". A null name leaves the previous text, but the code is always set.
		String goodsName = (String) goodsNames.get(listIndex);
		String goodsCode = (String) goodsCodes.get(listIndex);

		if (goodsName != null)
			stockNameView.setText(goodsName.replaceAll(" ", "").replaceAll("\u3000",
					""));
		stockCodeView.setText(goodsCode);
	}

	/**
	 * Prefers the configuration value and falls back to display size only when it is undefined.
	 * Example: 480x800 gives portrait, 800x480 landscape, and equal sides give 3, the value of
	 * Configuration.ORIENTATION_SQUARE.
	 */
	public final int getScreenOrientation() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowManager.getDefaultDisplay();
		int configOrientation = getResources().getConfiguration().orientation;
		if (configOrientation == Configuration.ORIENTATION_UNDEFINED) {
			if (disp.getWidth() == disp.getHeight())
				configOrientation = 3;
			else if (disp.getWidth() < disp.getHeight())
				configOrientation = Configuration.ORIENTATION_PORTRAIT;
			else
				configOrientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		return configOrientation;
	}

	@Override
	public final void onPrepare() {
		if (blockPager != null) {
			blockPager.reload();
		}
	}

	@Override
	public final void setupData() {
		// Nothing happens until goodsIds is set. A single id hides both arrows. Example: listIndex
		// 5 with three ids resets to 0.
		if (goodsIds != null) {

			if (goodsIds.size() == 1) {
				rightImage.setVisibility(View.GONE);
				leftImage.setVisibility(View.GONE);
			} else {
				rightImage.setVisibility(View.VISIBLE);
				leftImage.setVisibility(View.VISIBLE);
			}

			if (listIndex < 0 || listIndex > (goodsIds.size() - 1))
				listIndex = 0;

			// The page is loaded for the selected id before reload and the title update, so the
			// reload and the title both act on the same selection.
			blockPager.loadPage(((Integer) goodsIds.get(listIndex)).intValue());
			onPrepare();
			updateTitle();

		}
	}

	@Override
	public final void onCleanup() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes the old session before initViews creates a new GoodsSearcher, so the replaced one
		// is not left open.
		closeSearchSession();

		loadConfig();
		initViews();
		setupData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeSearchSession();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true (key consumed) unless a branch defers to the superclass. A search press in
		// landscape, or with no search button, is consumed without any action.
		boolean bRtn = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is routed through the title bar's back button so the hardware key and the
				// on-screen button run the same listener.
				if (backButton != null)
					backButton.performClick();
				else
					bRtn = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_SEARCH:
				if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					if (searchButton != null)
						searchButton.performClick();
				}
				break;
			default:
				bRtn = super.onKeyDown(keyCode, event);
		}

		return bRtn;
	}

	@Override
	public void onLoginResponse(ServerRequest data) {
		super.onLoginResponse(data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
