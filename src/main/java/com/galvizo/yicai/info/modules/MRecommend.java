/*
 * Shows a recommendation page from a fixed URL in a WebView with caching off, JavaScript on and
 * zoom controls, with a progress bar beside it. handleIntent can replace the back label and title,
 * and it writes to views that initViews creates, so initViews must run first. The Back key walks
 * WebView history before leaving.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.info.views.VTitleBar;

/**
 * <pre>
 *   推荐页
 * </pre>
 */
public class MRecommend extends MBaseModule {

	// 标题栏
	protected VTitleBar titleBar = null;
	// WebView
	protected WebView webView = null;
	// 进度条
	protected ProgressBar progressBar = null;
	// 返回按钮
	protected TextView backButton = null;

	// 推荐页地址
	protected String url = "http://wap2.spread.example/spread/android.aspx?t=1&p=4";

	/*-------------------------------------------*/

	@Override
	public final void handleIntent(Intent oIntent) {

		// Only keys present in the extras change the views; a null value keeps the default text.
		Bundle bundle = oIntent.getExtras();
		if (bundle != null) {
			String data = null;

			if (bundle.containsKey("key_backbtn_lbl")) {
				// ================================
				data = bundle.getString("key_backbtn_lbl");
				if (data != null) {
					backButton.setText(data);
				}
			}
			if (bundle.containsKey("key_title")) {
				// ================================
				data = bundle.getString("key_title");
				if (data != null) {
					titleBar.setTitle(data);
				}
			}
		}
	}

	@Override
	public final void initViews() {

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.yicai_info_module_shezhirecommend);

		// Title Bar
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			backButton = titleBar.addLeftTextButton("返回",
					R.drawable.yicai_info_btn_back, new RecommendCloseListener(this));
		}

		// WebView
		webView = (WebView) findViewById(R.id.yicai_info_webview);
		if (webView != null) {
			// 不使用缓存
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebChromeClient(new RecommendWebChromeClient(this));
			webView.setWebViewClient(new RecommendWebViewClient(this));
			webView.requestFocus();
		}

		progressBar = (ProgressBar) findViewById(R.id.yicai_info_webprogress);

	}

	@Override
	public final void setupData() {
		// setupData loads the page once; nothing loads if the WebView was not found.
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Stays true when this screen handles Back by going back in the page history.
		boolean stopPropagation = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				stopPropagation = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			stopPropagation = super.onKeyDown(keyCode, event);
		}

		return stopPropagation;
	}
	
	@Override
	public void onLoginResponse(ServerRequest callbackRequest) {

		super.onLoginResponse(callbackRequest);
	}
}
