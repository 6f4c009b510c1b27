/*
 * Fetches one page of notifications over SOAP and turns the reply into a javascript call for the
 * web view. handleControl stores the command, sets the page number, calls FindNotifications and
 * parses the JSON it returns. The command picks the notify, refresh or paging-next callback, each
 * with a success and a failure form, and the caller gets that call as a string. An empty Items
 * list still returns the success call, but it also shows a dialog whose OK button sends the
 * matching failure call through loadUrl.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FindNotificationsHandler {
	private String mCommand;
	private Activity mActivity;
	/**
	 * Holds the last parsed reply, with a "data" flag of "empty" or "notempty" added to it.
	 */
	private JSONObject findNotificationsJson = null;
	/**
	 * Reset by every handleControl call before FindNotifications reads it.
	 */
	private String pgno = "1";
	public static String NAMESPACE = "http://tempuri.org/";

	public FindNotificationsHandler(Context context) {

	}

	public String handleControl(String command, JSONObject jObject, Activity activity) throws JSONException {
		mActivity = activity;

		// The command is read from the JSON itself, not from the command parameter. Any value
		// other than "notifications" or "notificationRefresh" falls through to the paging-next
		// callbacks.
		mCommand = jObject.getString("command");

		final TextView dialogtitle = new TextView(mActivity);
		dialogtitle.setText(Localiz.getLocalizationString("Notification Status"));
		dialogtitle.setPadding(10, 10, 10, 10);
		dialogtitle.setGravity(Gravity.CENTER);
		dialogtitle.setTextSize(18);

		final TextView msg = new TextView(mActivity);
		msg.setText(Localiz.getLocalizationString("No more Notifications"));
		msg.setPadding(10, 10, 10, 10);
		msg.setGravity(Gravity.CENTER);
		msg.setTextSize(18);

		final AlertDialog.Builder noNotifications = new AlertDialog.Builder(mActivity);
		noNotifications.setView(msg).setCustomTitle(dialogtitle);
		noNotifications.setCancelable(false);
		noNotifications.setPositiveButton(Localiz.getLocalizationString("Ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				JSONObject emptyjson = new JSONObject();
				try {
					emptyjson.put("data", "empty");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Single quotes become "#%#" because the JSON is passed as a single-quoted
				// javascript string.
				String string = emptyjson.toString().replace("'", "#%#");
				String data = "'" + string + "'";

				if (mCommand.equals("notifications")) {
					loadUrl("javascript:notifyFailure(" + data + ")");
				} else if (mCommand.equals("notificationRefresh")) {
					loadUrl("javascript:notificationsRefreshFailure(" + data + ")");
				} else {
					loadUrl("javascript:notificationsPagingNextFailure(" + data + ")");
				}
			}
		});
		// Only paging and refresh take options.pageNumber; a plain "notifications" request always
		// asks for page 1.
		if (mCommand.equals("notificationsPagingNext") || mCommand.equals("notificationRefresh")) {
			pgno = jObject.getJSONObject("options").getString("pageNumber");
		} else {
			pgno = "1";
		}
		final String notificationResult = FindNotifications();

		String finaldata;
		// The literal "Error" marks a failed SOAP call; any other reply is parsed as JSON, and
		// malformed text throws a JSONException to the caller.
		if (!notificationResult.equals("Error")) {
			findNotificationsJson = new JSONObject(notificationResult);
			if (findNotificationsJson.getJSONArray("Items").length() == 0) {
				findNotificationsJson.put("data", "empty");
				mActivity.runOnUiThread(new Runnable() {

					public void run() {
						final AlertDialog dialog = noNotifications.create();
						dialog.show();
					}
				});
			} else {
				findNotificationsJson.put("data", "notempty");
			}
			HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
			hashmap.put("FindNotifications", findNotificationsJson);
			final JSONObject findnotificationsJson = new JSONObject(hashmap);
			String string = findnotificationsJson.toString().replace("'", "#%#");
			String data = "'" + string + "'";
			// Escaped quotes become "#%#", line-break tags become "#~#" and escaped CR/LF pairs
			// become "#@#". Example: text "a\r\nb" appears in the JSON as a\r\nb and ends up as
			// "a#@#b". The "<br \/>" form covers slashes that the JSON output escapes.
			data = data.replace("\\\"", "#%#").replace("<br />", "#~#").replace("\\\\", "").replace("<br>", "#~#").replace("<br \\/>", "#~#")
					.replace("\\r\\n", "#@#").replace("\\r", "#@#").replace("\\n", "#@#");
			finaldata = data;
			Logging.getInstance().logMessage(getClass().getSimpleName(), finaldata, Log.INFO);
			if (mCommand.equals("notifications")) {

				finaldata = "javascript:notifySuccess(" + finaldata + ")";
			} else if (mCommand.equals("notificationRefresh")) {
				finaldata = "javascript:notificationsRefreshSuccess(" + finaldata + ")";
			} else {
				finaldata = "javascript:notificationsPagingNextSuccess(" + finaldata + ")";
			}

		} else {
			// On failure the network dialog is shown, and the returned call carries
			// {"data":"empty"} to the matching failure callback.
			AppUtils.showNetworkErrorDialog(mActivity);
			findNotificationsJson = new JSONObject();
			JSONObject emptyjson = new JSONObject();
			emptyjson.put("data", "empty");
			String string = emptyjson.toString().replace("'", "#%#");
			String data1 = "'" + string + "'";
			finaldata = data1;
			if (mCommand.equals("notifications")) {
				finaldata = "javascript:notifyFailure(" + finaldata + ")";
			} else if (mCommand.equals("notificationRefresh")) {
				finaldata = "javascript:notificationsRefreshFailure(" + finaldata + ")";
			} else {
				finaldata = "javascript:notificationsPagingNextFailure(" + finaldata + ")";
			}
		}
		return finaldata;

	}

	/**
	 * Loading is posted to the UI thread because the WebView may only be touched there.
	 */
	public void loadUrl(final String url) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSInterface.mWebView.loadUrl(url);
			}
		});
	}

	/**
	 * Sends {"Context":{"Lcid":...},"DisplayContext":{"Page":pgno,"PageSize":"10"}} as a single
	 * "args" string to the FindNotifications operation. The endpoint depends on whether the user
	 * type is "partner". The raw reply string is returned.
	 */
	public String FindNotifications() {

		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e) {
			AppUtils.printErrorString(e, DirectoryHandler.class.getSimpleName());
		}

		JSONObject displayContextJson = new JSONObject();
		try {
			displayContextJson.put("Page", pgno);
			displayContextJson.put("PageSize", "10");
		} catch (JSONException e) {
			AppUtils.printErrorString(e, DiscussionsHandler.class.getSimpleName());
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Context", contextJson);
			jsonObject.put("DisplayContext", displayContextJson);
		} catch (JSONException e) {
			AppUtils.printErrorString(e, DirectoryHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object-->" + jsonObject.toString(), Log.INFO);
		SoapObject request = new SoapObject(NAMESPACE, "FindNotifications");
		request.addProperty("args", jsonObject.toString());

		String soapObject_Second = null;
		if (SoapWebServiceCall.sUserType.equals("partner")) {
			soapObject_Second = SoapWebServiceCall.CallSoapWebService(
					"https://portal-a.example/_vti_bin/App.Portal/User/UserService.svc", request, "http://tempuri.org/IUserService/FindNotifications", mActivity);
		} else {
			soapObject_Second = SoapWebServiceCall
					.CallSoapWebService("https://portal-b.example/_vti_bin/App.Portal/User/UserService.svc", request,
							"http://tempuri.org/IUserService/FindNotifications", mActivity);
		}

		Logging.getInstance().logMessage(getClass().getSimpleName(), "soap object" + soapObject_Second.toString(), Log.INFO);

		return soapObject_Second;
	}
}
