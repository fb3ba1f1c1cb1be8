/*
 * Click handler that finishes the MRetrievePwd activity it was built with, closing that screen.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class RetrievePwdCloseListener implements View.OnClickListener
{
	final MRetrievePwd retrievePwd;
	RetrievePwdCloseListener(MRetrievePwd mRetrievePwd) {
		retrievePwd = mRetrievePwd;
	}

	public final void onClick(View view) {
		retrievePwd.finish();
	}
}
