package com.cymelia.pnp.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cymelia.pnp.android.activities.HomeActivity;

import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts HomeActivity as the app does and talks to it the way its pages do: through the `external` bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected HomeActivity home;

	/** Waits for the portal stand-in that the test command starts. */
	@BeforeClass
	public static void awaitPortal() throws Exception {
		// Up to 300 tries 100 ms apart, about 30 s. If nothing listens by then, the method returns
		// anyway and the tests fail on their first portal call.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
	}

	@Before
	public void startHome() {
		// These fields are static and outlive an activity, so each test resets them to start from
		// the same state.
		SoapWebServiceCall.cookie = null;
		ShadowAlertDialog.reset();
		JSInterface.lastUser = "";
		JSInterface.incorrectLoginCount = 1;
		// Handlers write documents and images under external storage, which must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a command the way a page does: external.notify('{"control":…,"command":…,"options":{…}}'). */
	protected void send(String control, String command, String options) {
		JSInterface bridge = (JSInterface) shadowOf(JSInterface.mWebView).getJavascriptInterface("external");
		// options is pasted in as raw JSON text, so callers pass an object literal.
		bridge.notify("{\"control\":\"" + control + "\",\"command\":\"" + command + "\",\"options\":" + options + "}");
	}

	/** Waits for the WebView to load javascript:<callback>(…) and returns that URL. */
	protected String await(String callback) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(JSInterface.mWebView).getLastLoadedUrl();
			// The "(" makes the name exact, so waiting for "search" does not accept
			// "searchSuccess(". Only the last loaded URL is seen, so tests load about:blank before
			// awaiting the same callback again.
			if (url != null && url.startsWith("javascript:" + callback + "(")) {
				return url;
			}
			Thread.sleep(50);
		}
		fail("no " + callback + "; last loaded: " + shadowOf(JSInterface.mWebView).getLastLoadedUrl());
		return null;
	}

	/** The JSON that a javascript:callback('…') or javascript:callback({…}) URL hands the page. */
	protected static JSONObject data(String url) throws Exception {
		String data = url.substring(url.indexOf('(') + 1, url.lastIndexOf(')'));
		// Example: javascript:f('{"a":"it#%#s"}') gives {"a":"it's"}. An unquoted argument is
		// parsed as it is.
		return new JSONObject((data.startsWith("'") ? data.substring(1, data.length() - 1) : data).replace("#%#", "'"));
	}

	/** Logs in through the login page's command and returns the callback URL. */
	protected String login(String name, String passCode, String userType, String callback) throws InterruptedException {
		// Backslashes are doubled for JSON, so CORP\jsmith arrives intact.
		send("login", "login", "{\"Name\":\"" + name.replace("\\", "\\\\") + "\",\"PassCode\":\"" + passCode
				+ "\",\"userType\":\"" + userType + "\",\"lang\":\"en\"}");
		return await(callback);
	}

	/** Runs the main looper until the condition holds (30 s at most) and returns whether it does. */
	protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** Presses a button of the next dialog the app shows, as the user does. */
	protected static void pressOnDialog(int button) throws InterruptedException {
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Resetting first makes the next call wait for a new dialog instead of finding this one
		// again.
		ShadowAlertDialog.reset();
		dialog.getButton(button).performClick();
	}

	/** Waits for the next activity the app starts. */
	protected Intent awaitStarted() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity consumes the intent, so each call returns a later start.
			Intent intent = shadowOf(home).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		fail("no activity started");
		return null;
	}
}
