package cn.galvizo.social;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import b.a.OAuthConsumer;
import b.a.OAuthProvider;

import com.tencent.weibo.beans.OAuth;

/**
 * The program's own sign-in state for Sina and Tencent Weibo: who is signed in, the names to
 * show, the text to share. Saved in the preferences "weibo_session".
 */
public final class WeiboSession
{
	private static final String PREFS = "weibo_session";

	public static String sinaWeiboName = "";
	public static String tencentWeiboName = "";
	public static String defaultInviteText = "";
	public static boolean sinaLoggedIn = false;
	public static boolean sinaBinding = false;
	public static boolean tencentLoggedIn = false;
	public static OAuth tencentOAuth = null;
	public static OAuthConsumer accessToken = new OAuthConsumer();
	public static OAuthProvider weiboApi = new OAuthProvider();

	private WeiboSession()
	{
	}

	/**
	 * Saves the Sina sign-in state.
	 */
	public static void saveSinaState(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString("sina_name", sinaWeiboName);
		editor.putBoolean("sina_logged_in", sinaLoggedIn);
		editor.putBoolean("sina_binding", sinaBinding);
		editor.commit();
	}

	/**
	 * Restores the saved Sina sign-in state.
	 */
	public static void restoreSinaState(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sinaWeiboName = prefs.getString("sina_name", "");
		sinaLoggedIn = prefs.getBoolean("sina_logged_in", false);
		sinaBinding = prefs.getBoolean("sina_binding", false);
	}

	/**
	 * Saves the Tencent sign-in state.
	 */
	public static void saveTencentState(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString("tencent_name", tencentWeiboName);
		editor.putBoolean("tencent_logged_in", tencentLoggedIn);
		editor.commit();
	}

	/**
	 * Forgets every sign-in, in memory and in the saved state.
	 */
	public static void clearAllAuth(Context context)
	{
		sinaWeiboName = "";
		tencentWeiboName = "";
		sinaLoggedIn = false;
		sinaBinding = false;
		tencentLoggedIn = false;
		tencentOAuth = null;
		accessToken = new OAuthConsumer();
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * The picture to share with the text: the file named by the screen's "key_share_picture" extra,
	 * or null when there is none.
	 */
	public static String getSharePicturePath(android.app.Activity share)
	{
		String path = share.getIntent().getStringExtra("key_share_picture");
		if(path != null && new File(path).exists())
		{
			return path;
		}
		return null;
	}
}
