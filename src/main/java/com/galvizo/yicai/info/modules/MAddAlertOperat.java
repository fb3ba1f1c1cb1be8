/*
 * A tip screen shown once from MAddAlert when AppConfig.showAddAlertTip is set; it shows its
 * layout and closes on any touch.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.MotionEvent;

import com.galvizo.clock.R;

public class MAddAlertOperat extends MBaseModule {
	@Override
	public final void handleIntent(Intent intent) {

	}

	@Override
	public final void initViews() {
		setContentView(R.layout.alert_add_operat);
	}

	@Override
	public final void setupData() {

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return super.onTouchEvent(event);
	}

}
