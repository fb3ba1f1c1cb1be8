package com.galvizo.yicai.info.modules;

import android.view.View;

final class SearchButtonListener implements View.OnClickListener
{
	final MSearch search;
	SearchButtonListener(MSearch mSearch) {
		search = mSearch;
	}

	public final void onClick(View view) {
		search.hideSearchBox();
		// Clears the pressed state after hideSearchBox returns.
		view.setPressed(false);
	}
}
