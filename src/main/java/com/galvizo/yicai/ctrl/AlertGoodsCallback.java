package com.galvizo.yicai.ctrl;

import com.galvizo.yicai.AlertStock;

/**
 * Called when a stock on a trend chart is chosen for a new alert.
 */
public interface AlertGoodsCallback {
	void onAlertGoods(AlertStock stock);
}
