/*
 * Sets up the login screen: a title bar with a hidden back button, and register, login,
 * retrieve-password and two third-party login controls. Each control is wired to a listener class
 * that is given this module. handleIntent shows the back button with a caller-supplied label. The
 * back key opens the exit dialog while no user is logged in; otherwise it saves settings and takes
 * the default action.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.ctrl.AlertPopup;
import com.galvizo.yicai.info.views.VTitleBar;

public class MLogin extends MBaseModule {
	
	protected VTitleBar titleBar = null;	//标题栏
	
	protected Button btnRegist = null;	//注册按钮
	protected Button btnLogin = null;	//登录按钮
	protected TextView btnRetrievePwd = null;	//找回密码按钮
	
	protected EditText edtUsername = null;	//用户名输入框
	protected EditText edtPassword = null;	//用户密码框
	
	protected TextView backButton = null;
	
	private View btnSina = null;
	private View btnQq = null;
    
    public String clientId = "YOUR_QQ_APP_ID"; // 腾讯QQ互联平台的接入应用ID
	
	/**
	 * 登陆对应的scope值
	 */
    String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";

	/**
	 * 打开QQ授权页面
	 */
	static void openQqAuth(MLogin login, String clientId, String target) {
		// Starts TAuthWebViewActivity with the client id, scope, target and a fixed callback URI
		// as extras.
		Intent intent = new Intent(login, TAuthWebViewActivity.class);
		intent.putExtra("client_id", clientId);
		intent.putExtra("scope", login.scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", "auth://tauth.qq.com/");
		login.startActivity(intent);
	}
	
	/**
	 * 离开登录窗口之前保存设置
	 */
	static void beforeExit(MLogin login) {
		saveSettings(login);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public final void handleIntent(Intent intent) {
		Bundle data = intent.getExtras();
		
		// The back button stays hidden unless the intent supplies the "key_backbtn_lbl" extra,
		// whose text becomes its label.
		if(data != null && data.containsKey("key_backbtn_lbl")) {
			String label = data.getString("key_backbtn_lbl");
			backButton.setText(label);
			backButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void initViews() {
		setContentView(R.layout.yicai_login);
		
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if(titleBar != null) {
			titleBar.setTitle("登录");
			backButton = titleBar.addLeftTextButton("退出",R.drawable.yicai_info_btn_back, new ExitLoginListener(this));
			backButton.setVisibility(View.GONE);
		}
		
		btnRegist = (Button) findViewById(R.id.yicai_btn_regist);
		if(btnRegist != null) {
			btnRegist.setOnClickListener(new LoginActionListener(this));
		}
		
		btnLogin = (Button) findViewById(R.id.yicai_btn_login);
		if(btnLogin != null) {
			btnLogin.setOnClickListener(new LoginValidateListener(this));
		}
		
		btnRetrievePwd = (TextView) findViewById(R.id.yicai_btn_retrievepwd);
		if(btnRetrievePwd != null) {
			btnRetrievePwd.setOnClickListener(new OpenRetrievePwdListener(this));
		}
		
		edtUsername = (EditText) findViewById(R.id.yicai_edt_username);
		edtPassword = (EditText) findViewById(R.id.yicai_edt_password);
		
		btnQq = findViewById(R.id.login_btn_qq);//qq登录
		if (btnQq!= null) {
			btnQq.setOnClickListener(new OpenSelfLinkListener(this));
		}

		btnSina = findViewById(R.id.login_btn_sina);//微博登录
		if (btnSina!= null) {
			btnSina.setOnClickListener(new SinaLoginListener(this));
		}
	}
	
	@Override
	public final void setupData() {
		edtUsername.setText(AppConfig.publicKeyPath);
		edtUsername.requestFocus();
		// Places the cursor after the prefilled text in the username field.
		edtUsername.setSelection(edtUsername.getText().length());
		
		edtPassword.setText(AppConfig.accountName);
	}
	
	@Override
	public void onLoginResponse(ServerRequest req) {
		// The loading indicator is dismissed before the inherited response handling runs.
		dismissLoading();
		super.onLoginResponse(req);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A null userId or "-1" counts as not logged in, so back opens the exit dialog instead
			// of leaving.
			if(AppConfig.userId == null || AppConfig.userId.equals("-1")) {
				showExitDialog();
				handled = true;
			} else {
				saveSettings(this);
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		
		return handled;
	}
	
	public final void showRegisterDialog() {
		ViewGroup txtView = (ViewGroup)getLayoutInflater().inflate(R.layout.calertdialogl, null);

		AlertPopup alertDialog = new AlertPopup(this, txtView, 0.6f);
		
		alertDialog.show();
		
		alertDialog.setTitle("　软件注册？");
		alertDialog.setMessage("按“确定”按钮注册成为免费用户。登录密码将以短信形式发送到您手机。");
		
		// Confirm runs SendSmsListener and cancel runs DismissDialogListener; both get this
		// dialog.
		alertDialog.setConfirmListener(new SendSmsListener(this, alertDialog));
		alertDialog.setCancelListener(new DismissDialogListener(this, alertDialog));
	}
}
