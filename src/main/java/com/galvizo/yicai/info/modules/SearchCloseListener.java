/*
 * Click handler that finishes the MSearch activity it was built with, closing the search screen.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class SearchCloseListener implements View.OnClickListener
{
	final MSearch search;
	SearchCloseListener(MSearch mSearch) {
		search = mSearch;
	}

	public final void onClick(View view) {
		search.finish();
	}
}
