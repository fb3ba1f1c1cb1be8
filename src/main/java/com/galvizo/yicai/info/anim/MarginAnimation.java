/*
 * Slides a view in or out by animating its LinearLayout bottom margin over 500 ms. A view whose
 * margin is 0 is animated to minus its height and then hidden. Any other margin is animated back
 * to 0 and the view stays visible. Each frame interpolates the margin linearly and requests
 * layout.
 */
package com.galvizo.yicai.info.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public final class MarginAnimation extends Animation {
	private LinearLayout.LayoutParams params;
	private View target;
	private int startMargin, endMargin;

	private boolean hideWhenDone = false;

	public MarginAnimation(View container) {
		setDuration(500);
		target = container;
		params = (LinearLayout.LayoutParams) container.getLayoutParams();
		// The direction is fixed once, from the margin at construction; the view's height must
		// already be measured, or the slide-out distance is 0.
		hideWhenDone = (params.bottomMargin == 0);
		startMargin = params.bottomMargin;
		endMargin = (startMargin == 0) ? 0 - container.getHeight() : 0;
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops the final value and the GONE change from being applied again when time 1 is delivered
	 * more than once.
	 */
	private boolean finished = false;

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		if (interpolatedTime < 1.0f) {
			// Example: start 0, end -200, time 0.25 gives a margin of -50.
			params.bottomMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
			target.requestLayout();
		} else if (!finished) {
			params.bottomMargin = endMargin;
			target.requestLayout();
			if (hideWhenDone) {
				target.setVisibility(View.GONE);
			}
			finished = true;
		}
	}

}
