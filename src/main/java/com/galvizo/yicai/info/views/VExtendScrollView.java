/*
 * A vertical ScrollView that lets mostly horizontal drags through to its children. From each
 * ACTION_DOWN it adds up absolute x and y movement, and while the x total is larger it declines to
 * intercept; otherwise ScrollView's own interception decides.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VExtendScrollView extends ScrollView
{
	
	public VExtendScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private float lastX = 0;

	private float lastY = 0;
	
	private float totalDx = 0;

	private float totalDy = 0;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDx = 0;
			totalDy = 0;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX();
			float dy = event.getY();
			// Absolute steps are summed, so a 10 px move left and back right counts 20 toward
			// totalDx.
			totalDx += Math.abs(dx - lastX);
			totalDy += Math.abs(dy - lastY);
			lastX = dx;
			lastY = dy;
			// 横向移动为主时不拦截, 交给子控件处理
			if (totalDx > totalDy) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
	
}
