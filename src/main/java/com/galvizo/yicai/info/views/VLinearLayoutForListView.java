/*
 * A LinearLayout that carries adapter and click-listener fields for subclasses; the shown code
 * only passes the inflation constructor through.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class VLinearLayoutForListView extends LinearLayout {

	protected BaseAdapter adapter = null;
	protected android.view.View.OnClickListener listener = null;

	public VLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
