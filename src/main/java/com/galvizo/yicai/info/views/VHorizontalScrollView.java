/*
 * A HorizontalScrollView that passes each new horizontal scroll offset, in pixels, to an optional
 * OnPageChangedListener after the base handling runs. setScrollListener replaces any earlier
 * listener, and passing null stops the reporting.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class VHorizontalScrollView extends HorizontalScrollView
{
	
	protected OnPageChangedListener scrollListener = null;


	public VHorizontalScrollView(Context context)
	{
		super(context);
	}
	
	public VHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VHorizontalScrollView(
			Context context,
			AttributeSet attrs, 
			int defStyle)
	{
		super(context, attrs, defStyle);
	}


	public final void setScrollListener(OnPageChangedListener l)
	{
		scrollListener = l;
	}
	
	@Override
	public void onScrollChanged(int x, int y, int oldl, int oldt)
	{
		super.onScrollChanged(x, y, oldl, oldt);
		if (scrollListener != null)
		{
			scrollListener.onPageChanged(x);
		}
	}
	
}
