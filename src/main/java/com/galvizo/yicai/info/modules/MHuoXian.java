/*
 * Shows four tabbed news lists, each a page of a ViewFlipper with its own NewsAdapter, and merges
 * loaded items into the list on screen. Before each request, requestInfo, refreshInfo and
 * appendInfo point listView, adapter, listItems and cachedItems at the current page. The load
 * callbacks then merge into that page's cachedItems and rebuild listItems through fillItemMaps.
 * Per-tab state lives in three maps keyed by the tab TextView. firstTimes and lastTimes hold
 * boundary times that become refreshParam and appendParam. counts holds how many leading entries
 * are items marked read.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvizo.chart.data.CachedHttpTask;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.adapter.NewsAdapter;
import com.galvizo.yicai.info.YiCaiInfo;
import com.galvizo.yicai.info.views.VRefreshListView;
import com.galvizo.yicai.market.model.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MHuoXian extends MBaseModule implements View.OnClickListener{

	protected ViewFlipper flipper = null;
	protected TextView btnXxhz = null;
	protected TextView btnSjqd = null;
	protected TextView btnZcch = null;
	protected TextView btnGgjd = null;

	protected TextView selectedSubtitle = null;	//被选中的导航栏标题
	
	protected VRefreshListView listView = null;	//列表视图
	protected NewsAdapter adapter = null;	//列表适配器
	
	/**
	 * Row maps shown by the current page's adapter; it is rebound on every request.
	 */
	protected List listItems = null;
	/**
	 * Request type for the selected tab: 0, 11, 12 or 10 for flipper pages 0 to 3.
	 */
	protected int type = 0;
	protected Vector newItems = new Vector();	//更新的项目列表
	protected Vector items = new Vector();	//原始数据项目列表
	protected Vector allItems = new Vector();	//所有的数据项目
	
	/**
	 * Values come from NewsItem.getLink(), the value fillItemMaps shows as Item_InfoUpdateTime.
	 */
	protected Map firstTimes = new HashMap();	//每个导航栏第一条数据的发布时间
	/**
	 * Values come from NewsItem.getDate().
	 */
	protected Map lastTimes = new HashMap();		//每个导航栏最后一条数据的发布时间
	/**
	 * Number of entries marked read at the head of each tab's cachedItems; onRefreshLoaded inserts
	 * new ones after this block.
	 */
	protected Map counts = new HashMap();
	
	protected boolean firstLoad = true;
	/**
	 * Rebound to the current page adapter's extra items, so each tab keeps its own cache between
	 * switches.
	 */
	protected Vector cachedItems = new Vector();	//用来存放数据源
	
	/**
	 * Linear search using NewsItem.isSameAs; null entries are skipped and -1 means not found or
	 * null input.
	 */
	private static int indexOfItem(Vector items, NewsItem item) {
		if(item == null || items == null) return -1;
		
		for(int i = 0; i < items.size(); i ++) {
			NewsItem c = (NewsItem) items.get(i);
			if(c == null) continue;
			
			if(c.isSameAs(item)) return i;
		}
		
		return -1;
	}
	
	/**
	 * Clears target and rebuilds one map per non-null item, so target always mirrors items in the
	 * same order; a null items leaves target untouched.
	 */
	private static List fillItemMaps(Vector items, List target) {
		if(items == null ) return target;
		
		if(target != null) target.clear();
		
		for(int i = 0; i < items.size(); i++) {
			NewsItem item = (NewsItem) items.get(i);
			if(item == null) continue;
			
			Map m = new HashMap();
			m.put("Item_InfoTitle", item.getTitle());
			m.put("Item_InfoSubTitle", item.getSubTitle());
			m.put("Item_InfoTime", item.getDate());
			m.put("Item_InfoId", item.getIndex());
			m.put("Item_InfoGuid", item.getGuid());
			m.put("Item_InfoUpdateTime", item.getLink());
			// Items marked read get the top icon and type "TOP"; others get icon -1 and an empty
			// type.
			if(item.isRead()) {
				m.put("Item_InfoIcon", R.drawable.yicai_info_icon_top);
				m.put("Item_InfoType", "TOP");
			} else {
				m.put("Item_InfoIcon", -1);
				m.put("Item_InfoType", "");
			}
			target.add(m);
		}
		
		return target;
	}
	
	/**
	 * 选择一个列表
	 * @param item 要选择的列表标签按钮
	 */
	private void selectSubtitle(TextView item) {
		// Resets the previous tab's styling first, so only one tab ever looks selected.
		if(selectedSubtitle != null) {
			selectedSubtitle.setBackgroundDrawable(null);
			selectedSubtitle.setTextColor(getResources().getColor(R.color.c_subtitle_normal));
		}
		
		selectedSubtitle = item;
		selectedSubtitle.setBackgroundResource(R.drawable.yicai_info_bg_subtitle);
		selectedSubtitle.setTextColor(getResources().getColor(R.color.c_subtitle_selected));
	}

	private void setupListView(VRefreshListView listview) {
		if(listview == null) return;
		
		// The adapter starts from an empty row list and an empty item vector; requestInfo later
		// reads them back through getItems and getExtraItems.
		List m = new ArrayList();
		Vector nis = new Vector();
		
		fillItemMaps(nis, m);
		
		NewsAdapter adapter = new NewsAdapter(this, m);
		adapter.setExtraItems(nis);
		
		listview.setDataAdapter(adapter);
		listview.setOnItemClickListener(new HuoXianItemClickListener(this));
		listview.setRefreshListener(new HuoXianRefreshListener(this));
		listview.setScrollListener(new HuoXianLoadMoreListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public final void handleIntent(Intent intent) {
	}
	
	@Override
	public final void initViews() {
		
		setContentView(R.layout.yicai_info_module_huoxian);
		
		// Children 0 to 3 must be VRefreshListView pages in the order the tab buttons map to in
		// onClick.
		flipper = (ViewFlipper) findViewById(R.id.yicai_info_huoxian_flipper);
		if(flipper != null) {
			setupListView((VRefreshListView) flipper.getChildAt(0));
			setupListView((VRefreshListView) flipper.getChildAt(1));
			setupListView((VRefreshListView) flipper.getChildAt(2));
			setupListView((VRefreshListView) flipper.getChildAt(3));
		}

		btnXxhz = (TextView) findViewById(R.id.yicai_info_huoxian_btn_xxhz);
		if(btnXxhz != null) {
			btnXxhz.setOnClickListener(this);
			// Each tab starts with no boundary times and a count of 0, so its first load fetches
			// without paging parameters.
			lastTimes.put(btnXxhz, null);
			firstTimes.put(btnXxhz, null);
			counts.put(btnXxhz, 0);
		}
		
		btnSjqd = (TextView) findViewById(R.id.yicai_info_huoxian_btn_sjqd);
		if(btnSjqd != null) {
			btnSjqd.setOnClickListener(this);
			lastTimes.put(btnSjqd, null);
			firstTimes.put(btnSjqd, null);
			counts.put(btnSjqd, 0);
		}

		btnZcch = (TextView) findViewById(R.id.yicai_info_huoxian_btn_zcch);
		if(btnZcch != null) {
			btnZcch.setOnClickListener(this);
			lastTimes.put(btnZcch, null);
			firstTimes.put(btnZcch, null);
			counts.put(btnZcch, 0);
		}
		
		btnGgjd = (TextView) findViewById(R.id.yicai_info_huoxian_btn_ggjd);
		if(btnGgjd != null) {
			btnGgjd.setOnClickListener(this);
			lastTimes.put(btnGgjd, null);
			firstTimes.put(btnGgjd, null);
			counts.put(btnGgjd, 0);
		}

		// Page 0 and its tab are selected to match the initial type of 0.
		flipper.setDisplayedChild(0);
		selectSubtitle(btnXxhz);
	}

	@Override
	public void onClick(View view) {
		// The tab must be selected before requestInfo, because requestInfo reads the paging times
		// keyed by selectedSubtitle.
		if(view.equals(btnGgjd)) {
			flipper.setDisplayedChild(3);
			selectSubtitle(btnGgjd);
			type = 10;
			requestInfo(type);
		} else if(view.equals(btnSjqd)) {
			flipper.setDisplayedChild(1);
			selectSubtitle(btnSjqd);
			type = 11;
			requestInfo(type);
		} else if(view.equals(btnXxhz)) {
			flipper.setDisplayedChild(0);
			type = 0;
			selectSubtitle(btnXxhz);
			requestInfo(type);
		} else if(view.equals(btnZcch)) {
			flipper.setDisplayedChild(2);
			selectSubtitle(btnZcch);
			type = 12;
			requestInfo(type);
		}
	}
	
	@Override
	public final void onAppendLoaded(boolean canLoadMore, Vector alls, Vector origins, Vector news) {
		// Appends a page of older items. Only lastTime moves here; firstTimes and counts are left
		// as they are.
		allItems = alls;	//所有的数据项目
		items = origins;	//原始数据项目列表
		newItems = news;	//更新的项目列表
		
		if(canLoadMore)
			listView.addFooter();
		else
			listView.removeFooter();
		
		String lastTime = (String) lastTimes.get(selectedSubtitle);
	
		//合并后续数据
		if(news != null) {
			for(int i = 0; i < news.size(); i++) {
				NewsItem s = (NewsItem) news.get(i);
				int index = indexOfItem(cachedItems, s);
				
				if(index == -1) {
					cachedItems.add(s);
					// lastTime is seeded with the first new item's date and then replaced whenever
					// isNotEarlier(current, candidate) holds.
					if(lastTime == null) lastTime = s.getDate();
					lastTime = isNotEarlier(lastTime, s.getDate())?s.getDate():lastTime;
				} else {
					NewsItem old = (NewsItem) cachedItems.get(index);
					// A duplicate replaces its cached copy only if its date is not earlier, so a
					// stale copy never overwrites a newer one.
					if(isNotEarlier(s.getDate(), old.getDate())) cachedItems.set(index, s);
				}
			}
		}
		
		lastTimes.put(selectedSubtitle, lastTime);
		
		fillItemMaps(cachedItems, listItems);
		adapter.notifyDataSetChanged();
		// Footer loading state follows canLoadMore, matching the footer added or removed above.
		listView.setFooterLoading(canLoadMore);
	}
	
	@Override
	public final void onInfoLoaded(boolean canLoadMore, Vector alls, Vector origins, Vector news) {
		allItems = alls;	//所有的数据项目
		items = origins;	//原始数据项目列表
		newItems = news;	//更新的项目列表
		
		// A full load clears listItems and cachedItems first, so the tab is rebuilt from this
		// response alone.
		onDataParsed();
		
		if(canLoadMore)
			listView.addFooter();
		else
			listView.removeFooter();
		
		String firstTime = null;
		String lastTime = null;

		// The count becomes the size of origins; these items are marked read and placed first, so
		// they occupy the head of the list.
		counts.put(selectedSubtitle, origins != null ? origins.size() : 0);
		if(origins != null && origins.size() > 0) {
			
			for(int num = 0; num < origins.size(); num ++) {
				NewsItem ni = (NewsItem) origins.get(num);
				if(ni != null) ni.markRead();
				
				int index = indexOfItem(cachedItems, ni);
				if(index == -1) {
					if(firstTime == null) firstTime = ni.getLink();
					if(lastTime == null) lastTime = ni.getDate();
					firstTime = isNotLater(firstTime, ni.getLink())?ni.getLink():firstTime;
					lastTime = isNotEarlier(lastTime, ni.getDate())?ni.getDate():lastTime;
					cachedItems.add(ni);
				} else {
					NewsItem old = (NewsItem) cachedItems.get(index);
					if(isNotEarlier(ni.getDate(), old.getDate())) cachedItems.set(index, ni);
				}
			}
		}
		
		//合并新数据
		if(news != null) {
			for(int i = 0; i < news.size(); i++) {
				NewsItem s = (NewsItem) news.get(i);
				int index = indexOfItem(cachedItems, s);
				
				if(index == -1) {
					if(firstTime == null) firstTime = s.getLink();
					if(lastTime == null) lastTime = s.getDate();
					firstTime = isNotLater(firstTime, s.getLink())?s.getLink():firstTime;
					lastTime = isNotEarlier(lastTime, s.getDate())?s.getDate():lastTime;
					cachedItems.add(s);
				} else {
					NewsItem old = (NewsItem) cachedItems.get(index);
					if(isNotEarlier(s.getDate(), old.getDate())) cachedItems.set(index, s);
				}
			}
		}
		
		// Both boundaries are overwritten, and they become null if nothing new was added.
		firstTimes.put(selectedSubtitle, firstTime);
		lastTimes.put(selectedSubtitle, lastTime);
		
		fillItemMaps(cachedItems, listItems);
		adapter.notifyDataSetChanged();
	}	
	
	@Override
	public final void onRefreshLoaded(Vector alls, Vector origins, Vector news) {
		allItems = alls;	//所有的数据项目
		items = origins;	//原始数据项目列表
		newItems = news;	//更新的项目列表
		
		//合并新数据
		String firstTime = (String) firstTimes.get(selectedSubtitle);
		int itemCount = (Integer) counts.get(selectedSubtitle);

		if(origins != null && origins.size() > 0) {
			int origin = 0;
		
			for(int num = 0; num < origins.size(); num ++) {
				NewsItem ni = (NewsItem) origins.get(num);
				if(ni != null) ni.markRead();
				
				int index = indexOfItem(cachedItems, ni);
				
				if(index == -1) {
					// origin grows with each insertion, so new read items keep their response
					// order at the top.
					cachedItems.add(origin, ni);
					origin += 1;
					if(firstTime == null) firstTime = ni.getLink();
					firstTime = isNotLater(firstTime, ni.getLink())?ni.getLink():firstTime;
				} else {
					NewsItem old = (NewsItem) cachedItems.get(index);
					if(isNotEarlier(ni.getDate(), old.getDate())) cachedItems.set(index, ni);
				}
			}
			
			itemCount += origin;
		}

		if(news != null) {
			int index = 0;
			
			for(int num = 0; num < news.size(); num ++) {
				NewsItem ni = (NewsItem) news.get(num);
				int pos = indexOfItem(cachedItems, ni);
				
				if(pos == -1) {
					// Inserts at itemCount + index, which keeps the unread items right after the
					// updated read block.
					cachedItems.add(itemCount +index, ni);
					index += 1;
					if(firstTime == null) firstTime = ni.getLink();
					firstTime = isNotLater(firstTime, ni.getLink())?ni.getLink():firstTime;
				} else {
					NewsItem old = (NewsItem) cachedItems.get(pos);
					if(isNotEarlier(ni.getDate(), old.getDate())) cachedItems.set(pos, ni);
				}
			}
		}
		
		firstTimes.put(selectedSubtitle, firstTime);
		// Only firstTimes and counts are updated; lastTimes still marks the older end for append
		// requests.
		counts.put(selectedSubtitle, itemCount);

		fillItemMaps(cachedItems, listItems);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public final void setupData() {
		
	}

	@Override
	public void onAppendInfoResponse(CachedHttpTask task) {
		super.onAppendInfoResponse(task);
	}
	
	@Override
	public void onInfoResponse(CachedHttpTask task) {
		super.onInfoResponse(task);
		
	}
	
	@Override
	public void onLoginResponse(ServerRequest req) {
		super.onLoginResponse(req);
	}
	
	@Override
	public void onRefreshInfoResponse(CachedHttpTask task) {
		super.onRefreshInfoResponse(task);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always opens the app-wide exit dialog and consumes the key.
			YiCaiInfo.instance.showExitDialog();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		
		return handled;
	}

	@Override
	public final void requestInfo(int _type) {
		listView = (VRefreshListView) flipper.getCurrentView();
		// The list wraps the adapter with header and footer views, so the NewsAdapter is unwrapped
		// before use.
		adapter = (NewsAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		listItems = adapter.getItems();
		cachedItems = adapter.getExtraItems();
	
		refreshParam = (String) firstTimes.get(selectedSubtitle);
		appendParam = (String) lastTimes.get(selectedSubtitle);
		
		// A tab whose cache already holds items is only rebound, not fetched again, so switching
		// tabs keeps the loaded data.
		if(cachedItems.size() == 0) {
			super.requestInfo(_type);
		}
	}

	@Override
	public final void refreshInfo(int _type) {
		listView = (VRefreshListView) flipper.getCurrentView();
		adapter = (NewsAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		listItems = adapter.getItems();
		cachedItems = adapter.getExtraItems();
		
		refreshParam = (String) firstTimes.get(selectedSubtitle);
		appendParam = (String) lastTimes.get(selectedSubtitle);
		
		super.refreshInfo(_type);
	}

	@Override
	public final void appendInfo(int _type) {
		listView = (VRefreshListView) flipper.getCurrentView();
		adapter = (NewsAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		listItems = adapter.getItems();
		cachedItems = adapter.getExtraItems();
		
		refreshParam = (String) firstTimes.get(selectedSubtitle);
		appendParam = (String) lastTimes.get(selectedSubtitle);
		
		super.appendInfo(_type);
	}

	@Override
	public final void onPrepare() {
		// The first prepare does a normal load; later ones start a pull-to-refresh on the last
		// bound list, if any.
		if(firstLoad) {
			requestInfo(type);
			firstLoad = false;
		} else {
			//刷新列表
			if(listView != null) {
				listView.startRefresh();
			}
		}
	}

	@Override
	public final void onDataParsed() {
		if(listItems != null) listItems.clear();
		if(cachedItems != null) cachedItems.clear();
	}
	
	@Override
	public final void onCleanup() {
		// Ends the list's refresh indicator once a request has finished.
		if(listView != null) listView.refreshComplete();
	}
}
