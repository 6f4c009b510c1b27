/*
 * Runs an organisation search using the country, region, channel and text the caller sends, and
 * returns the reply as a javascript: string. handleControl copies the four values from jObject's
 * "options" object into a FindOrganisations filter. It adds the locale context and paging for page
 * one of ten, then sends the JSON text as "args" to a host chosen by SoapWebServiceCall.sUserType.
 * The reply maps to directoryFindOrganisationsFailure when it is the text "Error", or else to
 * directorySearchSuccess.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FindOrganisationsSearch {

	/**
	 * Reset to "1" at the start of every call, so each search returns its first page.
	 */
	private String pgno="1";
	/**
	 * Hold the last call's filter values; each call overwrites all four before they are used.
	 */
	String countryId = "", regionId = "",channelTypeId ="", text="";
	public static String NAMESPACE ="http://tempuri.org/";	
	Activity mActivity;
	public FindOrganisationsSearch(Context context) {
		
		
	}

	/**
	 * Throws JSONException when "options" or one of its four keys is missing, or when a reply
	 * other than "Error" is not a JSON object.
	 */
	public String handleControl( String command,
			JSONObject jObject, Activity mActivity) throws JSONException {
		

		pgno="1";
		this.mActivity = mActivity;
		
		Logging.getInstance().logMessage(getClass().getSimpleName(),"handleControl" +jObject.toString(),Log.INFO);
		// jObject must carry an "options" object with the keys country, region, channel and
		// searchText; each get below throws if its key is missing, and nothing here catches it.
		JSONObject jsonObject = jObject.getJSONObject("options");

		countryId=jsonObject.getString("country");
		regionId=jsonObject.getString("region");
		channelTypeId=jsonObject.getString("channel");
		text =jsonObject.getString("searchText");

		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid());
			contextJson.put("PortalId", "");
			contextJson.put("OrgId", "");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindOrganisationsSearch.class.getSimpleName());
		}

		JSONObject findFilterJson = new JSONObject();
		
			// Unlike the other blocks, these puts have no try, so a JSONException from them leaves
			// the method.
			findFilterJson.put("RegionId", regionId);
			findFilterJson.put("CountryId", countryId);
			findFilterJson.put("ChannelTypeId", channelTypeId);
			findFilterJson.put("Text",text);
	
		

		JSONObject displayContextJson = new JSONObject();
		try {
			displayContextJson.put("Page", pgno);
			displayContextJson.put("PageSize", "10");
			// Sort and SortDir are sent empty, alongside Page "1" and PageSize "10".
			displayContextJson.put("Sort", "");
			displayContextJson.put("SortDir", "");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindOrganisationsSearch.class.getSimpleName());
		}

		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("Context", contextJson);
			jsonObject1.put("FindFilter", findFilterJson);
			jsonObject1.put("DisplayContext", displayContextJson);
		
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindOrganisationsSearch.class.getSimpleName());
		}

		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"Json object-->"+jsonObject1.toString(),Log.INFO);

		//Creating Request
		String result=null;
		SoapObject request = new SoapObject(NAMESPACE, "FindOrganisations");
		// Property which holds input parameters
		request.addProperty("args", jsonObject1.toString());
		// "partner" in the shared sUserType selects the first host; any other value selects the
		// second, and both hosts get the same SOAPAction.
		if(SoapWebServiceCall.sUserType.equals("partner"))
		{
			result = SoapWebServiceCall.CallSoapWebService("https://portal.example/_vti_bin/Portal/Organisation/OrganisationService.svc", request, "http://tempuri.org/IOrganisationService/FindOrganisations",mActivity);
		}
		else
		{
			result = SoapWebServiceCall.CallSoapWebService("https://mobile.portal.example/_vti_bin/Portal/Organisation/OrganisationService.svc", request, "http://tempuri.org/IOrganisationService/FindOrganisations",mActivity);
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"soap object"+result.toString(),Log.INFO);
	
		// Only the exact text "Error" counts as a failure; any other reply is parsed as a JSON
		// object below.
		if(result.equals("Error"))
		{
			AppUtils.showNetworkErrorDialog(mActivity);
			JSONObject findusersjson=new JSONObject();
			findusersjson.put("data","notempty");
			// Single quotes become #%# before the payload is wrapped in single quotes, so the
			// payload cannot end the script's string literal, e.g. {"data":"notempty"} becomes
			// '{"data":"notempty"}'.
			String data=findusersjson.toString().replace("'", "#%#");
			data = "'"+data+"'";
			// Failure goes to directoryFindOrganisationsFailure, while success below goes to
			// directorySearchSuccess.
			return "javascript:directoryFindOrganisationsFailure("+data+")";
		}
		else
		{
		JSONObject json = new JSONObject(result);
		//wrapping the response under its method name
		Map<String, JSONObject> hashmap = new HashMap<String, JSONObject>();

		// Nests the reply under the method name, giving {"FindOrganisations":{...reply...}} before
		// the quote escaping.
		hashmap.put("FindOrganisations", json);

		JSONObject LASTJO=new JSONObject(hashmap);
		String data=LASTJO.toString().replace("'", "#%#");
		data = "'"+data+"'";
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"REsponse Data from Handle Control--"+data,Log.INFO);
		return "javascript:directorySearchSuccess("+data+")";
		
		}

	}
}
