/*
 * Click listener that submits a recharge by passing its block to the static
 * CBlockSystemRecharge.submitRecharge.
 */
package com.galvizo.yicai.info.views;

import android.view.View;

final class RechargeClickListener implements android.view.View.OnClickListener {
    final CBlockSystemRecharge recharge;
    
    RechargeClickListener(CBlockSystemRecharge r) {
        super();
        recharge = r;
    }
    
    @Override
    public void onClick(View v) {
        CBlockSystemRecharge.submitRecharge(recharge);
    }
}
