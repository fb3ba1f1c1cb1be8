package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * The delete button asks for confirmation, once at least one row is selected.
 */
final class ManageDeleteListener implements View.OnClickListener {
	final MAlertListManage manage;

	ManageDeleteListener(MAlertListManage manage) {
		this.manage = manage;
	}

	@Override
	public final void onClick(View view) {
		if (this.manage.hasSelection()) {
			this.manage.showDeleteConfirm();
		}
	}
}
