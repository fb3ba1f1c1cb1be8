/*
 * Parameter-settings screen that only inflates its layout and titles it "参数设置", with a back button
 * labelled "设置" whose click goes to an IndexCloseClick. Intent handling and data setup do nothing.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.info.views.VTitleBar;

/**
 * 设置:参数设置.
 */
public class MSheZhiIndex extends MBaseModule {

	protected VTitleBar titleBar; // 工具栏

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
		setContentView(R.layout.yicai_info_module_shezhiindex);

		//工具栏
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		// If the layout has no title bar, this screen gets no back button from this code.
		if (titleBar != null) {
			titleBar.setTitle("参数设置");

			//添加返回按钮
			titleBar.addLeftTextButton("设置", R.drawable.yicai_info_btn_back, new IndexCloseClick(this));
		}
	}

	@Override
	public final void setupData() {
		// do nothing
	}
	
	@Override
	public void onLoginResponse(ServerRequest request) {
		super.onLoginResponse(request);
	}
	
}
