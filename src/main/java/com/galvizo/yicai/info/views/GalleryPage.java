/*
 * One page slot of the gallery: it owns a full-size LinearLayout added to the given frame. It
 * fills that layout with the adapter's view for a position, or a blank placeholder outside the
 * valid range, and positions it by horizontal scroll. The slot index is fixed at construction, and
 * scrollForPage offsets each slot relative to the page now shown.
 */
package com.galvizo.yicai.info.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class GalleryPage
{
	final VFlingGallery gallery;

	private FrameLayout parentFrame;
	private LinearLayout pageContainer;

	private View currentView;
	private int pageIndex;
	private FrameLayout placeholder;

	public GalleryPage( VFlingGallery vflinggallery, int i, FrameLayout frame )
	{
		super();

		gallery = vflinggallery;
		placeholder = null;
		pageContainer = null;
		currentView = null;
		pageIndex = i;
		parentFrame = frame;
		placeholder = new FrameLayout( gallery.context );
		placeholder.setLayoutParams(new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT ) );
		pageContainer = new LinearLayout( gallery.context );
		pageContainer.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
		parentFrame.addView( pageContainer );
	}

	public final int getScrollOffset()
	{
		return pageContainer.getScrollX();
	}

	/**
	 * Positions from getInitialPosition to getMaxPosition inclusive get an adapter view, reusing
	 * the previous view; with no adapter, the removed view is added back unchanged.
	 */
	public final void showPage( int i )
	{
		if ( currentView != null )
			pageContainer.removeView( currentView );
		if ( gallery.adapter != null )
		{
			VFlingGallery vflinggallery1 = gallery;
			if ( i >= VFlingGallery.getInitialPosition() && i <= gallery.getMaxPosition() )
				currentView = gallery.adapter.getView( i, currentView, pageContainer );
			else
				currentView = placeholder;
		}
		
		if ( currentView != null )
			pageContainer.addView( currentView, new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT ) );
	}

	public final void scrollForPage( int x, int newIndex )
	{
		pageContainer.scrollTo( x + VFlingGallery.getPageOffset( gallery, pageIndex, newIndex ), 0 );
	}

	public final void focusPage()
	{
		pageContainer.requestFocus();
	}
}
