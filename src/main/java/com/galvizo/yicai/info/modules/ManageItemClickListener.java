/*
 * Row tap listener for the watchlist edit screen that flips the tapped stock's selected flag and
 * redraws the list so its check box follows.
 */
package com.galvizo.yicai.info.modules;

import android.widget.AdapterView;
import android.view.View;

import com.galvizo.yicai.StockItem;

import java.util.Map;

/**
 * A tap on a row of the edit screen selects or unselects it.
 */
final class ManageItemClickListener implements AdapterView.OnItemClickListener {
	final MAlertListManage manage;

	ManageItemClickListener(MAlertListManage manage) {
		this.manage = manage;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// The position is used as is; rows whose map has no Item are ignored.
		Map row = (Map) this.manage.items.get(position);
		StockItem stockItem = (StockItem) row.get("Item");
		if (stockItem != null) {
			stockItem.selected = !stockItem.selected;
			this.manage.adapter.notifyDataSetChanged();
		}
	}
}
