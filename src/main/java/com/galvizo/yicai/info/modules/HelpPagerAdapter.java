/*
 * Pager adapter that shows the MSheZhiHelp views held in pageViews, adding each view to the pager
 * when its page is created and removing it when the page is destroyed.
 */
package com.galvizo.yicai.info.modules;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvizo.yicai.PageAdapterListener;

/**
 * 帮助页面适配器
 * 
 */
final class HelpPagerAdapter extends android.support.v4.view.PagerAdapter implements PageAdapterListener {
	/** 帮助页面 */
	final MSheZhiHelp help;

	/**
	 * 构造方法
	 * 
	 * @param home
	 */
	HelpPagerAdapter(MSheZhiHelp home) {
		help = home;
	}

	/** 页面数量 */
	public final int getCount() {
		// A null pageViews list counts as zero pages.
		return null != help.pageViews ? help.pageViews.size() : 0;
	}

	/** 视图与页面对象是否对应 */
	public final boolean isViewFromObject(View arg0, Object arg1) {
		// The identity check works because instantiateItem returns the page view itself as the
		// page key.
		return arg0 == arg1;
	}

	/** 页面位置 */
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/** 移除页面 */
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) help.pageViews.get(position));
	}

	/**
	 * Lets PageAdapterListener callers read the same page count the pager uses.
	 */
	public final int getPageCount() {
		return getCount();
	}

	/** 添加页面 */
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) help.pageViews.get(position));
		return help.pageViews.get(position);
	}
}
