/*
 * Drives a screen of four tabs held in a ViewFlipper, each a refreshable list with its own lazily
 * built adapter, plus sort headers for star, rate and report time. A header click toggles or
 * switches sortOrder and requests the stock list with that order. onLevelInfoResponse parses the
 * JSON rows into items, the list of whichever tab getTabAdapter last returned. Expanding a row
 * records selectedIndex and detailView and loads its detail, and ReportRequest results arriving in
 * onHttpResponse are stored on that row. The requestTask queue is cancelled on pause, on tab
 * switches and when a selection is cleared.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvizo.net.cache.FileCache;
import com.galvizo.chart.data.CachedHttpTask;
import com.galvizo.chart.data.ReportRequest;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.AppLog;
import com.galvizo.yicai.adapter.AbstractListAdapter;
import com.galvizo.yicai.adapter.InfoTitleAdapter;
import com.galvizo.yicai.info.YiCaiInfo;
import com.galvizo.yicai.info.anim.MarginAnimation;
import com.galvizo.yicai.info.util.DisplayUtil;
import com.galvizo.yicai.info.views.CBlockCurChart;
import com.galvizo.yicai.info.views.VAccessPanel;
import com.galvizo.yicai.info.views.VRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDianJing extends MBaseModule implements View.OnClickListener{
	protected LinearLayout jujiaoHeader = null;

	protected VRefreshListView listView = null;

	/**
	 * Points at the list inside whichever adapter getTabAdapter returned last; parsing, detail
	 * loading and onHttpResponse all read or write this list.
	 */
	protected List items = null;
	/*
	 * 当前列表适配器
	 */
	protected AbstractListAdapter currentAdapter = null;

	protected InfoTitleAdapter huoxianAdapter = null;
	protected DianJingNewsAdapter starAdapter = null;
	protected DianJingNewsAdapter rateAdapter = null;
	protected DianJingNewsAdapter reportTimeAdapter = null;

	protected VAccessPanel accessPanel = null;

	protected ViewFlipper flipper = null;

	protected TextView currentTab = null;
	protected TextView tabBtnXxhz = null;
	protected TextView tabBtnSjqd = null;
	protected TextView tabBtnZcch = null;
	protected TextView tabBtnGgjd = null;

	/**
	 * initViews puts one entry per found tab into each map: null in the first two maps and zero in
	 * indexMap.
	 */
	protected Map dataMap = new HashMap(); 
	protected Map selectionMap = new HashMap();
	protected Map indexMap = new HashMap();

	protected LinearLayout starLayout = null;
	protected TextView starLabel = null;
	protected LinearLayout rateLayout = null;  //收益
	protected TextView rateLabel = null;
	protected LinearLayout sortLayout = null;
	protected TextView sortLabel = null;
	private LinearLayout reportTimeLayout = null; //发布时间
	protected TextView reportTimeLabel = null;

	/**
	 * The values 1, 2 and 3 select star, rate and report-time ordering, and a negative value
	 * selects the reverse; the value is sent as the px query parameter.
	 */
	protected int sortOrder = 1;
	private void requestStockList(int px)
	{
		// gq is 1 when userTypeSub is 0, and 0 otherwise. For example, px -2 with userTypeSub 0
		// requests "ReleaseStock.aspx?px=-2&gq=1" appended to AppConfig.infoUrl.
		int gq = AppConfig.userTypeSub == 0?1:0;

		((YiCaiInfo) this.getParent()).showRefreshing();

		// Success and error both reach onLevelInfoResponse, which ends the refreshing indicator
		// shown above; the response is cached in a file with a fixed name.
		TextRequest request = new TextRequest();
		request.get(AppConfig.infoUrl + "ReleaseStock.aspx?px=" + px + "&gq=" + gq);
		request.setFlags(AppConfig.getRequestFlags());
		FileCache cache = new FileCache(this, "yicai_info_dianjing.dat");
		request.setCache(cache);
		request.setSuccessCallback(this, "onLevelInfoResponse");
		request.setErrorCallback(this, "onLevelInfoResponse");
		OperationQueue.getInstance().enqueue(request);

	}

	/**
	 * Clicking the active sort flips its sign and shows an up arrow, while any other click sets
	 * the new flag with a down arrow. Starting from 1, star gives -1, star again gives 1 (since -1
	 * differs from 1), and rate then gives 2. Any expanded row is forgotten first, the previous
	 * header is unstyled if it differs, and a fresh list is requested with the new order.
	 */
	private void selectSortItem(LinearLayout selectedLayout, TextView selectedTextView,int sortFlag)
	{

		this.selectedIndex = -1;
		this.detailView = null;

		if(this.sortLayout != null && this.sortLayout != selectedLayout)
		{
			this.sortLayout.setBackgroundDrawable(null);
			this.sortLabel.setTextColor(this.getResources().getColor(R.color.c_subtitle_normal));
			this.sortLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		if(this.sortOrder == sortFlag)
		{
			this.sortOrder = (short) (0 - sortFlag);

			selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yicai_info_img_arrowup, 0);

			selectedLayout.setBackgroundResource(R.drawable.yicai_info_bg_subtitle);

		}
		else
		{
			int beforeOrder = this.sortOrder;
			this.sortOrder = sortFlag;

			selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yicai_info_img_arrowdown, 0);

			selectedLayout.setBackgroundResource(R.drawable.yicai_info_bg_subtitle);

		}

		this.requestStockList(this.sortOrder);

		this.sortLayout = selectedLayout;
		this.sortLabel = selectedTextView;
		this.sortLabel.setTextColor(this.getResources().getColor(R.color.c_subtitle_selected));
	}

	/**
	 * Moves the selected styling from the previous tab to the given one; a null tab only clears
	 * the old styling.
	 */
	private void selectTab(TextView selectedTab)
	{

		if(currentTab != null)
		{
			currentTab.setBackgroundDrawable(null);

			currentTab.setTextColor(this.getResources().getColor(R.color.c_subtitle_normal));
		}

		currentTab = selectedTab;

		if(currentTab != null)
		{
			currentTab.setBackgroundResource(R.drawable.yicai_info_bg_subtitle);

			currentTab.setTextColor(this.getResources().getColor(R.color.c_subtitle_selected));
		}
	}

	/**
	 * Each object yields a row of code, name, formatted yield, date and star level, appended to
	 * items. DecimalFormat 0.00% scales by 100, so an SY of 0.0523 shows as 5.23%. An object with
	 * a missing key or a non-numeric SY is skipped on its own, because the row is added only after
	 * every field parses. A null or empty array returns without notifying the adapter.
	 */
	private void parseStocks(JSONArray inArr)
	{
		if(inArr == null || inArr.length() <= 0)
		{
			return;
		}

		for(int i = 0; i < inArr.length(); i++)
		{
			try {
				JSONObject jObj = inArr.getJSONObject(i);

				Map i2h = new HashMap();

				i2h.put("Item_StockCode", jObj.getString("SC"));
				i2h.put("Item_StockName", jObj.getString("SN"));
				
				Double dy = Double.parseDouble(jObj.getString("SY"));
				DecimalFormat ratioFormat = new DecimalFormat("0.00%");
						
				i2h.put("Item_Rate", ratioFormat.format(dy));
				i2h.put("Item_ReportDate", jObj.getString("D"));
				i2h.put("Item_Star", jObj.getInt("J"));

				this.items.add(i2h);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		this.currentAdapter.notifyDataSetChanged();
	}

	/**
	 * Refetches the list with the current order. When an info request exists, it also cancels
	 * queued tasks and re-enqueues that request with AppConfig.refreshTime retries.
	 */
	protected final void reloadList() 
	{
		this.requestStockList(this.sortOrder);

		if(this.requestTask != null && this.infoRequest != null)
		{
			this.requestTask.cancelAll();
			this.infoRequest.setRetries(AppConfig.refreshTime);
			this.requestTask.enqueue(this.infoRequest);
		}
	}

	/**
	 * Called only after the response text parses as a JSON array, so a bad response leaves the old
	 * rows in place.
	 */
	@Override
	public final void onDataParsed() {
		items.clear();

	}

	protected final void cancelRequests() {
		if(this.requestTask != null && this.infoRequest != null)
		{
			this.requestTask.cancelAll();          
		}
	}


	/**
	 * onPrepare starts the refresh indicator and onCleanup completes it, both on the list
	 * currently shown.
	 */
	@Override
	public final void onPrepare() {
		if(this.listView != null)
		{
			this.listView.startRefresh();
		}
	}

	@Override
	public final void handleIntent(Intent intent) {
	}

	/**
	 * Every flipper child is cast to VRefreshListView, so each must be one. Child i gets the
	 * adapter for tab i plus a new item-click and refresh listener bound to this module. Only the
	 * first tab's label is styled as selected here; the flipper's displayed child is not changed.
	 */
	@Override
	public final void initViews() {
		int i;
		int iCount;
		this.setContentView(R.layout.yicai_info_module_jujiao);
		this.jujiaoHeader = (LinearLayout) this.findViewById(R.id.yicai_info_jujiao_header);
		this.accessPanel = (VAccessPanel) this.findViewById(R.id.yicai_info_accesspanel);

		this.starLayout = (LinearLayout)this.findViewById(R.id.info_jujiao_title_star_ll);
		if(this.starLayout != null)
		{
			this.starLayout.setOnClickListener(this);
		}
		this.rateLayout = (LinearLayout)this.findViewById(R.id.info_jujiao_title_rate_ll);
		if(this.rateLayout!= null)
		{

			this.rateLayout.setOnClickListener(this);
		}	
		this.reportTimeLayout = (LinearLayout)this.findViewById(R.id.info_jujiao_title_reportTime_ll);
		if(this.reportTimeLayout != null)
		{
			this.reportTimeLayout.setOnClickListener(this);
		}

		this.starLabel = (TextView)this.findViewById(R.id.info_jujiao_title_star_tv);
		this.rateLabel = (TextView)this.findViewById(R.id.info_jujiao_title_rate_tv);
		this.reportTimeLabel = (TextView)this.findViewById(R.id.info_jujiao_title_reportTime_tv);

		// Tab buttons use this class as their click listener, and onClick maps them to flipper
		// indexes 0 to 3 in this same order.
		this.tabBtnXxhz = (TextView)this.findViewById(R.id.yicai_info_huoxian_btn_xxhz);
		if(this.tabBtnXxhz != null)
		{
			this.tabBtnXxhz.setOnClickListener(this);
			this.selectionMap.put(this.tabBtnXxhz, null);
			this.dataMap.put(this.tabBtnXxhz, null);
			this.indexMap.put(this.tabBtnXxhz, 0);
		}
		this.tabBtnSjqd = (TextView)this.findViewById(R.id.yicai_info_huoxian_btn_sjqd);
		if(this.tabBtnSjqd != null)
		{
			this.tabBtnSjqd.setOnClickListener(this);
			this.selectionMap.put(this.tabBtnSjqd, null);
			this.dataMap.put(this.tabBtnSjqd, null);
			this.indexMap.put(this.tabBtnSjqd, 0);
		}
		this.tabBtnZcch = (TextView)this.findViewById(R.id.yicai_info_huoxian_btn_zcch);
		if(this.tabBtnZcch != null)
		{
			this.tabBtnZcch.setOnClickListener(this);
			this.selectionMap.put(this.tabBtnZcch, null);
			this.dataMap.put(this.tabBtnZcch, null);
			this.indexMap.put(this.tabBtnZcch, 0);
		}
		this.tabBtnGgjd = (TextView)this.findViewById(R.id.yicai_info_huoxian_btn_ggjd);
		if(this.tabBtnGgjd != null)
		{
			this.tabBtnGgjd.setOnClickListener(this);
			this.selectionMap.put(this.tabBtnGgjd, null);
			this.dataMap.put(this.tabBtnGgjd, null);
			this.indexMap.put(this.tabBtnGgjd, 0);
		}
		
		this.flipper = (ViewFlipper)this.findViewById(R.id.yicai_info_huoxian_flipper);
		
		if(this.flipper != null)
		{
			iCount = this.flipper.getChildCount();

			for(i = 0;i < iCount;i++)
			{
				if(i < 0 || i >= this.flipper.getChildCount())
				{
					continue;
				}

				VRefreshListView tabListView = (VRefreshListView)this.flipper.getChildAt(i);

				if(tabListView != null)
				{
					AbstractListAdapter tabAdapter = this.getTabAdapter(i);

					if(tabAdapter != null)
					{
						tabListView.setDataAdapter(tabAdapter);
					}

					tabListView.setOnItemClickListener(new DianJingItemClick(this));

					tabListView.setRefreshListener(new DianJingRefreshCallback(this));

				}
			}

			this.listView = (VRefreshListView)this.flipper.getCurrentView();
			// items is the last tab's list after the loop; its adapter is notified when rows arrive
			this.currentAdapter = this.getTabAdapter(iCount - 1);
			
			if(this.tabBtnXxhz != null)
			{
				this.selectTab(this.tabBtnXxhz);
			}
		}
		
	}

	/**
	 * Builds each adapter once and then reuses it, and every call sets items to that adapter's
	 * list. Tab 0 starts with fifteen identical placeholder rows and tabs 1 to 3 with empty lists.
	 * Any other index returns null without touching items.
	 */
	private AbstractListAdapter getTabAdapter(int tabIndex)
	{
		AbstractListAdapter ret = null;
		switch(tabIndex)
		{
			case 0:
			{
				if(this.huoxianAdapter == null)
				{
					List items = new ArrayList();
					for(int i = 0;i < 15;i++)
					{
						Map i2h = new HashMap();

						i2h.put("Item_InfoTitle", "铝合金哦iejfjalsdjj房间藕诶");
						i2h.put("Item_InfoTime", "2013-03-14 22:30");

						items.add(i2h);
					}

					this.huoxianAdapter = new InfoTitleAdapter(this, items, this.newsItems);
				}

				ret = this.huoxianAdapter;

				this.items = ret.getItems();

				break;
			}
			case 1:
			{
				if(this.starAdapter == null)
				{
					ArrayList items = new ArrayList();

					this.starAdapter = new DianJingNewsAdapter(this, items, this.newsItems);
				}

				ret = this.starAdapter;

				this.items = ret.getItems();

				break;
			}
			case 2:
			{
				if(this.rateAdapter == null)
				{
					ArrayList items = new ArrayList();

					this.rateAdapter = new DianJingNewsAdapter(this, items, this.newsItems);
				}

				ret = this.rateAdapter;

				this.items = ret.getItems();

				break;
			}
			case 3:
			{
				if(this.reportTimeAdapter == null)
				{
					ArrayList items = new ArrayList();

					this.reportTimeAdapter = new DianJingNewsAdapter(this, items, this.newsItems);
				}

				ret = this.reportTimeAdapter;

				this.items = ret.getItems();

				break;
			}
		}
		return ret;
	}

	/**
	 * Sets the starting sort to star with order 1 and a down arrow, the same state selectSortItem
	 * leaves after a first star click, so the next star click requests -1. starLayout and
	 * starLabel must have been found, since they are not null-checked.
	 */
	@Override
	public final void setupData() {
		this.sortLayout = this.starLayout;
		this.sortOrder = 1;
		this.sortLabel = this.starLabel;
		this.sortLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yicai_info_img_arrowdown, 0);
		this.sortLayout.setBackgroundResource(R.drawable.yicai_info_bg_subtitle);
		this.sortLabel.setTextColor(this.getResources().getColor(R.color.c_subtitle_selected));
	}

	@Override
	public final void onCleanup() {
		if(this.listView != null)
		{
			this.listView.refreshComplete();
		}
	}

	/**
	 * Sort headers are LinearLayouts, so they never enter the TextView branch; only the tab
	 * buttons this listens to are TextViews. A tab click cancels pending tasks, flips to its list
	 * and switches currentAdapter and items to that tab, but fetches nothing new.
	 */
	@Override
	public void onClick(View view) {
		if(view.equals(this.starLayout))
		{
			this.selectSortItem(starLayout, starLabel,1);
		}
		else if(view.equals(this.rateLayout))
		{
			this.selectSortItem(rateLayout, rateLabel,2);
		}
		else if(view.equals(this.reportTimeLayout))
		{
			this.selectSortItem(reportTimeLayout, reportTimeLabel,3);
		}

		if(view instanceof TextView)
		{
			int index = 0;

			if(view.equals(this.tabBtnZcch))
			{
				index = 2;
			}
			else if(view.equals(this.tabBtnXxhz))
			{
				index = 0;
			}
			else if(view.equals(this.tabBtnSjqd))
			{
				index = 1;
			}
			else if(view.equals(this.tabBtnGgjd))
			{
				index = 3;
			}

			if(this.requestTask != null)
			{
				this.requestTask.cancelAll();
			}

			this.flipper.setDisplayedChild(index);
			this.listView = (VRefreshListView)this.flipper.getCurrentView();

			this.selectTab((TextView)view);

			this.currentAdapter = this.getTabAdapter(index);

			this.currentAdapter.notifyDataSetChanged();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * With a selected row in range, the report is kept in that row's map under Item_Piccur and
	 * handed to the chart in the expanded view. With no valid selection, pending tasks are
	 * cancelled instead.
	 */
	public void onHttpResponse(ReportRequest request) 
	{
		if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size())
		{
			Map i2h = (Map) this.items.get(selectedIndex);

			i2h.put("Item_Piccur", request);

			if(this.detailView != null)
			{
				CBlockCurChart graChart = (CBlockCurChart) this.detailView.findViewById(R.id.flipper_cur_chart);

				if(graChart != null)
				{
					graChart.setRequest(request);
				}
			}
		}
		else if(this.requestTask!=null)
		{
			this.requestTask.cancelAll();
		}
	}

	/**
	 * Back opens the exit dialog on the shared YiCaiInfo instance and consumes the event; other
	 * keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				YiCaiInfo.instance.showExitDialog();
				ret=true;
				break;
			default:
				ret=super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops queued tasks while the screen is hidden.
		cancelRequests();
		AppLog.log(this.getClass().getSimpleName(), "onPause ...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Evaluated on each resume. User types eight or twelve get the buy button and hint, type
		// four gets the charge button, and any other type hides the panel.
		if(!AppConfig.isUserTypeEight() && !AppConfig.isUserTypeTwelve())
		{
			if(AppConfig.isUserTypeFour())
			{
				this.accessPanel.setButtonText(this.getResources().getString(R.string.info_access_charge_btnlbl));
				this.accessPanel.setHint(this.getResources().getString(R.string.info_access_dianjing_charge_hint));
				this.accessPanel.setVisibility(View.VISIBLE);
			}
			else
			{
				this.accessPanel.setVisibility(View.GONE);
			}
		}
		else
		{
			this.accessPanel.setButtonText(this.getResources().getString(R.string.info_access_buy_btnlbl));
			this.accessPanel.setHint(this.getResources().getString(R.string.info_access_dianjing_buy_hint));
			this.accessPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ends the parent's refreshing indicator first. A null result does nothing more, and a failed
	 * request only shows a toast. Otherwise a parsed array replaces the rows, and a selection that
	 * fell off the new list is reset, so selectedIndex 7 with five rows becomes -1; a selection
	 * still in range has its detail reloaded.
	 */
	public void onLevelInfoResponse(TextRequest request) {
		((YiCaiInfo) this.getParent()).onCleanup();

		if(request != null && request.getResult() != null)
		{
			if(request.isFailed())
			{
				this.showToast("网络异常，请检查网络是否畅通后再试！");
			}
			else
			{

				JSONArray jArr = null;

				try {
					jArr = new JSONArray((String) request.getResult());
					this.onDataParsed();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				finally
				{
					// Runs even when parsing threw; jArr is then null and parseStocks returns at
					// once.
					this.parseStocks(jArr);
				}

				if(this.selectedIndex >= 0)
				{
					if(this.selectedIndex > this.items.size() - 1)
					{
						this.selectedIndex = -1;
					}
					else
					{
						this.loadItemDetail(this.selectedIndex);
					}
				}
			}
		}
	}

	@Override
	public void onStockInfoResponse(CachedHttpTask request) {
		super.onStockInfoResponse(request);
	}

	@Override
	public void onLoginResponse(ServerRequest request)
	{
		super.onLoginResponse(request);
	}

	/**
	 * itemIndex must be within items. The stock info request is made only for codes that
	 * toMarketCode maps to a stock type, while the AlertStock request is sent every time with
	 * AppConfig.refreshTime.
	 */
	private void loadItemDetail(int itemIndex)
	{
			String stockCode = String.valueOf(((Map)this.items.get(itemIndex)).get("Item_StockCode"));
			int code = this.toMarketCode(stockCode);
			if(isStockType(code))
			{
				this.requestStockInfo(stockCode);
			}	
			sendRequest(new AlertStock(code, ""), AppConfig.refreshTime);	
		}


	/**
	 * Keeps at most one row expanded. A visible detail in the previously expanded row is hidden
	 * first, and if that same row was clicked, the selection is cleared, tasks are cancelled and
	 * the method returns. Otherwise a hidden detail becomes the selection and starts from a
	 * negative bottom margin, while a visible one is deselected with margin 0. MarginAnimation
	 * then runs from there, and loadItemDetail is called in both cases.
	 */
	public final void toggleItemExpand(View expandView, int selectPosition) {
		if(expandView != null)
		{
			View detailLayout = expandView.findViewById(R.id.jujiao_item_detail);

			TextView expandButton = (TextView) expandView
					.findViewById(R.id.jujiao_item_expand);

			int oldSeletedPosition = this.selectedIndex;

			View oldSelectedView = this.detailView;

			int expandMargin = DisplayUtil.dipToPx(this);

			// 上次展开的项不为空时，先将其收起
			if(oldSelectedView != null)
			{
				View oldDetailLayout = oldSelectedView.findViewById(R.id.jujiao_item_detail);
				TextView oldExpandButton = (TextView) oldSelectedView.findViewById(R.id.jujiao_item_expand);

				if(oldDetailLayout.getVisibility() == View.VISIBLE)
				{
					oldDetailLayout.setVisibility(View.GONE);
					oldExpandButton.setText(this.getResources().getString(R.string.plus));

					// 如果是同一项，再次点击，完成收缩操作后返回
					if(oldSelectedView == expandView)
					{
						this.selectedIndex = -1;
						this.detailView = null;

						if(this.requestTask != null)
						{
							this.requestTask.cancelAll();
						}

						return;
					}

				}
			}


			if(detailLayout.getVisibility() == View.GONE)
			{
				this.selectedIndex = selectPosition;
				this.detailView = expandView;

				// 点击的项处于收起状态，将它的margin设为负值
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
				layoutParams.bottomMargin = -expandMargin;

			}
			else
			{
				this.selectedIndex = -1;
				this.detailView = null;

				if(this.requestTask != null)
				{
					this.requestTask.cancelAll();
				}

				// 点击的项处于展开状态，将它的margin设为0
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
				layoutParams.bottomMargin = 0;
			}

			// 开始展开或收缩操作
			MarginAnimation animation = new MarginAnimation(detailLayout);

			detailLayout.startAnimation(animation);

			this.loadItemDetail(selectPosition);


			if(detailLayout.getVisibility() == View.GONE)
			{
				expandButton.setText(this.getResources().getString(R.string.plus));
			}
			else
			{
				expandButton.setText(this.getResources().getString(R.string.minus));
			}

			this.huoxianAdapter.notifyDataSetChanged();

			this.listView.setSelection(selectPosition + 1);
		}
	}

}
