/*
 * Shows a web page inside the app with a back button and a progress bar. initViews builds the
 * title bar and a WebView with JavaScript enabled, caching off, zoom controls and a ModuleHost
 * bridge. handleIntent can replace the back label, the title and the start URL, and setupData
 * loads that URL. The hardware back key steps back through the page history before leaving.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.yicai.info.views.ModuleHost;
import com.galvizo.yicai.info.views.VTitleBar;

public class MBook extends MBaseModule {

	protected VTitleBar titleBar = null;
	protected WebView webView = null;
	protected ProgressBar progressBar = null;
	protected TextView backButton = null;
	/**
	 * Default start page, replaced by the key_weburl extra.
	 */
	protected String homeUrl = "http://wap.finance.example";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public final void handleIntent(Intent intent) {
		// intent, backButton and titleBar are used without null checks, so initViews must have run
		// and the intent must not be null.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("key_backbtn_lbl")) {
				String backbtnlbl = bundle
						.getString("key_backbtn_lbl");
				if (backbtnlbl != null) {
					backButton.setText(backbtnlbl);
				}
			}
			if (bundle.containsKey("key_title")) {
				String title = bundle.getString("key_title");
				if (title != null) {
					titleBar.setTitle(title);
				}
			}
			if (bundle.containsKey("key_weburl")) {
				String weburl = bundle.getString("key_weburl");
				if (weburl != null) {
					homeUrl = weburl;
				}
			}
		}

	}

	@Override
	public final void initViews() {
		setContentView(R.layout.yicai_info_module_shezhirecommend);
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			backButton = titleBar.addLeftTextButton("返回",
					R.drawable.yicai_info_btn_back, new FinishOnClick(this));
		}
		webView = (WebView) findViewById(R.id.yicai_info_webview);
		if (webView != null) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			// Page scripts reach ModuleHost's exposed methods through the JavaScript name "goods".
			webView.addJavascriptInterface(new ModuleHost(this), "goods");
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebChromeClient(new AlertWebChromeClient(this));
			webView.setWebViewClient(new TelHandlingWebViewClient(this));
			webView.requestFocus();
		}
		progressBar = (ProgressBar) findViewById(R.id.yicai_info_webprogress);

	}

	@Override
	public final void loginWithPassword(String timeStamp, String month,
			String term) {
		// The loading indicator shown here is dismissed in onLoginResponse.
		showDefaultLoading();
		super.loginWithPassword(timeStamp, month, term);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back steps through page history while it can, consuming the key; otherwise the base
			// handling runs. webView must be non-null here.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			break;
		default:
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void setupData() {
		if (webView != null)
			webView.loadUrl(homeUrl);
	}

	public void onLoginResponse(ServerRequest request) {
		dismissLoading();
		super.onLoginResponse(request);
	}
}
