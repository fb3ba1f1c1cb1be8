/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), which cannot be had here.
 * Only the members the program calls. The sign-in service is not rebuilt: no openid is ever
 * produced; every request answers "not signed in".
 */
package com.tencent.tauth.b;

/** Result listener of an SDK request: a(Object) on success, a(String) on error. */
public interface d
{
	void a(Object result);

	void a(String error);
}
