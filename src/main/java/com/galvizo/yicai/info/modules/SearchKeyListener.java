/*
 * Forwards each key event to MSearch.handleKeyEvent with the search screen's searchInputBox,
 * returning true so the view treats the event as consumed.
 */
package com.galvizo.yicai.info.modules;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener
{
	final MSearch search;
	SearchKeyListener(MSearch mSearch) {
		search = mSearch;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		MSearch.handleKeyEvent(search.searchInputBox, keyCode, keyEvent);
		return true;
	}
}
