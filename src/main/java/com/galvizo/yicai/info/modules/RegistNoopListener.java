/*
 * Click handler whose onClick does nothing; the stored MRegist reference is not read.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class RegistNoopListener implements View.OnClickListener
{
	final MRegist regist;
	RegistNoopListener(MRegist mRegist) {
		regist = mRegist;
	}

	public void onClick(View v) {
		// Noop
	}
}
