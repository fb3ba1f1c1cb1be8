/*
 * Click handler bound to one tab of a VTabView, holding its index and TextView. A click on an
 * unselected tab restyles the old tab as normal and styles this one with the selected color and
 * background. It then records the index and notifies the tab index listener, which
 * VTabView.selectTab does not do.
 */
package com.galvizo.yicai.info.views;

import android.view.View;
import android.widget.TextView;

final class TabViewClickListener
implements View.OnClickListener
{
	final VTabView tabView;
	private final int tabIndex;
	private final TextView tabTextView;

	TabViewClickListener( VTabView vtabview, int i, TextView textview )
	{
		tabView = vtabview;
		tabIndex = i;
		tabTextView = textview;
	}

	public final void onClick( View view )
	{
		if ( tabView.selectedIndex != tabIndex )
		{
			if ( tabView.selectedTab != null )
			{
				tabView.selectedTab.setTextColor( tabView.normalTextColor );
				tabView.selectedTab.setBackgroundDrawable( null );
			}
			tabView.selectedTab = tabTextView;
			tabView.selectedTab.setTextColor( tabView.selectedTextColor );
			tabView.selectedTab.setBackgroundResource( tabView.tabBackgroundRes );
			tabView.selectedIndex = tabIndex;
			if ( tabView.tabIndexListener != null )
			{
				tabView.tabIndexListener.onTabIndexSelected( tabIndex );
			}
			if ( tabView.tabSelectListener != null )
			{
				TabSelectListener tabselectlistener = tabView.tabSelectListener;
				VTabView vtabview1 = tabView;
				int j = tabIndex;
			}
		}
	}
}
