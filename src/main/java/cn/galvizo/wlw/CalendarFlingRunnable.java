/*
 * Applies a fling to the calendar's height: a mostly vertical upward fling collapses it to the
 * header plus one cell row, and a mostly vertical downward fling expands it to contentHeight.
 */
package cn.galvizo.wlw;

import android.view.MotionEvent;

final class CalendarFlingRunnable implements Runnable { 
	final CalendarGestureListener owner;
	private final MotionEvent endEvent;
	private final MotionEvent startEvent;

	CalendarFlingRunnable(CalendarGestureListener owner, MotionEvent endEvent, MotionEvent startEvent) {
		this.owner = owner;
		this.endEvent = endEvent;
		this.startEvent = startEvent;
	}

	public final void run() {
		 
		float horizontal = (endEvent.getX() - startEvent.getX());
		float vertical = (endEvent.getY() - startEvent.getY()); 
		// Flings where horizontal movement is larger or equal are ignored. A start of (100, 300)
		// and an end of (110, 200) give -100 vertically, so the calendar collapses.
		if (Math.abs(horizontal) < Math.abs(vertical)) {
			if (vertical < 0.0F) {
				owner.owner.singleRow = true;
				owner.owner.setViewHeight(owner.owner.headerRect.height() + owner.owner.cellHeight);
			} else if (vertical > 0.0F) {
				owner.owner.singleRow = false;
				owner.owner.setViewHeight(owner.owner.contentHeight);
			}
		}
	}
}
