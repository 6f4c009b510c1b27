/*
 * Handles a web-view request to post a comment on a discussion. It reads the post id, comment text
 * and a JSON-encoded recipient list from the command's options. It wraps them with the current
 * locale id into a Context/PostInfo payload and sends it as a SOAP CreatePost request to one of
 * two endpoints, chosen by user type. The result drives one of two prepared dialogs, whose Ok
 * button calls a JavaScript success or failure callback in the shared web view. handleControl must
 * run first, because it sets the activity and the builders that the private helpers use.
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

public class DiscussionAddComments {
	/**
	 * Rebuilt on every handleControl call; errorBuilder is shown when the service reports failure,
	 * builder when it succeeds.
	 */
	AlertDialog.Builder errorBuilder;
	AlertDialog.Builder builder;
	Activity mActivity;
	/**
	 * Holds the single-quoted response JSON built on success.
	 */
	String data;
	private String postid;
	public static String NAMESPACE = "http://tempuri.org/";
	private String details;
	JSONArray contactDetailsJSONArray;

	/**
	 * The context is ignored; all state is set in handleControl.
	 */
	public DiscussionAddComments(Context ctx) {
	}

	/**
	 * Throws JSONException when options lacks id, details or contactDetails, when contactDetails
	 * is not a JSON array, or when a non-error response is not a JSON object.
	 */
	public void handleControl(String command, JSONObject jObject,
			final Activity activity) throws JSONException {
		mActivity = activity;
		contactDetailsJSONArray = new JSONArray();
		builder = new AlertDialog.Builder(mActivity);
		errorBuilder = new AlertDialog.Builder(mActivity);

		TextView title = new TextView(activity);
		title.setText(Localiz.getLocalizationString("Comment Status"));
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);

		TextView msg = new TextView(activity);
		msg.setText(Localiz
				.getLocalizationString("Comment shared successfully"));
		msg.setPadding(10, 10, 10, 10);
		msg.setGravity(Gravity.CENTER);
		msg.setTextSize(18);

		builder.setView(msg).setCustomTitle(title);
		// Not cancelable, so the dialog can only close through Ok, which always fires the
		// JavaScript callback.
		builder.setCancelable(false);
		builder.setPositiveButton(Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						loadUrl("javascript:addCommentSuccess()");
					}
				});

		TextView errortitle = new TextView(activity);
		errortitle.setText(Localiz.getLocalizationString("Comment Status"));
		errortitle.setPadding(10, 10, 10, 10);
		errortitle.setGravity(Gravity.CENTER);
		errortitle.setTextSize(18);

		TextView errormsg = new TextView(activity);
		errormsg.setText(Localiz
				.getLocalizationString("Cannot post the comment.Please try again"));
		errormsg.setPadding(10, 10, 10, 10);
		errormsg.setGravity(Gravity.CENTER);
		errormsg.setTextSize(18);

		errorBuilder.setView(errormsg).setCustomTitle(errortitle);
		errorBuilder.setCancelable(false);
		errorBuilder.setPositiveButton(Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						loadUrl("javascript:addCommentFailure()");
					}
				});

		// getString throws rather than returning null, so these three options are required.
		postid = jObject.getJSONObject("options").getString("id");
		details = jObject.getJSONObject("options").getString("details");
		String jsonArrayStr = jObject.getJSONObject("options").getString(
				"contactDetails");
		// contactDetails arrives as a string holding an array, so it is parsed a second time here.
		contactDetailsJSONArray = new JSONArray(jsonArrayStr);

		JSONObject contextJson = new JSONObject();
		try {
			// On failure the error is logged and the request goes out with an empty Context.
			contextJson.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e1) {

			AppUtils.printErrorString(e1,
					DiscussionAddComments.class.getSimpleName());
		}

		JSONArray recipientsJSONArray = new JSONArray();
		// Renames each entry's keys, e.g. [{"id":"5","type":"User"}] becomes
		// [{"Id":"5","Type":"User"}]; an empty list gives an empty Recipients array.
		for (int i = 0; i < contactDetailsJSONArray.length(); i++) {
			JSONObject receipientJson = new JSONObject();
			Logging.getInstance().logMessage(
					DiscussionAddComments.this.getClass().getSimpleName(),
					"share handler idddd----"
							+ contactDetailsJSONArray.getJSONObject(i)
									.getString("id"), Log.INFO);
			Logging.getInstance().logMessage(
					DiscussionAddComments.this.getClass().getSimpleName(),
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
			discussionJson.put("Id", postid);
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1,
					DiscussionAddComments.class.getSimpleName());
		}
		JSONObject commentJson = new JSONObject();
		try {

			commentJson.put("Details", details);

		} catch (JSONException e1) {
			AppUtils.printErrorString(e1,
					DiscussionAddComments.class.getSimpleName());
		}
		JSONObject postInfo = new JSONObject();

		// Unlike the puts above, these are not caught, so a failure here propagates out of
		// handleControl.
		postInfo.put("Discussion", discussionJson);
		postInfo.put("Comment", commentJson);
		postInfo.put("Recipients", recipientsJSONArray);

		JSONObject postInfoJson = new JSONObject();
		try {
			postInfoJson.put("Context", contextJson);
			postInfoJson.put("PostInfo", postInfo);
		} catch (JSONException e) {
			AppUtils.printErrorString(e,
					DiscussionAddComments.class.getSimpleName());
		}
		Logging.getInstance().logMessage(
				DiscussionAddComments.this.getClass().getSimpleName(),
				"Json object for postInfoJson Json object-->"
						+ postInfoJson.toString(), Log.INFO);

		SoapObject request = new SoapObject(NAMESPACE,
				"CreatePost");
		// The whole payload travels as one string property named args, not as nested SOAP fields.
		request.addProperty("args", postInfoJson.toString());
		String result = "";

		// The exact value "partner" selects the first endpoint; any other user type uses the
		// second.
		if (SoapWebServiceCall.sUserType
				.equals("partner")) {
			result = SoapWebServiceCall
					.CallSoapWebService(
							"https://portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc",
							request,
							"http://tempuri.org/IDiscussionService/CreatePost",
							mActivity);
		} else {
			result = SoapWebServiceCall
					.CallSoapWebService(
							"https://mobile.portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc",
							request,
							"http://tempuri.org/IDiscussionService/CreatePost",
							mActivity);
		}
		// The literal string "Error" marks failure; every other result is parsed as a JSON object.
		if (result.equals("Error")) {
			showErrorDialog();
		} else {

			Logging.getInstance().logMessage(
					DiscussionAddComments.this.getClass().getSimpleName(),
					"soap object" + result.toString(), Log.INFO);
			JSONObject json = new JSONObject(result);

			HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
			// Nests the response under the method name, e.g. {"CreatePost":{...}}.
			hashmap.put("CreatePost", json);

			JSONObject documentjo = new JSONObject(hashmap);
			// Quoted for the JavaScript call; embedded quotes are masked
			data = "'"
					+ documentjo.toString()
							.replace("'", "#%#")
					+ "'";

			Logging.getInstance().logMessage(
					DiscussionAddComments.this.getClass().getSimpleName(),
					"REsponse Data from Handle Control--" + data, Log.INFO);

			showDialog();
		}
	}

	/**
	 * The dialog is created and shown on the UI thread, because handleControl can run on another
	 * thread while the SOAP call completes.
	 */
	private void showDialog() {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog dialog = builder.create();
				dialog.show();

			}
		});
	}

	/**
	 * Shown when the service returns "Error"; it is built from errorBuilder, which handleControl
	 * configured earlier in the same call.
	 */
	private void showErrorDialog() {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog dialog = errorBuilder.create();
				dialog.show();

			}
		});

	}

	/**
	 * Runs JavaScript in the static web view on the UI thread, as WebView calls require.
	 */
	private void loadUrl(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				JSInterface.mWebView.loadUrl(url);
			}
		});
	}
}
