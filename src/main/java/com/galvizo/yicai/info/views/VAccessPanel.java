package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt shown to users without access: a hint and a buy / charge button that opens the order
 * page titled with the button's text.
 */
public class VAccessPanel extends LinearLayout {
	protected TextView hintView;
	/** The button; its text is the title of the order page. */
	protected TextView textView;

	public VAccessPanel(Context context) {
		super(context);
		initViews();
	}

	public VAccessPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		hintView = new TextView(getContext());
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		addView(hintView, lp);
		textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setClickable(true);
		textView.setOnClickListener(new AccessPanelClickListener(this));
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public final void setHint(String hint) {
		hintView.setText(hint);
	}

	public final void setButtonText(String text) {
		textView.setText(text);
	}
}
