/*
 * Stand-in for the Sina Weibo SDK (com.b.a), which cannot be had here.
 * Only the members the program calls. The service is not rebuilt: requests refuse plainly
 * ("not signed in"); no token is forged.
 */
package com.b.a;

import java.util.Map;

/** The SDK entry: app key and secret, the current access token, requests. */
public class l
{
	private static l instance;
	private static String appKey = "";
	private static String appSecret = "";
	private a_2 accessToken = new a_2("", "");

	/** @return the single instance */
	public static synchronized l a()
	{
		if(instance == null)
		{
			instance = new l();
		}
		return instance;
	}

	/** Sets the app key and secret. */
	public static void a(String key, String secret)
	{
		appKey = key;
		appSecret = secret;
	}

	/** @return the app key */
	public static String c()
	{
		return appKey;
	}

	/** Sets the access token. */
	public void a(a_2 token)
	{
		accessToken = token;
	}

	/** @return the access token */
	public a_2 b()
	{
		return accessToken;
	}

	/**
	 * The address of the sign-in page that hands an access token to the redirect address. No
	 * sign-in service is reachable through the stand-in: it always refuses.
	 */
	public String authorizeUrl(String redirectUri) throws m
	{
		throw new m("未登录：新浪微博登录服务不可用");
	}

	/**
	 * Sends a request to the Weibo API. No service is reachable through the stand-in: it always
	 * refuses.
	 */
	public String request(String url, Map params, String httpMethod) throws m
	{
		throw new m("未登录：新浪微博服务不可用");
	}
}
