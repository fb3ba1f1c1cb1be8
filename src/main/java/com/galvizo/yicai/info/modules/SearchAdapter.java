/*
 * Feeds search.results to the search list: each entry is a Map whose Item_StockName,
 * Item_StockCode and Item_HasAdded values fill one row. Rows are recycled through a
 * SearchItemViewHolder kept in the view's tag, and every bind attaches a fresh
 * AddStockClickListener to the row's hint area.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.clock.R;

import java.util.Map;

final class SearchAdapter extends BaseAdapter
{
	final MSearch search;
	SearchAdapter(MSearch mSearch) {
		search = mSearch;
	}

	public final int getCount() {
		int i;
		// A null results list reads as empty, giving 0 rows.
		if (search.results != null)
			i = search.results.size();
		else
			i = 0;
		return i;
	}

	public final Object getItem(int index) {
		Object obj;
		if (search.results != null)
			obj = search.results.get(index);
		else
			obj = null;
		return obj;
	}

	public final long getItemId(int index) {
		return index;
	}

	public final View getView(final int arg1, View convertView, ViewGroup parent) {
		SearchItemViewHolder holder;
		View view;

		view = convertView;

		// The four child views are looked up only for newly inflated rows; a recycled convertView
		// already carries its holder in its tag.
		if (view == null) {
			view = search.getLayoutInflater().inflate(R.layout.alert_search_item, null);
			holder = new SearchItemViewHolder(this);
			holder.hint = (TextView) view.findViewById(R.id.search_item_hint);
			holder.stockName = (TextView) view.findViewById(R.id.search_item_stockname);
			holder.stockCode = (TextView) view.findViewById(R.id.search_item_stockcode);
			holder.hintParent = (LinearLayout) view.findViewById(R.id.search_item_hint_parent);
			view.setTag(holder);
		}
		else 
		{
			holder = (SearchItemViewHolder) view.getTag();
		}

		Map map = (Map) search.results.get(arg1);
		
		holder.stockName.setText(String.valueOf(map.get("Item_StockName")));	
		holder.stockName.getPaint().setFakeBoldText(true);
		
		holder.stockCode.setText(String.valueOf(map.get("Item_StockCode")));
		holder.stockCode.getPaint().setFakeBoldText(true);

		final Boolean hasAdded = (Boolean) map.get("Item_HasAdded");
		// Added rows get a fixed text and no background; others get empty text over the add-button
		// drawable, so both parts of a recycled row's hint are reset.
		if (hasAdded) {
			holder.hint.setText("\u5df2\u52a0\u4e3a\u81ea\u9009");
			holder.hint.setBackgroundDrawable(null);
		}
		else {
			holder.hint.setText("");
			holder.hint.setBackgroundResource(R.drawable.yicai_info_btn_add);
		}

		TextView Button;
		View.OnClickListener onClickListener;
		
		Button = holder.hint;

		
		// A new listener on each bind keeps the flag and map matched to the row now shown, not the
		// one the view was first built for.
		onClickListener = new AddStockClickListener(this, hasAdded, map);
		
		holder.hintParent.setOnClickListener(onClickListener);

		return view;
	}
}
