/*
 * Web page screen. It loads the address passed in the content_url extra, which MSheZhi uses for
 * its agreement and risk pages, and shows a logo title bar with a back button whose click goes to
 * a WebViewCloseClick.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.views.VTitleBar;

/**
 * 网页浏览
 */
public class MWebView extends MBaseModule {
	private WebView webView; // 网页窗口
	protected VTitleBar titleBar; // 工具栏
	protected TextView backButton;//返回按钮
	
	@Override
	public final void handleIntent(Intent intent) {
		//do nothing
	}

	@Override
	public final void initViews() {
		//设置页面布局
		setContentView(R.layout.yicai_info_module_webview);

		//查找网页
		String url = getIntent().getStringExtra("content_url");
		webView = (WebView) findViewById(R.id.yicai_shezhi_wv);
		if (webView != null) {
			// A missing or empty content_url leaves the WebView without a page loaded.
			if (url != null && url.length() > 0)
				webView.loadUrl(url);
		}
		
		//设置标题栏
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {

			// 添加LOGO
			titleBar.setTitleAndBackground(null,R.drawable.logo);

			// 添加返回按钮
			backButton = titleBar.addLeftTextButton("返回", R.drawable.yicai_info_btn_back, new WebViewCloseClick(this));
		}
	}
	
	@Override
	public final void setupData() {
		//do nothing
	}
}
