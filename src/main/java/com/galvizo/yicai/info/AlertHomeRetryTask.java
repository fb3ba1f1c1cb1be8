package com.galvizo.yicai.info;

import android.widget.Toast;

import com.galvizo.yicai.AppLog;

final class AlertHomeRetryTask implements Runnable {
	final AlertHome home;

	AlertHomeRetryTask(AlertHome home) {
		this.home = home;
	}

	/**
	 * Retries while nothing has loaded and retryCount is at least 0, counting down each time.
	 * Otherwise it shows the toast when nothing has loaded and retryCount is 0 or less. A duration of 1 is
	 * Toast.LENGTH_LONG.
	 */
	public final void run() {
		home.hideLoading();
		if (!(home.dataLoaded) && home.retryCount >= 0) {
			--(home.retryCount);
			AppLog.log(toString() + "\t",
					"----------重试-------------");
			home.requestMonthAlerts();
		} else if (!(home.dataLoaded) && home.retryCount <= 0) {
			Toast.makeText(home, home.errorMessage, Toast.LENGTH_LONG)
					.show();
		}
	}
}
