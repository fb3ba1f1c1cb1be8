/*
 * Stock-code keyboard: setupLayout inflates edt_stock into keyboardView before the base method
 * binds its keys and attaches it. The same layout is loaded when the 123 key is pressed on other
 * keyboards.
 */
package com.galvizo.yicai.info.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galvizo.clock.R;

/**
 * 股票编辑框
 */
class VEditBoxStock extends VEditBox
{
	public VEditBoxStock(Context context)
	{
		super(context);
	}

	public VEditBoxStock(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void setupLayout(boolean isPreTrigger)
	{
		Activity context = (Activity) getContext();
		keyboardView = (ViewGroup) context.getLayoutInflater().inflate(
				R.layout.edt_stock, null);// 标准的LayoutInflater获取方法
		super.setupLayout(isPreTrigger);
	}
}
