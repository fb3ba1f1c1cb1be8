/*
 * Weibo sign-in page that loads the service's authorization page in a WebView with JavaScript on,
 * while ShareLoginWebViewClient watches where it navigates. weiboType, read from the key_weibotype
 * extra, picks the service. setupData builds the authorization address for it and shows a
 * cancelable progress dialog, which onDestroy dismisses. For Sina, loadSinaUserInfo fetches the
 * user and onSinaUserInfo saves the name and session and opens MShare. Failures along the Sina
 * path go through onLoginError, which shows the message and closes the page.
 */
package com.galvizo.yicai.info.modules;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import cn.galvizo.social.WeiboSession;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.views.VTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博登录页（key_weibotype：1 新浪微博，0 腾讯微博）：在网页中登录，ShareLoginWebViewClient
 * 从跳转地址中取得授权。
 */
public class MShareLogin extends MBaseModule {
	/** 登录完成后跳转的地址（新浪微博） */
	static final String SINA_REDIRECT_URL = "http://127.0.0.1:18766/weibo/callback";
	/** 登录完成后跳转的地址（腾讯微博） */
	static final String TENCENT_CALLBACK_URL = "http://127.0.0.1:18766/weibo/callback";
	private static final String SINA_USER_URL = "https://api.weibo.com/2/users/show.json";

	protected VTitleBar titleBar = null;
	protected WebView webView = null;
	ProgressDialog progressDialog2 = null;
	/**
	 * Any value other than 1 means Tencent, and a missing extra means Sina.
	 */
	protected int weiboType = 1;

	@Override
	public final void handleIntent(Intent intent) {
		weiboType = intent.getIntExtra("key_weibotype", 1);
		if (titleBar != null) {
			titleBar.setTitle(weiboType == 1 ? "新浪微博登录" : "腾讯微博登录");
		}
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.yicai_info_module_sharelogin);

		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			titleBar.addLeftTextButton("返回", R.drawable.yicai_info_btn_back, new ShareLoginCloseListener(this));
		}
		webView = (WebView) findViewById(R.id.yicai_info_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ShareLoginWebViewClient(this));
	}

	@Override
	public final void setupData() {
		String url;
		if (weiboType == 1) {
			try {
				url = com.b.a.l.a().authorizeUrl(SINA_REDIRECT_URL);
			} catch (com.b.a.m e) {
				onLoginError(e);
				return;
			}
		} else {
			try {
				url = WeiboSession.weiboApi.a(WeiboSession.accessToken, TENCENT_CALLBACK_URL);
			} catch (Exception e) {
				showToast(e.getMessage());
				finish();
				return;
			}
		}
		// Shown only once the address is built; the last argument lets back cancel it.
		progressDialog2 = ProgressDialog.show(this, "", "网络请求中,请稍候... ", true, true);
		webView.loadUrl(url);
	}

	/**
	 * Loads the Sina user of the given uid, then hands the reply to onSinaUserInfo.
	 */
	public void loadSinaUserInfo(String uid) throws com.b.a.m {
		com.b.a.l weibo = com.b.a.l.a();
		Map params = new HashMap();
		params.put("uid", uid);
		params.put("access_token", weibo.b().a());
		String response;
		try {
			response = weibo.request(SINA_USER_URL, params, "GET");
		} catch (com.b.a.m e) {
			onLoginError(e);
			// Rethrown after the page has started closing, so the caller also sees the failure.
			throw e;
		}
		onSinaUserInfo(response);
	}

	/**
	 * The Sina user reply: keeps the name shown for the account, then goes back to sharing.
	 */
	public void onSinaUserInfo(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// screen_name wins over name; if neither is present, the stored name is left
			// unchanged.
			if (json.has("screen_name")) {
				WeiboSession.sinaWeiboName = json.getString("screen_name");
			} else if (json.has("name")) {
				WeiboSession.sinaWeiboName = json.getString("name");
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; the session is still saved and sharing opens.
			e.printStackTrace();
		}
		WeiboSession.saveSinaState(this);
		startActivity(new Intent(this, MShare.class));
		finish();
	}

	/**
	 * Sign-in failed: says so and closes the page.
	 */
	public void onLoginError(com.b.a.m e) {
		showToast(e.getMessage());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the closed activity.
		if (progressDialog2 != null) {
			progressDialog2.dismiss();
		}
	}
}
