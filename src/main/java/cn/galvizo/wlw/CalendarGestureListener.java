/*
 * Handles taps and flings on MCalendarView. A tap near iconRect toggles between a single row and
 * the full month, and a tap on a day cell selects that day and works out its row. A fling is
 * copied and posted to the owner's handler for CalendarFlingRunnable. After any tap that is not on
 * the icon, dayListener receives the index of the selected day.
 */
package cn.galvizo.wlw;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.galvizo.graphics.RectUtil;

final class CalendarGestureListener implements GestureDetector.OnGestureListener {
	final MCalendarView owner;

	CalendarGestureListener(MCalendarView owner) {
		this.owner = owner;
	}

	public final boolean onDown(MotionEvent motionevent) {
		return true;
	}

	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
		// Copies are posted because the detector can recycle its events once this call returns.
		// The second event is the end of the fling and the first is its start.
		owner.handler.post(new CalendarFlingRunnable(this, MotionEvent.obtain(motionevent1), MotionEvent.obtain(motionevent)));
		return false;
	}

	public final void onLongPress(MotionEvent motionevent) {
	}

	public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
		return false;
	}

	public final void onShowPress(MotionEvent motionevent) {
	}

	public final boolean onSingleTapUp(MotionEvent motionevent) {
		int i = (int) motionevent.getX();
		int j = (int) motionevent.getY();
		// The hit area comes from RectUtil.resizeRect applied to iconRect with 10 and 6.
		Rect rect = RectUtil.resizeRect(owner.iconRect, 10, 6);
		boolean flag = false;
		if (rect != null && rect.contains(i, j)) { 
			if (!owner.singleRow) { 
				owner.singleRow = true; 
				owner.setViewHeight(owner.headerRect.height() + owner.cellHeight); 
				flag = false;
			} else { 
				owner.singleRow = false; 
				owner.setViewHeight(owner.contentHeight); 
				flag = false;
			}
		} else {

			for (int c = 0; c < owner.cellRects.length && c < owner.cells.length; c++) {
				if (owner.cells[c] != null && owner.cellRects[c] != null) {
					for (int r = 0; r < owner.cells[c].length; r++) {
						Rect rect1 = owner.cellRects[c][r];
						CalendarDay calendarday = owner.cells[c][r]; 
						// In single-row mode each row's rects are matched against the selected
						// row's days, so the one visible row maps to the right dates.
						if (owner.singleRow && owner.selectedRow >= 0) {
							calendarday = owner.cells[owner.selectedRow][r];
						}

						if (rect1 != null && calendarday != null && rect1.contains(i, j)) {

							owner.selectedCell = calendarday; 
							if (owner.selectedCell.isInCurrentMonth()) { 
								owner.selectedRow = owner.monthHelper.getRowOf(owner.selectedCell.getDay()); 
							} else if ((owner.selectedCell.getMonth() - owner.monthHelper.getMonth() + 12) % 12 == 1 && owner.cells != null) {
								owner.selectedRow = owner.cells.length - 1;
							} else if ((owner.monthHelper.getMonth() - owner.selectedCell.getMonth() + 12) % 12 == 1) {
								owner.selectedRow = 0;
							}
							owner.invalidate();
							flag = true;
							// Leaves only the inner loop; the outer loop stops early only in
							// single-row mode.
							break;
						}
					}

					if (owner.singleRow && owner.selectedRow >= 0)
						break;
				}
			}

			// Runs even when no cell was hit, reporting the earlier selection if there is one.
			if (owner.dayListener != null && owner.selectedCell != null) {
				int k = owner.indexOfDate(owner.selectedCell);
				owner.dayListener.onRowSelected(k);
			}
		}
		return flag;
	}
 
}
