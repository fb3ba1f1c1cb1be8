package com.galvizo.yicai.info.modules;

import android.view.View;

final class SearchButtonListener implements View.OnClickListener
{
	final MSearch search;
	SearchButtonListener(MSearch mSearch) {
		search = mSearch;
	}

	public final void onClick(View view) {
		search.readCpuInfo();
		// Clears the pressed state after readCpuInfo returns.
		view.setPressed(false);
	}
}
