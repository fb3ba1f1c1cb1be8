/*
 * Opens MNewsDetail for a tapped row of the MHuoXian list, passing the cached item list and an
 * index into it.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class HuoXianItemClickListener implements AdapterView.OnItemClickListener {
    
    final MHuoXian owner;
    
    HuoXianItemClickListener(MHuoXian hx) {
        this.owner = hx;
    }

    @Override
    public final void onItemClick(AdapterView arg0, View arg1, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("key_backbtn_lbl", "火线");
        // The adapter position is shifted down by one, so position 1 becomes item index 0 and
        // position 0 becomes -1.
        bundle.putInt("key_newsindex", position - 1);
        bundle.putSerializable("key_newslist", owner.cachedItems);
        Intent intent = new Intent(owner, MNewsDetail.class);
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
}
