/*
 * User-center screen. initViews titles the bar, adds back and about buttons, shows the
 * change-password row only for server types below 3, and fills in the user name according to
 * ServerRequest.serverType. showLogoutDialog builds a custom AlertPopup whose confirm and cancel
 * clicks go to separate listener objects.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.social.WeiboSession;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.ctrl.AlertPopup;
import com.galvizo.yicai.info.views.VTitleBar;

/**
 * 用户中心
 */
public class MUserCenter extends MBaseModule {
	private VTitleBar titleBar;//标题栏
	/**
	 * Kept as a field so the popup stays reachable after showLogoutDialog returns; each call
	 * replaces it with a new one.
	 */
	AlertPopup dialog;
	
	@Override
	public final void handleIntent(Intent intent) {
		//do nothing
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.alert_user_center);
		
		//标题栏
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			titleBar.setTitle("用户中心");
			
			// 添加返回按钮
			titleBar.addLeftBackButton(new UserCenterCloseClick(this));
						
			// 添加关于按钮
			ImageButton btnAbout=titleBar.addRightIconButton(R.drawable.alert_bg_btn,R.drawable.about, new OpenAboutClick(this));
			if (btnAbout != null)
			{
				// LayoutParams takes raw pixels, so the about button is 70 pixels wide, not 70 dp,
				// with 5-pixel margins on the right, top and bottom.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = 5;
				params.topMargin = 5;
				params.bottomMargin = 5;
				btnAbout.setLayoutParams(params);
			}
		}		
		
		//修改密码
		View changePwd = findViewById(R.id.alert_change_pwd);
		if (changePwd != null) {
			//只能手机注册才可以修改密码
			if(ServerRequest.serverType<3){
				changePwd.setVisibility(View.VISIBLE);
			}else{
				changePwd.setVisibility(View.INVISIBLE);
			}
			changePwd.setOnClickListener(new UserCenterChangePwdClick(this));
		}

		//注销登陆
		View logout = findViewById(R.id.alert_logout);
		if (logout != null) {
			logout.setOnClickListener(new UserCenterRefreshClick(this));
		}
		
		TextView user = (TextView) findViewById(R.id.userName);
		if (user != null)
		{
			String showText = "";
			
			// Type 3 shows the QQ name and type 4 shows the Weibo name when
			// non-empty. Any other type shows the phone user line.
			if(ServerRequest.serverType == 3){
				// An empty or null session name leaves only the source suffix, shown as
				// "(来自腾讯QQ)".
				String userName = "";
				if (!TextUtils.isEmpty(WeiboSession.tencentWeiboName))
					userName = WeiboSession.tencentWeiboName;
				showText = userName + "(来自腾讯QQ)";
			}else if(ServerRequest.serverType == 4){
				String userName = "";
				if (!TextUtils.isEmpty(WeiboSession.sinaWeiboName))
					userName = WeiboSession.sinaWeiboName;
				showText = userName + "(来自新浪微博)";
			}else{
				showText = "手机用户：" + AppConfig.publicKeyPath;
			}
			
			user.setText(showText);
		}
		
	}
	
	@Override
	public final void setupData() {
		//do nothing
	}
	
	public final void showLogoutDialog() {
		ViewGroup customAlert = (ViewGroup)getLayoutInflater().inflate(
				R.layout.calertdialogl, null);
		// show runs before the title, message and listeners are set, so those setters act on a
		// popup that is already on screen.
		dialog = new AlertPopup(this,customAlert,0.4f);
		dialog.show();
		dialog.setTitle("\u3000温馨提示"); 
		dialog.setMessage("您确定要注销吗？"); 
		dialog.setConfirmListener(new LogoutClick(this));
		dialog.setCancelListener( new DismissPopupClick(this));
	}
	
}
