/*
 * Close handler for the MSheZhi screen that calls saveRefreshSettings and then finishes the
 * activity.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class SheZhiCloseListener implements View.OnClickListener
{
	final MSheZhi sheZhi;
	SheZhiCloseListener(MSheZhi mSheZhi) {
		sheZhi = mSheZhi;
	}

	public final void onClick(View view) {
		// saveRefreshSettings runs before the activity finishes.
		sheZhi.saveRefreshSettings();
		sheZhi.finish();
	}
}
