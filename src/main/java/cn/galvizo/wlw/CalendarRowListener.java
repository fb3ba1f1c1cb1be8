/*
 * Receives the index that CalendarGestureListener gets from indexOfDate for a tapped day.
 */
package cn.galvizo.wlw;

public abstract interface CalendarRowListener {
	public abstract void onRowSelected(int index);
}
