/*
 * ListView that passes each touch event to a gesture detector built on ListGestureListener before
 * its normal handling, and holds a DataChangeListener set through setListener.
 */
package cn.galvizo.wlw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class MListView extends ListView {

	DataChangeListener listener;
	
	private GestureDetector gestureDetector = new GestureDetector(
			new ListGestureListener(this));
	
	public MListView(Context context) {
		super(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setListener(DataChangeListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {

		if (gestureDetector != null)
			gestureDetector.onTouchEvent(event);

		// Returning the ListView's own result keeps scrolling and item clicks working alongside
		// the detector.
		return super.onTouchEvent(event);
	}
}
