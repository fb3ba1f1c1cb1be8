/*
 * On tap, starts the alert management screen from the held alert list screen, passing that
 * screen's typeIndex in the extras under "key_typeindex".
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenManageListener implements View.OnClickListener {
	final MBaseAlertList detail;

	OpenManageListener(MBaseAlertList detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.detail, MAlertListManage.class);
		Bundle bundle = new Bundle();
		bundle.putInt("key_typeindex", this.detail.typeIndex);
		intent.putExtras(bundle);
		this.detail.startActivity(intent);
	}
}
