/*
 * Adapter for the watchlist edit screen that reads rows straight from the module's items list,
 * each a map with Item, Item_StockName and Item_StockCode. The check box mirrors the row's
 * StockItem.selected flag, which ManageItemClickListener flips before asking this adapter to
 * redraw.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.yicai.StockItem;

import java.util.Map;

/**
 * Rows of the edit screen: a check box showing whether the row is selected, the stock name and
 * its code.
 */
final class ManageAdapter extends BaseAdapter {
	final MAlertListManage manage;

	ManageAdapter(MAlertListManage manage) {
		this.manage = manage;
	}

	@Override
	public final int getCount() {
		// A null list shows as empty.
		return (this.manage.items != null) ? this.manage.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.manage.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled; every field is set on each bind, since a
		// reused view still holds another row's values.
		if (null == convertView) {
			convertView = this.manage.getLayoutInflater().inflate(R.layout.alert_listmanage_item, null);
		}
		Map item = (Map) this.manage.items.get(position);
		StockItem stockItem = (StockItem) item.get("Item");
		((CheckBox) convertView.findViewById(R.id.alert_manage_item_check)).setChecked(stockItem != null && stockItem.selected);
		((TextView) convertView.findViewById(R.id.zixuan_item_stockname)).setText(String.valueOf(item.get("Item_StockName")));
		((TextView) convertView.findViewById(R.id.zixuan_item_stockcode)).setText(String.valueOf(item.get("Item_StockCode")));
		return convertView;
	}
}
