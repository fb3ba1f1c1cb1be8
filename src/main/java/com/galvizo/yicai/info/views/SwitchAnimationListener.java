/*
 * Finishes a VSwitchButton thumb animation. It clears the thumb's animation, sets the track's
 * gravity from checked (5 when checked, 3 otherwise), then passes checked to the switch listener
 * if one is set. The start and repeat callbacks do nothing.
 */
package com.galvizo.yicai.info.views;

import android.view.animation.Animation;

final class SwitchAnimationListener
implements Animation.AnimationListener
{
	final VSwitchButton switchButton;

	SwitchAnimationListener( VSwitchButton aswitch )
	{
		switchButton = aswitch;
	}

	public final void onAnimationEnd( Animation animation )
	{
		switchButton.thumb.clearAnimation();
		if ( switchButton.checked )
		{
			switchButton.track.setGravity(5);
		} 
		else
		{
			switchButton.track.setGravity(3);
		}
		if ( switchButton.switchListener != null )
		{
			OnSwitchChangedListener listener = switchButton.switchListener;
			VSwitchButton switchbutton1 = switchButton;
			listener.onSwitchChanged( switchButton.checked );
		}
	}

	public final void onAnimationRepeat( Animation animation )
	{
	}

	public final void onAnimationStart( Animation animation )
	{
	}
}
