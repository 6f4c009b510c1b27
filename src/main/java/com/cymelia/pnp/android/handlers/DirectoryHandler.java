/*
 * Fetches the data for a directory page from portal SOAP services and returns either a JSON string
 * of the replies or a javascript: URL that reports failure. handleControl reads the page number,
 * then fetches users and then managers for partner users, or regions, countries, channel types and
 * users in turn for other users, stopping at the first call that returns the text Error. Each run
 * method puts a JSON argument object into the single args property of a SOAP request and returns
 * the service's reply string. handleControl must run first on an instance, because it sets the
 * activity and page number that the run methods read. The partner user and manager lookups also
 * refill static image-URL lists that every instance shares.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.util.Log;

import com.cymelia.pnp.android.util.AppUtils;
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
 * Only the activity and page number belong to an instance, and both come from the latest
 * handleControl call; every other field is static and shared by all instances.
 */
public class DirectoryHandler {

	/**
	 * Profile image URLs from the last partner user lookup whose reply parsed as JSON, in the
	 * order of the reply's Items array; each such lookup puts a new list here rather than adding
	 * to the old one.
	 */
	public static ArrayList<String> usersImageUrlList;
	public static ArrayList<String> usersIdList;
	/**
	 * Same as usersImageUrlList, but filled by the partner manager lookup.
	 */
	public static ArrayList<String> managersImageUrlList;
	public static ArrayList<String> managersIdList;
	public static String tMG;
	public static String fedAuthFromResponse;
	public static String sharepoint;
	public static String SHAREPOINT_NAMESPACE = "http://schemas.microsoft.com/sharepoint/soap/";
	public static String base64EncodedStr = null;
	public static CookieStore sCookie;
	Activity mActivity;
	private String pgno;

	/**
	 * Used as the SOAP namespace of every request built in this class; the SOAP action strings
	 * passed with each call share this prefix.
	 */
	public static String NAMESPACE = "http://tempuri.org/";

	/**
	 * Returns the JSON text of a map from lookup names to parsed replies, or a
	 * javascript:contactViewFailure URL after any lookup returns Error. A reply that is not Error
	 * but is not valid JSON makes the JSONObject constructor throw, and that JSONException leaves
	 * this method.
	 */
	public String handleControl(String command, JSONObject jObject,
			Activity activity) throws JSONException {
		mActivity = activity;
		
		// A missing options object, or a missing pageNumber in it, falls back to page "1"; the
		// value is stored as a string and sent to the server as is.
		try {
			pgno = jObject.getJSONObject("options").getString("pageNumber");
		} catch (JSONException e) {
			pgno = "1";
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"DirectoryHandler page no" + pgno, Log.INFO);
		
		// These stay null until their lookup runs, and each lookup runs only if the one before it
		// did not return Error.
		String FindRegions = null, FindCountries = null, FindChannelTypes = null, FindUsers = null;
		HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
		// The user type decides which set of lookups runs and which keys the returned map holds.
		if (SoapWebServiceCall.sUserType.equals("partner")) {
			/***********************************************
				PARTNER APPS
			***********************************************/
			String findUsers = this.runFindUsersForPartners();
			// Starts as an empty string instead of null so the test below can call equals on it
			// when the manager lookup is skipped; an empty string never equals Error.
			String findManagers = "";
			if (!findUsers.equals("Error")) {
				 findManagers = this.runFindManagersForPartners();
			}
			// The manager lookup only runs when the user lookup succeeded, so either value being
			// Error means the directory cannot be built.
			if (findUsers.equals("Error")
					|| findManagers.equals("Error")) {
				// Worked example: the object serialises to {"data":"notempty"}, which has no
				// single quotes, so the replace changes nothing and the method returns
				// javascript:contactViewFailure('{"data":"notempty"}').
				JSONObject docsjson = new JSONObject();
				docsjson.put("data", "notempty");
				String encoded = docsjson.toString();
				// Single quotes inside the payload are swapped for #%# before the payload is
				// wrapped in single quotes, so they cannot end the JavaScript string argument
				// early.
				encoded = encoded.replace("'", "#%#");
				encoded = "'" + encoded + "'";
				// The dialog is shown before returning, so the user sees the network error as well
				// as the page getting the failure callback.
				AppUtils.showNetworkErrorDialog(activity);
				return "javascript:contactViewFailure(" + encoded + ")";
			} else {
				// Both replies are parsed so the map holds JSON objects; new JSONObject(hashmap)
				// then nests them as objects, not as quoted strings.
				JSONObject findUsersjson = new JSONObject(findUsers);
				JSONObject findManagersjson = new JSONObject(findManagers);
				hashmap.put("findUsersPartnerUser", findUsersjson);
				hashmap.put("findUsersPartnerManager", findManagersjson);
			}
		} else {
			/***********************************************
				NON-PARTNER USERS
			***********************************************/
			FindRegions = this.runFindRegions();
			// The calls are chained so that a failed lookup prevents every later network call.
			if (!FindRegions.equals("Error")) {
				FindCountries = this.runFindCountries();
				if( !FindCountries.equals("Error")) {
					FindChannelTypes = this.runFindChannelTypes();
					if( !FindChannelTypes.equals("Error"))
						FindUsers = this.runFindUsersForXerox();
				}
			}
			
			// The operands follow the call order and || stops at the first true one, so a null
			// later result is never dereferenced; for example, if FindCountries is Error then
			// FindChannelTypes is still null, but the test is already true at the second operand.
			if(FindRegions.equals("Error") || FindCountries.equals( "Error") || FindChannelTypes.equals("Error") || FindUsers.equals("Error")){
				JSONObject docsjson = new JSONObject();
				docsjson.put("data", "notempty");
				String encoded = docsjson.toString();
				encoded = encoded.replace("'", "#%#");
				encoded = "'" + encoded + "'";
				AppUtils.showNetworkErrorDialog(activity);
				return "javascript:contactViewFailure(" + encoded + ")";
			}
			else{
				// All four replies must parse as JSON here; the map keys become the top-level keys
				// of the returned string.
				JSONObject jsonFindRegions = new JSONObject(FindRegions);
				JSONObject jsonFindCountries = new JSONObject(FindCountries);
				JSONObject jsonFindChannelTypes = new JSONObject(FindChannelTypes);
				JSONObject jsonFindUsers = new JSONObject(FindUsers);
				hashmap.put("FindRegions", jsonFindRegions);
				hashmap.put("FindCountries", jsonFindCountries);
				hashmap.put("FindChannelTypes", jsonFindChannelTypes);
				hashmap.put("FindUsers", jsonFindUsers);
			}				
				
		}
		// The map holds either the two partner keys or the four non-partner keys, never both sets.
		return new JSONObject(hashmap).toString();
	}

	//Finds regions.
	public String runFindRegions() {

		// Builds {"Context":{"Lcid":...}} as the args value. A failed put is only logged, so the
		// request is still sent with whatever keys were set.
		JSONObject innerJson = new JSONObject();
		try {
			innerJson.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject JsonObject = new JSONObject();
		try {
			JsonObject.put("Context", innerJson);
		} catch (JSONException e) {
			AppUtils
					.printErrorString(e, DirectoryHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"Json object-->" + JsonObject.toString(), Log.INFO);

		final SoapObject soapObject = new SoapObject(NAMESPACE,
				"FindRegions");
		// The server receives the whole JSON request as one string property named args, not as
		// separate SOAP fields.
		soapObject.addProperty("args", JsonObject.toString());
		String result = null;
		// Both branches call the same service path and action and differ only in host;
		// handleControl calls this method only on its non-partner path, which uses the second
		// branch.
		if(SoapWebServiceCall.sUserType.equals("partner")){

			result = SoapWebServiceCall.CallSoapWebService(
					"https://dmo.sample-portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc",
					soapObject,
					"http://tempuri.org/IPortalService/FindRegions", mActivity);

		}else{
			result = SoapWebServiceCall.CallSoapWebService(
					"https://mobile-dmo.sample-portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc",
					soapObject,
					"http://tempuri.org/IPortalService/FindRegions", mActivity);

		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"soap object" + result.toString(), Log.INFO);
		// The reply is returned without parsing; handleControl checks it for the text Error and
		// parses it.
		return result;

	}

	//finds users for partner.
	public String runFindUsersForPartners() {
		// The request is
		// {"Context":{"Lcid":...,"PortalId":"","OrgId":""},"FindFilter":{...,"ContentType":["users"]},"DisplayContext":{"Page":pgno,"PageSize":"10",...}},
		// with region, country, channel type, text and sort values left empty.
		JSONObject context = new JSONObject();
		try {
			context.put("Lcid", AppUtils.getLcid());
			context.put("PortalId", "");
			context.put("OrgId", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONArray contenttype = new JSONArray();
		try {
			// Setting index 0 on the new empty array gives a one-element array holding users.
			contenttype.put(0, "users");
		} catch (JSONException e2) {
			AppUtils.printErrorString(e2, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject findfilter = new JSONObject();
		try {
			findfilter.put("RegionId", "");
			findfilter.put("FunctionType", "directory");
			findfilter.put("ContentType", contenttype);
			findfilter.put("CountryId", "");
			findfilter.put("ChannelTypeId", "");
			findfilter.put("Text", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject displaycontext = new JSONObject();
		try {
			// pgno must already be set by handleControl; if it is not, a null value is passed to
			// put.
			displaycontext.put("Page", pgno);
			displaycontext.put("PageSize", "10");
			displaycontext.put("Sort", "");
			displaycontext.put("SortDir", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject JsonObject = new JSONObject();
		try {
			JsonObject.put("Context", context);
			JsonObject.put("FindFilter", findfilter);
			JsonObject.put("DisplayContext", displaycontext);
		} catch (JSONException e) {
			AppUtils
					.printErrorString(e, DirectoryHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"Json object-->" + JsonObject.toString(), Log.INFO);

		// Users and managers both go through the FindUsers operation; only the ContentType value
		// in the filter tells the two lookups apart.
		final SoapObject soapObject = new SoapObject(NAMESPACE,
				"FindUsers");
		soapObject.addProperty("args", JsonObject.toString());
		String result = null;
		result = SoapWebServiceCall.CallSoapWebService(
				"https://dmo.sample-portal.example/_vti_bin/Sample.Portal/User/UserService.svc",
				soapObject,
				"http://tempuri.org/IUserService/FindUsers", mActivity);
		// This test ignores case, while handleControl's test does not.
		if (!result.equalsIgnoreCase("Error")) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
			} catch (JSONException e1) {
				AppUtils.printErrorString(e1, DirectoryHandler.class
						.getSimpleName());
				// A reply that is not JSON is returned as received, and the image list from the
				// previous lookup is left in place.
				return result;
			}

			// New lists are created only after the reply has parsed, so readers of the static
			// fields never see a list from a reply that failed to parse.
			usersImageUrlList = new ArrayList<String>();
			usersIdList = new ArrayList<String>();

			try {
				// Items is looked up again on each pass. A reply without Items, or an item without
				// ProfileImage, throws out of the loop; the exception is logged and the list keeps
				// the URLs added before that point.
				for (int i = 0; i < json.getJSONArray("Items").length(); i++) {
					usersImageUrlList.add(json.getJSONArray("Items")
							.getJSONObject(i).getString("ProfileImage"));
				}
			} catch (JSONException e) {
				AppUtils.printErrorString(e, DirectoryHandler.class
						.getSimpleName());
			}

		}
		// The image lists are a side effect; the caller still gets the raw reply.
		return result;

	}

	//finds manager for partner.
	public String runFindManagersForPartners() {
		// Builds the same request as runFindUsersForPartners except that ContentType holds
		// managers, and fills the manager image list instead of the user list.
		JSONObject context = new JSONObject();
		try {
			context.put("Lcid", AppUtils.getLcid());
			context.put("PortalId", "");
			context.put("OrgId", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONArray contenttype = new JSONArray();
		try {
			// This single managers value is the only difference in the request from the partner
			// user lookup.
			contenttype.put(0, "managers");
		} catch (JSONException e2) {
			AppUtils.printErrorString(e2, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject findfilter = new JSONObject();
		try {
			findfilter.put("RegionId", "");
			findfilter.put("FunctionType", "directory");
			findfilter.put("ContentType", contenttype);
			findfilter.put("CountryId", "");
			findfilter.put("ChannelTypeId", "");
			findfilter.put("Text", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject displaycontext = new JSONObject();
		try {
			displaycontext.put("Page", pgno);
			displaycontext.put("PageSize", "10");
			displaycontext.put("Sort", "");
			displaycontext.put("SortDir", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject JsonObject = new JSONObject();
		try {
			JsonObject.put("Context", context);
			JsonObject.put("FindFilter", findfilter);
			JsonObject.put("DisplayContext", displaycontext);
		} catch (JSONException e) {
			AppUtils
					.printErrorString(e, DirectoryHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"Json object-->" + JsonObject.toString(), Log.INFO);

		final SoapObject soapObject = new SoapObject(NAMESPACE,
				"FindUsers");
		soapObject.addProperty("args", JsonObject.toString());
		String result = null;
		result = SoapWebServiceCall.CallSoapWebService(
				"https://dmo.sample-portal.example/_vti_bin/Sample.Portal/User/UserService.svc",
				soapObject,
				"http://tempuri.org/IUserService/FindUsers", mActivity);
		// Same parsing and list-filling rules as the partner user lookup, applied to the manager
		// lists.
		if (!result.equalsIgnoreCase("Error")) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
			} catch (JSONException e1) {
				AppUtils.printErrorString(e1, DirectoryHandler.class
						.getSimpleName());
				return result;
			}

			// Replaced only after the reply parses, the same way as the user lists.
			managersImageUrlList = new ArrayList<String>();
			managersIdList = new ArrayList<String>();

			try {
				for (int i = 0; i < json.getJSONArray("Items").length(); i++) {
					managersImageUrlList.add(json.getJSONArray("Items")
							.getJSONObject(i).getString("ProfileImage"));
				}
			} catch (JSONException e) {
				AppUtils.printErrorString(e, DirectoryHandler.class
						.getSimpleName());
			}

		}
		return result;
	}

	
	//finds users for non-partner users.
	public String runFindUsersForXerox() {
		// Sends the same users request as runFindUsersForPartners, but to the endpoint on the
		// other host; it fills no image lists and returns the reply unchanged.
		JSONObject context = new JSONObject();
		try {
			context.put("Lcid", AppUtils.getLcid());
			context.put("PortalId", "");
			context.put("OrgId", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONArray contenttype = new JSONArray();
		try {
			contenttype.put(0, "users");
		} catch (JSONException e2) {
			AppUtils.printErrorString(e2, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject findfilter = new JSONObject();
		try {
			findfilter.put("RegionId", "");
			findfilter.put("FunctionType", "directory");
			findfilter.put("ContentType", contenttype);
			findfilter.put("CountryId", "");
			findfilter.put("ChannelTypeId", "");
			findfilter.put("Text", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject displaycontext = new JSONObject();
		try {
			displaycontext.put("Page", pgno);
			displaycontext.put("PageSize", "10");
			displaycontext.put("Sort", "");
			displaycontext.put("SortDir", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject JsonObject = new JSONObject();
		try {
			JsonObject.put("Context", context);
			JsonObject.put("FindFilter", findfilter);
			JsonObject.put("DisplayContext", displaycontext);
		} catch (JSONException e) {
			AppUtils
					.printErrorString(e, DirectoryHandler.class.getSimpleName());
		}

		final SoapObject soapObject = new SoapObject(NAMESPACE,
				"FindUsers");
		soapObject.addProperty("args", JsonObject.toString());
		String result = null;
		result = SoapWebServiceCall.CallSoapWebService(
				"https://mobile-dmo.sample-portal.example/_vti_bin/Sample.Portal/User/UserService.svc",
				soapObject,
				"http://tempuri.org/IUserService/FindUsers", mActivity);
		// The request is logged after the call here, so it appears in the log only once the
		// service has replied.
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"Json object-->" + JsonObject.toString(), Log.INFO);
			
		return result;

	}

	
	//finds managers for non-partner users.
	public String runFindManagersForXerox() {
		// Same request as runFindUsersForXerox with ContentType set to managers and a page size of
		// 5 instead of 10.
		JSONObject context = new JSONObject();
		try {
			context.put("Lcid", AppUtils.getLcid());
			context.put("PortalId", "");
			context.put("OrgId", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONArray contenttype = new JSONArray();
		try {
			contenttype.put(0, "managers");
		} catch (JSONException e2) {
			AppUtils.printErrorString(e2, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject findfilter = new JSONObject();
		try {
			findfilter.put("RegionId", "");
			findfilter.put("FunctionType", "directory");
			findfilter.put("ContentType", contenttype);
			findfilter.put("CountryId", "");
			findfilter.put("ChannelTypeId", "");
			findfilter.put("Text", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject displaycontext = new JSONObject();
		try {
			displaycontext.put("Page", pgno);
			// The page size is sent as a string, as in the other lookups; this lookup asks for 5
			// entries per page.
			displaycontext.put("PageSize", "5");
			displaycontext.put("Sort", "");
			displaycontext.put("SortDir", "");
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject JsonObject = new JSONObject();
		try {
			JsonObject.put("Context", context);
			JsonObject.put("FindFilter", findfilter);
			JsonObject.put("DisplayContext", displaycontext);
		} catch (JSONException e) {
			AppUtils
					.printErrorString(e, DirectoryHandler.class.getSimpleName());
		}

		final SoapObject soapObject = new SoapObject(NAMESPACE,
				"FindUsers");
		soapObject.addProperty("args", JsonObject.toString());
		String result = null;
		result = SoapWebServiceCall.CallSoapWebService(
				"https://mobile-dmo.sample-portal.example/_vti_bin/Sample.Portal/User/UserService.svc",
				soapObject,
				"http://tempuri.org/IUserService/FindUsers", mActivity);
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"Json object-->" + JsonObject.toString(), Log.INFO);
			
		return result;

	}

	
	//finds countries.
	public String runFindCountries() {

		// Sends only the locale context, {"Context":{"Lcid":...}}, in the same way as
		// runFindRegions.
		JSONObject innerJson = new JSONObject();
		try {
			innerJson.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject JsonObject = new JSONObject();
		try {
			JsonObject.put("Context", innerJson);
		} catch (JSONException e) {
			AppUtils
					.printErrorString(e, DirectoryHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"Json object-->" + JsonObject.toString(), Log.INFO);

		final SoapObject soapObject = new SoapObject(NAMESPACE,
				"FindCountries");
		soapObject.addProperty("args", JsonObject.toString());
		String result = null;
		// Chooses the host the same way as runFindRegions; handleControl calls this method only
		// for non-partner users.
		if(SoapWebServiceCall.sUserType.equals("partner")){

			result = SoapWebServiceCall.CallSoapWebService(
					"https://dmo.sample-portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc",
					soapObject,
					"http://tempuri.org/IPortalService/FindCountries", mActivity);

		}else{
			result = SoapWebServiceCall.CallSoapWebService(
					"https://mobile-dmo.sample-portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc",
					soapObject,
					"http://tempuri.org/IPortalService/FindCountries", mActivity);

		}
		
		// Two log lines are written: the first without the reply and the second with it.
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"soap object", Log.INFO);
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"soap object" + result, Log.INFO);
		return result;
	}

	//finds channel types.
	public String runFindChannelTypes() {

		// Same request shape and host choice as runFindRegions, sent to the FindChannelTypes
		// operation.
		JSONObject innerJson = new JSONObject();
		try {
			innerJson.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, DirectoryHandler.class
					.getSimpleName());
		}
		JSONObject JsonObject = new JSONObject();
		try {
			JsonObject.put("Context", innerJson);
		} catch (JSONException e) {
			AppUtils
					.printErrorString(e, DirectoryHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(
				this.getClass().getSimpleName(),
				"Json object for FindChannelTypes Json object-->"
						+ JsonObject.toString(), Log.INFO);

		final SoapObject soapObject = new SoapObject(NAMESPACE,
				"FindChannelTypes");
		soapObject.addProperty("args", JsonObject.toString());
		String result = null;
		// The partner flag picks the host; the service path and SOAP action are the same in both
		// branches.
		if(SoapWebServiceCall.sUserType.equals("partner")){

			result = SoapWebServiceCall.CallSoapWebService(
					"https://dmo.sample-portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc",
					soapObject,
					"http://tempuri.org/IPortalService/FindChannelTypes", mActivity);

		}else{
			result = SoapWebServiceCall.CallSoapWebService(
					"https://mobile-dmo.sample-portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc",
					soapObject,
					"http://tempuri.org/IPortalService/FindChannelTypes", mActivity);

		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),
				"soap object" + result.toString(), Log.INFO);

		// handleControl runs this method only after the region and country lookups succeed, and
		// calls the user lookup only if this reply is not Error.
		return result;

	}

}
