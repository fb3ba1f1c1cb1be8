/*
 * Click handler that empties the search screen's searchEdit field by setting its text to an empty
 * string.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class SearchClearListener implements View.OnClickListener
{
	final MSearch search;
	SearchClearListener(MSearch mSearch) {
		search = mSearch;
	}

	public final void onClick(View view) {
		search.searchEdit.setText("");
	}
}
