/*
 * Letter keyboard: setupLayout inflates edt_letter into keyboardView and then lets the base method
 * bind its keys and add it as a child. The override is final, so subclasses cannot change this
 * step.
 */
package com.galvizo.yicai.info.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galvizo.clock.R;

/**
 * 文字编辑框
 */
class VEditBoxLetter extends VEditBox
{
	public VEditBoxLetter(Context context)
	{
		super(context);
	}

	public VEditBoxLetter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void setupLayout(boolean isPreTrigger)
	{
		Activity context = (Activity) getContext();
		keyboardView = (ViewGroup) context.getLayoutInflater().inflate(
				R.layout.edt_letter, null);
		super.setupLayout(isPreTrigger);
	}

}
