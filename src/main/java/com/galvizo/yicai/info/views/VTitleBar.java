/*
 * Title bar with left, middle and right containers inflated from a layout. The left and right
 * sides take image or text buttons with fixed margins, and each button is also kept in leftButtons
 * or rightButtons. The middle holds either a lazily created title TextView or a caller's view.
 * Each add method does nothing and returns null when its container was not found in the layout.
 */
package com.galvizo.yicai.info.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.clock.R;

import java.util.Vector;

public class VTitleBar extends VBaseView {
	protected LinearLayout leftContainer = null;
	protected LinearLayout middleContainer = null;
	protected LinearLayout rightContainer = null;

	protected TextView titleView = null; 

	protected Vector leftButtons = null;
	protected Vector rightButtons = null;

	protected int titleTextSize = 20;

	public VTitleBar(Context context) {
		super(context);
		initViews();
	}

	public VTitleBar(Context context,AttributeSet attrs){
		super(context, attrs);
		initViews();
	}

	/**
	 * The context must be an Activity, or the cast fails. The inflated layout becomes this bar's
	 * child, and its three containers are looked up by id.
	 */
	private void initViews()
	{
		Activity instance=(Activity)this.getContext();
		LayoutInflater flater=instance.getLayoutInflater();
		View view=flater.inflate(R.layout.yicai_info_titlebar, null);
		leftContainer = (LinearLayout)view.findViewById(R.id.yicai_info_titlebar_leftcontent);
		middleContainer =(LinearLayout) view.findViewById(R.id.yicai_info_titlebar_middlecontent);
		rightContainer =(LinearLayout) view.findViewById(R.id.yicai_info_titlebar_rightcontent);
		this.addView(view);
	}
	
	/**
	 * With a non-null middleContainer, inflate attaches the layout to it and returns
	 * middleContainer itself rather than the inflated root.
	 */
	public final View inflateMiddleView(){
		 LayoutInflater inflater = LayoutInflater.from(getContext());
		 return inflater.inflate(R.layout.alert_home_title,middleContainer);
	}

	//==================== Right Buttons ========================
	public final ImageButton addRightIconButton(int bgResId, int imageResId, View.OnClickListener clickListener){
		// Buttons line up in call order after those already added, with 10 px left and right
		// margins and 5 px top and bottom.
		ImageButton retVal = null;
		if(rightContainer != null){
			if(rightButtons == null){
				rightButtons = new Vector();
			}
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.topMargin =5;
			lp.bottomMargin =5;

			retVal = createImageButton(lp, bgResId, imageResId, clickListener);

			rightContainer.addView(retVal);
			rightButtons.add(retVal);
		}
		return retVal;
	}
	//==================== Left Buttons ========================
	public final ImageButton addLeftBackButton( View.OnClickListener clickListener){
		// Uses the fixed back drawables, with 5 px margins on every side.
		ImageButton retVal = null;
		if(leftContainer != null){
			if(leftButtons == null){
				leftButtons = new Vector();
			}
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			lp.topMargin =5;
			lp.bottomMargin =5;

			retVal = createImageButton(lp, R.drawable.alert_bg_back, R.drawable.alert_btn_back, clickListener);

			leftContainer.addView(retVal);
			leftButtons.add(retVal);
		}
		return retVal;
	}
	

	//==================== Middle ContentView ========================
	public final void setMiddleView(View v){
		// A null view, or a missing container, leaves the middle unchanged; otherwise every
		// current child, the title view included, is removed first.
		if(v != null && middleContainer != null){
			middleContainer.removeAllViews();
			middleContainer.removeAllViewsInLayout();
			middleContainer.addView(v);
		}
	}
	/**
	 * Looks in the left container, then the right. nView takes oView's index and its layout
	 * params, after their width and height are set; e.g. oView at index 1 on the left is replaced
	 * there at the given size. If oView is in neither container, nothing changes.
	 */
	public final void replaceView(View oView,View nView,int width,int height){
		if(leftContainer!=null&&leftContainer.indexOfChild(oView)!=-1)
		{
			int index = leftContainer.indexOfChild(oView);
			leftContainer.removeView(oView);
			oView.getLayoutParams().width = width;
			oView.getLayoutParams().height = height;
			leftContainer.addView(nView,index,oView.getLayoutParams());
			return;
		}
		if(rightContainer!=null&&rightContainer.indexOfChild(oView)!=-1)
		{
			int index = rightContainer.indexOfChild(oView);
			rightContainer.removeView(oView);
			oView.getLayoutParams().width = width;
			oView.getLayoutParams().height = height;
			rightContainer.addView(nView,index,oView.getLayoutParams());
			return;
		}
	}
	//==================== Middle TitleView ========================
	public final void setTitle(String title){
		// Passes -1 so the title's background is left as it is.
		setTitleAndBackground(title, -1);
	}
	/**
	 * The title view is made once with titleTextSize, so later size changes don't reach it. It is
	 * added again whenever it has no parent, e.g. after setMiddleView cleared the middle. A null
	 * title keeps the current text.
	 */
	public final void setTitleAndBackground(String title, int bgResId){
		if(middleContainer != null){

			if(titleView == null){
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				titleView = createTextView(lp);
				titleView.setTextSize(titleTextSize);
			}
			if(titleView.getParent() == null){
				middleContainer.addView(titleView);
			}

			if(bgResId != -1){
				titleView.setBackgroundResource(bgResId);
			}

			if(title != null){
				titleView.setText(title);
			}
		}
	}
	/**
	 * Text counterpart of addLeftBackButton, with a zero right margin and the text centered.
	 */
	public final TextView addLeftTextButton(String text,int bgRes,View.OnClickListener clickListener){
		TextView retVal = null;
		if(leftContainer != null){
				if(leftButtons == null){
					leftButtons = new Vector();
				}
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.leftMargin = 5;
				lp.rightMargin = 0;
				lp.topMargin =5;
				lp.bottomMargin =5;
				
				retVal = createTextButton(lp, text,bgRes, clickListener);
				retVal.setGravity(Gravity.CENTER);
				leftContainer.addView(retVal);
				leftButtons.add(retVal);
		}
		return retVal;
	}
	/**
	 * Text counterpart of addRightIconButton with the same margins; the text is centered.
	 */
	public final TextView addRightTextButton(String text,int bgRes,View.OnClickListener clickListener){
		TextView retVal = null;
		if(rightContainer != null){
			if(rightButtons == null){
				rightButtons = new Vector();
			}
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.topMargin =5;
			lp.bottomMargin =5;

			retVal = createTextButton(lp, text,bgRes, clickListener);
			retVal.setGravity(Gravity.CENTER);
			rightContainer.addView(retVal);
			rightButtons.add(retVal);
		}
		return retVal;
	}
}
