/*
 * Shows a news list with a header for the top story, merging every loaded batch into one
 * deduplicated allNews list. Refresh, full-load and append callbacks each merge their batch by
 * isSameAs, replace a matching entry when its date passes isNotEarlier, and move the refreshParam
 * and appendParam cursors. buildItems then turns allNews into row maps inside the listItems list
 * shared with the adapter, and notifyDataSetChanged redraws. onDataParsed clears the merged and
 * batch lists. The first onPrepare requests data directly; later calls start a list refresh.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.chart.data.CachedHttpTask;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.net.http.ImageCache;
import com.galvizo.service.Push;
import com.galvizo.yicai.adapter.NewsAdapter;
import com.galvizo.yicai.market.model.NewsItem;
import com.galvizo.yicai.info.YiCaiInfo;
import com.galvizo.yicai.info.views.VRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MDuJia extends MBaseModule {
	
	protected VRefreshListView listView = null;

	protected NewsAdapter adapter = null;

	protected ImageCache imageLoader = new ImageCache();

	protected View headerView = null;

	protected ImageView topNewsImage = null;

	protected TextView topNewsTitle = null;

	/**
	 * tailNews and headNews collect the batches received. Refreshes prepend newly seen items,
	 * while onInfoLoaded replaces both with the received vectors.
	 */
	protected Vector tailNews = null;

	protected Vector headNews = null;

	protected NewsItem topInfo = null;

	/**
	 * Set to false by the first onPrepare, so only that call issues requestInfo(1).
	 */
	protected boolean firstLoad = true;

	/**
	 * Merged list in display order: refresh head items go to the front, refresh tail items go
	 * after the head count, and full-load and append items go to the end.
	 */
	Vector allNews = new Vector();

	/**
	 * The same List instance is handed to NewsAdapter in initViews. buildItems clears and refills
	 * it in place, so the adapter sees new rows without being rebound.
	 */
	private List listItems = new ArrayList();

	// 返回资讯在 allNews 中的位置，不存在时返回 -1
	private int indexOfInfo(NewsItem info) {
		// Linear scan that returns the first isSameAs match; a null info or null allNews gives -1.
		if (info != null && allNews != null) {
			for (int i = 0; i < allNews.size(); i++) {
				NewsItem item = (NewsItem) allNews.get(i);
				if (item != null && item.isSameAs(info))
					return i;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Tags the view with the URL before loading. A drawable returned at once is applied
	 * immediately and assumed to be a BitmapDrawable; otherwise ImageLoadCallback receives the
	 * view for later delivery.
	 */
	private void loadTopImage(ImageView view, String url) {
		if (view != null) {
			view.setTag(url);
			Drawable drawable = imageLoader.loadImage(this, url,
					new ImageLoadCallback(this, view));
			if (drawable != null) {
				setTopImage(view,
						drawable == null ? null : ((BitmapDrawable) drawable)
								.getBitmap());
			}
		}
	}

	/**
	 * Always returns listItems. A null vector leaves the list as it was, and null entries are
	 * skipped. Read items get the top icon and type "TOP"; others get -1 and "". Head items are
	 * marked read during merging, so they show as TOP.
	 */
	private List buildItems(Vector irs) {
		List localList = listItems;

		if (irs != null) {

			if (localList != null)
				localList.clear();

			for (int i = 0; i < irs.size(); i++) {
				NewsItem localInfoRec = (NewsItem) irs.get(i);
				if (localInfoRec == null)
					continue;

				Map localMap = new HashMap();
				localMap.put("Item_InfoTitle", localInfoRec.getTitle());
				localMap.put("Item_InfoSubTitle",
						localInfoRec.getSubTitle());
				localMap.put("Item_InfoTime", localInfoRec.getDate());
				localMap.put("Item_InfoId", localInfoRec.getIndex());
				localMap.put("Item_InfoGuid", localInfoRec.getGuid());
				localMap.put("Item_InfoUpdateTime",
						localInfoRec.getLink());

				if (localInfoRec.isRead()) {
					localMap.put("Item_InfoIcon",
							R.drawable.yicai_info_icon_top);
					localMap.put("Item_InfoType", "TOP");
				} else {
					localMap.put("Item_InfoIcon", -1);
					localMap.put("Item_InfoType", "");
				}

				localList.add(localMap);
			}
		}
		return localList;
	}

	@Override
	public final void handleIntent(Intent paramIntent) {
	
	}

	/**
	 * Scales the bitmap to the screen width while keeping its aspect ratio. Example: a 400x200
	 * bitmap on an 800 px screen gives f = 2.0 and an 800x400 image.
	 */
	public final void setTopImage(ImageView view, Bitmap bitmap) {
		if (bitmap != null) {
			float bw = bitmap.getWidth();
			float bh = bitmap.getHeight();
			float f = (float) (getScreenWidth() / bw * 1.0);
			int width = getScreenWidth();
			int height = (int) (bh * f);
			Matrix localMatrix = new Matrix();
			localMatrix.postScale(f, f);

			Bitmap localObject = Bitmap.createBitmap(bitmap, 0, 0,
					(int) bw, (int) bh, localMatrix, true);

			// 设置图片
			if ((view != null) && (localObject != null)) {
				// A view with a parent is removed and re-added so the new size takes effect, which
				// leaves it as the parent's last child.
				ViewParent localViewParent = view.getParent();
				if (localViewParent != null) {
					ViewGroup localViewGroup = (ViewGroup) localViewParent;
					localViewGroup.removeView(view);

					LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
							width, height);
					view.setLayoutParams(localLayoutParams);

					view.setImageBitmap(localObject);
					localViewGroup.addView(view);
				} else {
					view.setImageBitmap(localObject);
				}
			}
		}
	}

	/**
	 * New head items keep their received order at the front: head [A,B] over [X,Y] gives
	 * [A,B,X,Y]. Known items are replaced in place when isNotEarlier(new date, old date).
	 * refreshParam moves to a new item's link whenever isNotLater(refreshParam, link).
	 */
	@Override
	public final void onRefreshLoaded(Vector localVector1, Vector headInfos,
                               Vector tailInfos) {
		Push.writeLog(1, "xyz----refreshData---------infoNews-"
				+ allNews.size());

		// 显示置顶新闻
		if (localVector1 != null && localVector1.size() > 0) {
			topInfo = ((NewsItem) localVector1.get(0)).copy();
			loadTopImage(topNewsImage, topInfo
					.getFullPath());
			topNewsTitle.setText(topInfo.getTitle());
			refreshParam = topInfo.getLink();
		}
		// 增加新头条
		if (headInfos != null && headInfos.size() > 0) {
			NewsItem localObject1;

			Vector localVector2 = new Vector();
			int m = 0;

			for (int j = 0; j < headInfos.size(); j++) {
				localObject1 = ((NewsItem) headInfos.get(j));
				if (localObject1 != null) {
					// Marking head items read is what makes buildItems show them with the TOP
					// icon.
					localObject1.markRead();
					Log.d("MDuJia", ((NewsItem) localObject1)
							.toString()
							+ " index : " + j);
				}
				int n = indexOfInfo(localObject1);
				if (n == -1) {
					if (refreshParam == null)
						refreshParam = ((NewsItem) localObject1)
								.getLink();

					if (isNotLater(refreshParam, ((NewsItem) localObject1)
							.getLink())) {
						refreshParam = ((NewsItem) localObject1)
								.getLink();
					}

					// m counts only inserted items, so skipped duplicates do not leave gaps in the
					// front block.
					allNews.add(m++, localObject1);
					localVector2.add(localObject1);
				} else {
					NewsItem localObject2 = (NewsItem) allNews.get(n);

					if (isNotEarlier(localObject1.getDate(), localObject2
							.getDate())) {
						allNews.set(n, localObject1);
					}

				}

			}

			if (headNews == null)
				headNews = new Vector();

			if (localVector2.size() > 0) {
				headNews.addAll(0, localVector2);
			}
		}

		// Read after the head merge. headNews holds every head item kept across refreshes, so tail
		// items land after that many entries. Example: headNews size 3 and two new tail items
		// insert at positions 3 and 4.
		int prevHeadCount = (headNews != null) ? headNews.size() : 0;

		// 增加底部新闻
		if (tailInfos != null && tailInfos.size() > 0) {
			NewsItem localObject1;
			int i1 = 0;
			Vector localObject2 = new Vector();

			for (int i = 0; i < tailInfos.size(); i++) {
				localObject1 = (NewsItem) tailInfos.get(i);
				int k = indexOfInfo(localObject1);
				if (k == -1) {
					if (refreshParam == null)
						refreshParam = localObject1.getLink();

					if (isNotLater(refreshParam, localObject1
							.getLink())) {
						refreshParam = localObject1.getLink();
					}
					allNews.add(prevHeadCount + i1, localObject1);
					((Vector) localObject2).add(localObject1);
					i1++;
				} else {
					NewsItem localObject3 = (NewsItem) allNews.get(k);

					if (isNotEarlier(localObject1.getDate(), localObject3
							.getDate())) {
						allNews.set(k, localObject1);
					}
				}
			}

			if (tailNews == null)
				tailNews = new Vector();

			if (((Vector) localObject2).size() > 0) {
				tailNews.addAll(0, (Vector) localObject2);
			}
		}

		// 重新构建新闻列表
		buildItems(allNews);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Full load: the footer follows hasMore, headNews and tailNews become the received vectors,
	 * and newly seen items are appended to the end. appendParam is seeded from the top item's
	 * date, then moves to an item's date whenever isNotEarlier(appendParam, date).
	 */
	@Override
	public final void onInfoLoaded(boolean hasMore, Vector localVector1,
			Vector headInfos, Vector tailInfos) {
		Push.writeLog(1, "xyz----updateData---------infoNews-"
				+ allNews.size());

		if (hasMore)
			listView.addFooter();
		else
			listView.removeFooter();

		if (localVector1 != null && localVector1.size() > 0) {
			topInfo = ((NewsItem) localVector1.get(0)).copy();
			loadTopImage(topNewsImage, topInfo
					.getFullPath());
			topNewsTitle.setText(topInfo.getTitle());
			refreshParam = topInfo.getLink();
			appendParam = topInfo.getDate();
		}

		if (headInfos != null && headInfos.size() > 0) {
			headNews = headInfos;

			for (int j = 0; j < headInfos.size(); j++) {
				NewsItem localObject1 = (NewsItem) headInfos.get(j);

				if (localObject1 != null) {
					localObject1.markRead();
					Log.d("MDuJia", localObject1.toString()
							+ " index : " + j);
				}

				int n = indexOfInfo(localObject1);
				if (n == -1) {
					if (appendParam == null)
						appendParam = ((NewsItem) localObject1).getDate();

					if (refreshParam == null)
						refreshParam = ((NewsItem) localObject1).getLink();

					if (isNotLater(refreshParam, ((NewsItem) localObject1)
							.getLink())) {
						refreshParam = ((NewsItem) localObject1).getLink();
					}

					if (isNotEarlier(appendParam, ((NewsItem) localObject1)
							.getDate())) {
						appendParam = ((NewsItem) localObject1).getDate();
					}

					allNews.add(localObject1);
				} else {
					NewsItem localObject2 = (NewsItem) allNews.get(n);

					if (isNotEarlier(localObject1.getDate(), localObject2
							.getDate())) {
						allNews.set(n, localObject1);
					}
				}

			}

		}

		if (tailInfos != null && tailInfos.size() > 0) {
			NewsItem localObject1;
			tailNews = tailInfos;

			for (int k = 0; k < tailInfos.size(); k++) {
				localObject1 = (NewsItem) tailInfos.get(k);

				int m = indexOfInfo(localObject1);
				if (m == -1) {
					if (appendParam == null) {
						appendParam = ((NewsItem) localObject1).getDate();
					}
					if (refreshParam == null) {
						refreshParam = ((NewsItem) localObject1).getLink();
					}
					if (isNotLater(refreshParam, ((NewsItem) localObject1)
							.getLink())) {
						refreshParam = ((NewsItem) localObject1).getLink();
					}
					if (isNotEarlier(appendParam, ((NewsItem) localObject1)
							.getDate())) {
						appendParam = ((NewsItem) localObject1).getDate();
					}
					allNews.add(localObject1);
				} else {
					NewsItem localObject2 = (NewsItem) allNews.get(m);
					if (isNotEarlier(localObject1.getDate(), localObject2
							.getDate())) {
						allNews.set(m, localObject1);
					}

				}

			}

		}

		// 重新构建新闻列表
		buildItems(allNews);
		adapter.notifyDataSetChanged();
	}

	/**
	 * buildItems runs before the adapter is created, so the adapter starts with rows for whatever
	 * allNews already holds.
	 */
	@Override
	public final void initViews() {
		setContentView(R.layout.yicai_info_module_dujia);

		headerView = getLayoutInflater().inflate(
				R.layout.yicai_info_module_dujia_topnews, null);

		if (headerView != null) {
			topNewsImage = (ImageView) headerView.findViewById(R.id.dujia_iv_topnews_img);
			topNewsTitle = (TextView) headerView.findViewById(R.id.dujia_tv_topnews_title);
		}
		
		listView = (VRefreshListView) findViewById(R.id.yicai_info_dujiao_newslist);
		
		if (listView != null) {
			buildItems(allNews);
			
			adapter = new NewsAdapter(this, listItems);
			listView.addHeaderView(headerView);
			listView.setDataAdapter(adapter);
			listView.setOnItemClickListener(new NewsItemClickListener(this));
			listView.setRefreshListener(new NewsRefreshListener(this));
			listView
					.setScrollListener(new NewsLoadMoreListener(
							this));
		}
	}

	/**
	 * Reads only the info batch. A duplicate is replaced at its own index through remove and then
	 * add, and appendParam moves as in onInfoLoaded. The footer's loading state follows hasMore
	 * after the rows are rebuilt.
	 */
	@Override
	public final void onAppendLoaded(boolean hasMore, Vector imp,
			Vector news, Vector info) {

		Push.writeLog(1, "xyz----appendData---------infoNews-"
				+ allNews.size());

		if (hasMore)
			listView.addFooter();
		else
			listView.removeFooter();

		if (info != null && info.size() > 0) {
			for (int i = 0; i < info.size(); i++) {
				NewsItem localInfoRec = (NewsItem) info.get(i);
				int j = indexOfInfo(localInfoRec);
				if (j == -1) {
					if (appendParam == null)
						appendParam = localInfoRec.getDate();

					if (isNotEarlier(appendParam, localInfoRec.getDate())) {
						appendParam = localInfoRec.getDate();
					}

					allNews.add(localInfoRec);
				} else {
					NewsItem localInfoRec1 = (NewsItem) allNews.get(j);
					if (isNotEarlier(localInfoRec.getDate(), localInfoRec1
							.getDate())) {
						allNews.remove(j);
						allNews.add(j, localInfoRec);
					}
				}
			}

			// tailNews is created if missing. The whole batch is added, including entries that
			// matched existing ones.
			if (tailNews == null)
				tailNews = new Vector();
			tailNews.addAll(info);
		}

		// 重新构建新闻列表
		buildItems(allNews);
		adapter.notifyDataSetChanged();
		listView.setFooterLoading(hasMore);
	}

	/**
	 * listItems is not rebuilt here, so the adapter keeps showing the old rows until the next
	 * buildItems.
	 */
	@Override
	public final void onDataParsed() {
		allNews.clear();
		
		if (tailNews != null)
			tailNews.clear();

		if (headNews != null)
			headNews.clear();
	}

	/**
	 * The first call requests page 1 directly; later calls go through the list's refresh, which
	 * only happens if the list view exists.
	 */
	@Override
	public final void onPrepare() {
		if (firstLoad) {
			requestInfo(1);
			firstLoad = false;
		} else if (listView != null)
			listView.startRefresh();
	}

	@Override
	public final void setupData() {
	
	}

	/**
	 * Ends the list's refresh indicator after a load cycle.
	 */
	@Override
	public final void onCleanup() {
		if (listView != null)
			listView.refreshComplete();
	}

	@Override
	public void onAppendInfoResponse(CachedHttpTask paramCachedHttpTask) {
		super.onAppendInfoResponse(paramCachedHttpTask);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	public void onInfoResponse(CachedHttpTask paramCachedHttpTask) {
		super.onInfoResponse(paramCachedHttpTask);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean bRtn = false;

		switch (paramInt) {
		// Back always opens the app-wide exit dialog and consumes the key, rather than closing
		// this screen.
		case KeyEvent.KEYCODE_BACK:
			YiCaiInfo.instance.showExitDialog();
			bRtn = true;
			break;
		default:
			bRtn = super.onKeyDown(paramInt, paramKeyEvent);
		}

		return bRtn;
	}

	@Override
	public void onLoginResponse(ServerRequest paramServerRequest) {
		super.onLoginResponse(paramServerRequest);
	}

	@Override
	public void onRefreshInfoResponse(CachedHttpTask paramCachedHttpTask) {
		super.onRefreshInfoResponse(paramCachedHttpTask);
	}

}
