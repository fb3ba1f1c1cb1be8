/*
 * Submits the alert held by MAddAlertView. In add mode the chart saves its alert; otherwise a
 * Quote built from the price, the percent and today's date is added to the chart and redrawn. In
 * both cases the popup is then hidden and the dialog dismissed.
 */
package cn.galvizo.wlw;

import com.galvizo.yicai.ctrl.AlertPopup;
import com.galvizo.yicai.data.Quote;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class AddAlertSubmitTask implements Runnable {
	final MAddAlertView owner;
	private final AlertPopup dialog;

	AddAlertSubmitTask(MAddAlertView owner, AlertPopup dialog) {
		this.owner = owner;
		this.dialog = dialog;

	}

	public final void run() {

		if (owner.addMode) { 
			owner.chartView.saveAlert();
		} else {
			if (owner.chartView != null) {
				// Any parse failure, including a null value, skips the quote, but the popup is
				// still closed below.
				try {
					double d1 = Double.parseDouble(owner.priceValue);
					double d2 = Double.parseDouble(owner.percentValue);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd");
					Calendar calendar = Calendar.getInstance();
					// Today's date as yyyyMMdd digits.
					String str = dateFormat.format(calendar
							.getTime());
					Quote quote = new Quote(owner.alertType, d1, d2,
							str);
					owner.chartView.addQuote(quote);
					owner.chartView.postInvalidate();
				} catch (Exception e) {
				}
			}
		}
		owner.setPopupVisible(false);
		this.dialog.dismiss();
	}
}
