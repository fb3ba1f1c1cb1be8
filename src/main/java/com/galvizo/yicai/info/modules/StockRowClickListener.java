/*
 * Opens the quote detail for the row position captured when the adapter bound this row, going
 * through the adapter's detail screen.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class StockRowClickListener implements View.OnClickListener {
	final AlertDetailAdapter adapter;
	
	private final int position;
	
	StockRowClickListener(AlertDetailAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		this.adapter.detail.openQuoteDetail(this.position);
	}
}
