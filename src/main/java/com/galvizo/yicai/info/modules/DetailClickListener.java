package com.galvizo.yicai.info.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * "详细" on the trend screen: back to the detail screen, which shows the same type again on
 * RESULT_FIRST_USER.
 */
final class DetailClickListener implements View.OnClickListener {
	final MAlertListTrend trend;

	DetailClickListener(MAlertListTrend trend) {
		this.trend = trend;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("key_typeindex", this.trend.typeIndex);
		intent.putExtras(bundle);
		this.trend.setResult(Activity.RESULT_FIRST_USER, intent);
		this.trend.finish();
	}
}
