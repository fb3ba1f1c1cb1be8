/*
 * Click handler fixed to one tab index of a VTabBar. A click on the already selected index does
 * nothing; otherwise, when a tab view factory is set, the factory's view for that index is passed
 * to selectTab.
 */
package com.galvizo.yicai.info.views;

import android.view.View;

final class TabBarClickListener
implements View.OnClickListener
{
	final VTabBar tabBar;
	private final int tabIndex;

	TabBarClickListener( VTabBar vtabbar, int i )
	{
		tabBar = vtabbar;
		tabIndex = i;
	}

	public final void onClick( View clickedView )
	{
		if ( tabBar.selectedIndex != tabIndex )
		{
			if ( tabBar.tabViewFactory != null )
			{
				View view = tabBar.tabViewFactory.createTabView( tabIndex );
				tabBar.selectTab( tabIndex, view );
			}
			if ( tabBar.clickListener != null )
			{
				TabChangeListener changeListener = tabBar.clickListener;
				VTabBar vtabbar1 = tabBar;
				int j = tabIndex;
			}
		}
	}
}
