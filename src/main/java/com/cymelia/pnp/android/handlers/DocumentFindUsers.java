/*
 * Builds a FindUsers query with FunctionType "recipient" from the page's filter options and sends
 * it to the user service of the partner or employee portal. It wraps the answer into a javascript:
 * URL for the page. The command picks the callback name: searchDirectory reports to
 * directorySearchSuccess or directorySearchFailure, and every other command reports to
 * directoryFindUsersSuccess or directoryFindUsersFailure. Only page 1 of ten results is asked for,
 * with no sort.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Finds users or managers for the recipient picker (FindUsers with FunctionType recipient), the recipient
 * twin of FindUsersHandler.
 */
public class DocumentFindUsers {

	public static String NAMESPACE = "http://tempuri.org/";

	public DocumentFindUsers(Context context) {
	}

	public String handleControl(String command, JSONObject jObject, Activity mActivity) throws JSONException {
		Logging.getInstance().logMessage(getClass().getSimpleName(), "handleControl" + jObject.toString(), Log.INFO);
		// Options must hold type, region, country and channel, and getString throws JSONException
		// for any missing key. searchText is optional and defaults to empty.
		JSONObject options = jObject.getJSONObject("options");

		JSONObject contextJson = new JSONObject();
		contextJson.put("Lcid", AppUtils.getLcid());
		// PortalId and OrgId are always sent empty.
		contextJson.put("PortalId", "");
		contextJson.put("OrgId", "");

		JSONArray ja = new JSONArray();
		// A type of "manager", in any letter case, asks for managers; any other value, such as
		// "users" or "all", asks for users. ContentType is a one-element array.
		ja.put(0, options.getString("type").equalsIgnoreCase("manager") ? "managers" : "users");
		JSONObject findFilterJson = new JSONObject();
		findFilterJson.put("RegionId", options.getString("region"));
		findFilterJson.put("FunctionType", "recipient");
		findFilterJson.put("ContentType", ja);
		findFilterJson.put("CountryId", options.getString("country"));
		findFilterJson.put("ChannelTypeId", options.getString("channel"));
		findFilterJson.put("Text", options.optString("searchText", ""));

		JSONObject displayContextJson = new JSONObject();
		// The page is always 1 of size 10, and no paging option is read, so this handler cannot
		// reach later results.
		displayContextJson.put("Page", "1");
		displayContextJson.put("PageSize", "10");
		displayContextJson.put("Sort", "");
		displayContextJson.put("SortDir", "");

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Context", contextJson);
		jsonObject.put("FindFilter", findFilterJson);
		jsonObject.put("DisplayContext", displayContextJson);
		Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object-->" + jsonObject.toString(), Log.INFO);

		SoapObject request = new SoapObject(NAMESPACE, "FindUsers");
		request.addProperty("args", jsonObject.toString());
		String result;
		if (SoapWebServiceCall.sUserType.equals("partner")) {
			result = SoapWebServiceCall.CallSoapWebService("https://portal.example/_vti_bin/Portal/User/UserService.svc",
					request, "http://tempuri.org/IUserService/FindUsers", mActivity);
		} else {
			result = SoapWebServiceCall.CallSoapWebService(
					"https://mobile.portal.example/_vti_bin/Portal/User/UserService.svc", request,
					"http://tempuri.org/IUserService/FindUsers", mActivity);
		}
		// For example, the command FindUsers leads to directoryFindUsersSuccess or
		// directoryFindUsersFailure, and searchDirectory leads to directorySearchSuccess or
		// directorySearchFailure.
		String callback = command.equals("searchDirectory") ? "directorySearch" : "directoryFindUsers";
		// Only the literal "Error" counts as failure; an answer with an empty Items list still
		// goes to Success.
		if (result.equals("Error")) {
			AppUtils.showNetworkErrorDialog(mActivity);
			JSONObject failure = new JSONObject();
			failure.put("data", "notempty");
			// For example, this yields
			// javascript:directoryFindUsersFailure('{"data":"notempty"}').
			return "javascript:" + callback + "Failure('" + failure.toString().replace("'", "#%#") + "')";
		}
		Map<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
		hashmap.put("FindUsers", new JSONObject(result));
		// Quotes are replaced after the whole wrapper is serialised, so no quote inside the answer
		// can close the single-quoted argument.
		String data = new JSONObject(hashmap).toString().replace("'", "#%#");
		return "javascript:" + callback + "Success('" + data + "')";
	}
}
