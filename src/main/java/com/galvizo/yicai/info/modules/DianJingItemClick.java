package com.galvizo.yicai.info.modules;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点睛 - 点击列表项：展开或收起该项的详情
 */
final class DianJingItemClick implements AdapterView.OnItemClickListener {
    final MDianJing owner;

    DianJingItemClick(MDianJing owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the list's pull-to-refresh header, so row n is item n - 1.
        owner.toggleItemExpand(view, position - 1);
    }
}
