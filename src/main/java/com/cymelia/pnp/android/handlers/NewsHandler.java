/*
 * Fetches news and campaign items from a SOAP content service and turns the outcome into a
 * javascript: call string for the page. handleControl stores the page number and the activity in
 * shared fields, then calls getNews and getCampaigns in turn. Each of those builds the same
 * FindItems query JSON, differing only in content type, and returns the raw response or the text
 * "Error". handleControl then parses whichever responses succeeded, shows a dialog when every
 * parsed list is empty, masks the JSON so it can sit inside a single-quoted JavaScript string, and
 * picks the success or failure callback for a display or refresh command.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class NewsHandler {
	/**
	 * newsData and campaignData hold the raw responses of the last fetch, or "Error"; they are set
	 * and read only inside handleControl.
	 */
	private String newsData;
	private String campaignData;
	Activity mActivity;
	public static String NAMESPACE = "http://tempuri.org/";
	/**
	 * Page number sent as the query's Page value by both fetch methods, kept as a string because
	 * refresh copies it straight from the request options; handleControl sets it before calling
	 * them.
	 */
	private String pgno="1";
	String countryId = "";
	String regionId = "";
	String channelTypeId = "";
	String text = "";
	String tabSelected = "";

	public NewsHandler(Context context) {
	}

	/**
	 * Requests one page of campaign items and returns the service's response text unchanged. The
	 * activity handed to the service call is whatever handleControl last stored in mActivity.
	 */
	public String getCampaigns(){
		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid());

			contextJson.put("PortalId", "");
			contextJson.put("OrgId", "");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, NewsHandler.class.getSimpleName());
		}
		JSONArray jSONArray = null;
		try {
			jSONArray = new JSONArray();
			// The content-type filter is a one-element array; "Campaign" here versus "News" in
			// getNews is the only difference between the two request bodies.
			jSONArray.put(0, "Campaign");
		} catch (Exception e) {

		}
		JSONObject findFilterJson = new JSONObject();
		try {
			findFilterJson.put("ContentType", jSONArray);
			findFilterJson.put("Text", "");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, NewsHandler.class.getSimpleName());
		}
		JSONObject displayContextJson = new JSONObject();
		try {
			displayContextJson.put("Page", pgno);
			// Page size is fixed at three items per request, sent as a string like the page
			// number.
			displayContextJson.put("PageSize", "3");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, NewsHandler.class.getSimpleName());
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// The finished body has the shape {Context:{Lcid,PortalId,OrgId},
			// FindFilter:{ContentType:[...],Text}, DisplayContext:{Page,PageSize}} and is sent as
			// one string property named args.
			jsonObject.put("Context",contextJson);
			jsonObject.put("FindFilter",findFilterJson);
			jsonObject.put("DisplayContext",displayContextJson);

		} catch (JSONException e) {
			AppUtils.printErrorString(e, NewsHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object-->" + jsonObject.toString() , Log.INFO);
		SoapObject request = new SoapObject(NAMESPACE,
				"FindItems");
		request.addProperty("args",jsonObject.toString());
		String result ="";
		// Partner users go to the partner portal host and every other user type to the mobile
		// host; both use the same service path and FindItems action.
		if (SoapWebServiceCall.sUserType.equals("partner")){
			result = SoapWebServiceCall.CallSoapWebService(
					"https://portal.example/_vti_bin/Portal/Content/SharePointService.svc",
					request, "http://tempuri.org/ISharePointService/FindItems",mActivity);
		} else {
			result = SoapWebServiceCall.CallSoapWebService(
					"https://mobile.portal.example/_vti_bin/Portal/Content/SharePointService.svc",
					request, "http://tempuri.org/ISharePointService/FindItems",mActivity);
		}
		// handleControl treats the exact string "Error" as a failed call and anything else as JSON
		// carrying an Items array.
		return result;
	}


	/**
	 * Same query as getCampaigns but filtered to the News content type; the body layout and
	 * endpoint choice match that method.
	 */
	public String getNews(){
		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid());
		
			contextJson.put("PortalId", "");
			contextJson.put("OrgId", "");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, NewsHandler.class.getSimpleName());
		}
		JSONArray jSONArray = null;
		try {
			jSONArray = new JSONArray();
			jSONArray.put(0, "News");
		} catch (Exception e) {
		
		}
		JSONObject findFilterJson = new JSONObject();
		try {
			findFilterJson.put("ContentType", jSONArray);
			findFilterJson.put("Text", "");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, NewsHandler.class.getSimpleName());
		}
		JSONObject displayContextJson = new JSONObject();
		try {
			displayContextJson.put("Page", pgno);
			displayContextJson.put("PageSize", "3");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, NewsHandler.class.getSimpleName());
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Context",contextJson);
			jsonObject.put("FindFilter",findFilterJson);
			jsonObject.put("DisplayContext",displayContextJson);
		
		} catch (JSONException e) {
			AppUtils.printErrorString(e, NewsHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object-->" + jsonObject.toString() , Log.INFO);
		SoapObject request = new SoapObject(NAMESPACE,
				"FindItems");
		request.addProperty("args",jsonObject.toString());
		String result ="";
		if (SoapWebServiceCall.sUserType.equals("partner")){
			 result = SoapWebServiceCall.CallSoapWebService(
					"https://portal.example/_vti_bin/Portal/Content/SharePointService.svc",
					request, "http://tempuri.org/ISharePointService/FindItems",mActivity);	
		} else {
			 result = SoapWebServiceCall.CallSoapWebService(
					"https://mobile.portal.example/_vti_bin/Portal/Content/SharePointService.svc",
					request, "http://tempuri.org/ISharePointService/FindItems",mActivity);
		}
		return result;
	}	
	/**
	 * newsRefresh reads options.pageNumber from jObject, and any other command loads page 1.
	 * Returns a javascript: string calling newsDisplaySuccess, newsDisplayFailure,
	 * newsRefreshSuccess or newsRefreshFailure with one single-quoted argument. Throws
	 * JSONException when a refresh lacks options or pageNumber, or when a non-"Error" response is
	 * not JSON with an Items array.
	 */
	public String handleControl(
			String command,
			JSONObject jObject,Activity activity) throws JSONException {
		String script = "";
		// Stored before the fetches because getNews and getCampaigns pass mActivity to the service
		// call.
		mActivity = activity;
		pgno = "1";
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl command" + command, Log.INFO);

		if (command.equals("newsRefresh")) {
			JSONObject options = jObject.getJSONObject("options");
			pgno = options.getString("pageNumber");
		} else {
			pgno = "1";
		}
		// The two requests run one after the other on the calling thread, and both are made even
		// if the first returns "Error".
		newsData = getNews(); 
		campaignData = getCampaigns();
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl newsData" + newsData, Log.INFO);
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl campaignData" + campaignData, Log.INFO);
		// The network error dialog appears only when both calls fail; if just one fails, the other
		// one's items are still delivered.
		if (newsData.equals("Error") && campaignData.equals("Error")) {
			AppUtils.showNetworkErrorDialog(activity);
			JSONObject newsjson = new JSONObject();
			newsjson.put("data", "notempty");
			String s1 = "'";
			// The payload {"data":"notempty"} lets the page tell a network failure from the
			// {"data":"empty"} sent when the service returned no items.
			final String LASTJO2 = newsjson.toString().replace("'", "#%#");
			String data = s1 + LASTJO2 + s1;
			final String finaldata = data.replace("\\\"", "#%#").replace(
					"\\r\\n", "#@#");
			if (command.equals("newsRefresh")) {
				script = "javascript:" + "newsRefreshFailure" + "(" + finaldata
						+ ")";
			} else {
				script = "javascript:" + "newsDisplayFailure" + "(" + finaldata
						+ ")";
			}
		} else {
			// The no-items dialog is built up front but shown only in the branches below where
			// every successfully fetched Items array is empty. It has a single OK button, and
			// setCancelable(false) keeps back presses from closing it.
			final AlertDialog.Builder lastpage = new AlertDialog.Builder(
					mActivity);
			TextView title = new TextView(activity);
			title.setText(Localiz.getLocalizationString("News"));
			title.setPadding(10, 10, 10, 10);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(18);

			TextView msg = new TextView(activity);
			msg.setText(Localiz
					.getLocalizationString("No News/Campaigns to display"));
			msg.setPadding(10, 10, 10, 10);
			msg.setGravity(Gravity.CENTER);
			msg.setTextSize(18);
			lastpage.setView(msg).setCustomTitle(title);

			lastpage.setCancelable(false);

			lastpage.setPositiveButton(
					Localiz.getLocalizationString("Ok"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					});
			if (newsData.equals("Error")) {
				JSONObject campaignJson = new JSONObject(campaignData);
				JSONArray jsonarray = campaignJson.getJSONArray("Items");
				if(jsonarray.length()==0){
					// The dialog is created and shown through runOnUiThread so it lands on the UI
					// thread whatever thread handleControl runs on; the failure script is still
					// returned at once, without waiting for the dialog.
					mActivity.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	AlertDialog dialog = lastpage.create();
           	                dialog.show();
	                   	}
	               });       
					JSONObject newsjson = new JSONObject();
					newsjson.put("data", "empty");
					String s1 = "'";
					final String LASTJO2 = newsjson.toString().replace("'", "#%#");
					String data = s1 + LASTJO2 + s1;
					// Trace: {"data":"empty"} wrapped in single quotes becomes
					// '{#$#data#$#:#$#empty#$#}', so the script reads
					// javascript:newsDisplayFailure('{#$#data#$#:#$#empty#$#}').
					final String finaldata = data.replace("\"", "#$#").replace("\r\n", "#@#");
					if (command.equals("newsRefresh")) {
						script = "javascript:" + "newsRefreshFailure" + "(" + finaldata + ")";
					} else {
						script = "javascript:" + "newsDisplayFailure" + "(" + finaldata+ ")";
								
					}
				}
				else{
					// Only the campaign response is wrapped, under the FindCampaigns key, so the
					// page gets {"FindCampaigns":{...,"Items":[...]}}.
					HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();		
					hashmap.put("FindCampaigns", campaignJson);
	
					JSONObject documentjo = new JSONObject(hashmap);
		
					String s1 = "'";
					// Single quotes become #%# first so none can close the surrounding quote.
					// Example: the item text He's "new"<br />, which org.json writes as He's
					// \"new\"<br \/>, ends up as He#%#s #$#new#$##~# after the masking below.
					final String LASTJO = documentjo.toString()
							.replace("'", "#%#");
					String data = s1 + LASTJO + s1;
					// Mask quotes, line breaks and escapes so the JSON can be passed as a JavaScript string argument
					final String finaldata = data.replace("\\\"", "#$#").replace("<br />", "#~#").replace("<br>", "#~#")
					.replace("<br \\/>", "#~#").replace("\\r\\n", "#@#").replace("\\r", "#@#").replace("\\n", "#@#")
					.replace("\\\\", "");
	
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							"REsponse Data from Handle Control--" + finaldata,
							Log.INFO);
	
					// A refresh reports through newsRefreshSuccess and a first display through
					// newsDisplaySuccess, with the same argument either way.
					if (command.equals("newsRefresh")) {
							script = "javascript:" + "newsRefreshSuccess" + "(" + finaldata
									+ ")";
					
					} else {
							script = "javascript:" + "newsDisplaySuccess" + "("
									+ finaldata + ")";
					}
				}
			} else if (campaignData.equals("Error")) {
				// Campaigns failed, so the news response alone decides between the empty dialog
				// and a FindNews payload.
				JSONObject newsJson = new JSONObject(newsData);
				JSONArray jsonarray = newsJson.getJSONArray("Items");
				
				if(jsonarray.length()==0){
					mActivity.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	AlertDialog dialog = lastpage.create();
           	                dialog.show();
	                   	}

	               });       	
					JSONObject newsjson = new JSONObject();
					newsjson.put("data", "empty");
					String s1 = "'";
					final String LASTJO2 = newsjson.toString().replace("'", "#%#");
					String data = s1 + LASTJO2 + s1;
					final String finaldata = data.replace("\"", "#$#").replace("\r\n", "#@#");
					if (command.equals("newsRefresh")) {
						script = "javascript:" + "newsRefreshFailure" + "(" + finaldata + ")";
					} else {
						script = "javascript:" + "newsDisplayFailure" + "(" + finaldata+ ")";
								
					}					
				}
				else{
					HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();		
					hashmap.put("FindNews", newsJson);			
					JSONObject documentjo = new JSONObject(hashmap);
				
					String s1 = "'";
					final String LASTJO = documentjo.toString().replace(
							"'", "#%#");
					String data = s1 + LASTJO + s1;
					final String finaldata = data.replace("\\\"", "#$#").replace("<br />", "#~#").replace("<br>", "#~#")
					.replace("<br \\/>", "#~#").replace("\\r\\n", "#@#").replace("\\r", "#@#").replace("\\n", "#@#")
					.replace("\\\\", "");
				
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							"REsponse Data from Handle Control--" + finaldata,
							Log.INFO);
				
					if (command.equals("newsRefresh")) {
							script = "javascript:" + "newsRefreshSuccess" + "(" + finaldata
									+ ")";
						
					} else {
							script = "javascript:" + "newsDisplaySuccess" + "("
									+ finaldata + ")";
					}
				}
		
			} else {
				
				
				// Both calls succeeded, and both responses must parse and carry an Items array, or
				// JSONException escapes.
				JSONObject newsJson = new JSONObject(newsData);
				JSONObject campaignJson = new JSONObject(campaignData);
				JSONArray jsonarraynews = newsJson.getJSONArray("Items");
				JSONArray jsonarrayevents = campaignJson.getJSONArray("Items");
				
				// The empty dialog is used only when both lists are empty; if one has items, both
				// keys are still sent, one with an empty Items array.
				if(jsonarraynews.length()==0 && jsonarrayevents.length()==0){
					mActivity.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	AlertDialog dialog = lastpage.create();
           	                dialog.show();
	                   	}

	               });       
					JSONObject newsjson = new JSONObject();
					newsjson.put("data", "empty");
					String s1 = "'";
					final String LASTJO2 = newsjson.toString().replace("'", "#%#");
					String data = s1 + LASTJO2 + s1;
					final String finaldata = data.replace("\"", "#$#").replace("\r\n", "#@#");
					if (command.equals("newsRefresh")) {
						script = "javascript:" + "newsRefreshFailure" + "(" + finaldata + ")";
					} else {
						script = "javascript:" + "newsDisplayFailure" + "(" + finaldata+ ")";
								
					}
				}
				else{
					HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();		
					hashmap.put("FindNews", newsJson);
					hashmap.put("FindCampaigns", campaignJson);
					JSONObject documentjo = new JSONObject(hashmap);
				
					String s1 = "'";
					final String LASTJO = documentjo.toString()
							.replace("'", "#%#");
					String data = s1 + LASTJO + s1;
					final String finaldata = data.replace("\\\"", "#$#").replace("<br />", "#~#").replace("<br>", "#~#")
					.replace("<br \\/>", "#~#").replace("\\r\\n", "#@#").replace("\\r", "#@#").replace("\\n", "#@#")
					.replace("\\\\", "");
				
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							"REsponse Data from Handle Control--" + finaldata,
							Log.INFO);
				
					if (command.equals("newsRefresh")) {
							script = "javascript:" + "newsRefreshSuccess" + "(" + finaldata
									+ ")";
						
					} else {
						script = "javascript:" + "newsDisplaySuccess" + "("
								+ finaldata + ")";
					}			
		
				}
		
			}
		}
		// Every branch that returns normally assigns a script, so a normal return always carries a
		// javascript: call.
		return script;
	}
}
