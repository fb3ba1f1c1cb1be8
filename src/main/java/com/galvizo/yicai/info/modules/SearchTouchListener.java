/*
 * Every touch event on the view calls showSearchBox with searchEdit and returns true, so the
 * view's own touch handling never runs.
 */
package com.galvizo.yicai.info.modules;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener
{
	final MSearch search;
	SearchTouchListener(MSearch mSearch) {
		search = mSearch;
	}

	public final boolean onTouch(View view, MotionEvent motionEvent) {
		search.showSearchBox(search.searchEdit);
		return true;
	}
}
