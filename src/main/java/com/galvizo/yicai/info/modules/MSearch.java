/*
 * Search screen that looks up stocks in a local table and lists them with a flag telling whether
 * each is already in the watchlist. searchGoods turns each found StockItem into a map with
 * Item_StockCode, Item_StockName, Item_GoodsId, Item_HasAdded and Item. It stores these maps in
 * results for SearchAdapter, and onVectorLoaded later recomputes Item_HasAdded in those same maps.
 * Input comes through a custom VEditBox keypad docked at the bottom of searchContainer, which
 * showSearchBox adds and hideSearchBox removes. The searcher made in onCreate is closed in
 * onDestroy, and also after a search throws.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.galvizo.search.db.GoodsSearcher;

import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.info.views.VEditBox;
import com.galvizo.yicai.info.views.VTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 个股查询：按代码、名称或拼音首字母在本地股票表中查找，可加为自选股，点击打开个股行情。
 */
public class MSearch extends MBaseModule {
	protected VTitleBar titleBar = null;
	protected EditText searchEdit = null;// 搜索编辑框
	protected ImageView searchClear = null;// 清除按钮
	protected ListView resultList = null;// 结果列表
	protected VEditBox searchInputBox = null;// 自定义键盘
	protected RelativeLayout searchContainer = null;
	protected SearchAdapter resultAdapter = null;

	/**
	 * Rows built by searchGoods; cleared and refilled on each successful search, left as they were
	 * when a search fails.
	 */
	protected List results = new ArrayList();// 查询结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it already exists for any search run during the base
		// class's creation steps.
		this.searchDb = new GoodsSearcher(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchDb != null) {
			searchDb.close();
		}
	}

	@Override
	public final void handleIntent(Intent intent) {
		// Falls back to "返回" when the caller passes no key_backbtn_lbl extra.
		String label = "返回";
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("key_backbtn_lbl")) {
			label = bundle.getString("key_backbtn_lbl");
		}
		if (titleBar != null) {
			titleBar.addLeftTextButton(label, R.drawable.yicai_info_btn_back, new SearchCloseListener(this));
		}
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.yicai_info_module_search);

		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			titleBar.setTitle("个股查询");
		}
		searchContainer = (RelativeLayout) findViewById(R.id.yicai_search);

		searchEdit = (EditText) findViewById(R.id.yicai_info_search_edt);
		if (searchEdit != null) {
			searchEdit.addTextChangedListener(new SearchTextWatcher(this));
			searchEdit.setOnTouchListener(new SearchTouchListener(this));
		}
		searchClear = (ImageView) findViewById(R.id.yicai_info_search_clear);
		if (searchClear != null) {
			searchClear.setOnClickListener(new SearchClearListener(this));
		}
		resultList = (ListView) findViewById(R.id.yicai_info_search_list);
		if (resultList != null) {
			resultAdapter = new SearchAdapter(this);
			resultList.setAdapter(resultAdapter);
			resultList.setOnItemClickListener(new SearchItemClickListener(this));
			resultList.setOnScrollListener(new SearchScrollListener(this));
		}
	}

	@Override
	public final void setupData() {
		if (searchEdit != null) {
			// Opens the keypad at once so typing can start without first touching the box.
			showSearchBox(searchEdit);
		}
	}

	/**
	 * Searches the local stock table: digits by code, anything else by name and initials.
	 */
	public final void searchGoods(String text) {
		ArrayList stocks;
		try {
			// Example: "600" has only digits and goes to searchLocal; "zg" or "中国" goes to
			// queryByName.
			if (AppConfig.isDigitsOnly(text)) {
				stocks = searchLocal(text);
			} else {
				stocks = searchDb.queryByName(text);
			}
		} catch (Exception e) {
			// A failing search closes the searcher and returns before results.clear(), so the list
			// keeps the previous rows.
			if (searchDb != null) {
				searchDb.close();
			}
			return;
		}
		results.clear();
		// A null result counts as zero rows, which empties the list.
		int count = stocks == null ? 0 : stocks.size();
		for (int i = 0; i < count; i++) {
			StockItem stockItem = (StockItem) stocks.get(i);
			Map itemEntry = new HashMap();
			itemEntry.put("Item_StockCode", getGoodsCode(stockItem.goodsId));
			itemEntry.put("Item_StockName", stockItem.name);
			itemEntry.put("Item_GoodsId", Integer.valueOf(stockItem.goodsId));
			// True when the goodsId is found in AppConfig.stockList.
			itemEntry.put("Item_HasAdded",
					Boolean.valueOf(AppConfig.findIndexById(AppConfig.stockList, stockItem.goodsId) != -1));
			itemEntry.put("Item", stockItem);
			results.add(itemEntry);
		}
		if (resultAdapter != null) {
			resultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the keypad (the custom VEditBox and the system keyboard).
	 */
	public final void hideSearchBox() {
		// The keypad is only removed if it was created.
		if (searchInputBox != null && searchContainer != null) {
			searchContainer.removeView(searchInputBox);
		}
		if (searchEdit != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the system keyboard and docks the custom VEditBox at the bottom of the screen.
	 */
	public final void showSearchBox(EditText editText) {
		// Removing first means the keypad is never added to the container twice.
		hideSearchBox();
		if (searchInputBox == null) {
			// The keypad is built and wired once and then reused on later calls.
			searchInputBox = VEditBox.create(this, 0);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			searchInputBox.setLayoutParams(rlp);
			searchInputBox.setOnKeyListener(new SearchKeyListener(this));
			searchInputBox.setOkListener(new SearchButtonListener(this));
		}
		// Rebinds on every call, so the keypad types into whichever EditText was passed.
		searchInputBox.bindEditText(editText, 6);
		if (searchContainer != null) {
			searchContainer.addView(searchInputBox);
		}
	}

	/**
	 * Key down on the custom keypad: digits and letters are typed, delete and enter act.
	 */
	public static void handleKeyEvent(VEditBox editBox, int keyCode, KeyEvent event) {
		// Example: KEYCODE_5 gives 48 + 5 = 53, which is '5'; KEYCODE_C gives 65 + 2 = 67, which
		// is 'C', so letters are always typed in upper case.
		int bCode = -1;
		// Only key-down is handled, so a press acts once and not again on release.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				bCode = 48 + (keyCode - KeyEvent.KEYCODE_0);
			} else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
				bCode = 65 + (keyCode - KeyEvent.KEYCODE_A);
			}
			if (bCode >= 0) {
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
	 * The watchlist was changed (sendWatchlist, action 1 = added): marks the rows.
	 */
	@Override
	public void onVectorLoaded(Vector added) {
		if (added != null) {
			// The added stocks join the shared watchlist first, so the flags below see them.
			AppConfig.stockList.addAll(added);
			// Every row is rechecked, not only the added stocks, by looking up its goodsId in the
			// updated list.
			for (int i = 0; i < results.size(); i++) {
				Map itemEntry = (Map) results.get(i);
				StockItem stockItem = (StockItem) itemEntry.get("Item");
				itemEntry.put("Item_HasAdded",
						Boolean.valueOf(AppConfig.findIndexById(AppConfig.stockList, stockItem.goodsId) != -1));
			}
			if (resultAdapter != null) {
				resultAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the keypad, then leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchInputBox != null && searchInputBox.isShown()) {
			hideSearchBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
