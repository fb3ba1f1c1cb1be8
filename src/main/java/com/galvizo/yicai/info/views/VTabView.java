/*
 * Horizontal row of text tabs built from a title array, with one tab styled as selected.
 * setTabTitles makes a weighted TextView per title, and each has a click handler that selects it
 * and notifies the index listener. selectTab restyles a tab by index without notifying anyone.
 * Colors come from layout attributes or default to black and white.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.res.AttrIds;
import com.galvizo.clock.R;

import java.util.Vector;

public class VTabView extends VBaseView{
	protected TextView selectedTab = null;
	protected Vector tabs = null;	
	protected TabIndexListener tabIndexListener = null;
	protected TabSelectListener tabSelectListener = null;
	protected int selectedIndex = -1;	
	
	int normalTextColor = Color.BLACK;
	int selectedTextColor = Color.WHITE;
	int tabBackgroundRes = 0;
	
	public VTabView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * Attribute index 1 gives the normal text color and index 0 the selected one; the array is
	 * recycled after reading.
	 */
	public VTabView(Context context,AttributeSet attrs){
		super(context, attrs);
		TypedArray typedArray=context.obtainStyledAttributes(attrs, AttrIds.tabViewAttrs);
		if(typedArray!=null){
			normalTextColor=typedArray.getColor(1, Color.BLACK);
			selectedTextColor=typedArray.getColor(0, Color.WHITE);
			typedArray.recycle();
		}
		
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	private int dividerRes = 0;
	/**
	 * Takes effect only for tabs built by a later setTabTitles call.
	 */
	public final void useDefaultDivider(){
		dividerRes = R.drawable.alert_img_tabview_divider;
	}
	/**
	 * Negative or out-of-range indexes, and calls before any titles are set, are ignored.
	 */
	public final void selectTab(int tabIndex){
		
		if(tabIndex >= 0 && tabs != null && tabs.size() > tabIndex){
			if(selectedTab!=null)
			{
				selectedTab.setTextColor(normalTextColor);
				selectedTab.setBackgroundDrawable(null);
			}
			
			selectedTab = (TextView)tabs.get(tabIndex);
			selectedTab.setTextColor(selectedTextColor);
			selectedTab.setBackgroundResource(tabBackgroundRes);
			selectedIndex = tabIndex;
		}
		
	}
	
	public final void setTabIndexListener(TabIndexListener listener){
		tabIndexListener = listener;
	}

	/**
	 * A null array leaves the current tabs in place; otherwise all tabs and child views are
	 * replaced.
	 */
	public final void setTabTitles(String[] titles){
		if(titles != null){
			
			if(tabs == null){
				tabs = new Vector();
			}
			tabs.clear();
			removeAllViews();

			for(int i = 0; i < titles.length; i++){
				String tabTitle = titles[i];
				TextView tab = new TextView(getContext());
				tab.setText(tabTitle);
				tab.setTextSize(16);
				tab.setTextColor(normalTextColor);
				
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				lp.weight = 1;
				lp.leftMargin = 5;
				lp.rightMargin = 5;
				lp.gravity = Gravity.CENTER;
				tab.setLayoutParams(lp);
				tab.setGravity(Gravity.CENTER);
				
				tab.setOnClickListener(new TabViewClickListener(this, i, tab));
				
				tabs.add(tab);

				
				// With a divider, three titles give tab, divider, tab, divider, tab: five children
				// while tabs holds three, so child and tab indexes differ.
				if(dividerRes != 0 && i > 0 && i <= titles.length - 1){
					//create divider between tabs
					TextView tabDivider = new TextView(this.getContext());
					LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
					tabDivider.setLayoutParams(lp2);
					tabDivider.setBackgroundResource(dividerRes);
					this.addView(tabDivider);
				}
				
				this.addView(tab);
				
				
			}
		}
	}
	
	/**
	 * The value is read on each later selection; the default 0 makes setBackgroundResource remove
	 * the background.
	 */
	public final void setTabBackgroundRes(int res){
		tabBackgroundRes = res;
	}
	
}
