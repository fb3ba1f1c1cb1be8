package com.galvizo.yicai.info.modules;

/**
 * Pull-to-refresh on the trend list reloads the quotes.
 */
final class TrendRefreshListener implements com.galvizo.yicai.info.views.OnLoadMoreListener {
	final MAlertListTrend trend;

	TrendRefreshListener(MAlertListTrend trend) {
		this.trend = trend;
	}

	@Override
	public final void onLoadMore() {
		this.trend.loadQuoteList(this.trend.sortType);
	}
}
