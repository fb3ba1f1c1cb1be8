/*
 * Password recovery screen with a title bar back button and a retrieve button; each button's
 * action is handled by its own listener class. handleIntent and setupData do nothing.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.views.VTitleBar;

/**
 * <pre>
 *   找回密码页
 * </pre>
 */
public class MRetrievePwd extends MBaseModule {

	/*-------------------------------------------*/

	// 标题栏
	protected VTitleBar titleBar = null;
	protected Button retrieveButton = null;

	/*-------------------------------------------*/

	@Override
	public final void handleIntent(Intent oIntent) {
	}

	@Override
	public final void initViews() {

		// The layout must be set before the lookups below.
		setContentView(R.layout.alert_retrievepwd);

		// Title Bar
		VTitleBar bar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (bar != null) {
			bar.setTitle("找回密码");
			bar.addLeftTextButton("返回", R.drawable.alert_bg_back,
					new RetrievePwdCloseListener(this));
		}

		retrieveButton = (Button) findViewById(R.id.yicai_btn_retrievepwd);
		if (retrieveButton != null) {
			// Wired only when the layout contains the button.
			retrieveButton.setOnClickListener(new RetrievePwdClickListener(this));
		}
	}

	@Override
	public final void setupData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
}
