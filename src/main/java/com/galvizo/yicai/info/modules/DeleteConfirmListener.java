package com.galvizo.yicai.info.modules;

import android.view.View;

import com.galvizo.yicai.ctrl.AlertPopup;

/**
 * Confirms the delete: closes the popup, then deletes the selected rows.
 */
final class DeleteConfirmListener implements View.OnClickListener {
	final MAlertListManage manage;
	private final AlertPopup popup;

	DeleteConfirmListener(MAlertListManage manage, AlertPopup popup) {
		this.manage = manage;
		this.popup = popup;
	}

	@Override
	public final void onClick(View view) {
		this.popup.dismiss();
		this.manage.deleteSelected();
	}
}
