package com.galvizo.yicai.info.modules;

import android.widget.AbsListView;

/**
 * Takes the place of the trend list's own scroll listener and hands every call back to the list,
 * so its pull-to-refresh header still follows the first visible row.
 */
final class ScrollListener implements AbsListView.OnScrollListener {
	final MAlertListTrend trend;

	ScrollListener(MAlertListTrend trend) {
		this.trend = trend;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (this.trend.listView != null)
			this.trend.listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.trend.listView != null)
			this.trend.listView.onScrollStateChanged(view, scrollState);
	}
}
