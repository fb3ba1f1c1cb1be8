/*
 * Shows the recharge screen, whose back button label can be replaced through a key_backbtn_lbl
 * intent extra. It wraps login with a loading indicator: the indicator is shown before the
 * inherited loginWithPassword runs and dismissed when onLoginResponse arrives.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.info.views.VTitleBar;

public class MCharge extends MBaseModule {
	public static String chargeTitle = "卡密充值"; 
	
	protected VTitleBar titleBar = null;
	
	protected TextView backLabel = null;

	@Override
	public final void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		// backLabel exists only after initViews has found the title bar, so this needs that order;
		// a present key with a null value falls back to the default label.
		if(extras != null && extras.containsKey("key_backbtn_lbl"))
		{
			String label = extras.getString("key_backbtn_lbl");
			if(label == null)
			{
				label = "返回";
			}

			this.backLabel.setText(label);
		}
	}

	@Override
	public final void initViews() {
		this.setContentView(R.layout.cstock_system_recharge);
		this.titleBar = (VTitleBar)this.findViewById(R.id.yicai_info_titlebar);
		if(this.titleBar != null)
		{	
			this.backLabel = this.titleBar.addLeftTextButton("返回", R.drawable.yicai_info_btn_back, new FinishChargeOnClick(this));
			this.titleBar.setTitle(chargeTitle);
		}
	}

	@Override
	public final void setupData() {

	}
	
	@Override
	public final void loginWithPassword(String strAcc, String strPwd, String token)
	{
		this.showDefaultLoading();
		super.loginWithPassword(strAcc, strPwd, token);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The static title becomes the resource string and is seen by every later instance.
		chargeTitle = this.getString(R.string.info_shezhi_charge_lbl);
	}
	
	@Override
	public void onLoginResponse(ServerRequest request)
	{
		this.dismissLoading();
		super.onLoginResponse(request);
	}
}
