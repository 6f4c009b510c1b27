/*
 * Exercises login for both user types and the failure paths that reach the page. Login returns the
 * callback URL, and data yields its JSON, which carries the profile, the notification count and a
 * first-login flag. Clearing the shared cookie in SoapWebServiceCall simulates a lost session, and
 * a null active network simulates being offline.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.cymelia.pnp.android.util.SoapWebServiceCall;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in through the portal stand-in, for each user type, and its error paths. */
public class LoginTest extends AppTestBase {

	@Test
	public void partnerLoginReturnsProfileAndCountFromPortal() throws Exception {
		JSONObject result = data(login("partner1", "Partner#1", "partner", "loginSuccess"));
		assertEquals("Paula", result.getJSONObject("GetProfile").getJSONObject("Item").getString("FirstName"));
		assertEquals(1, result.getJSONObject("GetNotificationCount").getInt("Count"));
		// The first-login flag is the string "true", not a boolean.
		assertEquals("true", result.getString("firstlogin"));
	}

	@Test
	public void employeeLoginUsesBasicGetThenSessionCookie() throws Exception {
		// The employee name holds a backslash between domain and user; the session afterwards
		// carries a FedAuth cookie.
		JSONObject result = data(login("CORP\\jsmith", "Employee#2", "employee", "loginSuccess"));
		assertEquals("John", result.getJSONObject("GetProfile").getJSONObject("Item").getString("FirstName"));
		assertEquals(1, result.getJSONObject("GetNotificationCount").getInt("Count"));
		assertTrue(SoapWebServiceCall.cookie.getCookies().toString().contains("FedAuth"));
		// a second login without logging out carries the new user's session
		JSInterface.mWebView.loadUrl("about:blank");
		// The second employee's profile comes back, so the new login replaces the earlier session.
		result = data(login("CORP\\mlee", "Employee#4", "employee", "loginSuccess"));
		assertEquals("Maria", result.getJSONObject("GetProfile").getJSONObject("Item").getString("FirstName"));
	}

	@Test
	public void wrongPasswordFailsForEachUserType() throws Exception {
		// The login failure callback wraps its JSON in double quotes with escaped inner quotes,
		// unlike the single-quoted success callbacks.
		assertEquals("javascript:loginFailure(\"{\\\"message\\\":\\\"false\\\"}\")",
				login("partner1", "wrong", "partner", "loginFailure"));
		JSInterface.mWebView.loadUrl("about:blank");
		assertEquals("javascript:loginFailure(\"{\\\"message\\\":\\\"false\\\"}\")",
				login("CORP\\jsmith", "wrong", "employee", "loginFailure"));
	}

	@Test
	public void callWithoutSessionIsRefusedAndReachesPageAsFailure() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		// Dropping the cookie leaves later calls without a session, so the count request fails.
		SoapWebServiceCall.cookie = null;
		send("menu", "notificationCount", "{}");
		await("notificationsCountFailure");
	}

	@Test
	public void withoutNetworkPageIsToldAndDialogShown() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the login never reaches the portal; the page gets
		// androidNoInternet and a dialog shows the network message.
		shadowOf(cm).setActiveNetworkInfo(null);
		send("login", "login", "{\"Name\":\"partner1\",\"PassCode\":\"Partner#1\",\"userType\":\"partner\",\"lang\":\"en\"}");
		assertEquals("javascript:androidNoInternet()", await("androidNoInternet"));
		TextView message = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("Please check your network connection", message.getText().toString());
	}
}
