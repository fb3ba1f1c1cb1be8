/*
 * Holds one search row's name, code, hint and hint-parent views so a recycled row skips
 * findViewById; AlertSearchAdapter fills the fields and stores the holder as the view's tag.
 */
package com.galvizo.yicai.info.modules;

import android.widget.LinearLayout;
import android.widget.TextView;

final class SearchItemHolder {
	final AlertSearchAdapter adapter;
	TextView stockName;
	TextView stockCode;
	TextView hint;
	LinearLayout hintParent;

	SearchItemHolder(AlertSearchAdapter adapter) {
		this.adapter = adapter;
		this.stockName = null;
		this.stockCode = null;
		this.hint = null;
		this.hintParent = null;
	}
	
}
