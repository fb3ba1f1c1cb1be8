/*
 * Number keyboard: setupLayout inflates edt_num into keyboardView and then hands off to the base
 * method, which binds the keys and adds the layout. The override is final, so the layout choice
 * cannot be changed further down.
 */
package com.galvizo.yicai.info.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galvizo.clock.R;

/**
 * 数字编辑框
 */
class VEditBoxNum extends VEditBox
{
	public VEditBoxNum(Context context)
	{
		super(context);
	}

	public VEditBoxNum(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void setupLayout(boolean isPreTrigger)
	{
		Activity context = (Activity) getContext();
		keyboardView = (ViewGroup) context.getLayoutInflater().inflate(
				R.layout.edt_num, null);
		super.setupLayout(isPreTrigger);
	}

}
