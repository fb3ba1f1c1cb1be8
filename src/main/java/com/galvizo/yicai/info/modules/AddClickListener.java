/*
 * Handles a tap on a search row's add control: only when the row is not yet added does it wrap the
 * row's "Item" stock in a one-element Vector and send it to the search screen's sendWatchlist.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

import com.galvizo.yicai.StockItem;

import java.util.Map;
import java.util.Vector;

final class AddClickListener implements View.OnClickListener {
	private final Map item;
	private final Boolean hasAdded;
	final AlertSearchAdapter adapter;

	AddClickListener(AlertSearchAdapter adapter, Boolean hasAdded, Map item) {
		this.adapter = adapter;
		this.hasAdded = hasAdded;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (!this.hasAdded) {
			StockItem stockItem = (StockItem) this.item.get("Item");
			Vector v2 = new Vector();
			v2.add(stockItem);
			this.adapter.alert.sendWatchlist(v2);
		}
	}
	
}
