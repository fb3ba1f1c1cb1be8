/*
 * Adapts the trend screen's list of maps (trend.items) to rows. Each row's text views come from
 * ItemInfo entries under fixed map keys. Its chart gets an AlertStock built from the name entry
 * plus the row's alert list. The adapter holds no state but trend, and every read goes through it.
 * notifyDataSetChanged also toggles trend's edit container.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.info.views.CBlockPicHis;

import java.util.List;
import java.util.Map;

/**
 * Rows of the trend screen: the stock's name, code, price and change above its chart, which
 * carries the stock's alerts. Each bind asks the chart for its data again.
 */
final class AlertListAdapter extends BaseAdapter {
	final MAlertListTrend trend;

	AlertListAdapter(MAlertListTrend trend) {
		this.trend = trend;
	}

	@Override
	public final int getCount() {
		// A null items list counts as zero rows.
		return (this.trend.items != null) ? this.trend.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.trend.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position is the id, so an id follows the slot, not the stock, when rows move.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = this.trend.getLayoutInflater().inflate(R.layout.alert_listtrend_item, null);
		}
		// Rows are raw Maps. Each value is cast on read, so a value of another type there throws
		// ClassCastException.
		Map item = (Map) this.trend.items.get(position);
		ItemInfo name = (ItemInfo) item.get("Item_StockName");
		ItemInfo code = (ItemInfo) item.get("Item_StockCode");
		setText(convertView, R.id.zixuan_item_stockname, name);
		setText(convertView, R.id.zixuan_item_stockcode, code);
		setText(convertView, R.id.zixuan_item_price, (ItemInfo) item.get("Item_Price"));
		setText(convertView, R.id.zixuan_item_zdf, (ItemInfo) item.get("Item_ZDF"));

		CBlockPicHis chart = (CBlockPicHis) convertView.findViewById(R.id.trendlist_item_trend);
		if (chart != null) {
			// Needs Item_StockName in every row whose layout has a chart, since its id and label
			// build the AlertStock.
			AlertStock stock = new AlertStock(name.getId(), name.getLabel());
			stock.setAlerts((List) item.get("Item_AlertDatas"));
			chart.setData(stock);
			chart.onStop();
		}
		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The edit item shows only while the list has rows, as on the detail screen.
		if (null != this.trend.editContainer) {
			this.trend.editContainer.setVisibility(
					(this.trend.items != null && this.trend.items.size() > 0) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets label and colour together. A missing view or a null ItemInfo leaves the view's current
	 * text and colour untouched.
	 */
	private static void setText(View row, int id, ItemInfo info) {
		TextView view = (TextView) row.findViewById(id);
		if (view != null && info != null) {
			view.setText(info.getLabel());
			view.setTextColor(info.getColor());
		}
	}
}
