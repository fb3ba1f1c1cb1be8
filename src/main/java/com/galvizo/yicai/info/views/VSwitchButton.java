/*
 * A two-label on/off switch built in code. A background row shows both labels, and a track on top
 * of it in the FrameLayout uses its gravity to place a thumb over the left half when off and the
 * right half when on. Labels, initial state and alignment come from XML attributes, with fallback
 * labels. Track taps go to a SwitchClickListener; toggle flips checked and starts the thumb
 * animation, while setChecked moves the thumb by gravity without animation.
 * setSwitchEnabled(false) makes toggle do nothing.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.res.AttrIds;
import com.galvizo.clock.R;

public class VSwitchButton extends FrameLayout {

	boolean checked = false;
	/**
	 * Pixel width of the whole switch; each label and the thumb take half of it, 54.
	 */
	private int thumbWidth = 108;

	TextView thumb = null;
	LinearLayout track = null;

	private String onText = "开";
	private String offText = "关";
	OnSwitchChangedListener switchListener = null;
	private boolean clickEnabled = true;
	private int textGravity = Gravity.LEFT;

	public VSwitchButton(Context context) {
		super(context);
		buildLayout();
	}

	public VSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute indexes: 0 on label, 1 off label, 2 initial checked, 3 alignment (0 left, 1
		// center, 2 right). Any other alignment keeps LEFT.
		TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.switchButtonAttrs);
		onText = array.getString(0);
		offText = array.getString(1);
		checked = array.getBoolean(2, false);
		int align = array.getInt(3, 0);
		if (align == 0) {
			textGravity = Gravity.LEFT;
		} else if (align == 1) {
			textGravity = Gravity.CENTER;
		} else if (align == 2) {
			textGravity = Gravity.RIGHT;
		}
		// A missing or empty label falls back to the default text.
		if (onText == null || onText.length() == 0) {
			onText = "开";
		}
		if (offText == null || offText.length() == 0) {
			offText = "关";
		}
		// buildLayout reads the fields set above, so it must run after they are read.
		array.recycle();
		buildLayout();
	}

	public VSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.switchButtonAttrs);
		onText = array.getString(0);
		offText = array.getString(1);
		checked = array.getBoolean(2, false);
		int align = array.getInt(3, 0);
		if (align == 0) {
			textGravity = Gravity.LEFT;
		} else if (align == 1) {
			textGravity = Gravity.CENTER;
		} else if (align == 2) {
			textGravity = Gravity.RIGHT;
		}
		if (onText == null || onText.length() == 0) {
			onText = "开";
		}
		if (offText == null || offText.length() == 0) {
			offText = "关";
		}
		array.recycle();
		buildLayout();
	}

	private void animateThumb(int xfrom) {
		// Moves the thumb from its laid-out place by xfrom pixels over 100 ms. With fillAfter
		// false, the thumb returns to its laid-out place when the animation ends, so the side it
		// rests on comes from the track gravity.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, xfrom,
				Animation.RELATIVE_TO_SELF, (float) 0, Animation.RELATIVE_TO_SELF, (float) 0);
		anim.setStartOffset(0);
		anim.setDuration(100);
		anim.setFillBefore(true);
		anim.setFillAfter(false);
		thumb.startAnimation(anim);
		anim.setRepeatCount(0);
		anim.setAnimationListener(new SwitchAnimationListener(this));
	}

	private void buildLayout() {
		LinearLayout buttonBack = new LinearLayout(getContext());
		LayoutParams backParam = new LayoutParams(thumbWidth, LayoutParams.WRAP_CONTENT);
		backParam.gravity = textGravity;
		buttonBack.setLayoutParams(backParam);
		buttonBack.setOrientation(LinearLayout.HORIZONTAL);
		buttonBack.setGravity(Gravity.CENTER);
		buttonBack.setBackgroundResource(R.drawable.switchbutton_img_background);

		TextView on = new TextView(getContext());
		LayoutParams onParam = new LayoutParams(thumbWidth / 2, LayoutParams.WRAP_CONTENT);
		onParam.gravity = textGravity;
		on.setLayoutParams(onParam);
		on.setText(onText);
		on.setTextColor(Color.WHITE);
		on.setGravity(Gravity.CENTER);
		buttonBack.addView(on);

		TextView off = new TextView(getContext());
		LayoutParams offParam = new LayoutParams(thumbWidth / 2, LayoutParams.WRAP_CONTENT);
		offParam.gravity = textGravity;
		off.setLayoutParams(offParam);
		off.setText(offText);
		off.setTextColor(Color.WHITE);
		off.setGravity(Gravity.CENTER);
		buttonBack.addView(off);

		track = new LinearLayout(getContext());
		LayoutParams trackParam = new LayoutParams(thumbWidth, LayoutParams.WRAP_CONTENT);
		trackParam.gravity = textGravity;
		track.setLayoutParams(trackParam);

		// The thumb starts on the right half when checked and on the left half otherwise.
		if (checked) {
			track.setGravity(Gravity.RIGHT);
		} else {
			track.setGravity(Gravity.LEFT);
		}

		track.setOnClickListener(new SwitchClickListener(this));

		thumb = new TextView(getContext());
		LayoutParams thumbParam = new LayoutParams(thumbWidth / 2, LayoutParams.WRAP_CONTENT);
		thumbParam.gravity = textGravity;
		thumb.setLayoutParams(thumbParam);
		thumb.setGravity(Gravity.CENTER);
		thumb.setBackgroundResource(R.drawable.switchbutton_img_foreground);
		track.addView(thumb);
		addView(buttonBack);
		addView(track);
	}

	public final void toggle() {
		if (clickEnabled) {
			if (checked) {
				checked = false;
				// Turning off slides the thumb left by half the width, -54 px; turning on slides
				// it right by 54 px.
				animateThumb(-thumbWidth / 2);

			} else {
				checked = true;
				animateThumb(thumbWidth / 2);
			}
		}
	}

	public final void setOnSwitchListener(OnSwitchChangedListener listener) {
		switchListener = listener;
	}

	public final void setChecked(boolean check) {
		// Only a real change moves the thumb. It jumps via gravity with no animation, and
		// switchListener is not called here.
		if (checked != check) {
			checked = check;
			if (checked) {
				track.setGravity(Gravity.RIGHT);
			} else {
				track.setGravity(Gravity.LEFT);
			}
		}
	}

	public final void setSwitchEnabled(boolean enable) {
		clickEnabled = enable;
	}

	public final boolean isChecked() {
		return checked;
	}

}
