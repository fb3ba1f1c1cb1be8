/*
 * Settings screen activity. initViews inflates the settings layout, finds each row and attaches a
 * click, seek or switch listener to it. onResume then fills the rows from AppConfig: the buy or
 * charge label, a formatted date from channelId, the offline switch, and the refresh interval
 * shown both as text and as seek bar progress. saveRefreshSettings writes the seek bar and offline
 * switch back into AppConfig. handleIntent changes backButton without a null check, so the title
 * bar's back button must already exist when it runs.
 */
package com.galvizo.yicai.info.modules;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.views.VSwitchButton;
import com.galvizo.yicai.info.views.VTitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MSheZhi extends MBaseModule
{
	protected VTitleBar titleBar; //标题区
	protected TextView feedbackView; //意见反馈
	protected TextView aboutView; //关于我们
	protected TextView helpView; //使用帮助
	protected SeekBar refreshSeekBar; //刷新频率
	protected TextView refreshLabel; //刷新频率显示
	protected VSwitchButton offlineDownloadSwitch; //离线下载开关值
	protected TextView changePwdView; //修改密码
	protected TextView recommendView; //推荐给好友
	protected TextView deadlineView;//有效期
	
	/**
	 * Seek bar progress 0 stands for 5 seconds. saveRefreshSettings adds this offset and onResume
	 * subtracts it, so change both together. For example, progress 10 is stored as 15 and shown as
	 * "15秒".
	 */
	protected int refreshOffset = 5; //刷新的时间偏移量5s

	protected TextView upgradeView;//系统更新
	VSwitchButton ggThemeSwitch;//主题开关
	private CheckBox ggThemeAutoCheck;
	protected Button exitButton;//退出登陆
	protected TextView backButton;
	protected TextView bookButton;
	protected TextView chargeView;//购买信息服务
	private View userAgreementView;
	private View riskTipsView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void handleIntent(Intent intent) {
		// Only a non-null string under key_backbtn_lbl changes the label; missing extras, a
		// missing key or a null value leave the default "返回".
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("key_backbtn_lbl")) {
				String backLbl = bundle.getString("key_backbtn_lbl");
				if (backLbl != null) {
					backButton.setText(backLbl);
				}
			}
		}
	}

	@Override
	public final void initViews() {
		// 设置页面布局
		setContentView(R.layout.yicai_info_module_shezhi);

		// 工具栏
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		// Every lookup in this method is null-checked, so a layout without a given row just gets
		// no listener for it; onResume and saveRefreshSettings still use bookButton,
		// refreshSeekBar and offlineDownloadSwitch unchecked, so the layout must provide those.
		if (titleBar != null) {
			titleBar.setTitle("设置");

			// 添加返回按钮
			backButton = titleBar.addLeftTextButton("返回",
					R.drawable.yicai_info_btn_back, new SheZhiCloseListener(this));
		}

		// 意见反馈
		feedbackView = (TextView) findViewById(R.id.yicai_info_shezhi_feedback_tv);
		if (feedbackView != null) {
			feedbackView.setOnClickListener(new FeedbackOpenClick(this));
		}

		// 关于我们
		aboutView = (TextView) findViewById(R.id.yicai_info_shezhi_about_tv);
		if (aboutView != null) {
			aboutView.setOnClickListener(new SettingsJClick(this));
		}
		
		// 使用帮助
		helpView = (TextView) findViewById(R.id.yicai_info_shezhi_help);
		if (helpView != null) {
			helpView.setOnClickListener(new HelpOpenClick(this));
		}

		// 刷新频率
		refreshLabel = (TextView) findViewById(R.id.yicai_info_shezhi_refresh_tv);
		refreshSeekBar = (SeekBar) findViewById(R.id.yicai_info_shezhi_refresh_bar);
		if (refreshSeekBar != null) {
			refreshSeekBar.setOnSeekBarChangeListener(new SeekBarDelayListener(this));
		}
		
		// 离线下载
		offlineDownloadSwitch = (VSwitchButton) findViewById(R.id.yicai_info_shezhi_offlinedownload_cb);
		if (offlineDownloadSwitch != null) {
			offlineDownloadSwitch.setOnSwitchListener(new FlagSetterListener(this));
		}
		
		// 主题开关
		ggThemeSwitch = (VSwitchButton)findViewById(R.id.yicai_info_shezhi_gg_theme);
		if (ggThemeSwitch != null) {
			// The switch starts from AppConfig.dayTheme, so its checked state stands for the day
			// theme.
			ggThemeSwitch.setChecked(AppConfig.dayTheme);
			ggThemeSwitch.setOnSwitchListener(new ToggleListener(this));
		}
		
		//主题自动切换
		ggThemeAutoCheck = (CheckBox)findViewById(R.id.yicai_info_shezhi_gg_theme_auto);
		if(ggThemeAutoCheck != null){
			ggThemeAutoCheck.setChecked(AppConfig.autoTheme);
			ggThemeAutoCheck.setOnCheckedChangeListener(new NightModeCheckListener(this));
		}
		
		// 修改密码
		changePwdView = (TextView) findViewById(R.id.yicai_info_shezhi_changepwd);
		if (changePwdView != null) {
			changePwdView.setOnClickListener(new OpenChangePwdClick(this));
		}
		
		//收费按钮
		bookButton = (TextView) findViewById(R.id.yicai_info_shezhi_book_btn);
		if(bookButton != null) {
			bookButton.setOnClickListener(new SheZhiSettingListener(this));
		}

		// 推荐给好友
		recommendView = (TextView) findViewById(R.id.yicai_info_shezhi_recommend_tv);
		if (recommendView != null) {
			recommendView.setOnClickListener(new SheZhiClickListener(this));
		}
		
		//有效期
		deadlineView = (TextView) findViewById(R.id.yicai_info_shezhi_deadline_tv);
		
		//系统更新
		upgradeView = (TextView) findViewById(R.id.yicai_info_shezhi_upgrade_tv);
		if (upgradeView != null) {
			upgradeView.setOnClickListener(new CheckVersionClick(this));
		}
		
		exitButton = (Button) findViewById(R.id.yicai_info_shezhi_exit_btn);
		if(exitButton != null) {
			exitButton.setOnClickListener(new SettingsReloadClick(this));
		}
		
		// The agreement and risk-tip rows are looked up as plain View, so any view type in the
		// layout can carry these clicks.
		userAgreementView = findViewById(R.id.yicai_info_shezhi_yhxy);
		if(userAgreementView != null) {
			userAgreementView.setOnClickListener(new SettingsGClick(this));
		}
		
		riskTipsView = findViewById(R.id.yicai_info_shezhi_fxts);
		if(riskTipsView != null) {
			riskTipsView.setOnClickListener(new SettingsFClick(this));
		}
		
		chargeView = (TextView) findViewById(R.id.yicai_info_shezhi_charge);
		if(chargeView != null) {
			chargeView.setOnClickListener(new SettingsChargeClick(this));
		}
		
	}
	
	@Override
	public final void setupData() {

	}
	
	/**
	 * Copies the on-screen refresh and offline-download choices into AppConfig; neither view is
	 * null-checked here, so initViews must have found both.
	 */
	public final void saveRefreshSettings() {
		//更新刷新参数
		AppConfig.refreshTime = refreshSeekBar.getProgress() + refreshOffset;

		//离线下载开关值
		AppConfig.offlineDownload = offlineDownloadSwitch.isChecked();
	}

	/**
	 * 打开风险提示页面
	 */
	protected final void openRiskTips() {
		//拼接页面参数
		Intent intent = new Intent(this, MWebView.class);
		// MWebView reads the content_url extra and loads it, so the page shown is whatever the
		// yicai_info_fxts string resource holds.
		intent.putExtra("content_url", getResources().getString(
				R.string.yicai_info_fxts));
		startActivity(intent);
	}

	/**
	 * 打开用户协议页面
	 * 
	 */
	protected final void openUserAgreement() {
		//拼接页面参数
		Intent intent = new Intent(this, MWebView.class);
		// Same path as openRiskTips, with the address taken from yicai_info_yhxy.
		intent.putExtra("content_url", getResources().getString(
				R.string.yicai_info_yhxy));
		startActivity(intent);
	}
	
	
	/**
	 * 退出
	 */
	public final void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only the dialog is built here; whatever a button does runs in the listener object
		// attached to it.
		builder.setTitle("系统提示").setMessage("是否确定退出当前账号？").setNegativeButton("取消", new DismissDialogClick(this))
			.setPositiveButton("确定", new LogoutConfirmClick(this));

		builder.create().show();
	}
	
	
	/**
	 * 弹出关于
	 */
	public final void showAboutDialog(){
	     
		//实例化一个LayoutInflater对象
		LayoutInflater inflater = getLayoutInflater();
		
		//把XML里面的布局文件加载成视图
		View contentView = inflater.inflate(
				R.layout.yicai_info_module_shezhiabout, null);
		
		//定义一个alertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The about layout is inflated with a null root and placed in the dialog through setView,
		// with a single close button.
		builder.setTitle("关于").setView(contentView).setNegativeButton("关闭", new CancelDialogClick(this));

		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// If the title bar supplied a back button, the key press becomes that button's click and
		// is consumed. Otherwise the case falls out of the switch to the default handling below.
		case KeyEvent.KEYCODE_BACK: {
			if (backButton != null) {
				backButton.performClick();
				return true;
			}
		}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onLoginResponse(ServerRequest request) {
		super.onLoginResponse(request);
	}
	
	@Override
	public void onUpgradeInfoResponse(TextRequest request) {
		// Hides the loading indicator before the result is passed on to the base handling.
		dismissLoading();
		super.onUpgradeInfoResponse(request);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// User types eight and twelve get the buy label. Every other type, four included, gets the
		// charge label, because the last two branches set the same string.
		if(AppConfig.isUserTypeEight() || AppConfig.isUserTypeTwelve()) {
			bookButton.setText(getResources().getString(R.string.info_access_buy_btnlbl));
		} else if(AppConfig.isUserTypeFour()) {
			bookButton.setText(getResources().getString(R.string.info_access_charge_btnlbl));
		} else {
			bookButton.setText(getResources().getString(R.string.info_access_charge_btnlbl));
		}
		if(deadlineView != null) {
			//日期转化
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
			try
			{
			  Date date = sdf1.parse(AppConfig.channelId);
			  SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日"); 
			  deadlineView.setText(sdf.format(date));
			}
			catch (ParseException e)
			{
				// Text that does not parse as a date is shown unchanged.
				deadlineView.setText(AppConfig.channelId);
			    e.printStackTrace();
			}
		}
		
		//离线下载
		if(offlineDownloadSwitch != null) {
			offlineDownloadSwitch.setChecked(AppConfig.offlineDownload);
		}
		
		//刷新频率
		if(refreshLabel != null) {
			// The label shows the stored seconds, while the bar below is set to that value minus
			// the offset.
			refreshLabel.setText(AppConfig.refreshTime + "秒");
		}
		
		if(refreshSeekBar != null) {
			// Inverse of saveRefreshSettings: a stored 15 puts the bar at progress 10.
			refreshSeekBar.setProgress(AppConfig.refreshTime - refreshOffset);
		}
		
		if(aboutView != null) {
			// The about row shows the app_version string resource in place of its layout text.
			aboutView.setText(R.string.app_version);
		}
	}
}
