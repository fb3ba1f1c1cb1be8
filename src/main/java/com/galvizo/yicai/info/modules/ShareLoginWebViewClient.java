/*
 * Watches the weibo login WebView for redirect URLs that carry credentials. A URL with
 * access_token= takes the Sina path: fragment parameters supply the token, expiry and user id,
 * then sinaLoggedIn is set. A URL with oauth_verifier= takes the Tencent path: the verifier
 * completes the token exchange, the nickname is read, and the screen moves on to MShare. Any other
 * URL loads normally.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galvizo.social.WeiboSession;

import com.tencent.weibo.api.User_API;
import com.tencent.weibo.beans.OAuth;

final class ShareLoginWebViewClient extends WebViewClient
{
	final MShareLogin login;
	ShareLoginWebViewClient(MShareLogin mShareLogin) {
		login = mShareLogin;
	}

	public final void onPageFinished(WebView webView, String url) {
		// Nothing happens once the activity is finishing; otherwise the optional progressDialog2
		// is dismissed.
		if (!login.isFinishing()) {

			if(login.progressDialog2 != null)
				login.progressDialog2.dismiss();

			super.onPageFinished(webView, url);
		}
	}

	public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {

		boolean containsAccessToken = url.contains("access_token=");
		boolean containsOauthVerifier = url.contains("oauth_verifier=");

		if (!containsAccessToken && !containsOauthVerifier) 
		{
			super.onPageStarted(webView, url, bitmap);
			
		} else {
			// The Sina branch returns, so a URL holding both markers never reaches the verifier
			// branch.
			if (containsAccessToken) 
			{
				com.b.a.l weiboConfig = com.b.a.l.a();
				String appKey = "YOUR_SINA_APP_KEY";
				String secret = "YOUR_SINA_APP_SECRET";

				com.b.a.l.a(appKey, secret);

				String token = "";
				String expire_in = "";

				// Parameters come after the first '#'; with no '#', indexOf gives -1 and the whole
				// URL is split. For ...#access_token=abc&expires_in=3600&uid=42, token becomes
				// abc, expire_in becomes 3600, and loadSinaUserInfo gets 42.
				String params = url.substring(url.indexOf("#") + 1);
				String[] paramArray = params.split("&");

				for (int i = 0, paramCount = paramArray.length; i < paramCount; i++) {
					String[] nameValueArray = paramArray[i].split("=");
					if (nameValueArray[0].equals("access_token")) {
						token = nameValueArray[1];
					} else if (nameValueArray[0].equals("expires_in")) {
						expire_in = nameValueArray[1];
					} else if (nameValueArray[0].equals("uid")) {
						try {
							// A failure here is printed and parsing goes on with the remaining
							// parameters.
							login.loadSinaUserInfo(nameValueArray[1]);
						} catch (com.b.a.m e) 
						{
							e.printStackTrace();
						}
					}
				}

				// The collected token and expiry go into a new com.b.a.a_2, which is then passed
				// to weiboConfig.
				com.b.a.a_2 weiboToken = new com.b.a.a_2(token, secret);

				weiboToken.a(expire_in);
				weiboConfig.a(weiboToken);

				WeiboSession.sinaLoggedIn = true;
				return;
			}

			if (containsOauthVerifier) 
			{
				// Takes the value after "oauth_verifier=" (15 characters), up to the next '&' if any.
				int verifierStart = url.indexOf("oauth_verifier=") + 15;
				int verifierEnd = url.indexOf('&', verifierStart);
				String oauth_verifier = verifierEnd < 0 ? url.substring(verifierStart) : url.substring(verifierStart, verifierEnd);
				try {
					// Cleared first, so a failure partway through leaves tencentLoggedIn false.
					WeiboSession.tencentLoggedIn = false;
					WeiboSession.tencentOAuth = new OAuth();
					WeiboSession.tencentOAuth.setOauth_consumer_key("YOUR_TENCENT_APP_KEY");
					WeiboSession.tencentOAuth.setOauth_consumer_secret("YOUR_TENCENT_APP_SECRET");

					WeiboSession.weiboApi.b(WeiboSession.accessToken, oauth_verifier);

					WeiboSession.tencentOAuth.setOauth_token(WeiboSession.accessToken.a());
					WeiboSession.tencentOAuth.setOauth_token_secret(WeiboSession.accessToken.b());
					// Set once the token exchange succeeds; a failed user info request only leaves the name empty.
					WeiboSession.tencentLoggedIn = true;

					User_API user_api = new User_API();

					String user_info = user_api.info(WeiboSession.tencentOAuth, "json");

					// For a response containing "nick":"Bob", the text up to the next quote gives
					// Bob; without that key the raw response, possibly null, becomes the name.
					if (user_info != null && user_info.contains("\"nick\":\"")) {
						int nick_name_index = user_info.indexOf("\"nick\":\"");
						String nick_name_str = user_info.substring(nick_name_index + "\"nick\":\"".length());
						int nick_name_end_index = nick_name_str.indexOf("\"");
						nick_name_str = nick_name_str.substring(0, nick_name_end_index);
						WeiboSession.tencentWeiboName = nick_name_str;
					} else {
						WeiboSession.tencentWeiboName = user_info;
					}
				} catch (b.a.a.d e) {
					e.printStackTrace();
				} catch (b.a.a.e e) {
					e.printStackTrace();
				} catch (b.a.a.c e) {
					e.printStackTrace();
				} catch (b.a.a.a_2 e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reached after a caught failure as well, so the user lands on MShare and the
				// login screen closes either way.
				Intent intent = new Intent(login, MShare.class);
				login.startActivity(intent);
				login.finish();
			}
		}
	}
}
