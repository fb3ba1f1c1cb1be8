/*
 * On tap, starts the alert trend screen expecting a result with request code 0, and passes the
 * detail screen's typeIndex in the extras under "key_typeindex".
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenTrendListener implements View.OnClickListener {
	final MAlertListDetail detail;

	OpenTrendListener(MAlertListDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.detail, MAlertListTrend.class);		
		Bundle bundle = new Bundle();
		bundle.putInt("key_typeindex", this.detail.typeIndex);
		intent.putExtras(bundle);
		this.detail.startActivityForResult(intent, 0);
	}
	
}
