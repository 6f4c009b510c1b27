/*
 * Robolectric tests that drive the directory, the recipient picker, contact links and sharing
 * through the bridge commands the pages send. Each test checks the javascript: callback that its
 * command loads. Every test first logs in as a partner or an employee. Several tests set
 * SoapWebServiceCall.cookie to null midway, which drops the session so that the next portal call
 * takes its failure path.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.cymelia.pnp.android.util.SoapWebServiceCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Directory, recipient picker and sharing. */
public class DirectoryTest extends AppTestBase {

	/**
	 * Spliced into options JSON after other fields, so it carries no braces and the call site
	 * supplies the leading comma.
	 */
	private static final String FILTER = "\"country\":\"\",\"region\":\"\",\"channel\":\"\"";

	@Test
	public void partnerDirectoryWithLocalProfileImages() throws Exception {
		// Partner managers' ProfileImage must come back as a file in partner1's imageDownload
		// folder, while a user without an image keeps the placeholder.
		login("partner1", "Partner#1", "partner", "loginSuccess");
		send("menu", "listContacts", "{\"context\":\"directory\"}");
		JSONObject contacts = data(await("contactViewSuccess"));
		JSONArray managers = contacts.getJSONObject("findUsersPartnerManager").getJSONArray("Items");
		assertEquals(2, managers.length());
		assertTrue(managers.getJSONObject(0).getString("ProfileImage").matches("file://.*/partner1imageDownload/john.png"));
		JSONArray users = contacts.getJSONObject("findUsersPartnerUser").getJSONArray("Items");
		assertTrue(users.getJSONObject(0).getString("ProfileImage").startsWith("file://"));
		assertEquals("images/person_placeholder.png", users.getJSONObject(1).getString("ProfileImage"));
		// a page with nobody on it has no image to wait for
		JSInterface.mWebView.loadUrl("about:blank");
		send("menu", "listContacts", "{\"context\":\"directory\",\"pageNumber\":\"9\"}");
		// Page 9 still answers on contactViewSuccess, with an empty Items array instead of a
		// failure callback.
		assertEquals(0, data(await("contactViewSuccess")).getJSONObject("findUsersPartnerUser").getJSONArray("Items").length());
	}

	@Test
	public void employeeDirectoryPagesOnEachTab() throws Exception {
		// The Java literal holds one backslash, CORP\jsmith; login escapes it again for the JSON.
		login("CORP\\jsmith", "Employee#2", "employee", "loginSuccess");
		send("menu", "listContacts", "{\"context\":\"directory\"}");
		JSONObject contacts = data(await("contactViewSuccess"));
		// The employee view answers with FindRegions and FindUsers keys, not the partner keys
		// checked in the previous test.
		assertEquals(2, contacts.getJSONObject("FindRegions").getJSONArray("Items").length());
		assertEquals(2, contacts.getJSONObject("FindUsers").getJSONArray("Items").length());
		// With a searchText key present, the tab is read: the Organisation tab pages
		// organisations, and the Users tab's page 2 is empty and reports data "empty".
		send("directory", "directoryPagingNext", "{\"type\":\"all\",\"tabSelected\":\"Organisation\",\"pageNumber\":\"1\",\"searchText\":\"\","
				+ FILTER + "}");
		assertEquals(3, data(await("directoryPagingNextSuccess")).getJSONObject("FindOrganisations").getJSONArray("Items").length());
		send("directory", "directoryPagingNext", "{\"type\":\"all\",\"tabSelected\":\"Users\",\"pageNumber\":\"2\",\"searchText\":\"\","
				+ FILTER + "}");
		assertEquals("javascript:directoryPagingNextFailure('{\"data\":\"empty\"}')", await("directoryPagingNextFailure"));
		// without searchText the tab is not read: the users and managers are paged
		send("directory", "directoryPagingNext", "{\"type\":\"all\",\"tabSelected\":\"Users\",\"pageNumber\":\"1\"," + FILTER + "}");
		// This answer holds four items, while the first employee view above held two users.
		assertEquals(4, data(await("directoryPagingNextSuccess")).getJSONObject("FindUsers").getJSONArray("Items").length());
	}

	@Test
	public void findUsersSearchAndOrganisationsWithFilters() throws Exception {
		login("CORP\\jsmith", "Employee#2", "employee", "loginSuccess");
		// Country c3 narrows FindUsers to two users; the empty region and channel do not filter.
		send("directory", "FindUsers", "{\"type\":\"all\",\"country\":\"c3\",\"region\":\"\",\"channel\":\"\"}");
		assertEquals(2, data(await("directoryFindUsersSuccess")).getJSONObject("FindUsers").getJSONArray("Items").length());
		// A text search reports on directorySearchSuccess, not on directoryFindUsersSuccess.
		send("directory", "searchDirectory", "{\"type\":\"all\",\"tabSelected\":\"Users\",\"searchText\":\"maria\"," + FILTER + "}");
		JSONArray found = data(await("directorySearchSuccess")).getJSONObject("FindUsers").getJSONArray("Items");
		assertEquals("Lee", found.getJSONObject(0).getString("LastName"));
		// Organisations can be filtered by channel as well as country.
		send("directory", "FindOrganisations", "{\"country\":\"c3\",\"region\":\"\",\"channel\":\"ch1\"}");
		JSONArray organisations = data(await("directoryFindOrganisationsSuccess")).getJSONObject("FindOrganisations").getJSONArray("Items");
		assertEquals("Horvath Office Kft.", organisations.getJSONObject(0).getString("Name"));
		// Dropping the shared cookie store ends the session, so the next FindUsers fails with data
		// "notempty", the network-failure marker.
		SoapWebServiceCall.cookie = null;
		send("directory", "FindUsers", "{\"type\":\"all\"," + FILTER + "}");
		assertEquals("javascript:directoryFindUsersFailure('{\"data\":\"notempty\"}')", await("directoryFindUsersFailure"));
	}

	@Test
	public void contactCenterAndPhoneCall() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		// ContactCenter answers callHomeCenterSuccess and starts an activity whose Intent data is
		// the link unchanged.
		send("directory", "ContactCenter", "{\"link\":\"https://portal.example/contact.aspx\"}");
		await("callHomeCenterSuccess");
		assertEquals("https://portal.example/contact.aspx", awaitStarted().getDataString());
		// The number goes into the tel: URI unencoded, spaces included, on an ACTION_CALL intent.
		send("phone", "call", "{\"phoneNumber\":\"+420 555 0101\"}");
		await("callPhoneSuccess");
		Intent call = awaitStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+420 555 0101", call.getDataString());
	}

	@Test
	public void recipientListsOfUsersAndManagers() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		// The recipient context answers on directoryListSuccess instead of contactViewSuccess.
		send("menu", "listContacts", "{\"context\":\"recipient\"}");
		assertEquals(2, data(await("directoryListSuccess")).getJSONObject("FindUsers").getJSONArray("Items").length());
		// Type recipient with the manager tab answers under findUsersPartnerUser, and its items
		// carry ContentType "managers".
		send("directory", "directoryPagingNext", "{\"type\":\"recipient\",\"tabSelected\":\"manager\",\"pageNumber\":\"1\",\"searchText\":\"\","
				+ FILTER + "}");
		JSONArray managers = data(await("directoryPagingNextSuccess")).getJSONObject("findUsersPartnerUser").getJSONArray("Items");
		assertEquals("managers", managers.getJSONObject(0).getString("ContentType"));
		// Type manager asks for managers; the second found item must be a manager.
		send("directory", "FindUsers", "{\"type\":\"manager\"," + FILTER + "}");
		JSONArray found = data(await("directoryFindUsersSuccess")).getJSONObject("FindUsers").getJSONArray("Items");
		assertEquals(2, found.length());
		assertEquals("managers", found.getJSONObject(1).getString("ContentType"));
		// Type users with a search text returns the matching user first.
		send("directory", "searchDirectory", "{\"type\":\"users\",\"tabSelected\":\"Users\",\"searchText\":\"peter\"," + FILTER + "}");
		assertEquals("Horvath", data(await("directorySearchSuccess")).getJSONObject("FindUsers").getJSONArray("Items").getJSONObject(0).getString("LastName"));
	}

	@Test
	public void shareCreatesPostThatNotifiesRecipientOrFails() throws Exception {
		// The nanoTime suffix makes the title unique, so the notification check at the end can
		// only match this share.
		String title = "Shared " + System.nanoTime();
		login("partner1", "Partner#1", "partner", "loginSuccess");
		// contactDetails is a JSON array passed as a string inside the options, hence the escaped
		// quotes; it names one user, u4.
		send("discussion", "shareData", "{\"type\":\"documents\",\"titleDoc\":\"" + title + "\",\"details\":\"New prices\","
				+ "\"contactDetails\":\"[{\\\"id\\\":\\\"u4\\\",\\\"type\\\":\\\"users\\\"}]\"}");
		// Sharing asks for confirmation first, and the test presses the positive button.
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(data(await("shareDataSuccess")).getJSONObject("CreatePost").has("Id"));
		SoapWebServiceCall.cookie = null;
		// Without the session the share fails on shareDataError, whose suffix differs from the
		// other Failure callbacks.
		send("discussion", "shareData", "{\"type\":\"documents\",\"titleDoc\":\"x\",\"details\":\"x\",\"contactDetails\":\"[]\"}");
		await("shareDataError");

		send("logout", "logout", "{}");
		await("logoutSuccess");
		// Another user's notification list must then contain the unique title.
		login("CORP\\mlee", "Employee#4", "employee", "loginSuccess");
		send("menu", "notifications", "{}");
		assertTrue(await("notifySuccess").contains(title));
	}
}
