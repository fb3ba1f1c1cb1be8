/*
 * Edit screen for the same alert list. It loads the list from the same server endpoint as the
 * detail screen and shows one row per stock, holding the stock's name, code, goods id and a
 * selectable StockItem. Deletion goes from the tool item through a confirmation popup to
 * deleteSelected. deleteSelected removes the selected rows locally, then sends their ids to the
 * server, and onDelAlertSuccess reports the outcome. The back key is routed to the "完成" button.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.chart.data.SubscribeRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.ctrl.AlertPopup;
import com.galvizo.yicai.info.views.VTitleBar;
import com.galvizo.yicai.info.views.VToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAlertListManage extends MBaseAlertList {
	/**
	 * List showing one row per alert, fed by the ManageAdapter held next to it.
	 */
	protected ListView listView = null;
    protected ManageAdapter adapter = null;
    
    /**
     * Kept so onKeyDown can trigger the same close action as tapping it.
     */
    private TextView doneButton = null;
    private TextView deleteButton = null;

	/**
	 * 删除选中的预测并通知服务器
	 */
	void deleteSelected() {
		// Rows are walked from the end, so removing a row does not shift rows not yet visited.
		// Each selected goods id is appended to the text sent to the server.
		StringBuffer sbStocks = new StringBuffer();
		int size = items.size();
		for (int i = size - 1; i >= 0; i--) {
			Map map = (Map) items.get(i);
			StockItem stockItem = (StockItem) map.get("Item");
			if (stockItem != null & stockItem.selected) {
				if (i != size) {
					sbStocks.append(stockItem.goodsId + ",");
				} else {
					sbStocks.append(String.valueOf(stockItem.goodsId));
				}
				items.remove(map);
			}
		}
		// The list is updated locally before the server answers; the server result is only
		// reported afterwards.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		String stocks = sbStocks.toString();
		TextRequest req = new TextRequest();
		StringBuffer sbUrl = new StringBuffer();
		// The user id and the collected goods ids are passed as query parameters of the delete
		// endpoint.
		sbUrl.append(
				getResources().getString(R.string.alert_host))
				.append(getResources().getString(R.string.alert_del))
				.append("?")
				.append("&idx=" + AppConfig.userId)
				.append("&stock=" + stocks);
		req.get(sbUrl.toString());
		req.setSuccessCallback(this, "onDelAlertSuccess");
		req.setErrorCallback(this, "onDelAlertError");
		// Sent through the shared queue instance rather than a per-screen queue.
		OperationQueue.getInstance().enqueue(req);
	}
	
	@Override
	public final void handleIntent(Intent intent) {
		super.handleIntent(intent);
	}

	@Override
	public final void setupTitleBar(VTitleBar titleBar) {
		if (titleBar != null) {
			titleBar.setTitle("编辑");
			doneButton = titleBar.addRightTextButton("完成",
					R.drawable.alert_bg_btn, new DetailCloseListener(MAlertListManage.this));
			doneButton.setTextSize(16);
			doneButton.setTextColor(Color.WHITE);
		}
	}

	@Override
	public final void setupToolBar(VToolBar toolBar) {
		if (toolBar != null) {
			// The delete tool item has no label and shows only the delete icon.
			deleteButton = toolBar.addToolItem("", -1, new ManageDeleteListener(this));
			deleteButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alert_icon_delete, 0, 0, 0);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void showAlerts(ArrayList stocks) {
		// stocks must not be null, because its size is read without a check.
		items.clear();
		
		Map map = null;
		AlertStock stock = null;
		StockItem stockItem = null;
		for (int i = 0; i < stocks.size(); i++) {
			stock = (AlertStock) stocks.get(i);
			map = new HashMap();
			// The StockItem under "Item" carries the selected flag read by hasSelection and
			// deleteSelected.
			map.put("Item_StockName", stock.name);
			map.put("Item_StockCode", getGoodsCode(stock.goodsId));
			map.put("Item_GoodsId", Integer.valueOf(stock.goodsId));
			stockItem = new StockItem(stock.goodsId, stock.name);
			map.put("Item", stockItem);
			items.add(map);
		}		
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void loadAlertType(int alertId) {
		// Unlike the detail screen, this request sets no cache and no flags and cancels nothing
		// before starting.
		TextRequest req = new TextRequest();
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(
				getResources().getString(R.string.alert_host))
				.append(getResources().getString(
						R.string.alert_kline_list_detail))
				.append("?idx=" + AppConfig.userId)
				.append("&type=" + alertId);
		pendingRequest = req;
		req.get(sbUrl.toString());
		req.setSuccessCallback(this, "onAlertListSuccess");
		req.setErrorCallback(this, "onAlertListError");
		startRequest(req);
	}
	
	@Override
	public final void initContentView() {
		setContentLayout(R.layout.alert_listmanage);
		listView = (ListView) findViewById(R.id.yicai_info_zxgmanage_list);
		if (listView != null) {
			adapter = new ManageAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ManageItemClickListener(MAlertListManage.this));
		}
	}
	
	@Override
	public final void onDataParsed() {
		super.onDataParsed();		
		
		if (items != null)
			items.clear();
	}
	
	/**
	 * 显示删除确认框
	 */
	public final void showDeleteConfirm() {
		// The popup is shown before its text and listeners are set. Confirming goes through
		// DeleteConfirmListener, and cancelling dismisses the popup.
		ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.calertdialogl, null);
		AlertPopup popup = new AlertPopup(this, view, 0.4f);
		popup.show();
		popup.setTitle("　温馨提示");
		popup.setMessage("确定要删除选中项？");
		popup.setConfirmListener(new DeleteConfirmListener(MAlertListManage.this, popup));
		popup.setCancelListener(new DismissDialogListener(MAlertListManage.this, popup));
	}	
	
	/**
	 * 是否有选中的项
	 */
	protected final boolean hasSelection() {
		// Returns true at the first row whose StockItem is selected; an empty list returns false.
		boolean hasPstn = false;
		Map row = null;
		StockItem colObj = null;
		for (Object rowObj : items) {
			row = (Map) rowObj;
			colObj = (StockItem) row.get("Item");
			hasPstn = colObj != null;
			if (hasPstn & colObj.selected) {
				break;
			}
			hasPstn = false;
		}	
		return hasPstn;
	}	
	
	@Override
	public final void setupData() {
		super.setupData();
	}
	
	@Override
	public void onAlertListError(TextRequest req) {
		super.onStringRequestError(req, "获取列表失败！");
	}
	
	@Override
	public void onAlertListSuccess(TextRequest req) {
		if (req == null || req.getResult() == null || !req.equals(pendingRequest))
			return;
		
		req.isFromCache();
		String json = (String) req.getResult();
		try {
			JSONObject jMsg = new JSONObject(json);
			String idx = null;
			String errorMsg = null;
			if (jMsg.has("idx"))
				idx = jMsg.getString("idx");
			
			if (jMsg.has("m"))
				errorMsg = jMsg.getString("m");
			
			// Only the goods ids are read here; the alert prices are not needed for editing.
			if (idx != null && !idx.equals("-1")) {
				JSONArray ary=jMsg.getJSONArray("o");
				String[] codes=new String[ary.length()];
				goodsIds = new int[ary.length()];
				for(int i=0;i<ary.length();i++){
					JSONObject jobject=ary.getJSONObject(i);
					
					goodsIds[i] = jobject.getInt("s");
					codes[i]=AppConfig.padLeft(goodsIds[i],7);
				}			
				
				// 按代码查询股票列表
				ArrayList stocks=searchGoodsByCodes(codes);
				showAlerts(stocks);
			}
			else{
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT)
				.show();				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("获取列表失败！");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onDelAlertError(TextRequest req) {
		Toast.makeText(this, "删除预测失败！", Toast.LENGTH_SHORT)
		.show();		
	}
	
	public void onDelAlertSuccess(TextRequest req) {
		// An empty result is reported in a toast and nothing else is done.
		if (req == null || req.getResult() == null) {
			Toast.makeText(this, "onDelAlertSuccess:StringRequest为空！", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		String json = (String) req.getResult();
		try {
			JSONObject jMsg = new JSONObject(json);
			String idx = null;
			String errorMsg = null;
			if (jMsg.has("idx"))
				idx = jMsg.getString("idx");
			
			if (jMsg.has("m"))
				errorMsg = jMsg.getString("m");
			
			// On success the base class's onPrepare is called, and a JSON parse error is only
			// printed.
			if (idx != null && !idx.equals("-1")) {
				showToast("操作已成功");
				this.onPrepare();				
			}
			else {
				showToast("失败:" + errorMsg);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLoginResponse(ServerRequest request) {
		super.onLoginResponse(request);
	}
	
	@Override
	public void onOperZXGResponse(SubscribeRequest request) {
		super.onOperZXGResponse(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back acts like tapping "完成" when that button exists; otherwise the default handling
		// applies.
		case KeyEvent.KEYCODE_BACK:
			if (doneButton != null) {
				doneButton.performClick();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
