/*
 * Recharge form where the user enters a card number and password. submitRecharge validates both
 * fields and posts an OrderRequest. Success and error both land in onHttpResponse, which reports
 * the outcome either in a dialog or in the error text. A status code of 0 also logs in again and
 * clears the cache. updatePhoneText shows the session's account number and reruns when the layout
 * changes.
 */
package com.galvizo.yicai.info.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.chart.data.OrderRequest;
import com.galvizo.chart.data.ResultMessage;
import com.galvizo.chart.data.StatusResponse;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.modules.MBaseModule;

import java.util.Vector;

public class CBlockSystemRecharge extends VBaseView {

	private TextView rechargeButton;
	private TextView phoneText;
	private TextView instructionsText;
	private TextView errorText;
	EditText cardNumInput, passwordInput;
	String cardNumber, cardPassword;

	/**
	 * Holds the last non-empty status message; updatePhoneText copies it into errorText.
	 */
	private String errorMessage;

	private ProgressDialog progressDialog;
	private Handler handler = new Handler();


	public CBlockSystemRecharge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CBlockSystemRecharge(Context context) {
		super(context);
	}

	/**
	 * The dialog cannot be dismissed with back; its single button uses RechargeDismissListener.
	 */
	final AlertDialog showAlert(String title, String message, String buttonText) {
		AlertDialog.Builder buider = new AlertDialog.Builder(getContext());
		buider.setMessage(message).setTitle(title).setCancelable(false)
				.setPositiveButton(buttonText, new RechargeDismissListener(this));
		AlertDialog alert = buider.create();
		alert.show();
		return alert;
	}

	private void updatePhoneText() {
		String text = "";
		// Without a session the account line is blank.
		if (AppConfig.session != null) {
			text = "您的充值帐号为："+AppConfig.session.getAccountNumber();
		}
		phoneText.setText(text);
		if (errorMessage != null && errorText != null) {
			errorText.setText(errorMessage);
		}
	}

	// 校验卡号和密码后提交充值请求
	static void submitRecharge(CBlockSystemRecharge recharge) {
		// An empty card number is reported before the password is checked. Nothing is sent while
		// either field is empty.
		if (recharge.cardNumInput.getText() != null
				&& recharge.cardNumInput.getText().toString().length() <= 0) {
			recharge.showAlert("软件缴费", "卡号输入错误, 请重新输入!", "确定");
		} else if (recharge.passwordInput.getText() != null
				&& recharge.passwordInput.getText().toString().length() <= 0) {
			recharge.showAlert("软件缴费", "密码输入错误, 请重新输入!", "确定");
		} else {
			String account = "";
			int userId;
			// Without a session the order goes out with user id 0 and an empty account. With a
			// session, the id is read from getMinVersion.
			if (AppConfig.session != null) {
				userId = AppConfig.session.getMinVersion();
				account = AppConfig.session.getAccountNumber();
			} else {
				userId = 0;
			}
			OrderRequest request = new OrderRequest(userId);
			// The field values are copied into cardNumber and cardPassword just before sending.
			if (recharge.cardNumInput != null && recharge.cardNumInput.getText() != null) {
				recharge.cardNumber = recharge.cardNumInput.getText().toString();
			}
			if (recharge.passwordInput != null && recharge.passwordInput.getText() != null) {
				recharge.cardPassword = recharge.passwordInput.getText().toString();
			}
			request.setOrder(account, recharge.cardNumber, recharge.cardPassword, "", "");
			request.setSuccessCallback(recharge, "onHttpResponse");
			// Errors reuse onHttpResponse, so that method must cope with a missing result.
			request.setErrorCallback(recharge, "onHttpResponse");
			request.setStartCallback(recharge, "onHttpStart");
			request.postData(AppConfig.quoteUrl);
			OperationQueue.getInstance().enqueue(request);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rechargeButton = (TextView) findViewById(R.id.system_recharge_rechargebtn);

		cardNumInput = (EditText) findViewById(R.id.system_recharge_cardnum);
		passwordInput = (EditText) findViewById(R.id.system_recharge_cardpwd);
		phoneText = (TextView) findViewById(R.id.system_recharge_phone);
		instructionsText = (TextView) findViewById(R.id.system_recharge_rechargeinsturctions);
		errorText = (TextView) findViewById(R.id.system_recharge_error);

		if (rechargeButton != null) {
			rechargeButton.setOnClickListener(new RechargeClickListener(this));
		}

	}

	/**
	 * 充值请求回调方法
	 */
	public void onHttpResponse(OrderRequest _request) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A null request and a null result both show the same empty-reply alert.
		if (_request == null) {
			showAlert("温馨提示", "返回信息为空", "确定");
			return;
		}
		StatusResponse status = (StatusResponse) _request.getResult();

		if (status == null) {
			showAlert("温馨提示", "返回信息为空", "确定");
			return;
		}

		String msg = status.getMessage();
		// With no top-level message, the first entry of the message list is shown. The generic
		// alert appears only when both are empty.
		if (msg == null || msg.equals("")) {
			Vector<ResultMessage> _items = status.getMessages();
			if (_items != null && _items.size() > 0) {
				ResultMessage item = _items.get(0);
				showAlert("温馨提示", item.getMessage(), "确定");
			} else {

				showAlert("温馨提示", "返回信息为空", "确定");
			}
		} else {
			// A non-empty message is shown inline in errorText rather than in a dialog.
			errorMessage = msg;
			updatePhoneText();
			// Code 0 counts as success: the module logs in again with the stored key path, account
			// name and device serial, then calls clearCache(2000L).
			if (status.getCode() == 0) {
				if (getContext() instanceof MBaseModule) {
					MBaseModule context = (MBaseModule) getContext();
					context.loginWithPassword(AppConfig.publicKeyPath, AppConfig.accountName,
							context.getDeviceSerial());
					context.clearCache(2000L);
				}
			}

		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Refreshes only when the layout actually changed. This relies on phoneText having been
		// found in onFinishInflate.
		if (changed) {
			updatePhoneText();
		}
	}
}
