/*
 * Builds a FindPosts SOAP request for one page of ten discussion posts and sends it to the
 * discussion service of the partner or employee portal. It turns the answer into either the JSON
 * the page reads or a javascript: failure URL. The page number comes from the options only for
 * refresh and paging; any other command asks for page 1. On success it also replaces the shared
 * static list of author image URLs, one per post in answer order, so that list always matches the
 * last page that loaded.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Lists the discussion posts (FindPosts) for the discussions page, its refresh and its paging.
 */
public class DiscussionsHandler {

	/**
	 * Namespace of the FindPosts SOAP element; the SOAPAction URIs below use the same prefix.
	 */
	public static String NAMESPACE = "http://tempuri.org/";

	/** The AuthorImageUrl of each post of the last page, in order. */
	public static ArrayList<String> DiscussionsImageUrlList = new ArrayList<String>();

	public DiscussionsHandler(Context context) {
	}

	/**
	 * @return the bare {"FindPosts":{...}} JSON, or the javascript: failure URL
	 */
	public String handleControl(String command, JSONObject jObject, Activity activity) throws JSONException {
		// Any other command, such as the first showDiscussions, fetches page 1 and reads no
		// options.
		String pgno = "1";
		if (command.equals("discussionsRefresh") || command.equals("discussionsPagingNext")) {
			// getString throws JSONException when options or pageNumber is missing, and the
			// exception propagates out of handleControl.
			pgno = jObject.getJSONObject("options").getString("pageNumber");
		}

		JSONObject contextJson = new JSONObject();
		contextJson.put("Lcid", AppUtils.getLcid());
		JSONObject displayContextJson = new JSONObject();
		displayContextJson.put("Page", pgno);
		// Page size is fixed at 10, so page 2 asks for posts 11 to 20.
		displayContextJson.put("PageSize", "10");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Context", contextJson);
		jsonObject.put("DisplayContext", displayContextJson);
		Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object-->" + jsonObject.toString(), Log.INFO);

		SoapObject request = new SoapObject(NAMESPACE, "FindPosts");
		request.addProperty("args", jsonObject.toString());
		String result;
		// Partner users go to the partner host and every other user type goes to the mobile host;
		// both use the same SOAPAction.
		if (SoapWebServiceCall.sUserType.equals("partner")) {
			result = SoapWebServiceCall.CallSoapWebService(
					"https://portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc", request,
					"http://tempuri.org/IDiscussionService/FindPosts", activity);
		} else {
			result = SoapWebServiceCall.CallSoapWebService(
					"https://mobile.portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc", request,
					"http://tempuri.org/IDiscussionService/FindPosts", activity);
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(), "soap object" + result, Log.INFO);

		// The call returns the literal "Error" on failure. Anything else is parsed as JSON, and a
		// body that is not JSON throws JSONException.
		JSONObject json = result.equals("Error") ? null : new JSONObject(result);
		if (json == null || json.getJSONArray("Items").length() == 0) {
			if (json == null) {
				AppUtils.showNetworkErrorDialog(activity);
			}
			JSONObject failure = new JSONObject();
			// A network failure shows the dialog and reports "notempty", while an answer with zero
			// items reports "empty", so the page can tell a missing connection from no posts.
			failure.put("data", json == null ? "notempty" : "empty");
			// Single quotes become #%# so the JSON cannot end the single-quoted argument early;
			// for example, it's becomes it#%#s.
			String data = "'" + failure.toString().replace("'", "#%#") + "'";
			if (command.equals("discussionsRefresh")) {
				return "javascript:discussionsRefreshFailure(" + data + ")";
			} else if (command.equals("discussionsPagingNext")) {
				return "javascript:discussionsPagingNextFailure(" + data + ")";
			}
			// Every command other than refresh and paging falls through to the view failure
			// callback.
			return "javascript:discussionViewFailure(" + data + ")";
		}

		JSONArray items = json.getJSONArray("Items");
		// A new list replaces the old one. Because the failure paths return before this line, a
		// failed or empty page leaves the previous page's URLs in place.
		DiscussionsImageUrlList = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			// A post without AuthorImageUrl gets the placeholder, so the list keeps one entry per
			// item at the same index.
			DiscussionsImageUrlList.add(items.getJSONObject(i).optString("AuthorImageUrl", "images/person_placeholder.png"));
		}
		HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
		hashmap.put("FindPosts", json);
		// Success returns bare JSON shaped as {"FindPosts":{...whole answer...}}, not a
		// javascript: URL like the failure paths.
		return new JSONObject(hashmap).toString();
	}
}
