/*
 * Stand-in for the OAuth 1.0 client library the Tencent Weibo SDK bundles (b.a.*), which cannot
 * be had here. Only the members the program calls. No token is ever issued.
 */
package b.a.a;

/** One of the four OAuth failures the token exchange can throw. */
public class d extends Exception
{
	public d(String message)
	{
		super(message);
	}
}
