/*
 * Checks the notification count, notification pages and reward points against the portal, each
 * after a partner login. Results are read as JSON from the awaited page callbacks, with a dialog
 * answered where the app raises one.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.json.JSONObject;
import org.junit.Test;

/** Notifications and reward points. */
public class NotificationsRewardsTest extends AppTestBase {

	@Test
	public void countAndPagesOfTheUsersNotifications() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		send("menu", "notificationCount", "{}");
		assertEquals(1, data(await("notificationsCountSuccess")).getJSONObject("GetNotificationCount").getInt("Count"));
		send("menu", "notifications", "{}");
		JSONObject page = data(await("notifySuccess")).getJSONObject("FindNotifications");
		assertEquals(2, page.getJSONArray("Items").length());
		// A page with items is marked "notempty" in its data field.
		assertEquals("notempty", page.getString("data"));
	}

	@Test
	public void pastLastPageShowsNoMoreNotificationsThenFailure() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		send("menu", "notificationsPagingNext", "{\"pageNumber\":\"2\"}");
		// A page past the last first arrives as a success marked "empty", then a dialog, and after
		// OK the failure callback.
		assertEquals("empty", data(await("notificationsPagingNextSuccess")).getJSONObject("FindNotifications").getString("data"));
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:notificationsPagingNextFailure('{\"data\":\"empty\"}')", await("notificationsPagingNextFailure"));
	}

	@Test
	public void rewardPointsOfTheUserOrFailure() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		send("menu", "rewardPoints", "{}");
		assertEquals(1250, data(await("rewardPointsSuccess")).getJSONObject("GetRewards").getJSONObject("Item").getInt("Points"));
		// Logs out before the employee login so rewards are asked for the employee, who has none.
		send("logout", "logout", "{}");
		await("logoutSuccess");
		login("CORP\\jsmith", "Employee#2", "employee", "loginSuccess");
		send("menu", "rewardPoints", "{}");
		// The employee's failure nests a data object whose data field is "Empty", with a capital
		// E.
		assertEquals("Empty", data(await("rewardPointsFailure")).getJSONObject("data").getString("data"));
	}
}
