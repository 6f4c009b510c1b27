/*
 * Asks the organisation service for the first page of ten organisations with every filter left
 * empty, and turns the reply into a javascript: string. handleControl builds three JSON parts:
 * locale context, filter and paging. It nests them in one object and sends that object's text as
 * the "args" property of a FindOrganisations SOAP request. The shared SoapWebServiceCall.sUserType
 * chooses the host. The reply text then chooses between the callHomeCenterFailure and
 * callHomeCenterSuccess callbacks.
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

public class FindOrganisationHandler {

	/**
	 * Sent as the Page value; it is private and only ever holds "1", so every call asks for the
	 * first page.
	 */
	private String pgno="1";
	public static String NAMESPACE ="http://tempuri.org/";	
	private Activity mActivity;
	public FindOrganisationHandler(Context context) {
		
	}

	/**
	 * Returns a string like javascript:callHomeCenterSuccess('{...}'). Throws JSONException when a
	 * reply other than "Error" is not a JSON object.
	 */
	public String handleControl( String command,
			JSONObject jObject, Activity mActivity) throws JSONException {
		this.mActivity = mActivity;

		JSONObject contextJson = new JSONObject();
		try {
			// Lcid comes from AppUtils; PortalId and OrgId are always sent as empty strings.
			contextJson.put("Lcid", AppUtils.getLcid());
			contextJson.put("PortalId", "");
			contextJson.put("OrgId", "");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindOrganisationHandler.class.getSimpleName());
		}

		JSONObject findFilterJson = new JSONObject();
		try {
			// All four filter values are empty strings, so paging is the only thing that narrows
			// the result.
			findFilterJson.put("RegionId", "");
			findFilterJson.put("CountryId", "");
			findFilterJson.put("ChannelTypeId", "");
			findFilterJson.put("Text", "");

		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindOrganisationHandler.class.getSimpleName());
		}

		JSONObject displayContextJson = new JSONObject();
		try {
			// Page and PageSize go out as strings, not numbers, e.g. {"Page":"1","PageSize":"10"}.
			displayContextJson.put("Page", pgno);
			displayContextJson.put("PageSize", "10");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindOrganisationHandler.class.getSimpleName());
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Context", contextJson);
			jsonObject.put("FindFilter", findFilterJson);
			jsonObject.put("DisplayContext", displayContextJson);
			
		} catch (JSONException e) {
			AppUtils.printErrorString(e, FindOrganisationHandler.class.getSimpleName());
		}

		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"Json object-->"+jsonObject.toString(),Log.INFO);

		//Creating Request
		String result=null;
		SoapObject request = new SoapObject(NAMESPACE, "FindOrganisations");
		// Property which holds input parameters
		request.addProperty("args", jsonObject.toString());
		// sUserType is static state shared with SoapWebServiceCall and must be set before this
		// runs; "partner" selects the first host, and any other value selects the second.
		if(SoapWebServiceCall.sUserType.equals("partner"))
		{
			result = SoapWebServiceCall.CallSoapWebService("https://portal.example/_vti_bin/Portal/Organisation/OrganisationService.svc", request, "http://tempuri.org/IOrganisationService/FindOrganisations",mActivity);
		}
		else
		{
			result = SoapWebServiceCall.CallSoapWebService("https://mobile.portal.example/_vti_bin/Portal/Organisation/OrganisationService.svc", request, "http://tempuri.org/IOrganisationService/FindOrganisations",mActivity);
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"soap object"+result.toString(),Log.INFO);
		// Only the exact text "Error" counts as a failure; any other reply goes on to the JSON
		// parse below.
		if(result.equals("Error"))
		{
			// After the dialog, the failure callback still gets a fixed placeholder payload,
			// {"data":"notempty"}.
			AppUtils.showNetworkErrorDialog(mActivity);
			JSONObject findorgsjson=new JSONObject();
			findorgsjson.put("data","notempty");
			// Single quotes become #%# before the payload is wrapped in single quotes, so it
			// cannot end the script's string literal early. For example, it's becomes it#%#s.
			String data=findorgsjson.toString().replace("'", "#%#");
			data = "'"+data+"'";
			return "javascript:callHomeCenterFailure("+data+")";
		}
		else
		{
		JSONObject json = new JSONObject(result);
		//wrapping the response under its method name
		Map<String, JSONObject> hashmap = new HashMap<String, JSONObject>();

		// Nests the reply under its method name, e.g. {"FindOrganisations":{...reply...}}.
		hashmap.put("FindOrganisations", json);
		JSONObject LASTJO=new JSONObject(hashmap);
		String data=LASTJO.toString().replace("'", "#%#");
		data = "'"+data+"'";
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"REsponse Data from Handle Control--"+data,Log.INFO);
		  return "javascript:callHomeCenterSuccess("+data+")";
		
	}
	}

}
