package com.galvizo.yicai.info.modules;

import com.galvizo.yicai.info.views.TabIndexListener;

/**
 * Switches an alert list between its tabs: tab 0 (看涨) loads type 1, tab 1 (看跌) type 2.
 */
final class TabSwitchListener implements TabIndexListener {
	final MBaseAlertList list;

	TabSwitchListener(MBaseAlertList list) {
		this.list = list;
	}

	@Override
	public final void onTabIndexSelected(int tabIndex) {
		this.list.typeIndex = tabIndex;
		this.list.loadAlertType(tabIndex + 1);
	}
}
