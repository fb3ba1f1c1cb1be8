/*
 * Tab group that shows three charts in a flipper: forecast, intraday and daily K. initFlipperView
 * links the forecast history block to its trend area, wires the tab bar to switchTab and opens tab
 * 0. Switching tabs shows the chosen child, toggles the add-alert toolbar and restarts that
 * child's loading through onStop. requestAlertMarks fetches alert marks for the current stock, and
 * onAlertDetailSuccess parses the JSON reply and hands each mark to the trend area as a Quote.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.galvizo.wlw.MAddAlertView;

import com.galvizo.clock.R;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.ctrl.CTrlPichisAreaTrend;
import com.galvizo.yicai.data.Quote;
import com.galvizo.yicai.info.modules.MAddAlertOperat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @see 分时组
 */
public class CBlockPiccurGroup extends CBlockEFlipper {

	/**
	 * The position of each title here is the index switchTab handles for it.
	 */
	private static final String[] tabTitles = new String[] { "预测", "分时", "日K" };
	private int headerBackground;
	private int selectedBackground;

	private CBlockPicHis historyBlock;
	private CTrlPichisAreaTrend trendArea = null;

	public CBlockPiccurGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateTabView();
	}

	public CBlockPiccurGroup(Context context) {
		super(context);
		updateTabView();
	}

	final void switchTab(final int index) {
		MAddAlertView toolBar = (MAddAlertView) getRootView().findViewById(R.id.addAlert);
		if (toolBar != null) {
			// The add-alert toolbar is visible only on the forecast tab.
			if (index != 0) {
				toolBar.setToolBarVisible(false);
			} else {
				toolBar.setToolBarVisible(true);
			}
		}
		switch (index) {
		case 0: {
			// The flag is cleared before the tip screen starts, so later switches to tab 0 skip
			// it.
			if (AppConfig.showAddAlertTip) {
				AppConfig.showAddAlertTip = false;
				Intent prefIntent = new Intent(getContext(), MAddAlertOperat.class);
				getContext().startActivity(prefIntent);
			}
			switchToChild(0);
			CBlockPicHis oneFlipper = (CBlockPicHis) findViewById(R.id.flipper_three);
			if (oneFlipper != null) {
				// Both history tabs load daily bars with the 512-bar page, and onStop on
				// CBlockPicHis cancels and re-sends the request.
				oneFlipper.setPeriod(CBlockPicHis.periodCodes[0]);
				oneFlipper.useLargePageSize();
				oneFlipper.onStop();
			}
		}
			// 预测
			break;
		case 1: {
			switchToChild(1);
			// The intraday chart is restarted the same way, through its onStop.
			CBlockPic picFlipper = (CBlockPic) findViewById(R.id.flipper_cur_chart);
			if (picFlipper != null) {
				picFlipper.onStop();
			}
		}
			break;
		case 2: {
			switchToChild(2);
			CBlockPicHis oneFlipper = (CBlockPicHis) findViewById(R.id.flipper_two);
			if (oneFlipper != null) {
				oneFlipper.setPeriod(CBlockPicHis.periodCodes[0]);
				oneFlipper.useLargePageSize();
				oneFlipper.onStop();
			}
		}
			break;
		default:
			break;
		}
	}

	private void updateTabView() {
		headerBackground = R.drawable.alert_bg_tabbar_header;
		selectedBackground = R.drawable.alert_bg_tabbar_selected;
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	protected final void initFlipperView() {
		if (tabView == null) {
			tabView = (VTabView) findViewById(R.id.e_curbtnsubtitle);
		}
		historyBlock = (CBlockPicHis) findViewById(R.id.flipper_three);
		if (historyBlock != null) {
			// 预测使用
			trendArea = (CTrlPichisAreaTrend) historyBlock.getArea();
			trendArea.setClickListener(new AlertGoodsListener(this));
			historyBlock.setCallback(new CurGroupRefreshListener(this));
		}

		if (tabView != null) {
			// Create separators
			tabView.useDefaultDivider();
			tabView.setTabTitles(tabTitles);
			tabView.setTabBackgroundRes(selectedBackground);
			tabView.setTabIndexListener(new CurGroupIndexListener(this));
			// switchTab(0) is also called directly, so the forecast chart starts loading here.
			tabView.selectTab(0);
			switchTab(0);
		}
	}

	public final void requestAlertMarks() {
		TextRequest request = new TextRequest();
		StringBuffer urlBuff = new StringBuffer();
		// The query carries the user id and the current stock's goodsId.
		urlBuff.append(getResources().getString(R.string.alert_host)).append(getResources().getString(R.string.alert_good))
				.append("?idx=" + AppConfig.userId).append("&stock=" + data.goodsId);
		request.get(urlBuff.toString());
		// Callbacks are named by string and must match the two public methods below.
		request.setSuccessCallback(this, "onAlertDetailSuccess");
		request.setErrorCallback(this, "onAlertDetailError");
		OperationQueue.getInstance().enqueue(request);
	}

	public void onAlertDetailError(TextRequest arg) {
		Toast.makeText(getContext(), "Error !", Toast.LENGTH_SHORT).show();
	}

	public void onAlertDetailSuccess(TextRequest arg) {

		if (arg != null && arg.getResult() != null) {
			String jStr = (String) arg.getResult();
			JSONObject jObject;
			try {
				jObject = new JSONObject(jStr);
				String idx = null;
				String msg = null;
				if (jObject.has("idx")) {
					idx = jObject.getString("idx");
				}
				if (jObject.has("m")) {
					msg = jObject.getString("m");
				}
				// A missing idx, or an idx of "-1", counts as failure. The toast then shows m,
				// which prints as "null" when absent.
				if (idx != null && !idx.equals("-1")) {
					if (jObject.has("o")) {
						JSONArray array = jObject.getJSONArray("o");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject elem = array.getJSONObject(i);
							// Each entry needs t, p1 and d, while p2 defaults to 0. A malformed
							// entry throws JSONException, which is only logged, and marks already
							// added before it stay in the area.
							int t = elem.getInt("t");
							double p1 = elem.getDouble("p1");
							double p2 = 0;
							if (elem.has("p2")) {
								p2 = elem.getDouble("p2");
							}
							String x = elem.getString("d");
							Quote quote = new Quote(t, p1, p2, x);
							trendArea.notifySelected(quote);
						}
						// Redraws once after all marks are added; postInvalidate may be called off
						// the UI thread.
						trendArea.postInvalidate();
					}
				} else {
					Toast.makeText(getContext(), "Fail:" + msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
