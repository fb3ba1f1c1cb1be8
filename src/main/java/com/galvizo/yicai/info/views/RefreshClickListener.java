/*
 * Footer click handler for a VRefreshListView: it acts only while the progress view is gone,
 * showing the loading text and progress, then calling scrollListener.onRetry if one is set.
 */
package com.galvizo.yicai.info.views;

import android.view.View;

final class RefreshClickListener
implements View.OnClickListener
{
	final VRefreshListView listView;

	RefreshClickListener( VRefreshListView refreshListView )
	{
		listView = refreshListView;
	}

	public final void onClick( View view )
	{
		if ( listView.footerProgress.getVisibility() == View.GONE )
			{
			listView.footerText.setText("正在加载中");
			listView.footerProgress.setVisibility(View.VISIBLE);
			if ( listView.scrollListener != null )
			{
				listView.scrollListener.onRetry();
			}
		}
	}
}
