/*
 * Runnable that hides the owner's hint, rebuilds its change views from the current priceValue and
 * asks for a redraw.
 */
package cn.galvizo.wlw;

final class AddAlertRefreshTask implements Runnable {
    final MAddAlertView owner;

    AddAlertRefreshTask(MAddAlertView owner) {
        this.owner = owner;

    }

	public final void run() {
        owner.showHint = false;
        owner.updateChangeViews(owner.priceValue);
        owner.invalidate();
	}
}
