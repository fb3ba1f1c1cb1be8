/*
 * Click handler on the quote page that starts the MSearch activity with a plain intent and no
 * extras, leaving MDianJingQuote unfinished.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

/**
 * 打开搜索
 */
final class OpenSearchListener implements View.OnClickListener {
    final MDianJingQuote owner;

    OpenSearchListener(MDianJingQuote owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner, MSearch.class);
        owner.startActivity(intent);
    }
}
