/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo), which cannot be had here.
 * Only the members the program calls. The service is not rebuilt: calls refuse plainly
 * ("not signed in"); no token is forged.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

/** Posting to Tencent Weibo. The stand-in refuses every post. */
public class T_API
{
	public String add(OAuth oauth, String format, String content, String clientIp) throws Exception
	{
		throw new Exception("未登录：腾讯微博服务不可用");
	}

	public String add_pic(OAuth oauth, String format, String content, String clientIp, String picPath) throws Exception
	{
		throw new Exception("未登录：腾讯微博服务不可用");
	}
}
