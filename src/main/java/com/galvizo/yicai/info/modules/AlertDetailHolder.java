/*
 * Holds one detail row's views in package-private mutable fields, with no behaviour of its own;
 * only the owning adapter is fixed at construction.
 */
package com.galvizo.yicai.info.modules;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.yicai.info.views.VHorizontalScrollView;

/**
 * View holder kept in the row's tag. AlertDetailAdapter fills its views after inflating.
 */
final class AlertDetailHolder {
	final AlertDetailAdapter adapter;
	TextView nameView;
	TextView codeView;
	LinearLayout stockLayout;
	TextView priceView;
	TextView zdfView;
	TextView zdView;
	TextView hslView;
	TextView fiveZdfView;
	TextView fiveHslView;
	TextView lbView;
	TextView zfView;
	TextView alertPriceView;
	VHorizontalScrollView scrollView;
	LinearLayout quoteLayout;

	/**
	 * All view fields stay null until they are assigned from outside.
	 */
	AlertDetailHolder(AlertDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
