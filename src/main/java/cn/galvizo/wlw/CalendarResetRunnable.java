/*
 * Rebuilds the calendar's cells, marks layout as not done and refreshes; the selection is cleared
 * only after the refresh.
 */
package cn.galvizo.wlw;

final class CalendarResetRunnable implements Runnable {

	final MCalendarView owner;

	CalendarResetRunnable(MCalendarView owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.buildCells(); 
		owner.layoutDone = false; 
		owner.refresh();
		owner.selectedCell = null;
	}
}
