/*
 * Each added item is a text button wrapped in its own container with weight 1, so the items share
 * the bar's space equally. The click listener goes to createTextButton and is also set on the
 * container, so taps beside the text fire it too. toolItems holds the text buttons, not the
 * containers.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * VToolBar是一个工具条，保存了多个工具按钮
 *
 */
public class VToolBar extends VBaseView {

	protected  Vector toolItems = null;
	
	
	public VToolBar(Context context) {
		super(context);
	}
	
	public VToolBar(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	public final TextView addToolItem(String text,int bgResId,View.OnClickListener clickListener){
		if(toolItems == null){
			toolItems = new Vector();
		}
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.weight = 1;
		
		LinearLayout container =new LinearLayout(this.getContext());
		container.setLayoutParams(lp);
		container.setGravity(Gravity.CENTER);
		
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		TextView toolItem = createTextButton(lp, text,bgResId, clickListener);
		toolItem.setGravity(Gravity.CENTER);
		container.addView(toolItem);
		container.setOnClickListener(clickListener);
		this.addView(container);
		toolItems.add(toolItem);
		return toolItem;
	}
	
	/**
	 * Removes every child view, including any not added by addToolItem.
	 */
	public final void clearToolItems(){
		this.removeAllViews();
		this.removeAllViewsInLayout();
		if(toolItems != null){
			toolItems.clear();
		}
	}
		
	
}
