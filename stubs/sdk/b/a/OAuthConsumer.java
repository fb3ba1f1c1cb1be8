/*
 * Stand-in for the OAuth 1.0 client library the Tencent Weibo SDK bundles (b.a.*), which cannot
 * be had here. Only the members the program calls. No token is ever issued.
 */
package b.a;

/** Consumer credentials with the token and token secret obtained so far. */
public class OAuthConsumer
{
	private String token;
	private String tokenSecret;

	/** @return the token */
	public String a()
	{
		return token;
	}

	/** @return the token secret */
	public String b()
	{
		return tokenSecret;
	}
}
