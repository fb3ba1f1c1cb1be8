/*
 * Handles a click on a search row's add area: if that row was not yet added, it sends the row's
 * StockItem, stored under "Item", to the watchlist through the search screen.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

import com.galvizo.yicai.StockItem;

import java.util.Map;
import java.util.Vector;

final class AddStockClickListener implements View.OnClickListener
{
	final SearchAdapter adapter;
	private final Boolean added;
	private final Map item;
	AddStockClickListener(SearchAdapter searchAdapter, Boolean flag, Map map) {
		adapter = searchAdapter;
		added = flag;
		item = map;
	}

	public final void onClick(View view) {
		if (!added) {
			StockItem stockItem = (StockItem) item.get("Item");
			// sendWatchlist takes a Vector, so the single item goes in a one-element Vector.
			Vector vector = new Vector();
			vector.add(stockItem);
			adapter.search.sendWatchlist(vector);
		}
	}
}
