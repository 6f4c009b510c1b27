/*
 * Tests the offline password: it is set after an online login, then checked by the offline
 * validate command, which counts wrong tries and locks after three until the password is reset.
 * Each wrong try raises a dialog that is answered with OK before the error callback is awaited.
 * The callback's JSON carries a locked flag as a string, and success also carries the profile
 * name.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Offline password after an online login, offline validation and its lock. */
public class OfflineTest extends AppTestBase {

	/**
	 * Validates as partner1 in English.
	 */
	private void validate(String password) {
		validate(password, "en");
	}

	/**
	 * Sends the offline validate command for partner1 with the given password and message
	 * language.
	 */
	private void validate(String password, String language) {
		send("offline", "validate", "{\"userId\":\"partner1\",\"password\":\"" + password + "\",\"language\":\"" + language + "\"}");
	}

	/** Logs in online and sets the offline password "off1" after its dialog. */
	private void loginAndSetOfflinePassword() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		send("offline", "setPassword", "{\"newPassword\":\"off1\"}");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("setPasswordSuccess");
	}

	@Test
	public void setPasswordThenValidateOfflineWithProfileName() throws Exception {
		loginAndSetOfflinePassword();
		validate("off1");
		// Success reports unlocked and adds the profile first name.
		assertEquals("javascript:offlineValidateSuccess('{\"locked\":\"false\",\"ProfileName\":\"Paula\"}')",
				await("offlineValidateSuccess"));
	}

	@Test
	public void wrongPasswordsFailThenLockUntilReset() throws Exception {
		loginAndSetOfflinePassword();
		validate("bad");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:offlineValidateError(\"{\\\"locked\\\":\\\"false\\\"}\")", await("offlineValidateError"));
		// The second and third tries use Spanish, so the lock message below comes in Spanish.
		validate("bad", "es");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		validate("bad", "es");
		// The third wrong try shows the lock dialog, naming three attempts.
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		TextView message = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(message.getText().toString().startsWith("Cuenta fuera de línea bloqueada tras 3 intentos"));
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:offlineValidateError(\"{\\\"locked\\\":\\\"true\\\"}\")", await("offlineValidateError"));
		JSInterface.mWebView.loadUrl("about:blank");
		// Once locked, even the right password is refused as locked.
		validate("off1");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:offlineValidateError(\"{\\\"locked\\\":\\\"true\\\"}\")", await("offlineValidateError"));

		// Resetting sets a new password and clears the lock, so validating with it succeeds.
		send("offline", "resetPassword", "{\"newPassword\":\"off2\"}");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("passwordResetSuccess");
		validate("off2");
		await("offlineValidateSuccess");
	}

	/**
	 * Two wrong tries stay below the limit, so the right password still logs in.
	 */
	@Test
	public void correctPasswordAfterTwoWrongOnesLogsIn() throws Exception {
		loginAndSetOfflinePassword();
		validate("bad");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		validate("bad");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		validate("off1");
		await("offlineValidateSuccess");
	}
}
