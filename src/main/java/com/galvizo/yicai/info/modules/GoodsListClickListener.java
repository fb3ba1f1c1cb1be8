/*
 * Opens MDianJingQuote for one row of the DianJingNewsAdapter list and passes the whole list as
 * parallel arrays. It cancels the host's pending requests, builds ids, names and codes from each
 * item map in list order, and adds the clicked row's index beside them.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * 点睛 - 单元项目点击
 */
final class GoodsListClickListener implements View.OnClickListener {
    private final int index;
    final DianJingNewsAdapter owner;

    GoodsListClickListener(DianJingNewsAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // Pending requests are cancelled before leaving the page; requestTask may be null when
        // none was started.
        if (owner.host.requestTask != null) {
            owner.host.requestTask.cancelAll();
        }
        Bundle bundle = new Bundle();
        ArrayList<Integer> goodsIds = new ArrayList<>();
        ArrayList<String> goodsNames = new ArrayList<>();
        ArrayList<String> goodsCodes = new ArrayList<>();
        for (int i = 0; i < owner.items.size(); i++) {
            Map item = (Map) owner.items.get(i);
            String stockCode = (String) item.get("Item_StockCode");
            String stockName = (String) item.get("Item_StockName");
            // toMarketCode turns each stock code string into the integer id, and all three lists
            // stay aligned by position.
            goodsIds.add(Integer.valueOf(MDianJing.toMarketCode(stockCode)));
            goodsNames.add(stockName);
            goodsCodes.add(stockCode);
        }
        bundle.putString("key_backbtn_lbl", "点睛");
        // The index points at the same position in all three lists.
        bundle.putInt("key_listindex", index);
        bundle.putIntegerArrayList("key_goodsids", goodsIds);
        bundle.putStringArrayList("key_goodsnames", goodsNames);
        bundle.putStringArrayList("key_goodscodes", goodsCodes);
        Intent intent = new Intent(owner.host, MDianJingQuote.class);
        intent.putExtras(bundle);
        owner.host.startActivity(intent);
    }
}
