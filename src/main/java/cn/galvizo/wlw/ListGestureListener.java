package cn.galvizo.wlw;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A downward fling while the list already shows its first row asks the listener for earlier
 * data.
 */
final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MListView owner;

	ListGestureListener(MListView owner) {
		this.owner = owner;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null || owner.listener == null)
			return false;
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		View first = owner.getChildAt(0);
		boolean atTop = owner.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= owner.getPaddingTop());
		if (dy > 0 && Math.abs(dy) > Math.abs(dx) && atTop) {
			owner.listener.onDataChanged();
			return true;
		}
		return false;
	}
}
