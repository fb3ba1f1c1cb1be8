/*
 * SimpleAdapter for the alert home list that, beyond normal binding, sizes each MItemView row to
 * fit its goods list and attaches a row callback. getView reads the row's map for goodlist, the
 * title under the first key, and the date2 date. Rows whose title is missing or the literal text
 * "null" keep the plain binding. The constructor also sets type -2 on AlertHome's goodsFormatter.
 */
package com.galvizo.yicai.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import cn.galvizo.wlw.MItemView;

import com.galvizo.clock.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

final class AlertHomeListAdapter extends SimpleAdapter {
	final AlertHome home;
	private String[] keys;
	private int[] ids;
	private int rowLayout;
	private int itemLayoutId = R.layout.alert_home_lv_item_detail;
	private List items;
	private Context context;

	public AlertHomeListAdapter(AlertHome home, Context context, List items,
			int rowLayout, String[] keys, int[] ids) {
		super(context, items, rowLayout, keys, ids);
		this.home = home;
		this.context = context;
		this.items = items;
		this.rowLayout = rowLayout;
		this.keys = keys;
		this.ids = ids;
		((home.goodsFormatter)).type = -2;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view instanceof MItemView) {
			Map map = (Map) this.items.get(position);
			if (map != null) {
				List listItemData = (List) map.get("goodlist");
				String title = (String) map.get(this.keys[0]);
				if (title == null || title.toLowerCase().equals("null")) {
					return view;
				}
				MItemView itemView = (MItemView) view;
				ViewGroup.LayoutParams params = itemView.getLayoutParams();
				// Height grows with the goods count and allows at least one slot: e.g. 3 goods
				// with itemHeight 40 give 3*(40+35)+70 = 295, and an empty list gives 1*(40+35)+70
				// = 145.
				params.height = (((listItemData
						.size() > 0) ? listItemData.size() : 1)
						* ((itemView.itemHeight + 35)) + 70);
				itemView.setLayoutParams(params);

				itemView.setItems(listItemData);
				itemView.title = title;
				Date date = (Date) map.get("date2");
				itemView.setListener(new AlertHomeRowCallback(this, date));
			}
		}
		return view;
	}
}
