/*
 * Stand-in for the Sina Weibo SDK (com.b.a), which cannot be had here.
 * Only the members the program calls. The service is not rebuilt: requests refuse plainly
 * ("not signed in"); no token is forged.
 */
package com.b.a;

/** An access token: token, secret and expiry as the sign-in page returned them. */
public class a_2
{
	private String token;
	private String secret;
	private String expiresIn;

	public a_2(String token, String secret)
	{
		this.token = token;
		this.secret = secret;
	}

	/** Sets the expiry in seconds, as text. */
	public void a(String expiresIn)
	{
		this.expiresIn = expiresIn;
	}

	/** @return the token text */
	public String a()
	{
		return token;
	}
}
