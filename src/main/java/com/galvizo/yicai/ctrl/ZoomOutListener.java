package com.galvizo.yicai.ctrl;

import android.view.View;

/**
 * 缩小: narrows each bar slot by 2 px, down to 2, so more bars show.
 */
final class ZoomOutListener implements View.OnClickListener {
	final CTrlPichisWithVolumn chart;

	ZoomOutListener(CTrlPichisWithVolumn view) {
		chart = view;
	}

	public final void onClick(View v) {
		if (chart.barWidth2 > 2) {
			chart.barWidth2 -= 2;
			chart.invalidate();
		}
	}
}
