/*
 * Builds a CreatePost SOAP request from a share command (title, details and a contact list), sends
 * it to a discussion service, and reports the outcome both in a dialog and to the web page.
 * handleControl first prepares a success and an error dialog builder whose wording follows the
 * options type. It then assembles the JSON payload and calls the service synchronously. On an
 * "Error" reply it shows the error dialog and calls the page's shareDataError; otherwise it stores
 * the wrapped reply in data and shows the success dialog, whose OK button hands data to
 * shareDataSuccess. The fields carry this state from handleControl to the dialog callbacks, so
 * handleControl must run first.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.JSInterface;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ShareHolder {

	/**
	 * Namespace of the CreatePost SOAP request.
	 */
	public static String NAMESPACE = "http://tempuri.org/";
	AlertDialog.Builder builder;
	Activity mActivity;
	/**
	 * Single-quoted JSON holding the service reply; set only on success and read when the success
	 * dialog's OK button is pressed.
	 */
	String data;
	AlertDialog.Builder errorBuilder;
	JSONArray contactDetailsJSONArray;
	private String details;
	private String titleDoc;

	/**
	 * No state is set here; every field is filled by handleControl.
	 */
	public ShareHolder(Context context) {

	}

	/**
	 * Shares a discussion, document or news item with the given contacts
	 * and shows a success or error dialog.
	 * 
	 * @param command
	 * @param jObject
	 * @param activity
	 * @throws JSONException
	 */
	public void handleControl(String command, JSONObject jObject,
			Activity activity) throws JSONException {
		// Kept for building the dialogs and for the runOnUiThread calls in the helper methods.
		mActivity = activity;
		contactDetailsJSONArray = new JSONArray();
		builder = new AlertDialog.Builder(mActivity);
		// check for type
		String type = jObject.getJSONObject("options").getString("type");
		TextView title = new TextView(activity);
		TextView msg = new TextView(activity);
		// Only "discussions" and "news" get their own wording; any other type value, documents
		// included, falls through to the document texts.
		if (type.equals("discussions")) {
			title.setText(Localiz.getLocalizationString("Discussion Status"));
			msg.setText(Localiz.getLocalizationString("Discussion shared successfully"));
		} else if (type.equals("news")) {
			title.setText(Localiz.getLocalizationString("News Status"));
			msg.setText(Localiz.getLocalizationString("News shared successfully"));
		} else {
			title.setText(Localiz.getLocalizationString("Document Status"));
			msg.setText(Localiz.getLocalizationString("Document shared successfully"));
		}
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		msg.setPadding(10, 10, 10, 10);
		msg.setGravity(Gravity.CENTER);
		msg.setTextSize(18);
		// The builder is only configured here; the dialog itself is created and shown later by
		// showDialog on the UI thread.
		builder.setView(msg).setCustomTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton(
				Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// data already carries its own single quotes, so the page receives a call
						// like shareDataSuccess('{"CreatePost":{...}}').
						loadUrl("javascript:shareDataSuccess(" + data + ")");
					}
				});

		// Error Alert Dialog
		errorBuilder = new AlertDialog.Builder(mActivity);

		TextView titleTV = new TextView(activity);
		TextView msgTV = new TextView(activity);
		if (type.equals("discussions")) {
			titleTV.setText(Localiz.getLocalizationString("Discussion Status"));
			msgTV.setText(Localiz.getLocalizationString("Unable to share the Discussion. Please try again"));
		} else if (type.equals("news")) {
			titleTV.setText(Localiz.getLocalizationString("News Status"));
			msgTV.setText(Localiz.getLocalizationString("Unable to share the News. Please try again"));
		} else {
			titleTV.setText(Localiz.getLocalizationString("Document Status"));
			msgTV.setText(Localiz
					.getLocalizationString("Unable to share the Document. Please try again"));

		}
		titleTV.setPadding(10, 10, 10, 10);
		titleTV.setGravity(Gravity.CENTER);
		titleTV.setTextSize(18);

		msgTV.setPadding(10, 10, 10, 10);
		msgTV.setGravity(Gravity.CENTER);
		msgTV.setTextSize(18);

		errorBuilder.setView(msgTV).setCustomTitle(titleTV);
		errorBuilder.setCancelable(false);
		// This OK button only closes the dialog, because loadErrorUrl has already notified the
		// page when it showed it.
		errorBuilder.setPositiveButton(
				Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.dismiss();
					}
				});

		// getString throws JSONException if options lacks titleDoc, details or contactDetails,
		// which ends the method before any request is sent.
		titleDoc = jObject.getJSONObject("options").getString("titleDoc");
		details = jObject.getJSONObject("options").getString("details");
		// recipients tag
		String jsonArrayStr = jObject.getJSONObject("options").getString(
				"contactDetails");

		// contactDetails arrives as a string holding a JSON array, so it is parsed here; each
		// element must have "id" and "type" or getString throws.
		contactDetailsJSONArray = new JSONArray(jsonArrayStr);
		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, ShareHolder.class.getSimpleName());
		}
		JSONArray recipientsJSONArray = new JSONArray();
		// Each contact becomes {"Id":..., "Type":...}; an empty contact array yields an empty
		// Recipients list and the request is still sent.
		for (int i = 0; i < contactDetailsJSONArray.length(); i++) {
			JSONObject receipientJson = new JSONObject();
			// logs
			Logging.getInstance().logMessage(
					getClass().getSimpleName(),
					"share handler idddd----"
							+ contactDetailsJSONArray.getJSONObject(i)
									.getString("id"), Log.INFO);
			Logging.getInstance().logMessage(
					getClass().getSimpleName(),
					"share handler typeee----"
							+ contactDetailsJSONArray.getJSONObject(i)
									.getString("type"), Log.INFO);
			receipientJson.put("Id", contactDetailsJSONArray.getJSONObject(i)
					.getString("id"));
			receipientJson.put("Type", contactDetailsJSONArray.getJSONObject(i)
					.getString("type"));
			recipientsJSONArray.put(receipientJson);
		}
		JSONObject discussionJson = new JSONObject();
		try {
			discussionJson.put("Title", titleDoc);
			discussionJson.put("Details", details);
		} catch (JSONException e1) {

			AppUtils.printErrorString(e1, ShareHolder.class.getSimpleName());
		}

		// The finished payload has the form
		// {"Context":{"Lcid":...},"PostInfo":{"Discussion":{"Title":...,"Details":...},"Recipients":[...]}}.
		JSONObject postInfo = new JSONObject();// PostInfo
		postInfo.put("Discussion", discussionJson);
		postInfo.put("Recipients", recipientsJSONArray);

		JSONObject postInfoJson = new JSONObject();
		try {
			postInfoJson.put("Context", contextJson);
			postInfoJson.put("PostInfo", postInfo);
		} catch (JSONException e1) {

			AppUtils.printErrorString(e1, ShareHolder.class.getSimpleName());
		}

		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"Json object for postInfoJson Json object-->" + postInfoJson,
				Log.INFO);

		SoapObject firstRequest = new SoapObject(NAMESPACE,
				"CreatePost");

		// The whole payload travels as one string property named "args".
		firstRequest.addProperty("args", postInfoJson.toString());

		String response;
		String partnerUrl;
		String endPoint;
		// The user type only picks the host; both branches send the same SOAP action.
		if (SoapWebServiceCall.sUserType.equals("partner")) {

			endPoint = "https://partner.portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc";
			partnerUrl = "http://tempuri.org/IDiscussionService/CreatePost";

			response = SoapWebServiceCall.CallSoapWebService(endPoint,
					firstRequest, partnerUrl, mActivity);
		} else {

			endPoint = "https://mobile.portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc";
			partnerUrl = "http://tempuri.org/IDiscussionService/CreatePost";

			response = SoapWebServiceCall.CallSoapWebService(endPoint,
					firstRequest, partnerUrl, mActivity);
		}

		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"soap object" + response.toString(), Log.INFO);

		// A reply equal to "Error" in any letter case counts as failure; any other reply is parsed
		// as JSON, so a reply that is not JSON throws JSONException here.
		if (response.equalsIgnoreCase("Error")) {
			loadErrorUrl("javascript:shareDataError()");
		} else {
			JSONObject json = new JSONObject(response);
			HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
			hashmap.put("CreatePost", json);
			// The reply is wrapped under the key CreatePost, giving {"CreatePost":{...reply...}}.
			JSONObject documentjo = new JSONObject(hashmap);
			// Single quotes become #%# so the text can sit inside a single-quoted JavaScript
			// literal; for example it's turns into it#%#s.
			String s1 = "\'"
					+ documentjo.toString().replace("\'", "#%#") + "\'";
			data = s1;

			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"REsponse Data from Handle Control--" + data,
					Log.INFO);
			showDialog();
		}

	}

	/**
	 * Posts to the UI thread so the dialog can be shown no matter which thread ran handleControl.
	 */
	private void showDialog() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}

	/**
	 * Runs the given javascript: URL in the shared web view on the UI thread.
	 */
	private void loadUrl(final String url) {
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"loadUrl" + url, Log.INFO);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSInterface.mWebView.loadUrl(url);
			}
		});
	}

	/**
	 * Shows the error dialog and then loads the URL, both on the UI thread.
	 */
	private void loadErrorUrl(final String url) {
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"loadErrorUrl" + url, Log.INFO);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = errorBuilder.create();
				alert.show();
				JSInterface.mWebView.loadUrl(url);
			}
		});
	}
}
