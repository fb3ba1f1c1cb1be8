/*
 * Starts MSearch with the selected tab's text under key_backbtn_lbl; the hardware search key also
 * reaches this handler through YiCaiInfo.onKeyDown.
 */
package com.galvizo.yicai.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvizo.yicai.info.modules.MSearch;

final class YiCaiInfoSearchClickListener implements View.OnClickListener {
	final YiCaiInfo info;

	YiCaiInfoSearchClickListener(YiCaiInfo info) {
		this.info = info;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(info, MSearch.class);
		Bundle bundle = new Bundle();
		bundle.putString("key_backbtn_lbl",
				(info.tabBar).getSelectedText());
		intent.putExtras(bundle);
		info.startActivity(intent);
	}
}
