/*
 * Watches the search results list and hides the search box through MSearch.hideSearchBox; ordinary
 * scroll position updates are ignored.
 */
package com.galvizo.yicai.info.modules;

import android.widget.AbsListView;

final class SearchScrollListener implements AbsListView.OnScrollListener
{
	final MSearch search;
	SearchScrollListener(MSearch mSearch) {
		search = mSearch;
	}

	/**
	 * Called repeatedly while scrolling; only scroll state changes are acted on.
	 */
	public final void onScroll(AbsListView absListView, int which, int visibleItemCount, int b) {
		// Noop
	}

	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// hideSearchBox runs only when a fling starts.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			search.hideSearchBox();
	}
}
