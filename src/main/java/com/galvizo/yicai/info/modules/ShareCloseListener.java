/*
 * Click handler that finishes the MShare activity, closing the share screen.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class ShareCloseListener implements View.OnClickListener
{
	final MShare share;
	ShareCloseListener(MShare mShare) {
		share = mShare;
	}

	public final void onClick(View view) {
		share.finish();
	}
}
