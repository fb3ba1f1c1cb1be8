/*
 * Dialog button handler that just dismisses its dialog; ShareSubmitListener uses it for the
 * message shown when sharing is blocked.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;

final class ShareDialogDismissListener implements DialogInterface.OnClickListener
{
	final ShareSubmitListener submit;
	ShareDialogDismissListener(ShareSubmitListener listener) {
		submit = listener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
