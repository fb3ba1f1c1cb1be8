/*
 * Caches one search row's four child views so SearchAdapter looks them up once per inflated row
 * and reuses them through the view's tag.
 */
package com.galvizo.yicai.info.modules;

import android.widget.LinearLayout;
import android.widget.TextView;

final class SearchItemViewHolder
{
	final SearchAdapter adapter;
	TextView stockName = null;
	TextView stockCode = null;
	TextView hint = null;
	LinearLayout hintParent = null;

	SearchItemViewHolder(SearchAdapter searchAdapter) {
		adapter = searchAdapter;
	}
}
