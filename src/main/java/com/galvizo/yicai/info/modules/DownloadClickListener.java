/*
 * Click listener that opens the about module's aboutUrl with an ACTION_VIEW intent, letting
 * whichever app handles that address show it.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 关于 - 下载链接：用浏览器打开
 */
final class DownloadClickListener implements View.OnClickListener {
	/** 关于模块 */
	final MAbout about;

	DownloadClickListener(MAbout module) {
		about = module;
	}

	public final void onClick(View v) {
		about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(about.aboutUrl)));
	}
}
