/*
 * Registration screen with a title bar that holds a back button and an about icon, plus a register
 * button; each control's action goes to its own listener class. handleIntent and setupData do
 * nothing, so no intent data or loaded state is used.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.views.VTitleBar;

/**
 * <pre>
 *   注册页模块
 * </pre>
 */
public class MRegist extends MBaseModule {

	/*-------------------------------------------*/

	// 标题栏
	protected VTitleBar titleBar = null;

	protected Button registButton = null;

	/*-------------------------------------------*/

	@Override
	public final void handleIntent(Intent oIntent) {
	}

	@Override
	public final void initViews() {

		// The layout must be set before the lookups below.
		setContentView(R.layout.alert_regist);

		// Title Bar
		VTitleBar bar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (bar != null) {
			bar.setTitle("用户注册");
			bar.addLeftTextButton("返回", R.drawable.alert_bg_back,
					new RegistCloseListener(this));

			View view = bar.addRightIconButton(
					R.drawable.alert_bg_btn,
					R.drawable.alert_btn_about,
					new RegistAboutListener(this));
			// Adds 15 pixels of padding to the left and right of the about icon button.
			view.setPadding(15, 0, 15, 0);
		}

		registButton = (Button) findViewById(R.id.yicai_btn_regist);
		if (registButton != null) {
			// The register button's click goes to RegistNoopListener.
			registButton.setOnClickListener(new RegistNoopListener(this));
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
