/*
 * Submits the share content to Sina Weibo through MShare, with the share picture when
 * getSharePicturePath returns one. Nothing is sent when weiboconfig.b().a() is empty, and URL, I/O
 * and com.b.a.m failures are only printed.
 */
package com.galvizo.yicai.info.modules;

import android.text.TextUtils;

import cn.galvizo.social.WeiboSession;

import java.io.IOException;
import java.net.MalformedURLException;

final class ShareWeiboTask implements Runnable
{
	final MShare share;
	ShareWeiboTask(MShare mShare) {
		share = mShare;
	}

	public final void run() {
		com.b.a.l weiboconfig = com.b.a.l.a();

		try {
			String picPath = WeiboSession.getSharePicturePath(share);

			if (!TextUtils.isEmpty(weiboconfig.b().a())) {

				if (!TextUtils.isEmpty(picPath))
					share.submitWithPic(weiboconfig, com.b.a.l.c(), picPath, share.shareContent, "", "");
				else
					share.submit(weiboconfig, com.b.a.l.c(), share.shareContent, "", "");
			}
		} catch (MalformedURLException malformedurlexception) {
			malformedurlexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} catch (com.b.a.m weiboexception) {
			weiboexception.printStackTrace();
		}
	}
}
