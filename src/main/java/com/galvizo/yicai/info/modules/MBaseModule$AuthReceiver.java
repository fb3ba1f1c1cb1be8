/*
 * Receives the login broadcasts that MBaseModule.onCreate registers it for. The
 * cn.galvizo.level2.sina.login action calls module.loginSina. Any other non-null action reads the
 * access_token extra and stores it in module.authToken, shows dialog 0 unless the activity is
 * finishing, and passes the token on with a TencentAuthListener.
 */
package com.galvizo.yicai.info.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MBaseModule$AuthReceiver extends BroadcastReceiver 
{
	final MBaseModule module;

	public MBaseModule$AuthReceiver(MBaseModule module)
	{
		super();
		this.module = module;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.module.showLoading("");
		String action = intent.getAction();
		// Set for every broadcast, before the action is checked.
		this.module.authed = true;
		if(action!=null && action.equals("cn.galvizo.level2.sina.login"))
		{
			this.module.loginSina();
		}
		else if(action!=null)
		{
			Bundle values = intent.getExtras();
			values.getString("raw");
			String token = values.getString("access_token");
			values.getString("expires_in");
			values.getString("error");
			values.getString("error_description");
			if(token!=null)
			{
				this.module.authToken = token;
				if(!this.module.isFinishing())
				{
					this.module.showDialog(0);
				}
				com.tencent.tauth.e.a(token, new TencentAuthListener(this));
			}
		}
	}
}
