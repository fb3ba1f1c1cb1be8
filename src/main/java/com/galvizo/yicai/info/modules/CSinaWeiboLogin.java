/*
 * Handles the result of a Weibo login screen. An error just closes the screen. A user-info
 * response is parsed for a display name, which is stored in WeiboSession with the binding flag.
 * The state is then saved, a login broadcast is sent and the screen closes.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import cn.galvizo.social.WeiboSession;

import org.json.JSONException;
import org.json.JSONObject;

public class CSinaWeiboLogin extends MShareLogin {
	protected CookieManager cookieManager;

	@Override
	public final void onLoginError(com.b.a.m weiboexception) {
		finish();
	}

	@Override
	public final void onSinaUserInfo(String response) {
		// Cookies are cleared before anything else, whether or not the response parses.
		if (cookieManager != null)
			cookieManager.removeAllCookie();
		String result = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			// screen_name takes priority over name when both are present.
			if (jsonObject.has("screen_name")) {
				result = jsonObject.getString("screen_name");
			} else if (jsonObject.has("name")) {
				result = jsonObject.getString("name");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Fallback when parsing fails or neither key exists: scans the raw text for name":" and
		// keeps characters up to the next quote. The 7 skips that marker, so ..."name":"abc",...
		// yields abc; with no match the stored name stays null.
		if (result == null) {
			int start = response.indexOf("name\":\"");
			if (start >= 0) {
				String temp = response.substring(start + 7);
				int end = temp.indexOf("\"");
				if (end >= 0)
					result = temp.substring(0, end);
			}
		}

		WeiboSession.sinaWeiboName = result;
		// The binding flag simply mirrors the current logged-in flag.
		if (WeiboSession.sinaLoggedIn) {
			WeiboSession.sinaBinding = true;
		} else {
			WeiboSession.sinaBinding = false;
		}
		WeiboSession.saveSinaState(this);
		sendBroadcast(new Intent("cn.galvizo.level2.sina.login"));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return super.onKeyDown(keyCode, keyEvent);
	}

}
