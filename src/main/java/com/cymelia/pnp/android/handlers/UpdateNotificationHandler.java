/*
 * Sends an UpdateNotification SOAP request for one post id to a user service and reduces the reply
 * to "Error" or "Success". The id is nested in a JSON payload together with the locale id,
 * serialized into the "args" property, and sent to a host chosen by user type.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The Class UpdateNotificationHandler.
 */
public class UpdateNotificationHandler {

	/** The namespace of the SOAP requests. */
	public static String NAMESPACE = "http://tempuri.org/";

	/** The activity. */
	Activity mActivity;

	/**
	 * Holds the post id of the latest handleControl call.
	 */
	private String PostId = "";

	/**
	 * Marks the notification of the given post as updated.
	 * 
	 * @param postId
	 *            the post id
	 * @param activity
	 *            the activity
	 * @return "Error" if the service call failed, otherwise "Success"
	 * @throws JSONException
	 *             the JSON exception
	 */
	public String handleControl(String postId, Activity activity)
			throws JSONException {

		mActivity = activity;

		PostId = postId;
		// Context
		JSONObject contextJson = new JSONObject();
		// This put is outside any try block, so a JSONException from it reaches the caller, while
		// failures in the later puts are only logged.
		contextJson.put("Lcid", AppUtils.getLcid());

		JSONObject NotificationInfoJson = new JSONObject();
		try {
			NotificationInfoJson.put("Id", PostId);

		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, UpdateNotificationHandler.class.getSimpleName());
		}

		JSONObject postJson = new JSONObject();
		try {
			postJson.put("Post", NotificationInfoJson);

		} catch (JSONException e1) {
			AppUtils.printErrorString(e1, UpdateNotificationHandler.class.getSimpleName());
		}

		// create json root object
		JSONObject updateNotificationJsonObject = new JSONObject();
		try {
			updateNotificationJsonObject.put("Context", contextJson);
			// For post id "42" the payload is
			// {"Context":{"Lcid":...},"NotificationInfo":{"Post":{"Id":"42"}}}.
			updateNotificationJsonObject.put("NotificationInfo", postJson);
		} catch (JSONException e) {

			AppUtils.printErrorString(e, DiscussionDetailHandler.class
					.getSimpleName());
		}
		SoapObject updateNotificationRequest = new SoapObject(
				NAMESPACE, "UpdateNotification");
		updateNotificationRequest.addProperty("args",
				updateNotificationJsonObject.toString());

		String response;
		String endPoint;
		String actionUrl;
		// The user type only picks the host; both branches use the same SOAP action.
		if (SoapWebServiceCall.sUserType.equals("partner")) {
			endPoint = "https://partner.portal.example/_vti_bin/Portal/User/UserService.svc";
			actionUrl = "http://tempuri.org/IUserService/UpdateNotification";
			response = SoapWebServiceCall.CallSoapWebService(endPoint,
					updateNotificationRequest, actionUrl, mActivity);
		} else {
			endPoint = "https://mobile.portal.example/_vti_bin/Portal/User/UserService.svc";
			actionUrl = "http://tempuri.org/IUserService/UpdateNotification";
			response = SoapWebServiceCall.CallSoapWebService(endPoint,
					updateNotificationRequest, actionUrl, mActivity);
		}

		String s;

		// Exact, case-sensitive match; every other reply, including an empty one, counts as
		// success and its body is not read.
		if (response.equals("Error")) {
			s = "Error";
		} else {

			s = "Success";

		}

		return s;

	}
}
