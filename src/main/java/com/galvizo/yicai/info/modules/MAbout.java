/*
 * Builds the about screen. It shows the app version, read from the package manager, in a text view
 * that opens a version check when tapped. It also gives the title bar a back button and wires the
 * download button. The intent and data hooks do nothing.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.views.VTitleBar;

public class MAbout extends MBaseModule {
	final String aboutUrl = "http://wap2.stockapp.example/android.html";

	@Override
	public final void handleIntent(Intent intent) {
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.alert_about);
		TextView versionText = (TextView) findViewById(R.id.about_version);
		// Every view lookup is null-checked, so a layout missing any of these ids simply skips
		// that part.
		if (versionText != null) {
			String version = "\u770B\u6DA8 v";
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				version += packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			versionText.setText(version);
			versionText.setOnClickListener(new CheckVersionClick(this));
		}

		VTitleBar titleBar = (VTitleBar) findViewById(R.id.alert_titlebar);
		if (titleBar != null) {
			titleBar.setTitle("\u5173\u3000\u4e8e");
			titleBar.addLeftBackButton(new TrendClickListener(this));
		}

		View downloadButton = findViewById(R.id.download_emoney_stock);
		if (downloadButton != null) {
			downloadButton.setOnClickListener(new DownloadClickListener(this));
		}

	}

	@Override
	public final void setupData() {
	}

}
