/*
 * Posts the share text to Tencent Weibo with the stored OAuth, attaching the share picture when
 * one exists. Only a response containing "ok" in quotes shows a success toast and finishes the
 * share screen; errors are printed and the screen stays open.
 */
package com.galvizo.yicai.info.modules;

import android.text.TextUtils;
import android.widget.Toast;

import cn.galvizo.social.WeiboSession;

import com.tencent.weibo.api.T_API;

final class ShareTencentTask implements Runnable
{
	final MShare share;
	ShareTencentTask(MShare mShare) {
		share = mShare;
	}

	public void run() {
		T_API t_Api;
		String userName;
		t_Api = new T_API();
		userName = "";
		
		String picturePath = null;
		String retString = null;

		try {
			picturePath = WeiboSession.getSharePicturePath(share);
			boolean hasPic = !TextUtils.isEmpty(picturePath);
			if (hasPic)
				retString = t_Api.add_pic(WeiboSession.tencentOAuth, "json", share.shareContent, share.ipAddress, picturePath).toLowerCase();
			else
				retString = t_Api.add(WeiboSession.tencentOAuth, "json", share.shareContent, share.ipAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{	
			if(retString != null && retString.contains("\"ok\"")) {
				userName = "分享成功";
				Toast.makeText(share, userName, Toast.LENGTH_SHORT).show();
				share.finish();
			}
		}
		
	}
}
