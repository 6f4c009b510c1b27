package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J5: offline password after an online login, offline validation and its lock. */
public class OfflineTest extends AppTestBase {

	private void validate(String password) {
		send("offline", "validate", "{\"userId\":\"partner1\",\"password\":\"" + password + "\",\"language\":\"en\"}");
	}

	@Test
	public void setPasswordThenValidateOfflineWithProfileName() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		ShadowAlertDialog.reset();
		send("offline", "setPassword", "{\"newPassword\":\"off1\"}");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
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
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("setPasswordSuccess");
		validate("bad");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:offlineValidateError(\"{\\\"locked\\\":\\\"false\\\"}\")", await("offlineValidateError"));
		validate("bad");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		validate("bad");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:offlineValidateError(\"{\\\"locked\\\":\\\"true\\\"}\")", await("offlineValidateError"));
		JSInterface.mWebView.loadUrl("about:blank");
		validate("off1");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:offlineValidateError(\"{\\\"locked\\\":\\\"true\\\"}\")", await("offlineValidateError"));

		send("offline", "resetPassword", "{\"newPassword\":\"off2\"}");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("passwordResetSuccess");
		validate("off2");
		await("offlineValidateSuccess");
	}
}
