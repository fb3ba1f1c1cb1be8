package com.galvizo.yicai.info.modules;

import android.widget.Toast;

final class ShareDoneRunnable implements Runnable
{
	final MShare share;
	ShareDoneRunnable(MShare mShare) {
		share = mShare;
	}

	/**
	 * Runs on the UI thread after a post was accepted: tells the user and closes the screen.
	 */
	public final void run() {
		Toast.makeText(share, "分享成功", Toast.LENGTH_SHORT).show();
		share.finish();
	}
}
