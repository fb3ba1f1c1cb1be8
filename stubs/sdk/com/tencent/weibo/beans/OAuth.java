/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo), which cannot be had here.
 * Only the members the program calls. The service is not rebuilt: calls refuse plainly
 * ("not signed in"); no token is forged.
 */
package com.tencent.weibo.beans;

/** OAuth 1.0 credentials of a Tencent Weibo client. */
public class OAuth
{
	private String oauthConsumerKey;
	private String oauthConsumerSecret;
	private String oauthToken;
	private String oauthTokenSecret;

	public void setOauth_consumer_key(String key)
	{
		oauthConsumerKey = key;
	}

	public void setOauth_consumer_secret(String secret)
	{
		oauthConsumerSecret = secret;
	}

	public void setOauth_token(String token)
	{
		oauthToken = token;
	}

	public void setOauth_token_secret(String secret)
	{
		oauthTokenSecret = secret;
	}
}
