/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), which cannot be had here.
 * Only the members the program calls. The sign-in service is not rebuilt: no openid is ever
 * produced; every request answers "not signed in".
 */
package com.tencent.tauth.a;

/** The openid result of a request (never produced by the stand-in). */
public class a_2
{
	private String openId;

	/** @return the openid */
	public String a()
	{
		return openId;
	}
}
