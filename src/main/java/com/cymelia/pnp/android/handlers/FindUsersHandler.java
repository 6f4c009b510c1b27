/*
 * Serves three directory commands through one SOAP round trip and returns the matching javascript:
 * callback string. FindUsers and searchDirectory both send a FindUsers request, with a filter that
 * also names a function type and two content types. FindOrganisations sends a FindOrganisations
 * request with just the four filter values. The command decides, in this order, which options are
 * read, the filter shape, the SOAP method, the endpoint, the key that wraps the reply, and the
 * failure or success callback. The shared SoapWebServiceCall.sUserType picks the host for either
 * service.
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

public class FindUsersHandler {

	/**
	 * Reset to "1" on every call and sent as Page, so only the first page of ten is requested.
	 */
	private String pgno="1";
	/**
	 * Hold the values read from "options" for the current call; a command outside the three names
	 * leaves them as a previous call set them.
	 */
	String countryId = "", regionId = "",channelTypeId ="", text="";
	public static String NAMESPACE ="http://tempuri.org/";	
	Activity mActivity;
	public FindUsersHandler(Context context) {
		
		
	}

	/**
	 * Returns a string like javascript:directoryFindUsersSuccess('{...}'). Throws JSONException
	 * when a required option is missing or when a reply other than "Error" is not a JSON object.
	 */
	public String handleControl( String command,
			JSONObject jObject, Activity mActivity) throws JSONException {
		

		pgno="1";
		this.mActivity = mActivity;
		

		Logging.getInstance().logMessage(getClass().getSimpleName(),"handleControl" +jObject.toString(),Log.INFO);

		if(command.equals("FindUsers")||command.equals("FindOrganisations")||command.equals("searchDirectory"))
		{
			// country, region and channel are required; a missing "options" object or key throws
			// JSONException out of the method.
			countryId=jObject.getJSONObject("options").getString("country");
			regionId=jObject.getJSONObject("options").getString("region");
			channelTypeId=jObject.getJSONObject("options").getString("channel");
			// searchText is optional: any exception while reading it leaves text as an empty
			// string.
			try
			{
				text =jObject.getJSONObject("options").getString("searchText");
			}
			catch(Exception e)
			{
		text="";
			}
			
			Logging.getInstance().logMessage(getClass().getSimpleName(),"handleControl for users regionId" +regionId,Log.INFO);
			Logging.getInstance().logMessage(getClass().getSimpleName(),"handleControl for users countryId" +countryId,Log.INFO);
			Logging.getInstance().logMessage(getClass().getSimpleName(),"handleControl for users channelTypeId" +channelTypeId,Log.INFO);
			Logging.getInstance().logMessage(getClass().getSimpleName(),"handleControl for users text" +text,Log.INFO);

		}

		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid());
			contextJson.put("PortalId", "");
			contextJson.put("OrgId", "");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindUsersHandler.class.getSimpleName());
		}

		// Sent only with user searches, as ContentType ["users","managers"].
		JSONArray ja = new JSONArray();
		ja.put(0, "users");
		ja.put(1, "managers");




		JSONObject findFilterJson = new JSONObject();
		try {
			// FindUsers and searchDirectory build the same six-key filter; FindOrganisations gets
			// only the four plain values.
			if(command.equals("FindUsers")||command.equals("searchDirectory"))
			{
				findFilterJson.put("RegionId", regionId);
				findFilterJson.put("FunctionType", "directory");
				findFilterJson.put("ContentType", ja);
				findFilterJson.put("CountryId", countryId);
				findFilterJson.put("ChannelTypeId", channelTypeId);
				findFilterJson.put("Text",text);

			}
			else if(command.equals("FindOrganisations"))
			{
				findFilterJson.put("RegionId", regionId);
				findFilterJson.put("CountryId", countryId);
				findFilterJson.put("ChannelTypeId", channelTypeId);
				findFilterJson.put("Text",text);
			}
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindUsersHandler.class.getSimpleName());
		}



		JSONObject displayContextJson = new JSONObject();
		try {
			// Paging is fixed at page "1" of size "10", with Sort and SortDir sent empty.
			displayContextJson.put("Page", pgno);
			displayContextJson.put("PageSize", "10");
			displayContextJson.put("Sort", "");
			displayContextJson.put("SortDir", "");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindUsersHandler.class.getSimpleName());
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Context", contextJson);
			jsonObject.put("FindFilter", findFilterJson);
			jsonObject.put("DisplayContext", displayContextJson);
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindUsersHandler.class.getSimpleName());
		}

		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"Json object-->"+jsonObject.toString(),Log.INFO);

		//Creating Request
		String result=null;
		SoapObject request = null;
		// The SOAP method is FindUsers for both FindUsers and searchDirectory, and
		// FindOrganisations for FindOrganisations; request stays null for any other command, so
		// the addProperty below needs one of the three.
		if(command.equals("FindUsers")||command.equals("FindOrganisations")||command.equals("searchDirectory"))
		{
			if(command.equals("FindUsers")||command.equals("searchDirectory"))
			{
				request = new SoapObject(NAMESPACE, "FindUsers");
			}
			else if(command.equals("FindOrganisations"))
			{
				request = new SoapObject(NAMESPACE, "FindOrganisations");
			}
		}

		request.addProperty("args", jsonObject.toString());
		// The service path and SOAPAction follow the method chosen above, while sUserType
		// "partner" selects the first host and any other value the second.
		if(command.equals("FindUsers")||command.equals("FindOrganisations")||command.equals("searchDirectory"))
		{
			if(command.equals("FindUsers")||command.equals("searchDirectory"))
			{
				if(SoapWebServiceCall.sUserType.equals("partner"))
				{
					result = SoapWebServiceCall.CallSoapWebService("https://portal.example/_vti_bin/Portal/User/UserService.svc", request, "http://tempuri.org/IUserService/FindUsers",mActivity);
				}
				else
				{
					result = SoapWebServiceCall.CallSoapWebService("https://mobile.portal.example/_vti_bin/Portal/User/UserService.svc", request, "http://tempuri.org/IUserService/FindUsers",mActivity);
				}
			}
			else if(command.equals("FindOrganisations"))
			{
				if(SoapWebServiceCall.sUserType.equals("partner"))
				{
					result = SoapWebServiceCall.CallSoapWebService("https://portal.example/_vti_bin/Portal/Organisation/OrganisationService.svc", request, "http://tempuri.org/IOrganisationService/FindOrganisations",mActivity);
				}
				else
				{
					result = SoapWebServiceCall.CallSoapWebService("https://mobile.portal.example/_vti_bin/Portal/Organisation/OrganisationService.svc", request, "http://tempuri.org/IOrganisationService/FindOrganisations",mActivity);
				}
			}
		}

		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"soap object"+result.toString(),Log.INFO);
		// Only the exact text "Error" counts as a failure: the dialog is shown and the placeholder
		// {"data":"notempty"} goes to the command's own failure callback.
		if(result.equals("Error"))
		{
			AppUtils.showNetworkErrorDialog(mActivity);
			JSONObject findusersjson=new JSONObject();
			findusersjson.put("data","notempty");
			// Single quotes become #%# before the payload is wrapped in single quotes, so the
			// payload cannot end the script's string literal early.
			String data=findusersjson.toString().replace("'", "#%#");
			data = "'"+data+"'";
			if(command.equals("FindUsers"))
			{
				return  "javascript:directoryFindUsersFailure("+data+")";
			}
			else if(command.equals("FindOrganisations"))
			{
				return "javascript:directoryFindOrganisationsFailure("+data+")";
			}
			else if(command.equals("searchDirectory"))
			{
				return "javascript:directorySearchFailure("+data+")";
			}
		}

		// Any reply other than "Error" must parse as a JSON object here.
		JSONObject json = new JSONObject(result);
		//wrapping the response under its method name
		Map<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
		// searchDirectory results are also wrapped under "FindUsers", e.g.
		// {"FindUsers":{...reply...}}, because they come from the same method.
		if(command.equals("FindUsers")||command.equals("searchDirectory"))
		{

			hashmap.put("FindUsers", json);
		}
		else if(command.equals("FindOrganisations"))
		{
			hashmap.put("FindOrganisations", json);

		}
		JSONObject LASTJO=new JSONObject(hashmap);
		String data=LASTJO.toString().replace("'", "#%#");
		data = "'"+data+"'";
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"REsponse Data from Handle Control--"+data,Log.INFO);
		// FindUsers maps to directoryFindUsersSuccess, FindOrganisations to
		// directoryFindOrganisationsSuccess and searchDirectory to directorySearchSuccess.
		if(command.equals("FindUsers"))
		{
			return  "javascript:directoryFindUsersSuccess("+data+")";
		}
		else if(command.equals("FindOrganisations"))
		{
			return "javascript:directoryFindOrganisationsSuccess("+data+")";
		}
		else if(command.equals("searchDirectory"))
		{
			return "javascript:directorySearchSuccess("+data+")";
		}
		return "";

	}
}
