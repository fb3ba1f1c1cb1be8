/*
 * Clears an empty EditText's hint when it is touched, and returns false so the field still does
 * its own focus and cursor handling.
 */
package com.galvizo.yicai.info.modules;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class ShareHintTouchListener implements View.OnTouchListener
{
	final MShare share;
	ShareHintTouchListener(MShare mShare) {
		share = mShare;
	}

	public final boolean onTouch(View view, MotionEvent motionEvent) {
		EditText editText = (EditText) view;
		if (editText.getText().toString().length() == 0)
			editText.setHint("");
		return false;
	}
}
