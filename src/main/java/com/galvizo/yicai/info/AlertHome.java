/*
 * Shows a month calendar of the logged-in user's price alerts together with a list of the dates
 * that carry alerted goods. requestMonthAlerts builds a GET URL from the visible grid's boundary
 * days and queues a TextRequest. Its success callback parses "ss" date signals and "as" goods into
 * alertDates and goodsByDate. refreshList then sorts those dates, rebuilds the adapter's row maps,
 * posts markers to the calendar and posts an AlertSaveTask with the goods map. loadedMonths
 * records which month titles have already been fetched and is cleared on resume, and the static
 * instance keeps only the latest screen alive.
 */
package com.galvizo.yicai.info;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.wlw.CalendarDay;
import cn.galvizo.wlw.MCalendarView;
import cn.galvizo.wlw.MListView;

import com.galvizo.clock.R;
import com.galvizo.chart.data.SearchRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.chart.data.WatchlistResponse;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AlertGood;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.AppLog;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.info.modules.MAddAlert;
import com.galvizo.yicai.info.modules.MAlertListDetail;
import com.galvizo.yicai.info.modules.MBaseModule;
import com.galvizo.yicai.info.modules.MDianJingQuote;
import com.galvizo.yicai.info.modules.MLogin;
import com.galvizo.yicai.info.modules.MSearch;
import com.galvizo.yicai.info.modules.MUserCenter;
import com.galvizo.yicai.info.views.VTabBar;
import com.galvizo.yicai.info.views.VTitleBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertHome extends MBaseModule {

	/**
	 * Set in onCreate after finishing any earlier screen; onDestroy clears it only while it still
	 * points at this object, and exitApp uses it to finish and end the process.
	 */
	public static AlertHome instance = null;

	protected VTitleBar titleBar = null;
	protected VTabBar tabBar = null;
	protected TextView monthView = null;
	protected TextView yearView = null;
	protected View contentView = null;
	protected Intent launchIntent = null;
	protected TextView userButton = null;
	protected TextView listButton = null;

	protected ProgressBar progressBar = null;

	protected String currentTabId = null;

	private CalendarDay selectedDate;
	private View headerView;

	private View leftArrow;

	private View rightArrow;
	MCalendarView calendarView;
	MListView listView;
	List listData;
	private AlertHomeListAdapter adapter;
	/**
	 * itemKeys and itemIds pair up by index for the adapter: the "date" entry of each row map
	 * fills the date TextView, while the "goodlist" and "date2" entries added by refreshList fall
	 * outside this mapping.
	 */
	private int itemLayout = R.layout.alert_home_lv_item_n;
	private String[] itemKeys = new String[] { "date" };
	private int[] itemIds = new int[] { R.id.alert_home_lv_item_date };
	final SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Dates arrive in two formats: "ss" entries use this compact yyyyMMdd form, while "as" entries
	 * and request parameters use dateFormat2's yyyy-MM-dd.
	 */
	private final SimpleDateFormat compactDateFormat = new SimpleDateFormat(
			"yyyyMMdd");
	/**
	 * Row labels are the two-digit month and day separated by a slash.
	 */
	private final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
			"MM/dd");
	// 以日期为 key 的预警商品列表
	HashMap goodsByDate = new HashMap();
	/**
	 * Days are appended only when contains finds no equal element; refreshList re-sorts the list
	 * before every rebuild.
	 */
	ArrayList alertDates = new ArrayList();
	/**
	 * Keys are month-then-year strings, for example zero-based month 2 gives "3月" followed by the
	 * year and "年".
	 */
	private ArrayList loadedMonths = new ArrayList();
	// 当前url
	private String requestUrl = null;
	PriceFormatter goodsFormatter = new PriceFormatter(null);
	String alertSql = "select * from alert where alert.uid = '%1$s'";
	String alertGoodSql = "select * from alertGood where alertGood.uid = '%1$s' and alertGood.alertDate like '%2$s'";

	private Handler handler = new Handler();

	/**
	 * While true, refreshList passes the selected day's cell index to postMarkers, and an empty
	 * first response steps the calendar back one month.
	 */
	private boolean firstLoad = true;
	/**
	 * onCreate sets this to true so that the first onResume skips any refetch and only clears it.
	 */
	private boolean resumed = true;

	/**
	 * Every enqueue below is preceded by cancelAll; onDestroy sets this to null, and the null
	 * checks then stop any re-queueing.
	 */
	private OperationQueue requestQueue = new OperationQueue();

	String errorMessage = "数据请求失败，请检查网络后重试。";
	/**
	 * calendarView must be non-null here. In the two edge branches only one arrow changes: in the
	 * first month the left arrow is hidden and the right keeps whatever visibility it had before.
	 */
	private void updateArrows() {
		// 更新箭头显示
		if (!calendarView.canGoPrevious()) {
			if (leftArrow != null)
				leftArrow.setVisibility(View.INVISIBLE);
		} else if (!calendarView.canGoNext()) {
			if (rightArrow != null)
				rightArrow.setVisibility(View.INVISIBLE);
		} else {
			if (rightArrow != null)
				rightArrow.setVisibility(View.VISIBLE);
			if (leftArrow != null)
				leftArrow.setVisibility(View.VISIBLE);
		}
	}

	private void refreshList() {
		// 按日期排序
		Collections.sort(alertDates, new AlertDateComparator(this));
		if (goodsByDate == null) {
			return;
		}

		// listData is created only in initViews, so this method needs initViews to have run first.
		listData.clear();
		HashMap hashMap = null;

		goodsFormatter.type = -2;

		CalendarDay date;
		for (int i = 0; i < alertDates.size(); i++) {
			date = (CalendarDay) alertDates.get(i);
			
			// Null days are skipped, and a day whose date fails to format is also dropped through
			// the catch.
			if (date == null)
				continue;

			hashMap = new HashMap();
			try {
				String dateString = shortDateFormat.format(date.getDate());
				
				hashMap.put(itemKeys[0], dateString);
				hashMap.put("goodlist", goodsByDate.get(date));
				hashMap.put("date2", date.getDate());
				
				listData.add(hashMap);

			} catch (Exception e) {
				continue;
			}

		}
		if (adapter != null)
			adapter.notifyDataSetChanged();

		// When only one month has been fetched, the list jumps to its last row, which is the last
		// date in comparator order.
		if (loadedMonths.size() == 1) {
			listView.setSelection(alertDates.size() - 1);
		}
		ArrayList dates = alertDates;
		if (calendarView == null)
			calendarView = (MCalendarView) findViewById(R.id.calendar);
		if (calendarView != null) {
			// selectedDate comes from the last "as" entry parsed; later loads pass -1 instead of a
			// cell index.
			if(firstLoad){
			calendarView.postMarkers(dates,
					calendarView.indexOfCell(selectedDate));
			}else{
				calendarView.postMarkers(dates,-1);
			}
		}
		
		// The same map object goes to the task, which the handler runs after the current callback
		// returns.
		final HashMap goods = goodsByDate;
		handler.post(new AlertSaveTask(this,goods));

	}

	/**
	 * Returns the title in the same month-then-year form used for loadedMonths keys. The month
	 * part is added only if monthView exists and the year part only if yearView exists, so
	 * requestMonthAlerts matches keys only when both views are present. MonthDisplayHelper
	 * months are zero-based, hence the +1.
	 */
	String updateMonthTitle(MonthDisplayHelper helper) {

		String title = "";
		if (helper != null) {
			if (monthView != null) {
				String monthStr = (helper.getMonth() + 1) + "月";
				title = title + monthStr;
				monthView.setText(monthStr);
			}
			yearView = (TextView) titleBar
					.findViewById(R.id.alert_home_time_year);
			if (yearView != null) {
				String yearStr = helper.getYear() + "年";
				title = title + yearStr;
				yearView.setText(yearStr);
			}
		}

		updateArrows();

		return title;
	}

	/**
	 * The three lists stay aligned because each non-null good adds one entry to each of them.
	 * Codes come from goodsFormatter with type -2 and the goods id as value.
	 */
	void openQuote(int index, List goods) {
		Bundle bundle = new Bundle();
		bundle.putString("key_backbtn_lbl", "首页");
		bundle.putInt("key_listindex", index);
		ArrayList<String> goodsNames = new ArrayList<String>();
		ArrayList<String> goodsCodes = new ArrayList<String>();
		ArrayList<Integer> goodsIds = new ArrayList<Integer>();
		goodsFormatter.type = -2;
		for (int i = 0; i < goods.size(); i++) {
			AlertGood alertGood = (AlertGood) goods.get(i);
			if (alertGood != null) {
				goodsNames.add(alertGood.goodsName);
				goodsIds.add(Integer.valueOf(alertGood.goodsId));
				goodsFormatter.value = alertGood.goodsId;
				goodsCodes.add(goodsFormatter.format());
			}
		}
		bundle.putStringArrayList("key_goodsnames", goodsNames);
		bundle.putStringArrayList("key_goodscodes", goodsCodes);
		bundle.putIntegerArrayList("key_goodsids", goodsIds);
		Intent intent = new Intent(this, MDianJingQuote.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Fills goods with rows for the current user whose alertDate matches date under LIKE, so any
	 * SQL wildcards in date also match. Column positions 1, 2, 3, 5, 6 and 7 follow the table's
	 * column order. Equal goods are not added twice, errors are only printed, and the cursor is
	 * closed in every case.
	 */
	void queryAlertGoods(SQLiteDatabase db, String date, ArrayList goods) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from alertGood where alertGood.uid = ? and alertGood.alertDate like ?",
					new String[] { String.valueOf(AppConfig.userId), String.valueOf(date) });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int goodsId = cursor.getInt(1);
					String goodsName = cursor.getString(2);
					float pf1 = cursor.getFloat(3);
					int type = cursor.getInt(5);
					String remark = cursor.getString(6);
					int ad = cursor.getInt(7);
					AlertGood alertGood = new AlertGood(goodsId, goodsName, type, remark, pf1, ad);
					if (!goods.contains(alertGood)) {
						goods.add(alertGood);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Requests the single day formatted as yyyy-MM-dd; it passes through requestAlertByCycle,
	 * which cancels queued requests before enqueueing this one.
	 */
	void loadAlertsOnDate(Date date) {

		String dateStr = dateFormat2.format(date);
		if (dateStr == null || dateStr.length() <= 0)
			return;

		requestAlertByCycle(null, null, dateStr);
	}

	/**
	 * Reset to 3 per request and shown in log lines; retry decisions use the TextRequest's own
	 * counter.
	 */
	int retryCount = 3;

	private void requestAlertByCycle(String sDate, String eDate, String date) {

		// No request is made without a user id or when the id is "-1".
		if (AppConfig.userId == null
				|| AppConfig.userId.equals("-1")) {
			return;
		}
		String host = getResources().getString(R.string.alert_host);
		requestUrl = host
				+ getResources().getString(R.string.alert_get_by_cld) + "?idx="
				+ AppConfig.userId;

		// Each optional parameter is added only if longer than 4 characters, so null or short
		// values are left out, for example "?idx=U&sDate=…&eDate=…" for a month request.
		if (sDate != null && sDate.length() > 4) {
			requestUrl += "&sDate=" + sDate;
		}
		if (eDate != null && eDate.length() > 4) {
			requestUrl += "&eDate=" + eDate;
		}
		if (date != null && date.length() > 4) {
			requestUrl += "&date=" + date;
		}

		retryCount = 3;// 初始化重连次数

		TextRequest textRequest = new TextRequest();
		textRequest.get(requestUrl);
		// The callbacks are given as method-name strings, so renaming those methods means updating
		// these strings.
		textRequest.setSuccessCallback(this, "onRequestAlertByCycleSuccess");
		textRequest.setErrorCallback(this, "onRequestAlertByCycleError");
		AppLog.log(toString() + "\t" + textRequest.toString(),"kmt--------request-----"+retryCount+"-----"+requestUrl);
		if (requestQueue != null) {
			requestQueue.cancelAll();
			requestQueue.enqueue(textRequest);

		}

	}

	@Override
	protected final int deleteOldFiles(File dir, long time) {
		int count = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File file : dir.listFiles()) {
					if (file.isDirectory()) {
						count += deleteOldFiles(file, time);
					}
					if (file.lastModified() < time && file.delete()) {
						count++;
					}
				}
				return count;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	// 正常请求数据都是成功的，如果有异常，请求超时等，返回的是error，继续请求
	public void onRequestAlertByCycleError(TextRequest textRequest) {

		// While the request can still retry, the same TextRequest is re-queued with its counter
		// raised by one. Once it is marked failed, the counter is reset, the title bar is cleaned
		// up, the loading header is hidden and errorMessage is toasted.
		AppLog.log(toString(), "---------onRequestAlertByCycleError---"
				+ retryCount + "----------->" + textRequest.getRetryCount());
		// 请求失败计数器累加
		if (textRequest != null && textRequest.canRetry()) {

			try {
				// The half-second pause blocks the thread that delivers this callback before the
				// retry is queued.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			textRequest.setRetryCount(textRequest.getRetryCount()+1);
			if (requestQueue != null) {
				requestQueue.cancelAll();
				requestQueue.enqueue(textRequest);

			}
		} else if (textRequest.isFailed()) {

			AppLog.log(toString(), "---------onRequestAlertByCycleError---"
					+ retryCount + "--isError--------->" + textRequest.getRetryCount());
			textRequest.setRetryCount(0);

			onCleanup();
			hideLoading();
			showToast(errorMessage);
			
		}
	}

	protected void onRequestAlertByCycleSuccess(TextRequest textRequest) {
		AppLog.log(
				toString() + "\t" + textRequest.toString(),
				"----请求当月预测数据 成功---->" + retryCount);
		int signalCode = 0;
		
		String json = null;
		// A null body leaves signalCode at 0, which leads to the error toast below.
		json = (String) textRequest.getResult();
		AppLog.log(toString() + "\t" + textRequest.toString(), json);

		boolean isNoSignal = false;
		if (json != null) {
			// The month key is added as soon as any body arrives, before parsing, so a malformed
			// body still marks the month as loaded.
			MonthDisplayHelper helper = calendarView.getMonthHelper();
			if (helper != null) {
				String month = "";
				month = month + (helper.getMonth() + 1) + "月";
				month = month + helper.getYear() + "年";
				loadedMonths.add(month);
			}
			dataLoaded = true;

			try {
				JSONObject msg = new JSONObject(json);
				// signalCode becomes 1 only if "idx" is present; a parsed body without it still
				// triggers the toast.
				if (msg.has("idx")) {
					signalCode = 1;
					String idx = msg.getString("idx");
					boolean validIndex = (idx != null && !idx.equals("-1")) ? true
							: false;
					// An idx of "-1" skips all "ss" and "as" parsing.
					if (!validIndex) {
						if (msg.has("m")) {
							msg.getString("m");
						}

					} else {

						if (msg.has("ss")) {

							JSONArray ss = msg.getJSONArray("ss");
							if (ss != null && ss.length() > 0) {
								isNoSignal = false;
								for (int i = 0; i < ss.length(); i++) {
									JSONObject s = ss.getJSONObject(i);
									int sd = 0;
									int ad = 0;
									String dateString = "";
									if (s.has("ad")) {
										ad = s.getInt("ad");
									}
									if (s.has("sd")) {
										sd = s.getInt("sd");
									}
									if (s.has("d")) {
										dateString = s.getString("d");
									}
									// A missing "d" leaves an empty string, whose parse throws
									// ParseException and stops the rest of this response.
									Date date = compactDateFormat.parse(dateString);
									date.setHours(0);
									CalendarDay day = new CalendarDay(date, sd, ad);
									if (!alertDates.contains(day)) {
										// Each new signal day starts its own single-day request
										// and gets an empty goods list.
										loadAlertsOnDate(date);
										alertDates.add(day);
										goodsByDate.put(day, new ArrayList());
									}
								}
							} else {

								if (ss.length() <= 0) {
									isNoSignal = true;

								}

							}
						}

						if (msg.has("as")) {
							// loadedMonths already holds this month, so a size below 2 means this
							// is the first fetched month. Both maps are then rebuilt from this
							// response, which also drops the days added from "ss" just above.
							if(	loadedMonths == null
									|| loadedMonths.size() < 2){
								goodsByDate.clear();
								alertDates.clear();
							}

							long time =System.currentTimeMillis();
							JSONArray as = msg.getJSONArray("as");
							String goodName ="";
							// These values live outside the loop, so an entry lacking a key
							// inherits the previous entry's value: if entry 0 has "t" 2 and entry
							// 1 has no "t", entry 1 also gets type 2.
							int type = -1;
							int ad 	 = -1;
							String rs = "";
							float pf1 = 0, pf2 = 0;
							
							
							int length = as.length();
							if (as != null && length > 0) {
								isNoSignal = false;
								for (int i = 0; i < length; i++) {
									JSONObject s = as.getJSONObject(i);
									int goodsId = s.getInt("s");
									goodName = s.getString("n");
									if (s.has("t")) {
										type = s.getInt("t");
									}
									if (s.has("r")) {

										rs = s.getString("r");
									}
									if (s.has("p1")) {
										pf1 = (float) s.getDouble("p1");
									}
									if (s.has("p2")) {
										pf2 = (float) s.getDouble("p2");
									}
									if (s.has("ad")) {
										ad = s.getInt("ad");
									}
									Date date = null;
									if (s.has("d")) {
										String dateString = s.getString("d");
										date = dateFormat2.parse(dateString);
									}
									// Goods days are keyed with fixed flags 1 and 0, whatever the
									// "ss" values were.
									CalendarDay day = new CalendarDay(date, 1, 0);
									ArrayList list = (ArrayList) goodsByDate.get(day);

									if (!alertDates.contains(day)) {
										alertDates.add(day);
									}

									if (list == null) {
										list = new ArrayList();
										goodsByDate.put(day, list);
									}

									// The last entry's day becomes selectedDate, which the first
									// marker post highlights.
									if (i == length - 1) {
										selectedDate = day;
									}

									AlertGood alertGood = new AlertGood(
											goodsId, goodName, type,rs, pf1,ad);
									alertGood.setChangePercent(pf2);

									// Removing then adding replaces an equal good with the newest
									// data and moves it to the end of that day's list.
									if (list.contains(alertGood)) {
										list.remove(alertGood);
									}
									list.add(alertGood);

								}
								
								Log.d("[AlertHome]"," onRequestAlertByCycleSuccess parse data use time is : " +
								(System.currentTimeMillis()-time));
								//刷新listView
								refreshList();
								isNoSignal = false;
							} else {

								if (as.length() <= 0) {
									isNoSignal = true;
									
								}

							}
						}
					}


				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			signalCode = 0;
		}
		if (signalCode == 0) {
			Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
		}
		// Only the first response can move the calendar: if the last array checked ("as" when
		// present, otherwise "ss") was empty, the previous month is shown.
		if (firstLoad) {
			firstLoad = false;
			if (isNoSignal) {
				goToPreviousMonth();
			}
		}
		hideLoading();
		

	}

	
	protected final void openAlertList() {

		startActivity(new Intent(this, MAlertListDetail.class));
	}


	protected final void openSearch() {

		startActivity(new Intent(this, MSearch.class));
	}

	protected final void openUserCenter() {

		// AppConfig.loggedIn chooses between the user center and the login screen.
		if (AppConfig.loggedIn) {
			startActivity(new Intent(this, MUserCenter.class));
		} else {
			startActivity(new Intent(this, MLogin.class));
		}
	}

	protected final void goToNextMonth() {

		if (calendarView != null && calendarView.canGoNext()) {
			calendarView.goToNextMonth();
			updateArrows();
		}
	}

	protected final void openAddAlert() {

		startActivity(new Intent(this, MAddAlert.class));
	}

	/**
	 * Unlike goToNextMonth, the arrows are refreshed even when the calendar cannot move.
	 */
	protected final void goToPreviousMonth() {

		if (calendarView != null && calendarView.canGoPrevious()) {
			calendarView.goToPreviousMonth();
		}
		updateArrows();
	}

	public final void requestMonthAlerts() {

		if (calendarView != null) {
			MonthDisplayHelper helper = calendarView.getMonthHelper();
			if (helper != null) {
				// The title string doubles as the loadedMonths key, so a month already fetched
				// sends no request.
				String month = updateMonthTitle(helper);
				if (!loadedMonths.contains(month)) {
					headerView.setVisibility(View.VISIBLE);
					TextView textView = (TextView) headerView
							.findViewById(R.id.alert_home_lv_head);
					textView.setText("正在更新数据...");
					
					// The retry task is scheduled 30 seconds out on every request and is not
					// cancelled here.
					handler.postDelayed(new AlertHomeRetryTask(this), 30*1000);

					// Boundary cells 0 and 1 give the grid's start and end days; a null cell or
					// date leaves its parameter out of the URL.
					CalendarDay[] days = calendarView.getBoundaryCells();
					CalendarDay day0 = days[0];
					CalendarDay day1 = days[1];
					String sDate = (day0 == null || day0.getDate() == null) ? null
							: dateFormat2.format(day0.getDate());
					String eDate = (day1 == null || day1.getDate() == null) ? null
							: dateFormat2.format(day1.getDate());
							
					requestAlertByCycle(sDate, eDate, null);
				}
			}
		}
	}

	public final void hideLoading() {
		
		// headerView is assigned only in initViews when the list view exists, so this needs that
		// view.
		headerView.setVisibility(View.GONE);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		// Back is consumed and opens the exit dialog instead of closing the screen.
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	public final void exitApp() {

		if (instance != null) {
			instance.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		instance = null;
	}

	@Override
	public final void setupData() {


	}

	@Override
	public final void initViews() {

		setContentView(R.layout.alert_home);// 加载布局 

		calendarView = (MCalendarView) findViewById(R.id.calendar);
		if (calendarView != null) {
			calendarView.setDayListener(new AlertHomeSelectionListener(this));
			calendarView.setMonthListener(new AlertHomeCalendarListener(this));
		}
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			AlertHomeItemClickListener refreshListener = new AlertHomeItemClickListener(this);
			// userButton is overwritten by the next call, so afterwards it refers to the "今天"
			// button.
			userButton = titleBar.addLeftTextButton("\u3000\u3000", R.drawable.alert_home_user, new AlertHomeRefreshClickListener(this));
			//今天
			userButton = titleBar.addLeftTextButton("今天", R.drawable.alert_bg_btn, refreshListener);
			//右上角列表
			listButton = titleBar.addRightTextButton("列表", R.drawable.alert_bg_btn, new AlertHomeActionClickListener(this));
			listButton.setTextSize(16);
			listButton.setTextColor(Color.WHITE);
			
			titleBar.inflateMiddleView();
			
			if (titleBar != null) {
				// 添加箭头
				leftArrow = titleBar
						.findViewById(R.id.alert_home_time_left);
				if (leftArrow != null) {
					View.OnClickListener reloadListener = new AlertHomeReloadClickListener(this);
					leftArrow.setOnClickListener(reloadListener);
				}

				rightArrow = titleBar
						.findViewById(R.id.alert_home_time_right);
				if (rightArrow != null) {
					View.OnClickListener intentListener = new AlertHomeToggleClickListener(this);
					rightArrow.setOnClickListener(intentListener);
				}

				// 添加文本显示的日期标题
				monthView = (TextView) (titleBar
						.findViewById(R.id.alert_home_time_month));
				if (monthView != null) {
					// calendarView is assumed to be present here; updateMonthTitle looks up
					// yearView itself, so this first call already fills both titles.
					MonthDisplayHelper helper = calendarView.getMonthHelper();
					updateMonthTitle(helper);
				}
				yearView = (TextView) (titleBar
						.findViewById(R.id.alert_home_time_year));
				if (yearView != null) {
					MonthDisplayHelper helper = calendarView.getMonthHelper();
					updateMonthTitle(helper);
				}

			}
		}
		listView = (MListView) this.findViewById(R.id.calendar_lv);
		if (listView != null) {
			headerView = this.findViewById(R.id.alert_home_lv_headerView);
			// The adapter keeps this list, which refreshList clears and refills in place.
			listData = new ArrayList();
			adapter = new AlertHomeListAdapter(this, getApplicationContext(), listData, itemLayout, itemKeys,
					itemIds);
			listView.setAdapter(adapter);
			listView.setListener(new AlertHomeDataChangeListener(this));
			listView.setOnScrollListener(new AlertHomeScrollListener(this));
			listView.invalidate();

		}

		View menuAlertButton = findViewById(R.id.alert_home_menu_add);
		if (menuAlertButton != null) {
			menuAlertButton
					.setOnClickListener(new AlertHomeEditClickListener(this));
		}
		View menuSearchButton = findViewById(R.id.alert_home_menu_search);
		if (menuSearchButton != null) {
			menuSearchButton
					.setOnClickListener(new AlertHomeBackClickListener(this));
		}
		
	}

	@Override
	public final void handleIntent(Intent intent) {


	}

	@Override
	public final void onCleanup() {

		// The list button is swapped for progressBar at the size of the button's background.
		titleBar.replaceView(progressBar, listButton, listButton
				.getBackground().getMinimumWidth(), listButton.getBackground()
				.getMinimumHeight());

		// Forward the request to the current activity
		if (currentTabId != null) {
			// When a tab id is set, cleanup is forwarded to that tab's activity.
			MBaseModule currentActivity = (MBaseModule) getLocalActivityManager()
					.getActivity(currentTabId);
			currentActivity.onCleanup();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Only one screen stays alive: the previous instance is finished before this one
		// registers.
		if (AlertHome.instance != null) {
			AlertHome.instance.finish();
		}
		AlertHome.instance = this;
		AppConfig.isCompact = true;
		resumed = true;
		super.onCreate(savedInstanceState);
		checkUpgrade(false);

	}

	@Override
	protected void onStart() {
		super.onStart();
		
		//查询本地库中数据
		handler.post(new AlertLoadTask(this));
	}

	@Override
	protected void onResume() {
	

		super.onResume();
		// If any month was fetched, the keys and requestUrl are cleared and the calendar
		// refreshes. The else branch then runs, so the refetch below happens only when a request
		// was sent but its month never finished loading.
		if(loadedMonths != null && loadedMonths.size() > 0){
			loadedMonths.clear();
			requestUrl = null;
			if(calendarView!= null)
				calendarView.postRefresh();
		}
		if(requestUrl!= null && requestUrl.length() > 0&& !resumed){
			retryCount = 3;// 初始化重连次数
			AppLog.log(toString() + "\t", "----------onResume-------------");
			requestMonthAlerts();

		}
		else{
			resumed = false;
		}

	}

	boolean dataLoaded = false;

	@Override
	protected void onDestroy() {
	

		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		// 172800000 ms equals 48 hours.
		clearCache(172800000L);
		if (requestQueue != null) {
			requestQueue.cancelAll();
			requestQueue = null;
		}
	}

	/**
	 * Replaces AppConfig.stockList with the returned entries. If entries is null, the list is kept
	 * as it is. When the list ends up empty, two index items are added as defaults.
	 */
	public void onDownloadZXGResponse(SearchRequest request) {

		if (request != null) {
			WatchlistResponse response = ((WatchlistResponse) request.getResult());
			response.getMessages();
			Vector stocks = response.getEntries();

			if (stocks != null) {
				AppConfig.stockList.clear();
				AppConfig.stockList.addAll(stocks);
			}
			if (AppConfig.stockList.size() == 0) {
				AppConfig.stockList.add(new StockItem(1, "上证指数"));
				AppConfig.stockList.add(new StockItem(1399001, "深证指数"));
			}
		}
	}
}
