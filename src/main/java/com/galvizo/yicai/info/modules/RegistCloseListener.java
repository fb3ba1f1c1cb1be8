/*
 * Click handler that closes the MRegist activity it was built with by finishing it.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class RegistCloseListener implements View.OnClickListener
{
	final MRegist regist;
	RegistCloseListener(MRegist mRegist) {
		regist = mRegist;
	}

	public final void onClick(View view) {
		regist.finish();
	}
}
