/*
 * Shows a signed level as a horizontal row of image dots. initDots rebuilds the row with three
 * dots in the default image, and setLevel then paints the first dots with the up image for a
 * positive level or the down image for a negative one. initDots must run before setLevel, because
 * setLevel reads the dots array. Dots beyond the painted count keep whatever image they already
 * had.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvizo.clock.R;

public class VLevelView extends LinearLayout {

	protected int levelCount = 5;
	protected int upImageRes = R.drawable.levelview_img_up;
	protected int downImageRes = R.drawable.levelview_img_down;
	protected int defaultImageRes = R.drawable.levelview_img_default;

	protected ImageView[] dots = null;

	public VLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VLevelView(Context context) {
		super(context);
	}

	public final void initDots() {
		levelCount = 5;
		dots = null;
		removeAllViews();
		removeAllViewsInLayout();
		// The row is built with three dots, whatever levelCount held before.
		levelCount = 3;
		dots = new ImageView[levelCount];
		for (int i = 0; i < levelCount; ++i) {
			ImageView image = new ImageView(getContext());
			image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			image.setBackgroundResource(defaultImageRes);
			addView(image);
			dots[i] = image;
		}
	}

	/**
	 * 设置显示级别
	 * 
	 * @param lev
	 *            > 0: 上拉级别、<0: 下拉级别
	 */
	public final void setLevel(int lev) {
		if (lev > 0) {
			for (int i = 0; i < lev; ++i) {
				// Caps the count at the array size: with three dots, a level of 5 paints indices 0
				// to 2 and then stops.
				if (i > dots.length - 1)
					break;
				dots[i].setBackgroundResource(upImageRes);
			}
		} else if (lev < 0) {
			// Negating turns a negative level into a count, so -2 paints dots 0 and 1. A level of
			// 0 matches neither branch and changes nothing.
			for (int i = 0; i < -lev; ++i) {
				if (i > dots.length - 1)
					break;
				dots[i].setBackgroundResource(downImageRes);
			}
		}
	}

}
