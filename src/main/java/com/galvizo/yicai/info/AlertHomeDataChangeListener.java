/*
 * Reacts to each data change notification by calling goToPreviousMonth on the owning AlertHome.
 */
package com.galvizo.yicai.info;

import cn.galvizo.wlw.DataChangeListener;

final class AlertHomeDataChangeListener implements DataChangeListener {
	final AlertHome home;

	AlertHomeDataChangeListener(AlertHome home) {
		this.home = home;
	}

	@Override
	public final void onDataChanged() {
		home.goToPreviousMonth();
	}
}
