package com.galvizo.yicai.info.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the title, tab and tool bars and of the quote blocks: a LinearLayout with helpers that
 * build its buttons and labels. Blocks paint themselves in onDraw, so drawing is switched on.
 */
public class VBaseView extends LinearLayout {

	public VBaseView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public VBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * A clickable centred text on the given background; a bgResId of 0 or -1 keeps no background.
	 */
	protected final TextView createTextButton(LayoutParams lp, String text, int bgResId,
			View.OnClickListener clickListener) {
		TextView button = createTextView(lp);
		if (bgResId > 0) {
			button.setBackgroundResource(bgResId);
		}
		button.setText(text);
		button.setClickable(true);
		button.setOnClickListener(clickListener);
		return button;
	}

	/**
	 * An image button showing imageResId over bgResId; a resource id of 0 is left unset.
	 */
	protected final ImageButton createImageButton(LayoutParams lp, int bgResId, int imageResId,
			View.OnClickListener clickListener) {
		ImageButton button = new ImageButton(getContext());
		button.setLayoutParams(lp);
		if (bgResId != 0) {
			button.setBackgroundResource(bgResId);
		}
		if (imageResId != 0) {
			button.setImageResource(imageResId);
		}
		button.setOnClickListener(clickListener);
		return button;
	}

	/**
	 * A single-line white label centred in its box.
	 */
	protected final TextView createTextView(LayoutParams lp) {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setTextColor(Color.WHITE);
		return textView;
	}

	/**
	 * Sets the paint's text size from a size in sp, so it follows the user's font scale.
	 */
	public final void setTextSizeDp(Paint paint, float size) {
		Context context = getContext();
		Resources resources = (context == null) ? Resources.getSystem() : context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics);
		if (textSize != paint.getTextSize()) {
			paint.setTextSize(textSize);
		}
	}
}
