/*
 * Sign-in page that opens the QQ authorization address in a WebView and reports the result as a
 * broadcast. onCreate builds the address from the client_id, scope, target and callback extras.
 * parseCallbackUrl stores the token, expiry and error fields found in a callback address.
 * onAuthComplete puts those fields and the raw address into the broadcast and closes the page, so
 * it has to come after parsing. onDestroy dismisses any progress dialog still showing.
 */
package com.galvizo.yicai.info.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

/**
 * QQ 登录授权页：在网页中登录，AuthWebViewClient 截获回调地址，取得 access_token 后以广播
 * "com.tencent.auth.BROWSER" 交给登录窗口（MBaseModule$AuthReceiver）。
 * Extras: client_id, scope, target, callback.
 */
public class TAuthWebViewActivity extends Activity {
	private static final String AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize";

	/** 进度框 */
	ProgressDialog progressDialog = null;
	/** 进度框的显示与关闭 */
	Handler progressHandler = new AuthHandler(this);
	/** 回调地址 */
	String callbackUrl = "auth://tauth.qq.com/";
	/** 授权结果 */
	String accessToken = null;
	private String expiresIn = null;
	private String error = null;
	private String errorDescription = null;
	private String rawUrl = null;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String clientId = intent.getStringExtra("client_id");
		String scope = intent.getStringExtra("scope");
		String target = intent.getStringExtra("target");
		if (intent.getStringExtra("callback") != null) {
			callbackUrl = intent.getStringExtra("callback");
		}

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthWebViewClient(this, (byte) 0));
		webView.setWebChromeClient(new AuthChromeClient(this, (byte) 0));
		setContentView(webView);

		StringBuilder url = new StringBuilder(AUTHORIZE_URL);
		// response_type=token asks for the token itself in the redirect, not a code.
		url.append("?response_type=token&display=mobile");
		url.append("&client_id=").append(clientId);
		url.append("&scope=").append(scope);
		url.append("&target=").append(target);
		url.append("&redirect_uri=").append(callbackUrl);
		webView.loadUrl(url.toString());
	}

	/**
	 * Reads access_token, expires_in, error and error_description from the callback address
	 * (after '?' or '#').
	 */
	final void parseCallbackUrl(String url) {
		rawUrl = url;
		int start = url.indexOf('#');
		if (start < 0) {
			start = url.indexOf('?');
		}
		if (start < 0) {
			return;
		}
		String[] pairs = url.substring(start + 1).split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			// Pairs without '=' are skipped; values are percent-decoded, while names are compared
			// as they are.
			if (eq < 0) {
				continue;
			}
			String name = pairs[i].substring(0, eq);
			String value = android.net.Uri.decode(pairs[i].substring(eq + 1));
			if (name.equals("access_token")) {
				accessToken = value;
			} else if (name.equals("expires_in")) {
				expiresIn = value;
			} else if (name.equals("error")) {
				error = value;
			} else if (name.equals("error_description")) {
				errorDescription = value;
			}
		}
	}

	/**
	 * Hands the result to the login window and closes the page.
	 */
	final void onAuthComplete() {
		Intent intent = new Intent("com.tencent.auth.BROWSER");
		intent.putExtra("raw", rawUrl);
		// Fields not found in the address go out as null extras.
		intent.putExtra("access_token", accessToken);
		intent.putExtra("expires_in", expiresIn);
		intent.putExtra("error", error);
		intent.putExtra("error_description", errorDescription);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * A page title arrived; the page shows no title bar, so nothing is done with it.
	 */
	static void onPageTitleReceived() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
