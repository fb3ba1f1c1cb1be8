/*
 * Help screen: three inflated page layouts shown in a ViewPager with a circle page indicator. When
 * AppConfig.firstUse is set, it acts as a first-launch guide. loadConfig makes the window
 * full-screen with no title, setupData hides the title bar, and the back key clears the flag and
 * saves settings. The gesture listener methods do nothing, and the ones that return a value all
 * return false.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.ctrl.CirclePageIndicator;
import com.galvizo.yicai.info.views.VTitleBar;

import java.util.ArrayList;

/**
 * 设置:使用帮助.
 */
public class MSheZhiHelp extends MBaseModule implements GestureDetector.OnGestureListener {
	protected VTitleBar titleBar; // 工具栏
	protected ViewPager pager; // 分页容器
	protected ArrayList pageViews; // 分页内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void handleIntent(Intent intent) {
		//do nothing
	}

	@Override
	public final void initViews() {
		//设置布局
		setContentView(R.layout.yicai_info_module_shezhihelp);
		LayoutInflater inflater = getLayoutInflater();
		
		//准备分页布局
		pageViews = new ArrayList();
		// The pages are inflated with no parent and added in this order, which is the order the
		// list holds them.
		pageViews.add(inflater.inflate(R.layout.yicai_info_module_shezhihelp_item1, null));
		pageViews.add(inflater.inflate(R.layout.yicai_info_module_shezhihelp_item2, null));
		pageViews.add(inflater.inflate(R.layout.yicai_info_module_shezhihelp_item3, null));
	
		//工具栏
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			titleBar.setTitle("使用帮助");

			// 添加返回按钮
			titleBar.addLeftTextButton("设置", R.drawable.yicai_info_btn_back, new HelpCloseClick(this));
		}

		//分页容器
		pager = (ViewPager)findViewById(R.id.yicai_info_shezhihelp_pages);
		// The indicator is set up only when the pager exists, since setViewPager binds it to the
		// pager.
		if(pager != null) {
			pager.setAdapter(new HelpPagerAdapter(this));
			
			//页切换指示
			CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
			if(indicator != null) {
				indicator.hideBackground();
				indicator.enableSelectedEnlarge();
				indicator.setViewPager(pager);
				indicator.setPageListener(new HelpPageChangeListener(this));
			}
		}
	}

	@Override
	public final void setupData() {
		// titleBar is not null-checked here, so on first use the layout must contain the title
		// bar.
		if(AppConfig.firstUse) {
			titleBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void loadConfig() {
		//全屏显示
		if (AppConfig.firstUse) {
			// requestWindowFeature has to be called before content is set, so loadConfig must run
			// before initViews calls setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * These gesture callbacks are no-ops; returning false from the boolean ones leaves each event
	 * unconsumed.
	 */
	public void onLongPress(MotionEvent event) {
		//do nothing
	}

	public boolean onScroll(MotionEvent bef, MotionEvent now, float velocityX, float velocityY) {
		return false;
	}

	public void onShowPress(MotionEvent event) {
		//do nothing
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	public boolean onDown(MotionEvent event) {
		return false;
	}

	public boolean onFling(MotionEvent bef, MotionEvent now, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLoginResponse(ServerRequest request) {
		super.onLoginResponse(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On first use, back clears the flag, saves it through saveSettings and consumes the
			// key, so this code does not close the screen itself. Later presses go to the default
			// handling.
			if (AppConfig.firstUse) {
				AppConfig.firstUse = false;
				saveSettings(this);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
