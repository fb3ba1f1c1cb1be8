/*
 * Opens MNewsDetail for a tapped message, passing MsgCenter's whole messages list as key_newslist
 * and the tapped position as key_newsindex; negative positions are ignored.
 */
package com.galvizo.yicai.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galvizo.yicai.info.modules.MNewsDetail;

final class MsgCenterItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MsgCenter center;

	MsgCenterItemClickListener(MsgCenter center) {
		this.center = center;
	}

	public final void onItemClick(AdapterView p,
			View v, int position, long id) {
		if (position >= 0) {
			Intent intent = new Intent(center, MNewsDetail.class);
			intent.putExtra("key_newslist", center.messages);
			intent.putExtra("key_newsindex", position);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			center.startActivity(intent);
		}
	}
}
