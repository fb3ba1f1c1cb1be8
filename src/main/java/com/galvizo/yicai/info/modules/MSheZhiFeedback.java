/*
 * Feedback form. initViews wires the back button and the submit button, validateInput rejects
 * empty content with a dialog, and submitFeedback posts the chosen type and text to the feedback
 * endpoint through OperationQueue. Success and error both come back to onFeedbackResponse, which
 * hides the loading indicator that submitFeedback showed and turns the server's reply into a
 * message.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.net.http.UrlParams;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.views.VTitleBar;

/**
 * 设置:意见反馈.
 */
public class MSheZhiFeedback extends MBaseModule {
	protected VTitleBar titleBar; // 工具栏
	protected Spinner typeSpinner; // 反馈类型
	protected EditText contentEdit; // 反馈内容
	protected Button submitButton; //提交

	private final String errorMessage = "提交失败，请稍后再试！";
	private final String successMessage = "提交成功！感谢您的建议，我们会尽快处理！";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void handleIntent(Intent intent) {
		//do nothing
	}

	@Override
	public final void initViews() {
		
		//页面布局
		setContentView(R.layout.yicai_info_module_shezhifeedback);
		
		//工具条
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			titleBar.setTitle("意见反馈");

			// 添加返回按钮
			titleBar.addLeftTextButton("设置", R.drawable.yicai_info_btn_back, new FeedbackCloseClick(this));
		}
		
		//反馈类型
		typeSpinner = (Spinner) findViewById(R.id.info_feedback_type_sp);
		
		//意见内容
		contentEdit = (EditText) findViewById(R.id.info_feedback_content_edt);
		
		//提交按钮
		submitButton = (Button) findViewById(R.id.info_feedback_submit_btn);
		if (submitButton != null) {
			submitButton.setOnClickListener(new FeedbackSubmitClick(this));
		}
	}

	@Override
	public final void setupData() {
		//do nothing
	}
	
	public final boolean validateInput() {
		 
		// Only zero-length text is rejected; content made only of spaces passes.
		if (contentEdit.getText().length() == 0)
		{
			showMessageDialog("温馨提示", "反馈信息为空，请您重新输入。", "确定");
			return false;
		}

		return true;
	}
	
	/**
	 * 意见反馈
	 * 
	 */
	public final void submitFeedback() {
		// The spinner's zero-based position is sent plus one, so the first type goes out as 1.
		showDefaultLoading();

		//反馈类型
		int typePos = typeSpinner.getSelectedItemPosition() + 1;

		//反馈内容
		String contentStr = contentEdit.getText().toString();

		//构造服务请求
		TextRequest request = new TextRequest();
		request.post("http://" + getString(R.string.server_host) + "/mobile/feedback/insertfeedback.aspx");
		UrlParams params = new UrlParams();

		// The phone field takes AppConfig.publicKeyPath, the same value MUserCenter shows for a
		// phone user; productID is always 11.
		params.addParam("phone", AppConfig.publicKeyPath);
		params.addParam("feedback", typePos);
		params.addParam("feedcontent", contentStr);
		params.addParam("productID", 11);
		request.setParams(params);

		// Both callbacks name the handler by string, so the text must match the method name below.
		request.setSuccessCallback(this, "onFeedbackResponse");
		request.setErrorCallback(this, "onFeedbackResponse");

		//发送请求
		OperationQueue.getInstance().enqueue(request);
	}
	
	/**
	 * 意见反馈
	 * 
	 */
	public void onFeedbackResponse(TextRequest request) {
		dismissLoading();
		if (request == null)
			return;
		
		// A failed request gives a network toast. Otherwise a reply of "0" shows the error
		// message, "1" shows the thanks message, and any other reply text is shown to the user as
		// it is.
		if (request.isFailed())
		{
			showToast("网络异常，请检查网络是否畅通后再试！");
		}
		else
		{
			String str = (String)request.getResult();
			
			if(str.equals("0"))
			{
				showMessageDialog("温馨提示", errorMessage, "确定");
			}
			else if(str.equals("1"))
			{
				showMessageDialog("温馨提示", successMessage, "确定");
			}
			else
			{
				showMessageDialog("温馨提示", str, "确定");
			}
		}
		
	}

	@Override
	public void onLoginResponse(ServerRequest request) {
		super.onLoginResponse(request);
	}
}
