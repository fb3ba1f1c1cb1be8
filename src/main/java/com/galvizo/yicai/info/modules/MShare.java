/*
 * Share screen that sends the edited text as a status to Sina or Tencent Weibo. setupData fills
 * the box with the default invite text and looks up the device's IPv4 address. shareToSina and
 * shareToTencent copy the text into shareContent on the UI thread, then start a task thread that
 * reads it. submit and submitWithPic post ShareDoneRunnable back to the UI thread once a request
 * returns; it reports success and closes the screen.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.galvizo.social.WeiboSession;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.views.VTitleBar;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享到新浪微博或腾讯微博：编辑文字（最多 140 字），点击微博图标发送；未登录时先打开微博登录。
 */
public class MShare extends MBaseModule {
	private static final String SINA_UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";
	private static final String SINA_UPLOAD_URL = "https://api.weibo.com/2/statuses/upload.json";

	protected VTitleBar titleBar = null;
	EditText shareEditText = null;// 分享内容编辑框
	TextView hintView = null;// 剩余字数
	String shareContent = "";// 分享内容
	/**
	 * Stays the loopback address until setupData finds a real one.
	 */
	String ipAddress = "127.0.0.1";// 本机地址（腾讯微博接口需要）
	int sourceType = 0;// 已提交的分享次数

	@Override
	public final void handleIntent(Intent intent) {
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.yicai_info_module_share);

		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			titleBar.setTitle("分享");
			titleBar.addLeftTextButton("返回", R.drawable.yicai_info_btn_back, new ShareCloseListener(this));
		}
		hintView = (TextView) findViewById(R.id.share_hint);
		shareEditText = (EditText) findViewById(R.id.share_content);
		shareEditText.addTextChangedListener(new ShareTextWatcher(this));
		shareEditText.setOnTouchListener(new ShareHintTouchListener(this));

		ShareSubmitListener submit = new ShareSubmitListener(this);
		findViewById(R.id.share2SinaWeibo).setOnClickListener(submit);
		findViewById(R.id.share2SinaWeiboText).setOnClickListener(submit);
		findViewById(R.id.share2TencentWeibo).setOnClickListener(submit);
		findViewById(R.id.share2TencentWeiboText).setOnClickListener(submit);
	}

	@Override
	public final void setupData() {
		ipAddress = findIpAddress();
		shareEditText.setText(WeiboSession.defaultInviteText);
	}

	/**
	 * @return true when a network is available
	 */
	final boolean isNetworkAvailable() {
		return !isNetworkUnavailable();
	}

	/**
	 * Sends the text to Sina Weibo on a background thread.
	 */
	final void shareToSina() {
		// The text is read here on the UI thread; the worker thread gets it through shareContent.
		shareContent = shareEditText.getText().toString();
		new Thread(new ShareWeiboTask(this)).start();
	}

	/**
	 * Sends the text to Tencent Weibo on a background thread.
	 */
	final void shareToTencent() {
		shareContent = shareEditText.getText().toString();
		new Thread(new ShareTencentTask(this)).start();
	}

	/**
	 * Posts a status to Sina Weibo.
	 */
	final void submit(com.b.a.l weibo, String source, String status, String lon, String lat)
			throws IOException, com.b.a.m {
		Map params = new HashMap();
		params.put("source", source);
		params.put("status", status);
		params.put("lon", lon);
		params.put("lat", lat);
		// The token comes from the session object passed in.
		params.put("access_token", weibo.b().a());
		// If the request throws, the exception leaves the method before the success runnable is
		// posted, so the screen stays open.
		weibo.request(SINA_UPDATE_URL, params, "POST");
		// Toast and finish touch the UI, so they go through runOnUiThread whichever thread calls
		// submit.
		runOnUiThread(new ShareDoneRunnable(this));
	}

	/**
	 * Posts a status with a picture to Sina Weibo.
	 */
	final void submitWithPic(com.b.a.l weibo, String source, String pic, String status, String lon, String lat)
			throws IOException, com.b.a.m {
		Map params = new HashMap();
		params.put("source", source);
		params.put("pic", pic);
		params.put("status", status);
		params.put("lon", lon);
		params.put("lat", lat);
		params.put("access_token", weibo.b().a());
		// Same flow as submit, but to the upload endpoint with an added pic parameter.
		weibo.request(SINA_UPLOAD_URL, params, "POST");
		runOnUiThread(new ShareDoneRunnable(this));
	}

	/**
	 * The first IPv4 address of this device that is not the loopback one.
	 */
	private static String findIpAddress() {
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces returns null when the device has no interfaces, hence the
			// check.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration addresses = ((NetworkInterface) interfaces.nextElement()).getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = (InetAddress) addresses.nextElement();
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no interface has such an address or the lookup throws.
		return "127.0.0.1";
	}
}
