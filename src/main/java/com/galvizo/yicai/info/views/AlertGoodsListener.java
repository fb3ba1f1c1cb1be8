/*
 * Opens the MAddAlert screen for the alert stock reported to it, carrying that stock in the intent
 * extras.
 */
package com.galvizo.yicai.info.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.ctrl.AlertGoodsCallback;
import com.galvizo.yicai.info.modules.MAddAlert;

final class AlertGoodsListener implements AlertGoodsCallback {
    final CBlockPiccurGroup group;

    AlertGoodsListener(CBlockPiccurGroup g) {
        super();
        group = g;
    }

    public void onAlertGoods(AlertStock stock) {
        // The group's context is used both to build the intent and, cast to Activity, to start it,
        // so the group must live inside an Activity or the cast throws.
        Intent intent = new Intent(group.getContext(), MAddAlert.class); 
        Bundle bundle = new Bundle();
        // The stock travels serialized under "key_alertgoods", so the receiving screen must read
        // it back with that same key.
        bundle.putSerializable("key_alertgoods", stock); 
        intent.putExtras(bundle);
        ((Activity)group.getContext()).startActivity(intent); 
    }
}
