/*
 * Handles taps on the Sina and Tencent share buttons and their labels. While sourceType allows it
 * and the network is up, a logged-in service gets the share; otherwise the user is sent to
 * MShareLogin with the weibo type and this screen closes. Once sourceType passes 2, a dialog with
 * a close button is shown instead.
 */
package com.galvizo.yicai.info.modules;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.galvizo.social.WeiboSession;

import com.galvizo.clock.R;

final class ShareSubmitListener implements View.OnClickListener
{
	final MShare share;
	ShareSubmitListener(MShare mShare) {
		share =  mShare;
	}

	public final void onClick(View view) {
		// Each submit here increments sourceType: at 2 a submit is still allowed and moves it to
		// 3, after which every tap shows the dialog.
		if (share.sourceType == -1 || share.sourceType <= 2) {
			// A false result from isNetworkAvailable shows the toast and sends nothing.
			if (!share.isNetworkAvailable()) 
				Toast.makeText(share, "\u7f51\u7edc\u5f02\u5e38\u8bf7\u68c0\u67e5\u7f51\u7edc\u3002", 1).show();
			else if (view.getId() == R.id.share2SinaWeibo || view.getId() == R.id.share2SinaWeiboText) {
				if (WeiboSession.sinaLoggedIn) {
					share.sourceType++;
					share.shareToSina();
				}
				else
				{
					Intent intent = new Intent(share, MShareLogin.class);
					// key_weibotype is 1 for Sina here and 0 for Tencent below.
					intent.putExtra("key_weibotype", 1);
					share.startActivity(intent);
					share.finish();
				}
			}
			else if (view.getId() == R.id.share2TencentWeibo || view.getId() == R.id.share2TencentWeiboText) {
				if (WeiboSession.tencentLoggedIn) {
					share.sourceType++;
					share.shareToTencent();
				}
				else
				{
					Intent intent2 = new Intent(share, MShareLogin.class);
					intent2.putExtra("key_weibotype", 0);
					share.startActivity(intent2);
					share.finish();
				}
			}
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(share);
			builder.setMessage("\u4f60\u6709\u591a\u6b21\u5206\u4eab\u6b63\u5728\u63d0\u4ea4\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
			builder.setNegativeButton("关闭",
					new ShareDialogDismissListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
}
