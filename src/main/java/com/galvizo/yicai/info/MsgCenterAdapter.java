/*
 * SimpleAdapter that binds the message maps to the msg_center_item row layout, keeping references
 * to the owning MsgCenter, context, data, keys and view ids.
 */
package com.galvizo.yicai.info;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.galvizo.clock.R;

import java.util.List;

final class MsgCenterAdapter extends SimpleAdapter {
	final MsgCenter center;
	private List items;
	private int rowLayout;
	private String[] keys;
	private int[] ids;
	private Context context;

	public MsgCenterAdapter(MsgCenter center, Context context, List items,
			String[] keys, int[] ids) {
		super(context, items, R.layout.msg_center_item, keys, ids);
		this.center = center;
		this.context = context;
		this.items = items;
		this.rowLayout = R.layout.msg_center_item;
		this.keys = keys;
		this.ids = ids;
	}
}
