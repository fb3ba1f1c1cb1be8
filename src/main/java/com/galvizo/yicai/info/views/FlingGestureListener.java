/*
 * Turns touch gestures into gallery scrolling. A press marks the gallery animating and resets its
 * direction, a long press resets it and scrolls to the target, and a fast horizontal fling calls
 * showPrevious or showNext. A drag scrolls all three child views together. The first move of a
 * drag sets the animating and fling-pending flags, stamps startTime and stores the current page's
 * scroll offset in gallery.velocity, which each later move adds to the drag.
 */
package com.galvizo.yicai.info.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final VFlingGallery gallery;

	FlingGestureListener( VFlingGallery vflinggallery )
	{
		super();
		this.gallery = vflinggallery;
	}

	/**
	 * Returns true to report the down event as consumed.
	 */
	@Override
	public final boolean onDown( MotionEvent event )
	{
		VFlingGallery.markAnimating(gallery);
		VFlingGallery.resetDirection(gallery);
		return true;
	}

	/**
	 * A swipe right of over 120 px at over 400 px/s shows the previous page, and the same swipe to
	 * the left shows the next one.
	 */
	@Override
	public final boolean onFling( MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY )
	{
		// only mostly horizontal, fast swipes switch pages
		if ( Math.abs( startEvent.getY() - endEvent.getY() ) <= 250.0f )
		{
			if ( endEvent.getX() - startEvent.getX() > 120.0f && Math.abs( velocityX ) > 400.0f )
			{
				gallery.showPrevious();
			}
			if ( startEvent.getX() - endEvent.getX() > 120.0f && Math.abs( velocityX ) > 400.0f )
			{
				gallery.showNext();
			}
		}
		return false;
	}

	@Override
	public final void onLongPress( MotionEvent event )
	{
		VFlingGallery.resetDirection(gallery);
		gallery.scrollToTarget();
	}

	@Override
	public final boolean onScroll( MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY )
	{
		if ( endEvent.getAction() == MotionEvent.ACTION_MOVE )
		{
			if ( !gallery.isFlingPending )
			{
				VFlingGallery.markAnimating(gallery);
				VFlingGallery.markFlingPending(gallery);
				VFlingGallery.resetDirection(gallery);
				gallery.startTime = System.currentTimeMillis();
				gallery.velocity = gallery.childViews[gallery.viewIndex].getScrollOffset();
			}

			// the drag may not run ahead of the distance the fling animation would have covered by now
			float maxDistance = gallery.childWidth / ( gallery.flingDuration / 1000.0f ) * ( ( System.currentTimeMillis() - gallery.startTime ) / 1000.0f );
			// E.g. childWidth 480 and flingDuration 500 give 960 px/s, so 0.25 s into the drag it
			// is held to ±240; the base offset is then added and the sum clamped to ±childWidth.
			float dragDistance = startEvent.getX() - endEvent.getX();
			if ( dragDistance < maxDistance * -1.0f )
			{
				dragDistance = maxDistance * -1.0f;
			}

			int offset = Math.round( ( dragDistance > maxDistance ? maxDistance : dragDistance ) + gallery.velocity );
			if ( offset >= gallery.childWidth )
			{
				offset = gallery.childWidth;
			}

			if ( offset <= gallery.childWidth * -1 )
			{
				offset = gallery.childWidth * -1;
			}

			gallery.childViews[0].scrollForPage( offset, gallery.viewIndex );
			gallery.childViews[1].scrollForPage( offset, gallery.viewIndex );
			gallery.childViews[2].scrollForPage( offset, gallery.viewIndex );
		}

		return false;
	}

	@Override
	public final void onShowPress( MotionEvent event )
	{
	}

	@Override
	public final boolean onSingleTapUp( MotionEvent event )
	{
		VFlingGallery.resetDirection(gallery);
		return false;
	}
}
