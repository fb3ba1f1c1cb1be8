/*
 * Adapter for the 点睛 list that binds each row map to its name, stars, return and date views. For
 * the one row whose position equals the host's selectedIndex, it also opens the detail panel with
 * its chart, news and tabs. It shares two pieces of state with the host. The first is the host's
 * detailView, which this adapter points at the expanded row's view and clears when that view is
 * rebound to another row. The second is tabIndex, which switchTab changes and showTab applies to
 * that view.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvizo.chart.data.ReportRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.adapter.AbstractListAdapter;
import com.galvizo.yicai.info.views.CBlockCurChart;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 点睛 - 荐股列表（星级、收益、发布时间三个排序标签）。每行显示股票、星级、收益和发布时间，
 * 点击展开详情：分时走势、个股资讯和评级三个标签。
 */
final class DianJingNewsAdapter extends AbstractListAdapter {
	/** 点睛模块 */
	final MDianJing host;
	/** 列表项，键为 Item_StockCode、Item_StockName、Item_Rate、Item_ReportDate、Item_Star */
	final List items;
	/** 展开项的个股资讯 */
	final Vector news;
	/** 详情中显示的标签 */
	int tabIndex = 0;

	/**
	 * Keeps the given list and vector as they are, so changes the host makes to them show after
	 * notifyDataSetChanged.
	 */
	DianJingNewsAdapter(MDianJing host, List items, Vector news) {
		this.host = host;
		this.items = items;
		this.news = news;
	}

	/**
	 * Shows tab 0 (chart), 1 (news) or 2 (rating) in the detail of the expanded row.
	 */
	static void switchTab(DianJingNewsAdapter adapter, int index) {
		// tabIndex belongs to the adapter, not to a row, so a row expanded later opens on the last
		// chosen tab.
		adapter.tabIndex = index;
		// Redraws only the expanded row; if no row is expanded, detailView is null and showTab
		// returns at once.
		adapter.showTab(adapter.host.detailView);
	}

	@Override
	public List getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = host.getLayoutInflater().inflate(R.layout.yicai_info_module_dianjing_item, null);
			// Tab listeners refer only to the adapter, so they are attached once when the row is
			// inflated and stay valid when the view is reused.
			view.findViewById(R.id.jujiao_item_tab0).setOnClickListener(new TabZeroListener(this));
			view.findViewById(R.id.jujiao_item_tab1).setOnClickListener(new TabOneListener(this));
			view.findViewById(R.id.jujiao_item_tab2).setOnClickListener(new TabTwoListener(this));
		}
		Map item = (Map) items.get(position);
		String name = String.valueOf(item.get("Item_StockName"));
		String code = String.valueOf(item.get("Item_StockCode"));
		String rate = String.valueOf(item.get("Item_Rate"));
		String date = String.valueOf(item.get("Item_ReportDate"));
		// A missing or non-Integer star value shows no stars.
		int star = item.get("Item_Star") instanceof Integer ? ((Integer) item.get("Item_Star")).intValue() : 0;

		TextView nameView = (TextView) view.findViewById(R.id.jujiao_item_name);
		nameView.setText(name + "\n" + code);
		// The name listener carries the position, so it is replaced on every bind.
		nameView.setOnClickListener(new GoodsListClickListener(this, position));
		((TextView) view.findViewById(R.id.jujiao_item_star)).setText(stars(star));
		((TextView) view.findViewById(R.id.jujiao_item_rate)).setText(rate);
		((TextView) view.findViewById(R.id.jujiao_item_time)).setText(date);
		((TextView) view.findViewById(R.id.jujiao_item_summary)).setText(
				name + "（" + code + "）\n星级：" + stars(star) + "\n收益：" + rate + "\n发布时间：" + date);

		View detail = view.findViewById(R.id.jujiao_item_detail);
		TextView expand = (TextView) view.findViewById(R.id.jujiao_item_expand);
		if (position == host.selectedIndex) {
			// The expanded row: the host keeps the view shown in the list on screen for the detail
			// data; a measuring call, which binds a view that is never shown, and the hidden lists of
			// the flipper don't take its place.
			if (parent == host.flipper.getCurrentView() && (host.detailView == null || host.detailView.getParent() != parent)) {
				host.detailView = view;
			}
			detail.setVisibility(View.VISIBLE);
			expand.setText(host.getResources().getString(R.string.minus));
			CBlockCurChart chart = (CBlockCurChart) view.findViewById(R.id.flipper_cur_chart);
			// setRequest is only called when the item carries a ReportRequest under Item_Piccur.
			if (chart != null && item.get("Item_Piccur") instanceof ReportRequest) {
				chart.setRequest((ReportRequest) item.get("Item_Piccur"));
			}
			host.updateDetailInfo(view);
			showTab(view);
		} else {
			// A reused view that now shows another row is no longer the expanded one, so the host
			// stops pointing at it and switchTab can't redraw the wrong row.
			if (host.detailView == view) {
				host.detailView = null;
			}
			detail.setVisibility(View.GONE);
			expand.setText(host.getResources().getString(R.string.plus));
		}
		return view;
	}

	private void showTab(View row) {
		if (row == null) {
			return;
		}
		ViewFlipper flipper = (ViewFlipper) row.findViewById(R.id.jujiao_item_flipper);
		if (flipper != null) {
			// The page shown is chosen by the same index that highlights the matching tab below.
			flipper.setDisplayedChild(tabIndex);
		}
		int[] tabs = { R.id.jujiao_item_tab0, R.id.jujiao_item_tab1, R.id.jujiao_item_tab2 };
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = (TextView) row.findViewById(tabs[i]);
			if (i == tabIndex) {
				tab.setBackgroundResource(R.drawable.yicai_info_bg_subtitle);
				tab.setTextColor(host.getResources().getColor(R.color.c_subtitle_selected));
			} else {
				tab.setBackgroundDrawable(null);
				tab.setTextColor(host.getResources().getColor(R.color.c_subtitle_normal));
			}
		}
	}

	/**
	 * Example: stars(3) gives "★★★"; a count of zero or less gives an empty string.
	 */
	private static String stars(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append('★');
		}
		return sb.toString();
	}
}
