/*
 * Changes the account password: initViews binds the title bar, submit button and three edit
 * fields, validateInput checks the entries, and submitChangePwd queues an AccountLoginRequest
 * carrying them. Success and error both come back to onChangePwdResponse, which hides the loading
 * indicator and shows either the server's messages or its title and text. A zero result code
 * stores the request token in AppConfig.accountName and saves the settings. That stored value is
 * what the next validation compares the old password against.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.galvizo.chart.data.AccountLoginRequest;
import com.galvizo.chart.data.MessageResponse;
import com.galvizo.chart.data.ResultMessage;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.views.VTitleBar;

import java.util.Vector;

public class MChangePwd extends MBaseModule {
	/**
	 * Static, so changing it affects the title that initViews sets on every later instance.
	 */
	public static String changePwdTitle = "修改密码"; 

	protected VTitleBar titleBar = null;
	
	protected Button submitButton = null;
	
	protected EditText oldPwdEdit = null;
	
	protected EditText newPwdEdit = null;
	
	protected EditText confirmPwdEdit = null;

	@Override
	public final void handleIntent(Intent intent) {

	}

	@Override
	public final void initViews() {
		// The edit fields found in this layout are used later without null checks.
		this.setContentView(R.layout.alert_changepwd);
		this.titleBar = (VTitleBar)this.findViewById(R.id.yicai_info_titlebar);
		
		
		
		if(this.titleBar != null)
		{
			this.titleBar.setTitle(changePwdTitle);

			this.titleBar.addLeftTextButton("返回", R.drawable.alert_bg_back, new FinishPwdOnClick(this));
			
		}
		
		this.submitButton = (Button)this.findViewById(R.id.yicai_changepwd_btn_submit);
		if(this.submitButton != null)
		{
			this.submitButton.setOnClickListener(new ChangePwdSubmitOnClick(this));
			
		}
		this.oldPwdEdit = (EditText)this.findViewById(R.id.yicai_changepwd_edt_oldpwd);
		
		this.newPwdEdit = (EditText)this.findViewById(R.id.yicai_changepwd_edt_newpwd);
		
		this.confirmPwdEdit = (EditText)this.findViewById(R.id.yicai_changepwd_edt_confirmpwd);
		

	}

	@Override
	public final void setupData() {


	}

	public final void clearInputs() {
		this.oldPwdEdit.setText("");
		
		this.newPwdEdit.setText("");
		
		this.confirmPwdEdit.setText("");
		
		this.oldPwdEdit.requestFocus();
	}

	public final void submitChangePwd(String oldPwd, String newPwd, String confirmPwd) {
		this.showDefaultLoading();
		AccountLoginRequest loginRequest = new AccountLoginRequest(oldPwd, newPwd, 
				confirmPwd, AppConfig.getCurrentStatus());
		loginRequest.postData(AppConfig.quoteUrl);
		loginRequest.setSequence(AppConfig.getCurrentStatus());
		// Success and error share one handler, named here as a string that must match
		// onChangePwdResponse; that handler also dismisses the loading indicator shown above.
		loginRequest.setSuccessCallback(this, "onChangePwdResponse");
		loginRequest.setErrorCallback(this, "onChangePwdResponse");
		OperationQueue.getInstance().enqueue(loginRequest);   
	}
	

	/**
	 * Checks stop at the first failure, which gets its own dialog and a false result; with an
	 * empty old password, only that is reported. The old password must equal
	 * AppConfig.accountName, the new one must be non-empty and differ from it, and the
	 * confirmation must match it exactly.
	 */
	public final boolean validateInput() {
		
		String oldPwd = this.oldPwdEdit.getText().toString();
		
		String newPwd = this.newPwdEdit.getText().toString();
		
		String newPwdConfirm = this.confirmPwdEdit.getText().toString();
		
		String password = AppConfig.accountName;
		
		
		boolean ret = false;
		
		if(oldPwd.length() == 0)
		{
			this.showMessageDialog("温馨提示", "原密码不能为空！", 
					"确定");  
		}
		else if(!oldPwd.equals(password))
		{
			this.showMessageDialog("温馨提示", "原密码不正确！", 
					"确定");  
		}
		else if(newPwd.length() == 0)
		{
			this.showMessageDialog("温馨提示", "新密码不能为空！", 
					"确定");  
		}
		else if(newPwd.equals(oldPwd))
		{
			this.showMessageDialog("温馨提示", "新密码不能与旧密码相同！", 
					"确定");  
		}
		else if(newPwdConfirm.length() == 0)
		{
			this.showMessageDialog("温馨提示", "新密码确认不能为空！", 
					"确定");  
		}
		else if(!newPwdConfirm.equals(newPwd))
		{
			this.showMessageDialog("温馨提示", "两次密码输入不一致！", 
					"确定");  
		}
		else
		{
			ret = true;
		}

		return ret;

	}
	public void onChangePwdResponse(AccountLoginRequest request) 
	{
		
		this.dismissLoading();
		
		if(request != null)
		{
			MessageResponse message = (MessageResponse)request.getResult();
			
			
			Vector msgs = message.getMessages();
			
			// Server messages take priority. They are joined with a newline between each and none
			// after the last, so messages A and B show as A, a newline, then B. When there are
			// messages, the result code is not checked.
			if(msgs.size() > 0)
			{
				
				
				String msg = "";
				
				for(int i = 0;i < msgs.size();i++)
				{
					
					if(i != msgs.size() - 1)
					{
						msg += ((ResultMessage)msgs.get(i)).getMessage() + "\n";
					}
					else
					{
						msg += ((ResultMessage)msgs.get(i)).getMessage();
					}
				}
				
				this.showMessageDialog("温馨提示", msg, "确定");
				
				return;
			}
			
			if(message.getCode() == 0)
			{
				AppConfig.accountName = request.getToken();
				
				MBaseModule.saveSettings(this);
			}
			this.showMessageDialog(message.getTitle(),
					message.getMessage(), "确定")
					.setOnDismissListener(new ChangePwdOnDismiss(this));
		}
	}
	
	@Override
	public void onLoginResponse(ServerRequest request) {	
		super.onLoginResponse(request);
	}

}
