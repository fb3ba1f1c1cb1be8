/*
 * On click, confirms the chart line when a chart view exists, then switches the owner's toolbar to
 * its save state.
 */
package cn.galvizo.wlw;

import android.view.View;

final class AddAlertConfirmClickListener implements View.OnClickListener {
    final MAddAlertView owner;

    AddAlertConfirmClickListener(MAddAlertView owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        // The null check skips only the chart step, so the toolbar still switches when no chart
        // view exists.
        if (owner.chartView != null){
        	owner.chartView.confirmLine();
        }
        owner.switchToolBarToSave();
    }
}
