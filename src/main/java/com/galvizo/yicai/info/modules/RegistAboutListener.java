/*
 * Click handler that opens the MAbout screen, starting it from the MRegist activity it was built
 * with.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

final class RegistAboutListener implements View.OnClickListener
{
	final MRegist regist;
	RegistAboutListener(MRegist mRegist) {
		regist = mRegist;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(regist, MAbout.class);
		regist.startActivity(intent);
	}
}
