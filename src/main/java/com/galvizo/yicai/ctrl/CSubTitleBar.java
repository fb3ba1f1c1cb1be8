/*
 * Tab-strip layout whose fields hold a tab count, a Vector of tabs, left and right arrow views, an
 * offset and a selected index; its only code is the inflation constructor.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Vector;

public class CSubTitleBar extends LinearLayout {

	public static int defaultTabCount = 3;

	public int tabCount = defaultTabCount;

	protected Vector tabs = new Vector();

	protected ImageView leftArrow = null;

	protected ImageView rightArrow = null;

	protected int offset = 0;

	protected int selectedIndex = -1;

	/**
	 * @param context
	 * @param attrs
	 */
	public CSubTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
