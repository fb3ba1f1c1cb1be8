/*
 * Opens the MDianJingQuote screen for a tapped search result. The result's goods id, name and code
 * go into one-element lists in a Bundle, with key_listindex 0 so the quote screen starts on that
 * single entry, plus a fixed back-button label.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Map;

final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	final MSearch search;
	SearchItemClickListener(MSearch mSearch) {
		search = mSearch;
	}

	public final void onItemClick(AdapterView adapterView, View view, int which, long l) {
		final Bundle bundle = new Bundle();
		final ArrayList goodsIds = new ArrayList();
		final ArrayList goodsNames = new ArrayList();
		final ArrayList goodsCodes = new ArrayList();
		final Map map = (Map) search.results.get(which);
		String goodsCode = (String) map.get("Item_StockCode");
		String goodsName = (String) map.get("Item_StockName");
		// Item_GoodsId must hold an Integer; it is unboxed and reboxed before going into the id
		// list.
		goodsIds.add(Integer.valueOf(((Integer) map.get("Item_GoodsId")).intValue()));
		goodsNames.add(goodsName);
		goodsCodes.add(goodsCode);
		bundle.putString("key_backbtn_lbl", "查询");
		bundle.putInt("key_listindex", 0);
		bundle.putIntegerArrayList("key_goodsids", goodsIds);
		bundle.putStringArrayList("key_goodsnames", goodsNames);
		bundle.putStringArrayList("key_goodscodes", goodsCodes);
		Intent intent = new Intent(search, MDianJingQuote.class);
		intent.putExtras(bundle);
		search.startActivity(intent);
	}
}
