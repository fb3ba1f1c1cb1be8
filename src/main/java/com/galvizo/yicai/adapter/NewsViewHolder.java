/*
 * Caches one news row's four text views, plus its adapter, as that row view's tag.
 */
package com.galvizo.yicai.adapter;

import android.widget.TextView;

final class NewsViewHolder {
	
	final NewsAdapter adapter;
	TextView iconView;
	TextView timeView;
	TextView titleView;
	TextView subtitleView;
	
	NewsViewHolder(NewsAdapter paramAdatper) {
		
		this.adapter = paramAdatper;
	}
}
