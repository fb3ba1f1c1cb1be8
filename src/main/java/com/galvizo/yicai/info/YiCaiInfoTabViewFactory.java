/*
 * Creates the content for each tab index by starting an embedded activity through YiCaiInfo's
 * LocalActivityManager and returning its decor view. Each case also records the intent, view and
 * activity id on YiCaiInfo, so currentTabId names the most recently created tab. Indexes outside 0
 * to 3 return null and leave YiCaiInfo unchanged.
 */
package com.galvizo.yicai.info;

import android.content.Intent;
import android.view.View;

import com.galvizo.yicai.info.modules.MAlertListDetail;
import com.galvizo.yicai.info.modules.MDianJing;
import com.galvizo.yicai.info.modules.MDuJia;
import com.galvizo.yicai.info.modules.MHuoXian;
import com.galvizo.yicai.info.views.TabViewFactory;

final class YiCaiInfoTabViewFactory implements TabViewFactory {
	final YiCaiInfo info;

	YiCaiInfoTabViewFactory(YiCaiInfo info) {
		this.info = info;
	}

	@Override
	public final View createTabView(int index) {
		View result = null;
		switch (index) {
		case 0:
			info.currentIntent = new Intent(info, MDuJia.class);
			info.currentView = (info.getLocalActivityManager().startActivity(
					"MDuJia", info.currentIntent)).getDecorView();
			info.currentTabId = "MDuJia";
			result = info.currentView;
			break;
		case 1:
			info.currentIntent = new Intent(info, MHuoXian.class);
			info.currentView = (info.getLocalActivityManager().startActivity(
					"MHuoXian", info.currentIntent)).getDecorView();
			info.currentTabId = "MHuoXian";
			result = info.currentView;
			break;
		case 2:
			info.currentIntent = new Intent(info, MDianJing.class);
			info.currentView = (info.getLocalActivityManager().startActivity(
					"MDianJing", info.currentIntent)).getDecorView();
			info.currentTabId = "MDianJing";
			result = info.currentView;
			break;
		// The fourth tab starts MAlertListDetail under the id MZiXuan, which is the id that
		// refresh and cleanup use to look it up.
		case 3:
			info.currentIntent = new Intent(info,
					MAlertListDetail.class);
			info.currentView = (info.getLocalActivityManager().startActivity(
					"MZiXuan", info.currentIntent)).getDecorView();
			info.currentTabId = "MZiXuan";
			result = info.currentView;
			break;
		}
		return result;
	}
}
