package com.galvizo.yicai.info.modules;

import android.widget.AdapterView;
import android.view.View;

/**
 * A trend row opens the quote screen at that stock.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	final MAlertListTrend trend;

	ItemClickListener(MAlertListTrend trend) {
		this.trend = trend;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// Shifts by one for the list's refresh header, so list position 1 opens item 0.
		MAlertListTrend.openQuote(this.trend, position - 1);
	}
}
