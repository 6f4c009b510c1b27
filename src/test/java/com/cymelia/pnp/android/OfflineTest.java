package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J5: offline password after an online login, offline validation and its lock. */
public class OfflineTest extends AppTestBase {

	/** Presses OK on the dialog the handler shows, as the user does. */
	private void okOnDialog() throws InterruptedException {
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void validate(String password) {
		send("offline", "validate", "{\"userId\":\"partner1\",\"password\":\"" + password + "\",\"language\":\"en\"}");
	}

	@Test
	public void setPasswordThenValidateOfflineWithProfileName() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		ShadowAlertDialog.reset();
		send("offline", "setPassword", "{\"newPassword\":\"off1\"}");
		okOnDialog();
		await("setPasswordSuccess");
		validate("off1");
		assertEquals("javascript:offlineValidateSuccess('{\"locked\":\"false\",\"ProfileName\":\"Paula\"}')",
				await("offlineValidateSuccess"));
	}

	@Test
	public void wrongPasswordsFailThenLockUntilReset() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		ShadowAlertDialog.reset();
		send("offline", "setPassword", "{\"newPassword\":\"off1\"}");
		okOnDialog();
		await("setPasswordSuccess");
		validate("bad");
		okOnDialog();
		assertEquals("javascript:offlineValidateError(\"{\\\"locked\\\":\\\"false\\\"}\")", await("offlineValidateError"));
		validate("bad");
		okOnDialog();
		validate("bad");
		okOnDialog();
		assertEquals("javascript:offlineValidateError(\"{\\\"locked\\\":\\\"true\\\"}\")", await("offlineValidateError"));
		JSInterface.mWebView.loadUrl("about:blank");
		validate("off1");
		okOnDialog();
		assertEquals("javascript:offlineValidateError(\"{\\\"locked\\\":\\\"true\\\"}\")", await("offlineValidateError"));

		send("offline", "resetPassword", "{\"newPassword\":\"off2\"}");
		okOnDialog();
		await("passwordResetSuccess");
		validate("off2");
		await("offlineValidateSuccess");
	}
}
