/*
 * A tab strip with a selection marker and a content area, inflated from one of two layouts chosen
 * by the mode attribute. setTabs builds one equal-weight TextView per label and sizes the marker
 * to one tab's width. A tap goes to a TabBarClickListener; selectTab moves the marker to the
 * chosen tab, copies its label and, unless contentFixed is set, replaces the content area with the
 * given view. onLayout recomputes the tab width when the size changes. Attributes are read before
 * init, so only the two-argument constructor applies mode, colours, backgrounds and underline.
 */
package com.galvizo.yicai.info.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvizo.res.AttrIds;
import com.galvizo.clock.R;
import com.galvizo.yicai.info.modules.MBaseModule;

import java.util.Vector;

public class VTabBar extends VBaseView {

	protected LinearLayout contentLayout = null;
	protected RelativeLayout headerLayout = null;
	protected LinearLayout tabStrip = null;
	protected TextView selectedText = null;
	protected int tabWidth = 0;
	/**
	 * X offset where the marker currently sits; the next move starts from here.
	 */
	protected int indicatorX = 0;
	protected Vector tabViews = null;
	protected TabViewFactory tabViewFactory = null;
	protected TabChangeListener clickListener = null;
	protected boolean contentFixed = false;
	/**
	 * -1 means no tab has been selected yet.
	 */
	protected int selectedIndex = -1;

	private int textColor = Color.BLACK;

	int selectedColor = Color.WHITE;
	private int headerBackgroundRes;
	private int contentBackgroundRes;
	private boolean underlined;
	private int mode;

	public VTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.tabBarAttrs);
		// Attribute indexes: 0 selected colour, 1 text colour, 2 and 3 header and content
		// backgrounds (-1 means none), 4 underline, 5 mode (1 picks the down layout).
		if (array != null) {
			textColor = array.getColor(1, Color.BLACK);
			selectedColor = array.getColor(0, Color.WHITE);
			headerBackgroundRes = array.getResourceId(2, -1);
			contentBackgroundRes = array.getResourceId(3, -1);
			underlined = array.getBoolean(4, false);
			mode = array.getInt(5, 0);
			array.recycle();
		}
		init();
	}

	public VTabBar(Context context) {
		super(context);
		init();
	}

	/**
	 * 选中指定标签: 移动选中标记并显示对应内容
	 */
	void selectTab(int index, View content) {
		// Unless content is fixed, the previous content is cleared before the new view is added.
		if (!contentFixed && contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.removeAllViewsInLayout();
		}
		selectedIndex = index;
		String txt = ((TextView) tabViews.get(index)).getText().toString();
		// Zero duration with fillAfter makes the marker jump and stay. For example, with tabWidth
		// 120, selecting index 2 moves it from indicatorX to 240.
		TranslateAnimation anim = new TranslateAnimation(indicatorX, tabWidth * index, 0.0f, 0.0f);
		anim.setDuration(0);
		anim.setFillAfter(true);
		selectedText.startAnimation(anim);
		indicatorX = tabWidth * index;
		selectedText.setText(txt);
		selectedText.setTextColor(selectedColor);
		selectedText.setTextSize(getResources().getDimension(R.dimen.s_tabtitle));
		if (!contentFixed && content != null) {
			// The content must be a ViewGroup; a FrameLayout first child has its foreground
			// cleared.
			View first = ((ViewGroup) content).getChildAt(0);
			if (first instanceof FrameLayout) {
				((FrameLayout) first).setForeground(null);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentLayout.addView(content, params);
		}
	}

	private void init() {
		// The context is cast to Activity to reach its inflater, so this view needs an Activity
		// context.
		Activity act = (Activity) getContext();
		ViewGroup local = null;
		if (mode == 1) {
			local = (ViewGroup) act.getLayoutInflater().inflate(R.layout.yicai_info_tabbar_down, null);
		} else {
			local = (ViewGroup) act.getLayoutInflater().inflate(R.layout.yicai_info_tabbar, null);
		}
		contentLayout = (LinearLayout) local.findViewById(R.id.tabbar_content);
		if (contentLayout != null && contentBackgroundRes != -1) {
			contentLayout.setBackgroundResource(contentBackgroundRes);
		}
		headerLayout = (RelativeLayout) local.findViewById(R.id.tabbar_header);
		if (headerLayout != null && headerBackgroundRes != -1) {
			headerLayout.setBackgroundResource(headerBackgroundRes);
		}
		tabStrip = (LinearLayout) local.findViewById(R.id.tabbar_headertab);
		selectedText = (TextView) local.findViewById(R.id.tabbar_selecteditem);
		// In the default layout, an underlined bar pulls the marker 6 px down with a negative
		// bottom margin; the mode 1 layout is left as inflated.
		if (mode != 1) {
			if (selectedText != null && underlined) {
				((RelativeLayout.LayoutParams) selectedText.getLayoutParams()).bottomMargin = -6;
			} else {
				((RelativeLayout.LayoutParams) selectedText.getLayoutParams()).bottomMargin = 0;
			}
		}
		addView(local);
	}

	public final String getSelectedText() {
		return selectedText != null ? selectedText.getText().toString() : "";
	}

	public final void setTabViewFactory(TabViewFactory listener) {
		tabViewFactory = listener;
	}

	public final void setTabs(String[] sources) {
		if (sources == null) {
			return;
		}
		if (tabViews == null) {
			tabViews = new Vector();
		}
		// Clears earlier tabs, so each call replaces the whole strip.
		tabStrip.removeAllViews();
		tabStrip.removeAllViewsInLayout();
		tabViews.clear();
		for (int i = 0; i < sources.length; ++i) {
			String txt = sources[i];
			TextView tv = new TextView(getContext());
			tv.setText(txt);// 设置tab标签
			tv.setTextSize(getResources().getDimension(R.dimen.s_tabtitle));
			tv.setTextColor(textColor);
			LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			tp.weight = 1.0f;
			tp.gravity = Gravity.CENTER;
			tv.setLayoutParams(tp);
			if (mode == 1) {
				tv.setPadding(0, getResources().getDimensionPixelSize(R.dimen.tabbar_top_padding), 0, getResources()
						.getDimensionPixelSize(R.dimen.tabbar_bottom_padding));
			}
			tv.setGravity(Gravity.CENTER);
			// Each listener is given its tab's index, which later reaches selectTab.
			tv.setOnClickListener(new TabBarClickListener(this, i));
			tabViews.add(tv);
			tabStrip.addView(tv);
			// The width is recomputed after each added tab, so the last pass divides by the full
			// count, e.g. a 720 px screen with 3 tabs gives 240. It uses the MBaseModule screen
			// width when the context is one, otherwise the view's current width.
			if (tabViews != null && tabViews.size() != 0) {
				int layoutW = getWidth();
				Context mbase = getContext();
				if (mbase instanceof MBaseModule) {
					layoutW = ((MBaseModule) mbase).getScreenWidth();
				}
				tabWidth = layoutW / tabViews.size();
				selectedText.setWidth(tabWidth);
			}
		}
	}

	public final void selectFirst() {
		if (tabViews == null || tabViews.size() <= 0) {
			return;
		}
		((TextView) tabViews.get(0)).performClick();
	}

	public final Vector getTabViews() {
		return tabViews;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			if (tabViews == null || tabViews.size() == 0) {
				return;
			}
			// On a size change, the width is (measured width - paddings - 14) divided by the tab
			// count, e.g. 734 px with no padding and 3 tabs gives 240.
			tabWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - 14) / tabViews.size();
			selectedText.setWidth(tabWidth);
		}
	}

}
