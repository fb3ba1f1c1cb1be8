/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), which cannot be had here.
 * Only the members the program calls. The sign-in service is not rebuilt: no openid is ever
 * produced; every request answers "not signed in".
 */
package com.tencent.tauth;

public final class e
{
	/**
	 * Asks for the openid that belongs to an access token. The stand-in has no service to ask,
	 * so the listener always gets the error branch.
	 */
	public static void a(String accessToken, com.tencent.tauth.b.d listener)
	{
		if(listener != null)
		{
			listener.a("未登录：QQ 登录服务不可用");
		}
	}
}
