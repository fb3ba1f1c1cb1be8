/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo), which cannot be had here.
 * Only the members the program calls. The service is not rebuilt: calls refuse plainly
 * ("not signed in"); no token is forged.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

/** User info of Tencent Weibo. The stand-in refuses. */
public class User_API
{
	public String info(OAuth oauth, String format) throws Exception
	{
		throw new Exception("未登录：腾讯微博服务不可用");
	}
}
