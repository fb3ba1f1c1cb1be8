package com.galvizo.yicai.ctrl;

import android.view.View;

/**
 * 放大: widens each bar slot by 2 px, up to 14, so fewer bars show.
 */
final class ZoomInListener implements View.OnClickListener {
	final CTrlPichisWithVolumn chart;

	ZoomInListener(CTrlPichisWithVolumn view) {
		chart = view;
	}

	public final void onClick(View v) {
		if (chart.barWidth2 < 14) {
			chart.barWidth2 += 2;
			chart.invalidate();
		}
	}
}
