/*
 * After each edit, stores the text as WeiboSession.defaultInviteText, moves the cursor to the end
 * and sets hintView to the characters left out of 140; for 25 characters it shows 115.
 */
package com.galvizo.yicai.info.modules;

import android.text.Editable;
import android.text.TextWatcher;

import cn.galvizo.social.WeiboSession;

final class ShareTextWatcher implements TextWatcher
{
	final MShare share;
	ShareTextWatcher(MShare mShare) {
		share = mShare;
	}

	public final void afterTextChanged(Editable editable) {
		WeiboSession.defaultInviteText = editable.toString();
		int length = share.shareEditText.getText().length();
		if (share.shareEditText != null)
			share.shareEditText.setSelection(length);
		share.hintView.setText(new StringBuilder("\u8fd8\u53ef\u4ee5\u8f93\u5165")
		.append(140 - length).append("\u5b57").toString());
	}

	public final void beforeTextChanged(CharSequence charSequence, int left, int count, int right) {
		// Noop
	}

	public final void onTextChanged(CharSequence charSequence, int left, int before, int count) {
		// Noop
	}
}
