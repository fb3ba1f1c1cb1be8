/*
 * A ScrollView that, after the platform scroll handling, checks whether the viewport has reached
 * the bottom of its content. The check only runs while scrollListener is non-null.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VObservableScrollView extends ScrollView {
	private android.widget.BaseAdapter scrollListener = null;

	public VObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public VObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public VObservableScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// The bottom is reached when the top offset plus the view height meets the scroll
			// range, e.g. t 700 + height 300 >= range 1000.
			if (t + getHeight() >= computeVerticalScrollRange()) {
				// scrolled to the bottom; no callback is made
			}
		}
	}
}
