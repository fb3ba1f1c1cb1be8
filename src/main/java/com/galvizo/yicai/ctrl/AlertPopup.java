package com.galvizo.yicai.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvizo.clock.R;

/**
 * Message dialog built on a calertdialogl view: a title, a message and confirm / cancel buttons.
 * Its width is 90% of the screen and its height heightRatio of the screen height. A button whose
 * listener is null is hidden.
 */
public class AlertPopup extends Dialog {
	private final TextView titleView;
	private final TextView messageView;
	private final View confirmButton;
	private final View cancelButton;

	public AlertPopup(Context context, View content, float heightRatio) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		titleView = (TextView) content.findViewById(R.id.alert_popup_title);
		messageView = (TextView) content.findViewById(R.id.alert_popup_message);
		confirmButton = content.findViewById(R.id.alert_popup_confirm);
		cancelButton = content.findViewById(R.id.alert_popup_cancel);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		getWindow().setLayout((int) (metrics.widthPixels * 0.9f),
				(int) (metrics.heightPixels * heightRatio));
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public final void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public final void setConfirmListener(View.OnClickListener listener) {
		setButton(confirmButton, listener);
	}

	public final void setCancelListener(View.OnClickListener listener) {
		setButton(cancelButton, listener);
	}

	private static void setButton(View button, View.OnClickListener listener) {
		button.setOnClickListener(listener);
		button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
	}
}
