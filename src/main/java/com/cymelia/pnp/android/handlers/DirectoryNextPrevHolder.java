/*
 * Handles next/previous paging requests from the directory web view. handleControl copies the
 * filter options and page number from the request JSON into instance fields. The three request
 * builders then read those fields to build a SOAP search request for users or organisations. Which
 * builders run depends on the static SoapWebServiceCall.sUserType: a "partner" gets separate users
 * and managers requests, and anyone else gets one combined request. Replies are returned as one
 * JSON map keyed by request kind; a failed call or an empty page returns a javascript: call to
 * directoryPagingNextFailure instead. handleControl must run before any builder, because the
 * builders use the fields it sets, including mActivity.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * This class handles paging requests (next or previous records) from the
 * directory web view and calls the web services for the requested page.
 * 
 */
public class DirectoryNextPrevHolder {
	/**
	 * Filter values copied from the request's "options" object and read by all three request
	 * builders; they start as empty strings on a new instance.
	 */
	String countryId = "";
	String regionId = "";
	String channelTypeId = "";
	String text = "";
	/**
	 * "Organisation" sends requests to the organisation search. In the partner builders "Users"
	 * and any other value go to the user search, but only values other than these two also collect
	 * profile image URLs.
	 */
	String tabSelected = "";
	
	/**
	 * Replaced with a new list and filled with one ProfileImage per returned item, but only in the
	 * partner builders' fallback branch (tab neither "Users" nor "Organisation"). These lists are
	 * static, so every instance shares them.
	 */
	public static ArrayList<String> usersImageUrlList;
	public static ArrayList<String> managersImageUrlList;
	
	public static CookieStore sCookie;
	
	public static String sharepoint;
	public static String fedAuthFromResponse;
	public static String tMG;
	
	public static String NAMESPACE = "http://tempuri.org/";
	public static String SHAREPOINT_NAMESPACE = "http://schemas.microsoft.com/sharepoint/soap/";

	public static String base64EncodedStr = null;

	/**
	 * Page number string taken as received and sent unchanged as the "Page" value of each request.
	 */
	private String pgno;

	/**
	 * Set at the start of handleControl; used to post dialogs to the UI thread and passed to every
	 * SOAP call.
	 */
	private Activity mActivity;

	/**
	 * This function handles next or previous paging requests. It fetches the
	 * requested page of users or organisations and returns them to the web
	 * layer, or a javascript failure call when the request failed or no more
	 * records exist.
	 * 
	 * @param data
	 * @param jObject
	 * @param activity
	 * @return
	 */
	public String handleControl(String data, JSONObject jObject,
			final Activity activity) throws JSONException {

		// Stored first because the builders called later read mActivity rather than the activity
		// parameter.
		mActivity = activity;
		// Parse the JSON for country,Region and Category code
		try {
			countryId = jObject.getJSONObject("options").getString("country");
			regionId = jObject.getJSONObject("options").getString("region");
			channelTypeId = jObject.getJSONObject("options").getString(
					"channel");
			text = jObject.getJSONObject("options").getString("searchText");
			tabSelected = jObject.getJSONObject("options").getString(
					"tabSelected");
		} catch (Exception exception) {

		}
		// Read outside the try, so a missing "options" object or "pageNumber" key throws
		// JSONException to the caller, as the signature declares.
		pgno = jObject.getJSONObject("options").getString("pageNumber");

		Logging.getInstance().logMessage(
				this.getClass().getSimpleName(),
				"handleControl for users regionId" + regionId,
				Log.INFO);
		Logging.getInstance().logMessage(
				this.getClass().getSimpleName(),
				"handleControl for users countryId" + countryId,
				Log.INFO);
		Logging.getInstance().logMessage(
				this.getClass().getSimpleName(),
				"handleControl for users channelTypeId" + channelTypeId,
				Log.INFO);
		Logging.getInstance().logMessage(
				this.getClass().getSimpleName(),
				"handleControl for users text" + text, Log.INFO);
		Logging.getInstance().logMessage(
				this.getClass().getSimpleName(),
				"handleControl for users tabSelected" + tabSelected,
				Log.INFO);
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"DirectoryHandler page no" + pgno, Log.INFO);
		// Built in advance but shown only when a page comes back with no items; creating and
		// showing it are posted with runOnUiThread.
		final AlertDialog.Builder lastpage = new AlertDialog.Builder(
				mActivity);
		TextView title = new TextView(activity);
		title.setText(Localiz.getLocalizationString("Directory Contacts"));
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);

		TextView msg = new TextView(activity);
		msg.setText(Localiz
				.getLocalizationString("No more records to display"));
		msg.setPadding(10, 10, 10, 10);
		msg.setGravity(Gravity.CENTER);
		msg.setTextSize(18);

		lastpage.setView(msg).setCustomTitle(title);
		lastpage.setCancelable(false);
		lastpage.setPositiveButton(
				Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						return;
					}
				});
		// The keys put here are the top-level keys of the JSON string returned to the web layer.
		HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();

		String findUsers;
		// Any user type other than "partner" takes the single combined request; sUserType must be
		// non-null because equals is called on it.
		if (!SoapWebServiceCall.sUserType.equals("partner")) {
			findUsers = runFindUsersForXerox();
			// A result equal to "Error" counts as a failed call. The payload {"data":"notempty"}
			// tells the web side this failure is not an empty page, and a network error dialog is
			// shown as well.
			if (findUsers.equals("Error")) {
				JSONObject docsjson = new JSONObject();
				docsjson.put("data", "notempty");
				String s = "'";
				// The JSON is wrapped in single quotes as a string literal inside the javascript:
				// URL, so any single quote in it becomes "#%#" to keep the literal from closing
				// early. Here nothing changes, giving
				// javascript:directoryPagingNextFailure('{"data":"notempty"}').
				String string = docsjson.toString().replace("'", "#%#");
				String data1 = s + string + s;
				AppUtils.showNetworkErrorDialog(activity);
				String error = "javascript:directoryPagingNextFailure("
						+ data1 + ")";
				return error;
			}
			// Throws JSONException to the caller if the reply is not JSON or has no "Items" array.
			JSONObject findUsersJson = new JSONObject(findUsers);
			Logging.getInstance().logMessage(
					this.getClass().getSimpleName(),
					"DirectoryNextPrevHolder items length xerox"
							+ findUsersJson.getJSONArray("Items").length(),
					Log.INFO);
			// Zero items means the requested page is past the last record. The dialog is shown and
			// {"data":"empty"} is returned, so the web side can tell this apart from a network
			// failure.
			if (findUsersJson.getJSONArray("Items").length() == 0) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AlertDialog dialog = lastpage.create();
						dialog.show();

					}
				});

				JSONObject json = new JSONObject();
				json.put("data", "empty");
				String s = "'";
				String string = json.toString().replace("'", "#%#");
				String data1 = s + string + s;
				String error = "javascript:directoryPagingNextFailure("
						+ data1 + ")";
				return error;

			}
			// The tab picks the result key. The else-if test is true whenever it is reached, so
			// exactly one key is set.
			if (!tabSelected.equals("Organisation")) {
				hashmap.put("FindUsers", findUsersJson);
			} else if (tabSelected.equals("Organisation")) {
				hashmap.put("FindOrganisations", findUsersJson);
			}

		} else {
			// Both requests are sent before either result is checked, so the managers request
			// still runs when the users request has failed.
			String findUsersPartnerUser = runFindUsersForPartners();
			String findUsersPartnerManager = runFindManagersForPartners();
			// A failure of either request fails the whole page, even if the other request returned
			// items.
			if (findUsersPartnerUser.equals("Error")
					|| findUsersPartnerManager.equals("Error")) {
				JSONObject docsjson = new JSONObject();
				docsjson.put("data", "notempty");
				String s = "'";
				String string = docsjson.toString().replace("'", "#%#");
				String data1 = s + string + s;
				AppUtils.showNetworkErrorDialog(activity);
				String error = "javascript:directoryPagingNextFailure("
						+ data1 + ")";
				return error;

			}
			JSONObject findUsersPartnerUserJbject = new JSONObject(
					findUsersPartnerUser);
			JSONObject findUsersPartnerManagerJbject = new JSONObject(
					findUsersPartnerManager);
			// The page counts as empty only when both lists are empty. If just one has items, both
			// replies are returned, including the empty one.
			if (findUsersPartnerUserJbject.getJSONArray("Items").length() == 0
					&& findUsersPartnerManagerJbject.getJSONArray("Items")
							.length() == 0) {
				Logging.getInstance().logMessage(
						this.getClass().getSimpleName(),
						"DirectoryNextPrevHolder xerox users items length partners"
								+ findUsersPartnerUserJbject
										.getJSONArray("Items").length(),
						Log.INFO);
				Logging.getInstance().logMessage(
						this.getClass().getSimpleName(),
						"DirectoryNextPrevHolder managers items length partners"
								+ findUsersPartnerManagerJbject.getJSONArray(
										"Items").length(), Log.INFO);

				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AlertDialog dialog = lastpage.create();
						dialog.show();

					}
				});

				JSONObject json = new JSONObject();
				json.put("data", "empty");
				String s = "'";
				String string = json.toString().replace("'", "#%#");
				String data1 = s + string + s;
				String error = "javascript:directoryPagingNextFailure("
						+ data1 + ")";
				return error;

			}
			// Both replies go into the map under separate keys, so the web layer gets users and
			// managers side by side for the same page.
			hashmap.put("findUsersPartnerUser", findUsersPartnerUserJbject);
			hashmap.put("findUsersPartnerManager",
					findUsersPartnerManagerJbject);
		}
		// Result shapes: {"FindUsers":{...}} or {"FindOrganisations":{...}} in the non-partner
		// path, or {"findUsersPartnerUser":{...},"findUsersPartnerManager":{...}} for partners.
		return new JSONObject(hashmap).toString();
	}

	/**
	 * This method will make a call to the FindUsers Service in order to fetch
	 * the users for the selected filter options. Inferred from drop down list
	 * selections.
	 * 
	 * @return the service response containing users json
	 */

	public String runFindUsersForPartners() {
		String result;
		// Request JSON Caller Information
		JSONObject contextJson = new JSONObject();
		// Caller context: language code from AppUtils, with empty portal and organisation ids. A
		// JSONException here is only logged and the request is still built and sent.
		try {
			contextJson.put("Lcid", AppUtils.getLcid()); // Language Code
			contextJson.put("PortalId", "");
			contextJson.put("OrgId", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryNextPrevHolder.class
					.getSimpleName());
		}
		JSONArray ja = new JSONArray();
		try {
			// ContentType ["users"] limits this request to users. It is added to the filter only
			// when the tab is not "Organisation".
			ja.put(0, "users");
		} catch (JSONException e2) {
			AppUtils.printErrorString(e2, DirectoryNextPrevHolder.class
					.getSimpleName());
		}
		// Request JSON Filter Information.
		JSONObject findFilterJson = new JSONObject();
		try {
			findFilterJson.put("RegionId", regionId);
			findFilterJson.put("FunctionType", "directory");
			if (!tabSelected.equals("Organisation"))
				findFilterJson.put("ContentType", ja);
			findFilterJson.put("CountryId", countryId); // Country filter
			// selected
			findFilterJson.put("ChannelTypeId", channelTypeId); // Channel
			// Information
			findFilterJson.put("Text", text);
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryNextPrevHolder.class
					.getSimpleName());
		}

		// Request JSON Display Information.
		JSONObject displayContextJson = new JSONObject();
		try {
			// Page is the received page string; PageSize is always the string "10", so each call
			// asks for one page of up to ten records.
			displayContextJson.put("Page", pgno);
			displayContextJson.put("PageSize", "10");
			displayContextJson.put("Sort", "");
			displayContextJson.put("SortDir", "");

		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryNextPrevHolder.class
					.getSimpleName());
		}

		// The three parts are combined into one envelope and serialised into the single "args"
		// SOAP property.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("Context", contextJson);
			jsonObject.put("FindFilter", findFilterJson);
			jsonObject.put("DisplayContext", displayContextJson);
		} catch (JSONException e) {
			AppUtils.printErrorString(e, DirectoryNextPrevHolder.class
					.getSimpleName());
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"Json object-->" + jsonObject.toString(), Log.INFO);

		// "Organisation" selects FindOrganisations. "Users" and every other tab value build the
		// same FindUsers request; they differ only after the call.
		SoapObject request = null;
		if (tabSelected.equals("Users")) {

			request = new SoapObject(NAMESPACE, "FindUsers");
		} else if (tabSelected.equals("Organisation")) {

			request = new SoapObject(NAMESPACE,
					"FindOrganisations");
		} else {
			request = new SoapObject(NAMESPACE, "FindUsers");
		}
		request.addProperty("args", jsonObject.toString());
		// Each branch pairs an endpoint with the SOAP action of the operation chosen above, so
		// changing the operation choice means changing these branches too.
		if (tabSelected.equals("Users")) {
			String url = "https://portal.example/_vti_bin/Portal/User/UserService.svc";

			result = SoapWebServiceCall.CallSoapWebService(url, request,
					"http://tempuri.org/IUserService/FindUsers", mActivity);

			return result;

		} else if (tabSelected.equals("Organisation")) {
			String url = "https://portal.example/_vti_bin/Portal/Organisation/OrganisationService.svc";

			result = SoapWebServiceCall.CallSoapWebService(url, request,
					"http://tempuri.org/IOrganisationService/FindOrganisations",
					mActivity);
			return result;
		} else {
			String url = "https://portal.example/_vti_bin/Portal/User/UserService.svc";

			result = SoapWebServiceCall.CallSoapWebService(url, request,
					"http://tempuri.org/IUserService/FindUsers", mActivity);
			// Only the fallback branch records image URLs. equalsIgnoreCase skips parsing for
			// "Error" in any letter case, but the result is still returned unchanged.
			if (!result.equalsIgnoreCase("Error")) {
				String profileImage = null;
				JSONObject json = null;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					AppUtils.printErrorString(e, DirectoryNextPrevHolder.class
							.getSimpleName());
				}
				// The shared list is replaced, not cleared, so it holds only this page's URLs in
				// item order.
				usersImageUrlList = new ArrayList<String>();

				try {
					// Items is fetched again on each pass. A JSONException from any item, such as
					// a missing ProfileImage, ends the loop and keeps the URLs already collected.
					for (int j = 0; j < json.getJSONArray("Items").length(); j++) {

						profileImage = json.getJSONArray("Items")
								.getJSONObject(j).getString("ProfileImage");

						usersImageUrlList.add(profileImage);
					}
				} catch (JSONException e) {
					AppUtils.printErrorString(e, DirectoryNextPrevHolder.class
							.getSimpleName());
				}

			}

			return result;
		}

	}

	/**
	 * Builds and sends the same request as runFindUsersForPartners, except that ContentType is
	 * ["managers"] and the fallback branch fills managersImageUrlList. It returns the raw service
	 * result, with "Error" meaning the call failed.
	 */
	public String runFindManagersForPartners() {
		String result;
		// Request JSON Caller Information
		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid()); // Language Code
			contextJson.put("PortalId", "");
			contextJson.put("OrgId", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryNextPrevHolder.class
					.getSimpleName());
		}
		JSONArray ja = new JSONArray();
		try {
			// Asks only for managers; handleControl sends a separate users request from
			// runFindUsersForPartners for partners.
			ja.put(0, "managers");
		} catch (JSONException e2) {
			AppUtils.printErrorString(e2, DirectoryNextPrevHolder.class
					.getSimpleName());
		}
		// Request JSON Filter Information.
		JSONObject findFilterJson = new JSONObject();
		try {
			findFilterJson.put("RegionId", regionId);
			findFilterJson.put("FunctionType", "directory");
			if (!tabSelected.equals("Organisation"))
				findFilterJson.put("ContentType", ja);
			findFilterJson.put("CountryId", countryId); // Country filter
			// selected
			findFilterJson.put("ChannelTypeId", channelTypeId); // Channel
			// Information
			findFilterJson.put("Text", text);
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryNextPrevHolder.class
					.getSimpleName());
		}

		// Request JSON Display Information.
		JSONObject displayContextJson = new JSONObject();
		try {
			// Uses the same page and page size as the users request, so both partner lists move
			// through their pages together.
			displayContextJson.put("Page", pgno);
			displayContextJson.put("PageSize", "10");
			displayContextJson.put("Sort", "");
			displayContextJson.put("SortDir", "");

		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryNextPrevHolder.class
					.getSimpleName());
		}

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("Context", contextJson);
			jsonObject.put("FindFilter", findFilterJson);
			jsonObject.put("DisplayContext", displayContextJson);
		} catch (JSONException e) {
			AppUtils.printErrorString(e, DirectoryNextPrevHolder.class
					.getSimpleName());
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"Json object-->" + jsonObject.toString(), Log.INFO);

		SoapObject request = null;
		if (tabSelected.equals("Users")) {

			request = new SoapObject(NAMESPACE, "FindUsers");
		} else if (tabSelected.equals("Organisation")) {

			request = new SoapObject(NAMESPACE,
					"FindOrganisations");
		} else {
			request = new SoapObject(NAMESPACE, "FindUsers");
		}
		request.addProperty("args", jsonObject.toString());
		if (tabSelected.equals("Users")) {
			String url = "https://portal.example/_vti_bin/Portal/User/UserService.svc";

			result = SoapWebServiceCall.CallSoapWebService(url, request,
					"http://tempuri.org/IUserService/FindUsers", mActivity);

			return result;

		} else if (tabSelected.equals("Organisation")) {
			String url = "https://portal.example/_vti_bin/Portal/Organisation/OrganisationService.svc";

			result = SoapWebServiceCall.CallSoapWebService(url, request,
					"http://tempuri.org/IOrganisationService/FindOrganisations",
					mActivity);
			return result;
		} else {
			String url = "https://portal.example/_vti_bin/Portal/User/UserService.svc";

			result = SoapWebServiceCall.CallSoapWebService(url, request,
					"http://tempuri.org/IUserService/FindUsers", mActivity);
			if (!result.equalsIgnoreCase("Error")) {
				String profileImage = null;
				JSONObject json = null;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					AppUtils.printErrorString(e, DirectoryNextPrevHolder.class
							.getSimpleName());
				}
				// The shared managers list is replaced, not cleared, so it holds only this page's
				// manager image URLs.
				managersImageUrlList = new ArrayList<String>();

				try {
					for (int j = 0; j < json.getJSONArray("Items").length(); j++) {

						profileImage = json.getJSONArray("Items")
								.getJSONObject(j).getString("ProfileImage");
						managersImageUrlList.add(profileImage);
					}
				} catch (JSONException e) {
					AppUtils.printErrorString(e, DirectoryNextPrevHolder.class
							.getSimpleName());
				}

			}

			// The raw result is returned whether or not image parsing worked; handleControl only
			// checks it for "Error" and an empty "Items" array.
			return result;
		}

	}

	/**
	 * This method will make a call to the FindUsers Service in order to fetch
	 * the users for the selected filter options. Inferred from drop down list
	 * selections.
	 * 
	 * @return the service response containing users json
	 */

	public String runFindUsersForXerox() {
		// Holds the raw reply or "Error". Unlike the partner builders, this method does not
		// collect any image URLs.
		String result;

		// Request JSON Caller Information
		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid()); // Language Code
			contextJson.put("PortalId", "");
			contextJson.put("OrgId", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryNextPrevHolder.class
					.getSimpleName());
		}
		JSONArray ja = new JSONArray();
		try {
			// One ContentType array asks for users and managers in a single request, where the
			// partner path makes two requests. It is added only when the tab is not
			// "Organisation".
			ja.put(0, "users");
			ja.put(1, "managers");
		} catch (JSONException e2) {
			AppUtils.printErrorString(e2, DirectoryNextPrevHolder.class
					.getSimpleName());
		}
		// Request JSON Filter Information.
		JSONObject findFilterJson = new JSONObject();
		try {
			findFilterJson.put("RegionId", regionId);
			findFilterJson.put("FunctionType", "directory");
			if (!tabSelected.equals("Organisation"))
				findFilterJson.put("ContentType", ja);
			findFilterJson.put("CountryId", countryId); // Country filter
			// selected
			findFilterJson.put("ChannelTypeId", channelTypeId); // Channel
			// Information
			findFilterJson.put("Text", text);
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryNextPrevHolder.class
					.getSimpleName());
		}

		// Request JSON Display Information.
		JSONObject displayContextJson = new JSONObject();
		try {
			// Same paging as the partner requests: the received page string and a fixed page size
			// of "10".
			displayContextJson.put("Page", pgno);
			displayContextJson.put("PageSize", "10"); // 10 Page Size
			displayContextJson.put("Sort", "");
			displayContextJson.put("SortDir", "");

		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryNextPrevHolder.class
					.getSimpleName());
		}

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("Context", contextJson);
			jsonObject.put("FindFilter", findFilterJson);
			jsonObject.put("DisplayContext", displayContextJson);
		} catch (JSONException e) {
			AppUtils.printErrorString(e, DirectoryNextPrevHolder.class
					.getSimpleName());
		}

		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"Json object-->" + jsonObject.toString(), Log.INFO);

		SoapObject request = null;
		// Two-way split: only "Organisation" goes to the organisation search; every other tab
		// value, including an empty one, goes to the user search.
		if (!tabSelected.equals("Organisation")) {
			request = new SoapObject(NAMESPACE, "FindUsers");
		} else {
			request = new SoapObject(NAMESPACE,
					"FindOrganisations");
		}

		request.addProperty("args", jsonObject.toString());

		if (!tabSelected.equals("Organisation")) {
			// This endpoint is on a different host from the one the partner builders use.
			String url = "https://mobile.portal.example/_vti_bin/Portal/User/UserService.svc";

			result = SoapWebServiceCall.CallSoapWebService(url, request,
					"http://tempuri.org/IUserService/FindUsers", mActivity);

			return result;
		} else {
			String url = "https://mobile.portal.example/_vti_bin/Portal/Organisation/OrganisationService.svc";

			result = SoapWebServiceCall.CallSoapWebService(url, request,
					"http://tempuri.org/IOrganisationService/FindOrganisations",
					mActivity);
			// The result is returned unparsed; handleControl parses it and checks the "Items"
			// array for an empty page.
			return result;
		}

	}
}
