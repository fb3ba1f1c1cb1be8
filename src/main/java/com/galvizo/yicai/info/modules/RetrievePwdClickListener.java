/*
 * Click handler that asks the MRetrievePwd activity to show its password hint through
 * showPasswordHint.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class RetrievePwdClickListener implements View.OnClickListener
{
	final MRetrievePwd retrievePwd;
	RetrievePwdClickListener(MRetrievePwd mRetrievePwd) {
		retrievePwd = mRetrievePwd;
	}

	public final void onClick(View view) {
		retrievePwd.showPasswordHint();
	}
}
