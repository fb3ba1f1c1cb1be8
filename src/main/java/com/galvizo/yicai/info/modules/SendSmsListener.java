/*
 * Closes the given popup and opens an SMS composer addressed to the number in the info_regist_sms
 * string resource, with a fixed one-letter body.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvizo.clock.R;
import com.galvizo.yicai.ctrl.AlertPopup;

/**
 * 点击打开短信发送界面.
 */
final class SendSmsListener implements android.view.View.OnClickListener {
    
    /**
     * 确定的弹出框
     */
    private final AlertPopup dialog;
    
    /**
     * 主窗口对象
     */
    final MBaseModule owner;
    
    /**
     * 创建 SendSmsListener 实例
     * 
     * @param alerPopup 弹出框实例
     */
    SendSmsListener(MBaseModule owner, AlertPopup alerPopup) {
        this.owner = owner;
        this.dialog = alerPopup;
    }

    /**
     * 关闭弹出框并打开短信发送界面
     */
    @Override
    public final void onClick(View view) {
        // The popup is dismissed before the composer starts.
        dialog.dismiss();
        // The smsto: URI with the SENDTO action restricts the intent to apps that send messages.
        Uri uri = Uri.parse(new StringBuilder().append("smsto:").append(owner.getResources().getString(R.string.info_regist_sms)).toString());
        Intent sendIntent = new Intent("android.intent.action.SENDTO", uri);
        sendIntent.putExtra("sms_body", "A");
        owner.startActivity(sendIntent);
    }
}
