package com.galvizo.yicai.info.modules;

import android.content.Intent;

import com.galvizo.yicai.AppConfig;

/**
 * 页面改变监听
 * 
 */
final class HelpPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	/** 当前页面索引 */
	private int currentPage;
	/** 最后页面索引 */
	private int lastPage;
	/** 帮助页面 */
	final MSheZhiHelp help;
	/** 滑动状态 */
	private int scrollState;

	/**
	 * 构造方法
	 * 
	 * @param home
	 */
	HelpPageChangeListener(MSheZhiHelp home) {
		help = home;
		currentPage = 0;
		// Computed once; pages added later do not move it, and an empty list gives -1.
		lastPage = help.pageViews.size() - 1;
	}

	/** 滑动状态改变，停在最后一页时关闭帮助 */
	public final void onPageScrollStateChanged(int arg0) {
		// Closes only when the pager comes to rest on the last page and was not settling before.
		boolean review = arg0 == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE
				&& scrollState != android.support.v4.view.ViewPager.SCROLL_STATE_SETTLING
				&& currentPage == lastPage;
		if (review) {
			// Clearing firstUse makes MLogin open at most once from here.
			if (AppConfig.firstUse) {
				AppConfig.firstUse = false;
				Intent intent = new Intent(help, MLogin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				help.startActivity(intent);
			}
			help.finish();
		}
		scrollState = arg0;
	}

	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		currentPage = arg0;
	}

	public final void onPageSelected(int arg0) {

	}
}
