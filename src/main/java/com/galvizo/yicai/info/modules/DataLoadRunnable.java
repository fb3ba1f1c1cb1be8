/*
 * Fetches a URL's body on whichever thread runs it and reports to the module's uiHandler: message
 * what 1 carries the text on success, and what 0 reports an IOException.
 */
package com.galvizo.yicai.info.modules;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程读取一个地址的文字，交给模块的 UiHandler
 */
final class DataLoadRunnable implements Runnable {
	/** 当前模块 */
	final MBaseModule module;
	/** 地址 */
	final String url;

	DataLoadRunnable(MBaseModule module, String url) {
		this.module = module;
		this.url = url;
	}

	public final void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			module.uiHandler.obtainMessage(1, out.toString("UTF-8")).sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			module.uiHandler.sendEmptyMessage(0);
		} finally {
			// Runs on both paths, so the connection is released after a failure too.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
