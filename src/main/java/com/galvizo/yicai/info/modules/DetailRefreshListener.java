/*
 * Asks the detail screen to load more quotes, reusing its current sortOrder, whenever the list
 * requests more rows.
 */
package com.galvizo.yicai.info.modules;

final class DetailRefreshListener implements com.galvizo.yicai.info.views.OnLoadMoreListener {
	final MAlertListDetail detail;

	DetailRefreshListener(MAlertListDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onLoadMore() {
		this.detail.loadQuoteList(this.detail.sortOrder);
	}
}
