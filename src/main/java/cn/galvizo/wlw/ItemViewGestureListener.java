package cn.galvizo.wlw;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on one of the cards drawn by MItemView reports that card's position. Taps beside the
 * cards are ignored.
 */
final class ItemViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MItemView owner;

	ItemViewGestureListener(MItemView owner) {
		this.owner = owner;
	}

	public final boolean onSingleTapUp(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		for (int i = 0; i < owner.drawnRects.size(); i++) {
			Rect rect = (Rect) owner.drawnRects.get(i);
			if (rect != null && rect.contains(x, y)) {
				if (owner.listener != null)
					owner.listener.onItemClick(owner.items, i);
				return true;
			}
		}
		return false;
	}
}
