/*
 * Stand-in for the OAuth 1.0 client library the Tencent Weibo SDK bundles (b.a.*), which cannot
 * be had here. Only the members the program calls. No token is ever issued.
 */
package b.a;

/** Token exchange with the OAuth server. The stand-in has no server: it refuses. */
public class OAuthProvider
{
	/** Exchanges the request token and verifier for an access token. */
	public void b(OAuthConsumer consumer, String verifier) throws b.a.a.d, b.a.a.e, b.a.a.c, b.a.a.a_2
	{
		throw new b.a.a.d("未登录：腾讯微博授权服务不可用");
	}

	/** Gets a request token and returns the URL of the authorisation page. */
	public String a(OAuthConsumer consumer, String callbackUrl) throws b.a.a.d, b.a.a.e, b.a.a.c, b.a.a.a_2
	{
		throw new b.a.a.d("未登录：腾讯微博授权服务不可用");
	}
}
