/*
 * Covers both outcomes of the feedback submit button. With text entered and the server running,
 * the click ends in an alert with the thank-you message. With the field left empty, an alert comes
 * up at once and no progress dialog is ever made.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;

/** Job 11: feedback is posted to the server as a form. */
@RunWith(RobolectricTestRunner.class)
public class MSheZhiFeedbackTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
	}

	@Test
	public void feedbackIsSentAndAcknowledged() throws Exception {
		// Only this case needs the server; the empty case asserts straight after the click, so no
		// request may be under way there.
		TestSupport.startServer();
		MSheZhiFeedback feedback = Robolectric.buildActivity(MSheZhiFeedback.class).setup().get();
		((EditText) feedback.findViewById(R.id.info_feedback_content_edt)).setText("走势图很好用");
		feedback.findViewById(R.id.info_feedback_submit_btn).performClick();
		// A ProgressDialog is itself an AlertDialog, so the wait passes over it and stops only at
		// the result dialog.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("提交成功！感谢您的建议，我们会尽快处理！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		MSheZhiFeedback feedback = Robolectric.buildActivity(MSheZhiFeedback.class).setup().get();
		feedback.findViewById(R.id.info_feedback_submit_btn).performClick();
		assertEquals("反馈信息为空，请您重新输入。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// progressDialog stays null, which shows the empty text is turned away before any sending
		// begins.
		assertNull(feedback.progressDialog);
	}
}
