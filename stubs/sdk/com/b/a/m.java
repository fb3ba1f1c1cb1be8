/*
 * Stand-in for the Sina Weibo SDK (com.b.a), which cannot be had here.
 * Only the members the program calls. The service is not rebuilt: requests refuse plainly
 * ("not signed in"); no token is forged.
 */
package com.b.a;

/** The SDK's checked exception. */
public class m extends Exception
{
	public m(String message)
	{
		super(message);
	}
}
