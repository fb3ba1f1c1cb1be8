/*
 * When a tab is active, shows the title bar progress bar and calls onPrepare on the current tab's
 * embedded module.
 */
package com.galvizo.yicai.info;

import android.view.View;

import com.galvizo.yicai.info.modules.MBaseModule;

final class YiCaiInfoRefreshClickListener implements View.OnClickListener {
	final YiCaiInfo info;

	YiCaiInfoRefreshClickListener(YiCaiInfo info) {
		this.info = info;
	}

	public final void onClick(View view) {
		if (info.currentTabId != null) {
			info.showRefreshing();
			MBaseModule mba = (MBaseModule) info.getLocalActivityManager()
					.getActivity(info.currentTabId);
			mba.onPrepare();
		}
	}
}
