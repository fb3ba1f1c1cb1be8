/*
 * Opens the quote detail for a tapped list row, passing the list position minus one, so position 0
 * becomes -1 and position 3 becomes 2.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;
import android.widget.AdapterView;

final class DetailItemClickListener implements AdapterView.OnItemClickListener {
	final MAlertListDetail detail;

	DetailItemClickListener(MAlertListDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		this.detail.openQuoteDetail(position - 1);
	}
}
