/*
 * When a stock is tapped in the search results, records it as the selected goods, clears and hides
 * the search, moves to step 1 and loads its data.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;
import android.widget.AdapterView;

import com.galvizo.yicai.AlertStock;

import java.util.Map;

/**
 * 股票项点击监听器
 * 
 */
final class StockItemClickListener implements AdapterView.OnItemClickListener {
	/** 选股模块 */
	final MAddAlert alert;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            -选股模块
	 */
	StockItemClickListener(MAddAlert home) {
		alert = home;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Map<String, Object> detail = (Map<String, Object>) alert.resultItems.get(position);
		String stockName = (String) detail.get("Item_StockName");
		// Item_GoodsId must hold an Integer; a missing value throws when unboxed.
		int goodsId = (Integer) detail.get("Item_GoodsId");
		alert.goods = new AlertStock(goodsId, stockName);
		if (null != alert.searchEdit) {
			alert.searchEdit.setText("");
		}
		alert.hideSearchBox();
		alert.showStep(1);
		// loadGoods is skipped while picHistory is null.
		if (null != alert.picHistory) {
			alert.loadGoods();
		}
	}
}
