/*
 * Handles offline login commands sent from the web view: setting or resetting an offline password,
 * and validating a user's offline credentials with a lockout after repeated failures. Passwords
 * are AES-encrypted and kept in a private SharedPreferences file keyed by user id, while profile
 * names live in a second preferences file keyed by token. handleControl rebuilds four dialogs on
 * every call and runs the command. It then either returns a javascript: URL for a successful
 * validation or shows a dialog whose OK button calls back into the page through
 * JSInterface.mWebView. Attempt counting relies on state shared across calls: the static locked
 * and loginSuccess flags here, and JSInterface.lastUser and JSInterface.incorrectLoginCount.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.CommonConstants;
import com.cymelia.pnp.android.JSInterface;
import com.cymelia.pnp.android.util.AES256Encryption;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineHandler {
	/**
	 * Static, so every instance shares the context last passed to a constructor; all the
	 * preference helpers below read through it.
	 */
	static Context mContext;
	Activity mActivity;
	AlertDialog.Builder builder, builder2,builder3,builder4;
	/**
	 * Static and kept between validate calls; after the branch logic, handleControl reads
	 * loginSuccess and locked to choose between the success URL and the two error dialogs.
	 */
	static boolean loginSuccess = false;
	static boolean locked = false;

	public OfflineHandler(Context con) {
		mContext = con;
	}

	/**
	 * Each showDialog variant creates and shows its builder's dialog on the UI thread, so it works
	 * when handleControl runs off that thread; it needs handleControl to have set mActivity and
	 * the builders first.
	 */
	private void showDialog() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alert1 = builder.create();
				alert1.show();
			}
		});
	}

	private void showDialog2() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alert2 = builder2.create();
				alert2.show();
			}
		});
	}
	private void showDialog3() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alert3 = builder3.create();
				alert3.show();
			}
		});
	}
	private void showDialog4() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alert4 = builder4.create();
				alert4.show();
			}
		});
	}
	/**
	 * Returns a javascript: URL only when validate succeeds; every other path returns null and
	 * reports through a dialog instead. Throws JSONException if options or a field the command
	 * needs is missing, and an unknown command builds the dialogs but changes nothing.
	 */
	public String handleControl(String command, JSONObject jObject,
			Activity mActivity) throws JSONException {
		this.mActivity = mActivity;
		String resultUrl = null;
		// setPassword and resetPassword store under the logged-in user from LoginHandler, while
		// validate uses the userId sent in options.
		String username = LoginHandler.sUsername;
		JSONObject optionsObject = jObject.getJSONObject("options");

		builder = new AlertDialog.Builder(mActivity);

		final TextView titleMsg = new TextView(mActivity);
		titleMsg.setText(Localiz.getLocalizationString("Set Offline Password"));
		titleMsg.setPadding(10, 10, 10, 10);
		titleMsg.setGravity(Gravity.CENTER);
		titleMsg.setTextSize(18);

		final TextView bodyText = new TextView(mActivity);
		bodyText.setText(Localiz.getLocalizationString("Password Saved Successfully."));
		bodyText.setPadding(10, 10, 10, 10);
		bodyText.setGravity(Gravity.CENTER);
		bodyText.setTextSize(18);

		builder.setView(bodyText).setCustomTitle(titleMsg);
		builder.setCancelable(false);
		builder.setPositiveButton(
				Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// The escaped literal yields setPasswordSuccess("{\"message\":\"true\"}"),
						// so the page function receives JSON text as a string argument.
						JSInterface.mWebView
								.loadUrl("javascript:"
										+ "setPasswordSuccess(\"{\\\"message\\\":\\\"true\\\"}\")");

					}
				});

		final TextView titleMsg1 = new TextView(mActivity);
		titleMsg1
				.setText(Localiz.getLocalizationString("Offline Login Status"));
		titleMsg1.setPadding(10, 10, 10, 10);
		titleMsg1.setGravity(Gravity.CENTER);
		titleMsg1.setTextSize(18);

		final TextView bodyText1 = new TextView(mActivity);
		bodyText1
				.setText(Localiz.getLocalizationString("Invalid credentials. Please re-enter the credentials."));
		bodyText1.setPadding(10, 10, 10, 10);
		bodyText1.setGravity(Gravity.CENTER);
		bodyText1.setTextSize(18);

		builder2 = new AlertDialog.Builder(mActivity);
		builder2.setView(bodyText1).setCustomTitle(titleMsg1);
		builder2.setCancelable(false);
		builder2.setPositiveButton(
				Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Reports a failed attempt that has not locked the account.
						JSInterface.mWebView
								.loadUrl("javascript:"
										+ "offlineValidateError(\"{\\\"locked\\\":\\\"false\\\"}\")");

					}
				});

		final TextView titleMsg3 = new TextView(mActivity);
		titleMsg3
				.setText(Localiz.getLocalizationString("Offline Login Status"));
		titleMsg3.setPadding(10, 10, 10, 10);
		titleMsg3.setGravity(Gravity.CENTER);
		titleMsg3.setTextSize(18);

		final TextView bodyText3 = new TextView(mActivity);
		bodyText3.setText(Localiz
				.getLocalizationString("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password."));
		bodyText3.setPadding(10, 10, 10, 10);
		bodyText3.setGravity(Gravity.CENTER);
		bodyText3.setTextSize(18);

		builder3 = new AlertDialog.Builder(mActivity);
		builder3.setView(bodyText3).setCustomTitle(titleMsg3);
		builder3.setCancelable(false);
		builder3.setPositiveButton(
				Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Same callback as the invalid-credentials dialog, but with locked set to
						// true.
						JSInterface.mWebView
								.loadUrl("javascript:"
										+ "offlineValidateError(\"{\\\"locked\\\":\\\"true\\\"}\")");

					}
				});

		final TextView titleMsg4 = new TextView(mActivity);
		titleMsg4.setText(Localiz.getLocalizationString("Reset offline password"));
		titleMsg4.setPadding(10, 10, 10, 10);
		titleMsg4.setGravity(Gravity.CENTER);
		titleMsg4.setTextSize(18);

		final TextView bodyText4 = new TextView(mActivity);
		bodyText4.setText(Localiz.getLocalizationString("Password Saved Successfully."));
		bodyText4.setPadding(10, 10, 10, 10);
		bodyText4.setGravity(Gravity.CENTER);
		bodyText4.setTextSize(18);

		builder4 = new AlertDialog.Builder(mActivity);
		builder4.setView(bodyText4).setCustomTitle(titleMsg4);
		builder4.setCancelable(false);
		builder4.setPositiveButton(
				Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						JSInterface.mWebView
								.loadUrl("javascript:"
										+ "passwordResetSuccess(\"{\\\"message\\\":\\\"true\\\"}\")");

					}
				});
		String newPwd, pwd, localejString;
		if (command.equals("setPassword")) {
			newPwd = optionsObject.getString("newPassword");
			setOfflinePassword(username, newPwd);
			// A new password clears the lock flag so the next validation can succeed.
			OfflineHandler.locked = false;
			showDialog();
		} else if (command.equals("validate")) {
			localejString = optionsObject.getString("language");
			AppUtils.setLcid(localejString);
			AppUtils.setLocalization(localejString);
			pwd = optionsObject.getString("password");
			String user = optionsObject.getString("userId");
			// This value is later the key for the profile-name lookup on success.
			SoapWebServiceCall.sUsername = optionsObject.getString("userId");
			String lastUser = JSInterface.lastUser;
			// lastUser is replaced before the comparison, so a run of attempts with the same id
			// takes the counting branch from its second attempt on.
			JSInterface.lastUser = user;
			// Counting trace: a first failure for a new id leaves the count at 1, a second failure
			// raises it to 2, and a third failure finds 2 and locks. A correct password while the
			// count is 1 or 2 and no lock is set succeeds and resets the count.
			if (user.equals(lastUser)) {
				
				// the third try may still succeed; a third wrong one locks the account
				if (validateOfflinePwd(user, pwd)
						&& JSInterface.incorrectLoginCount <= 2 && !locked) {
					Logging.getInstance().logMessage(OfflineHandler.class.getSimpleName(), "correct login"
							+ JSInterface.incorrectLoginCount, Log.INFO);
					JSInterface.incorrectLoginCount = 1;
					loginSuccess = true;
					locked = false;
					JSInterface.lastUser = "";
				} else if (JSInterface.incorrectLoginCount == 2) {
					Logging.getInstance().logMessage(OfflineHandler.class.getSimpleName(), "account locked", Log.INFO);
					locked = true;
					// Locking replaces the stored password with the encryption of an empty string.
					// validateOfflinePwd never accepts that value and isAccountLocked reports it
					// as locked, so only setPassword or resetPassword restore access.
					setOfflinePassword(user, "");
					JSInterface.incorrectLoginCount = 1;
				} else {
					Logging.getInstance().logMessage(OfflineHandler.class.getSimpleName(), "account not locked"
							+ JSInterface.incorrectLoginCount, Log.INFO);
					JSInterface.incorrectLoginCount++;
				}
			} else {
				
				// For a new id the lock state is read from storage rather than taken from the
				// static flag left by an earlier user.
				loginSuccess = validateOfflinePwd(user, pwd);
				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"offline handler" + loginSuccess, Log.INFO);
				boolean userStatus = isAccountLocked(user);
				if (userStatus) {
					locked = true;
				} else {
					locked = false;
				}
				if (loginSuccess) {
					// Clearing lastUser after a success makes the next attempt start fresh in this
					// branch.
					JSInterface.lastUser = "";
				}
				Logging.getInstance().logMessage(OfflineHandler.class.getSimpleName(), "new user" + JSInterface.incorrectLoginCount, Log.INFO);
				// Every new id restarts the attempt count at 1.
				JSInterface.incorrectLoginCount = 1;
			}
			// Success is checked before the lock flag, so the locked dialog appears only when the
			// password did not match.
			if (loginSuccess) {
				String profileName = getOfflineProfileName(SoapWebServiceCall.sUsername);
				Logging.getInstance().logMessage(getClass().getSimpleName(), "profileName-->"+profileName, Log.INFO);
				JSONObject json = new JSONObject();
			     json.put("locked","false");
			     json.put("ProfileName",profileName);
			     String quo = "'";
			     // Single quotes are replaced with #%# so the JSON can sit inside a single-quoted
			     // JavaScript argument; a profile name O'Neil becomes O#%#Neil.
			     String param = json.toString().replace("'", "#%#");
			     String JSONParam = quo+param+quo;
			     resultUrl = "javascript:"
				 + "offlineValidateSuccess(" + JSONParam + ")";			     
			}
			else if (locked) {
				Logging.getInstance().logMessage(getClass().getSimpleName(), "lock status its locked", Log.INFO);
				showDialog3();
			} else {
				showDialog2();
			}
		} else if (command.equals("resetPassword")) {
			newPwd = optionsObject.getString("newPassword");
			setOfflinePassword(username, newPwd);
			locked = false;
			showDialog4();
			// Clearing lastUser makes the next validate treat the user as new, which resets the
			// attempt count.
			JSInterface.lastUser = "";
		}
		return resultUrl;
	}

	/**
	 * Returns null when no name is stored for the token and the stored string otherwise; mode 0
	 * opens the file in private mode.
	 */
	public String getOfflineProfileName(String token) {
		SharedPreferences pref;
		String profileName1 = null;
		pref = mContext.getSharedPreferences(
				CommonConstants.XEROX_SAVE_OFFLINE, 0);
		if (pref.contains(token)) {
			profileName1 = pref.getString(token, "");
		}
		return profileName1;
	}

	/**
	 * Reports locked only when the user has a stored entry whose decrypted value is empty. A
	 * decryption failure leaves pwd empty and so also counts as locked, while a user with no entry
	 * is not locked.
	 */
	private boolean isAccountLocked(String user) {
		SharedPreferences pref;
		pref = mContext.getSharedPreferences("xerox_pref", 0);
		boolean userStatus = false;
		String encPwd, pwd = "";
		if (pref.contains(user)) {
			encPwd = pref.getString(user, "");
			try {
				pwd = AES256Encryption.decryptUsingAES(encPwd);
			} catch (InvalidKeyException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (NoSuchAlgorithmException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (NoSuchPaddingException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (IllegalBlockSizeException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (BadPaddingException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (InvalidAlgorithmParameterException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (IOException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			}
			if (pwd.equals(""))
				userStatus = true;
		}
		return userStatus;
	}

	/**
	 * True only when the user has a stored entry that decrypts to a non-empty string equal to pwd;
	 * a missing entry or a failed decryption gives false.
	 */
	private boolean validateOfflinePwd(String user, String pwd) {
		SharedPreferences pref;
		pref = mContext.getSharedPreferences("xerox_pref", 0);
		boolean isValid = false;
		String encPwd, decPwd = "";
		if (pref.contains(user)) {
			encPwd = pref.getString(user, "");
			try {
				decPwd = AES256Encryption.decryptUsingAES(encPwd);
			} catch (InvalidKeyException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (NoSuchAlgorithmException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (NoSuchPaddingException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (IllegalBlockSizeException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (BadPaddingException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (InvalidAlgorithmParameterException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			} catch (IOException e) {
				AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
			}
			// An empty stored password marks a locked account and never matches
			if (!decPwd.equals("") && pwd.equals(decPwd))
				isValid = true;
		}

		return isValid;
	}

	/**
	 * Encrypts pwd and stores it under user, replacing any earlier value; if encryption throws, an
	 * empty string is stored instead. commit writes synchronously before returning.
	 */
	private void setOfflinePassword(String user, String pwd) {
		SharedPreferences pref;
		String encPwd = "";
		try {
			encPwd = AES256Encryption.encryptUsingAES(pwd);
		} catch (Exception e) {
			AppUtils.printErrorString(e, OfflineHandler.class.getSimpleName());
		}
		pref = mContext.getSharedPreferences("xerox_pref", 0);
		Editor edit = pref.edit();
		edit.putString(user, encPwd);
		edit.commit();
	}

	/**
	 * Writes to the file that getOfflineProfileName reads, so a name saved under a token equal to
	 * a user id is what a successful validate reports for that id.
	 */
	public void saveOfflineProfileName(String token, String profileName) {
		SharedPreferences pref;
		pref = mContext.getSharedPreferences(
				CommonConstants.XEROX_SAVE_OFFLINE, 0);
		Editor edit = pref.edit();
		edit.putString(token, profileName);
		edit.commit();

	}

}
