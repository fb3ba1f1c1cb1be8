/*
 * Caches one title row's time and title views, plus its adapter, as the row's tag.
 */
package com.galvizo.yicai.adapter;

import android.widget.TextView;

public final class TitleViewHolder
{
	final InfoTitleAdapter adapter;
	
	TextView timeView;
	TextView titleView;
	
	protected TitleViewHolder(InfoTitleAdapter paramAdapter)
	{
		this.adapter=paramAdapter;
	}
}
