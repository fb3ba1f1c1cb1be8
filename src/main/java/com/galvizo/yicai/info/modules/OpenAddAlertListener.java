/*
 * On tap, starts the add-alert screen from the alert list screen it holds, using an explicit
 * Intent with no extras.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

final class OpenAddAlertListener implements View.OnClickListener {
	final MBaseAlertList detail;

	OpenAddAlertListener(MBaseAlertList detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.detail, MAddAlert.class);		
		this.detail.startActivity(intent);
	}
}
