/*
 * Forwards every click to VSwitchButton.toggle, whichever view was clicked.
 */
package com.galvizo.yicai.info.views;

import android.view.View;

final class SwitchClickListener
implements View.OnClickListener
{
	final VSwitchButton switchButton;

	SwitchClickListener( VSwitchButton button )
	{
		switchButton = button;
	}

	public final void onClick( View view )
	{
		switchButton.toggle();
	}
}
