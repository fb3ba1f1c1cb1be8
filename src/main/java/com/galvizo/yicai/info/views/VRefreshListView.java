/*
 * A ListView with a pull-to-refresh header and an optional tap-for-more footer. init measures the
 * header and hides it with a negative top padding equal to its height. onTouchEvent then tracks
 * finger travel from startY through a state machine over DONE, PULL_To_REFRESH, RELEASE_To_REFRESH
 * and REFRESHING, and updateHeader redraws the header for each state. Releasing past the threshold
 * calls startRefresh, which notifies refreshListener; refreshComplete or setUpdateTime returns to
 * DONE. Pulling is ignored until setRefreshListener has been called.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvizo.clock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 提供下拉刷新与底部"更多"栏
 * 
 */
public class VRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states. LOADING, like REFRESHING, stops onTouchEvent from changing state.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	OnRetryListener scrollListener;
	private OnLoadMoreListener refreshListener;

	private LinearLayout headerView;
	private ImageView arrowImage;
	private ProgressBar headerProgress;
	private TextView tipsText, lastUpdatedText;

	private RotateAnimation flipUpAnimation, flipDownAnimation;

	/**
	 * Measured header height in pixels. The hidden header uses top padding -headerHeight, and
	 * arming a refresh takes three times this much finger travel.
	 */
	private int headerHeight;
	private int headerWidth;

	private int firstVisibleItem;
	private int lastVisibleItem = 0;
	private int totalItemCount;

	/**
	 * startY is the touch y where the current pull began, and pulling records that it has been set
	 * for this gesture. wasPulled marks that the arrow was flipped up, so a drop back below the
	 * threshold plays the flip-down animation.
	 */
	private int startY;
	private int state;
	private boolean pulling;
	private boolean wasPulled;
	private boolean refreshListenerSet;
	private LayoutInflater inflater;

	protected View footerView = null;
	protected TextView footerText = null;
	protected ProgressBar footerProgress = null;
	protected SwitchMarker loadMoreListener = null;

	public VRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VRefreshListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化listview设置
	 * 
	 * @param context
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.refreshlistview_head, null);

		arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		View child = headerView;
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Measures the header before it is attached so its height is known for hiding it. Height
		// is exact when the layout params give a fixed value; otherwise it is unspecified, which
		// yields the natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		int lpHeight = p.height;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// A negative top padding equal to the full height pushes the header above the list top, so
		// it stays hidden until pulled.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// Added as a header that cannot be selected and has no data object.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// Turns the arrow from 0 to -180 degrees over 250 ms. With fillAfter, the arrow keeps its
		// final angle.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		// The reverse turn, from -180 back to 0 in 200 ms, played when a pull drops back below the
		// threshold.
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		// Starts hidden; touch handling stays off until a refresh listener is set.
		state = DONE;
		refreshListenerSet = false;
	}

	/**
	 * 设置标题栏状态
	 */
	private void updateHeader() {
		// REFRESHING opens the header fully with padding 0 and swaps the arrow for the spinner,
		// while DONE hides it again with padding -headerHeight. The two pull states leave padding
		// to onTouchEvent.
		switch (state) {
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		case PULL_To_REFRESH:
			headerProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// If the arrow was flipped up, it is flipped back down once and the flag is cleared. A
			// fresh pull from DONE shows the arrow without animating.
			if (wasPulled) {
				wasPulled = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
				tipsText.setText("下拉刷新");
			} else {
				tipsText.setText("下拉刷新");
			}
			break;
		case RELEASE_To_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			tipsText.setText("松开刷新");
			break;

		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.refreshlistview_img_arrow);
			tipsText.setText("下拉刷新");
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 开始刷新
	 */
	public final void startRefresh() {
		// The header enters REFRESHING before the listener runs, so the spinner is visible while
		// loading starts. This state blocks further pulls until refreshComplete or setUpdateTime.
		state = REFRESHING;
		updateHeader();
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param time
	 */
	public final void setUpdateTime(long time) {
		state = DONE;
		try {
			// 对时间进行转换 eg:90507 -> 09:05:07
			String sTime = String.valueOf(time);
			// Only five-digit values are padded to give HHmmss two hour digits. Other lengths go
			// to the parser unchanged, and a ParseException shows a dash instead.
			if (sTime.length() == 5) {
				sTime = "0" + sTime;
			}
			SimpleDateFormat originFormat = new SimpleDateFormat("HHmmss");
			// Parsing and formatting in the same zone keep the clock digits unchanged: 090507
			// comes back as 09:05:07.
			originFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			Date date = originFormat.parse(sTime);

			SimpleDateFormat formated = new SimpleDateFormat("HH:mm:ss");
			formated.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			lastUpdatedText.setText("行情时间:" + formated.format(date));
		} catch (ParseException e) {
			lastUpdatedText.setText("行情时间:-");
			e.printStackTrace();
		}
		updateHeader();
	}

	/**
	 * 添加列表adapter
	 * 
	 * @param adapter
	 */
	public final void setDataAdapter(BaseAdapter adapter) {
		lastUpdatedText.setText("行情时间:-");
		super.setAdapter(adapter);
	}

	/**
	 * 下拉列表监听接口
	 * 
	 * @param listener
	 */
	public final void setScrollListener(OnRetryListener listener) {
		scrollListener = listener;
	}

	/**
	 * 下拉刷新接口
	 * 
	 * @param listener
	 */
	public final void setRefreshListener(OnLoadMoreListener listener) {
		refreshListener = listener;
		refreshListenerSet = true;
	}

	/**
	 * 底部刷新显示
	 * 
	 * @param enable
	 */
	public final void setFooterLoading(boolean enable) {
		// addFooter must have run first, because footerText and footerProgress are only set there.
		// true resets the footer to its idle label with the spinner hidden; false removes the
		// footer view but leaves footerView referenced.
		if (enable) {
			footerText.setText("更多");
			footerProgress.setVisibility(View.GONE);
		} else {
			removeFooterView(footerView);
		}
	}

	/**
	 * 添加底部信息
	 */
	public final void addFooter() {
		// Drops any earlier footer first, so repeated calls keep a single footer.
		removeFooter();

		footerView = inflater.inflate(R.layout.refreshlistview_footer, null);
		// Taps on the footer are handled by a RefreshClickListener that is given this list.
		footerView.setOnClickListener(new RefreshClickListener(this));

		footerText = (TextView) footerView.findViewById(R.id.footer_loading);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progressbar);

		addFooterView(footerView);
	}

	/**
	 * 移除底部信息
	 */
	public final void removeFooter() {
		if (footerView != null) {
			removeFooterView(footerView);
			footerView = null;
		}
	}

	/**
	 * 完成刷新
	 */
	public final void refreshComplete() {
		state = DONE;
		lastUpdatedText.setText("行情时间:-");
		updateHeader();
	}

	@SuppressWarnings("unused")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.totalItemCount = visibleItemCount;
		// Uses the visible count stored in totalItemCount, e.g. first 4 with 6 visible gives a
		// last index of 9.
		lastVisibleItem = this.firstVisibleItem + this.totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		getAdapter().getCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull tracking needs a refresh listener; every touch still reaches the ListView's own
		// handling at the end.
		if (refreshListenerSet) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can only start while the first row, the header, is at the top, and startY
				// is set once per gesture.
				if (firstVisibleItem == 0 && !pulling) {
					pulling = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, an under-threshold pull snaps back to DONE and a pull past the
				// threshold starts the refresh. During REFRESHING or LOADING, the state is left
				// alone.
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						updateHeader();
					}
					if (state == RELEASE_To_REFRESH) {
						startRefresh();
					}
				}
				pulling = false;
				wasPulled = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				// If the finger went down while the list was scrolled, the pull begins on the
				// first move that finds the top reached.
				if (!pulling && firstVisibleItem == 0) {
					pulling = true;
					startY = y;
				}
				if (state != REFRESHING && pulling && state != LOADING) {
					if (state == RELEASE_To_REFRESH) {
						// Keeps the list pinned to the top while the header is being dragged.
						setSelection(0);
						// Travel counts for one third. With headerHeight 60, a 150 px move gives
						// 50 < 60, which drops back to PULL_To_REFRESH. Moving back to or above
						// startY hides the header.
						if (((y - startY) / 3 < headerHeight) && (y - startY) > 0) {
							state = PULL_To_REFRESH;
							updateHeader();
						}
						// Go To DONE State
						else if (y - startY <= 0) {
							state = DONE;
							updateHeader();
						}
					}
					if (state == PULL_To_REFRESH) {
						setSelection(0);
						// Reaching three header heights of travel, e.g. 180 px for a 60 px header,
						// arms the refresh and records wasPulled for the flip-back animation.
						if ((y - startY) / 3 >= headerHeight) {
							state = RELEASE_To_REFRESH;
							wasPulled = true;
							updateHeader();
						}
						// Go To DONE State
						else if (y - startY <= 0) {
							state = DONE;
							updateHeader();
						}
					}
					if (state == DONE) {
						// From DONE, any downward move past startY starts a pull.
						if (y - startY > 0) {
							state = PULL_To_REFRESH;
							updateHeader();
						}
					}
					if (state == PULL_To_REFRESH) {
						// Padding follows one third of the travel: headerHeight 60 with 90 px of
						// travel gives -30, so half the header shows.
						headerView.setPadding(0, -1 * headerHeight + (y - startY) / 3, 0, 0);
					}
					if (state == RELEASE_To_REFRESH) {
						// Past the threshold the padding goes positive and adds space above the
						// header, e.g. 240 px of travel with headerHeight 60 gives 20.
						headerView.setPadding(0, (y - startY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

}
