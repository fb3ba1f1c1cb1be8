/*
 * Forwards each key event to MAddAlert.handleKey with the alert's editBox, returning true so the
 * view treats the event as consumed.
 */
package com.galvizo.yicai.info.modules;

import android.view.KeyEvent;
import android.view.View;

final class AddAlertKeyListener implements View.OnKeyListener
{
	final MAddAlert alert;
	AddAlertKeyListener(MAddAlert mAddAlert) {
		alert = mAddAlert;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		MAddAlert.handleKey(alert.editBox, keyCode, keyEvent);
		return true;
	}
}
