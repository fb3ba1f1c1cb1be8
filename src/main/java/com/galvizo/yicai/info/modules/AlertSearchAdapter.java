/*
 * Shows stock search results for adding alerts: each row is a Map from the add-alert screen's
 * resultItems, with name and code drawn bold and an add control whose look and click behaviour
 * depend on "Item_HasAdded". Views are cached in a SearchItemHolder stored as the row view's tag.
 */
package com.galvizo.yicai.info.modules;

import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.clock.R;

import java.util.Map;

/**
 * 添加提醒的搜索结果适配器
 * 
 */
final class AlertSearchAdapter extends BaseAdapter {
	final MAddAlert alert;

	AlertSearchAdapter(MAddAlert alert) {
		this.alert = alert;
	}
	
	@Override
	public final int getCount() {
		// A null result list counts as zero rows.
		return alert.resultItems != null ? alert.resultItems.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return alert.resultItems != null ? alert.resultItems.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchItemHolder holder;
		
		if (null == convertView) {
			convertView = this.alert.getLayoutInflater().inflate(R.layout.alert_search_item, null);
			holder = new SearchItemHolder(this);

			holder.hint = ((TextView) convertView.findViewById(R.id.search_item_hint));
			// The hint starts hidden when a row view is inflated.
			holder.hint.setVisibility(View.GONE);
			holder.stockName = ((TextView) convertView.findViewById(R.id.search_item_stockname));
			holder.stockCode = ((TextView) convertView.findViewById(R.id.search_item_stockcode));
			holder.hintParent = ((LinearLayout) convertView.findViewById(R.id.search_item_hint_parent));

			convertView.setTag(holder);
		} else {
			holder = (SearchItemHolder) convertView.getTag();
		}
		
		Map item = (Map) this.alert.resultItems.get(position);
		// String.valueOf turns a missing name or code into the text "null" rather than throwing.
		holder.stockName.setText(String.valueOf(item.get("Item_StockName")));
		TextPaint paint = holder.stockName.getPaint();
		paint.setFakeBoldText(true);
		holder.stockCode.setText(String.valueOf(item.get("Item_StockCode")));
		paint = holder.stockCode.getPaint();
		paint.setFakeBoldText(true);

		// The flag is unboxed in the if below, so a row without "Item_HasAdded" throws
		// NullPointerException.
		Boolean hasAdded = (Boolean) item.get("Item_HasAdded");
		
		if (hasAdded) {
			holder.hint.setText("已加为自选");
			holder.hint.setBackgroundDrawable(null);
		} else {
			holder.hint.setText("");
			holder.hint.setBackgroundResource(R.drawable.yicai_info_btn_add);
		}
		
		// The listener gets this row's flag and map, so tapping an already added row does nothing.
		holder.hintParent.setOnClickListener(new AddClickListener(this, hasAdded, item));
		
		return convertView;
	}

}
