/*
 * Slides the gallery's three child views from their current scroll offset to the resting offset of
 * a page. animateToPage records the start, target and distance and sets the duration and
 * interpolator. applyTransformation scrolls the views along that path each frame.
 * getTransformation snaps them to the target when the run ends and clears the running flag.
 */
package com.galvizo.yicai.info.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class FlingAnimation
extends Animation
{
	final VFlingGallery gallery;
	private boolean running;
	private int currentPage;
	private int startOffset;
	private int targetOffset;
	private int distance;

	public FlingAnimation( VFlingGallery vflinggallery )
	{
		super();
		this.running = false;
		this.currentPage = 0;
		this.startOffset = 0;
		this.targetOffset = 0;
		this.distance = 0;
		this.gallery = vflinggallery;
	}

	/**
	 * While a run is still active, the views first snap to its target in two cases: the new page
	 * is the previous one and the old distance is negative, or the new page is not the previous
	 * one and the old distance is zero or more; the new start offset is then read from that
	 * settled position.
	 */
	public final void animateToPage( int i )
	{
		int j = -1;
		if ( this.currentPage != i )
		{
			if ( running )
			{
				VFlingGallery gallery = this.gallery;
				int k;
				if ( i == VFlingGallery.previousViewIndex( currentPage ) )
					k = 1;
				else
					k = j;
				if ( ( distance < 0 ? 1 : j ) == k )
				{
					this.gallery.childViews[0].scrollForPage( targetOffset, currentPage );
					this.gallery.childViews[1].scrollForPage( targetOffset, currentPage );
					this.gallery.childViews[2].scrollForPage( targetOffset, currentPage );
				}
			}
			this.currentPage = i;
		}
		startOffset = this.gallery.childViews[this.currentPage].getScrollOffset();
		this.targetOffset = VFlingGallery.getPageOffset( this.gallery, currentPage, currentPage );
		this.distance = ( targetOffset - startOffset );
		setDuration( this.gallery.flingDuration );
		setInterpolator( this.gallery.interpolator );
		this.running = true;
	}

	/**
	 * The position is start plus distance times the progress capped at 1; e.g. start 0, distance
	 * 480 and progress 0.25 give 120.
	 */
	@Override
	protected final void applyTransformation( float f, Transformation transformation1 )
	{
		float f2;

		if(f>1.0f)
		{
			f2=1.0f;
		}else{
			f2=f;
		}
		int i = (int) (distance * f2) + startOffset;
		for ( int j = 0; j < 3; j++ )
		{
			// no page moves while there is no distance; the page entering from the far side stays put
			if ( distance == 0 || ( distance > 0 && j == VFlingGallery.nextViewIndex( this.currentPage ) ) || ( distance < 0 && j == VFlingGallery.previousViewIndex( this.currentPage ) ) )
				continue;
			this.gallery.childViews[j].scrollForPage( i, this.currentPage );
		}
	}

	/**
	 * Reports false once finished, and also while the gallery is animating or has a fling pending.
	 */
	@Override
	public final boolean getTransformation( long l, Transformation transformation1 )
	{
		boolean flag = false;
		
		if ( !super.getTransformation( l, transformation1 ) )
		{
			this.gallery.childViews[0].scrollForPage( targetOffset, currentPage );
			this.gallery.childViews[1].scrollForPage( targetOffset, currentPage );
			this.gallery.childViews[2].scrollForPage( targetOffset, currentPage );
			this.running = false;
		} else
		{
			flag = true;

		
			if ( gallery.isAnimating || gallery.isFlingPending )
				flag = false;
		}
		return flag;
	}
}
