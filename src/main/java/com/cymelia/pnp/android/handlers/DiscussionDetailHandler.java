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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Loads a discussion post with GetPost, then its comments with FindComments. The result is either
 * a combined JSON string or a javascript: URL that calls a failure callback.
 */
public class DiscussionDetailHandler {
	Activity mActivity;
	public static String NAMESPACE = "http://tempuri.org/";
	private String PostId = "";
	private String pageName = "";

	String countryId = "";
	String regionId = "";
	String channelTypeId = "";
	String text = "";
	String tabSelected = "";

	/**
	 * Static and shared by all instances. On each successful load it is replaced with one
	 * AuthorImageUrl per comment item, in item order.
	 */
	public static ArrayList<String> FindCommentsImageUrlList = new ArrayList<String>();

	public DiscussionDetailHandler(Context ctx) {
	}

	/**
	 * The returned string is either data or a script URL, so the caller has to tell the two apart.
	 */
	public String handleControl(String command, JSONObject jObject,
			final Activity activity) throws JSONException {
		mActivity = activity;
		// options.Data carries the post id. pageName selects the failure callback and decides
		// whether a notification update runs.
		PostId = jObject.getJSONObject("options").getString("Data");
		pageName = jObject.getJSONObject("options").getString("pageName");

		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl PostId" + PostId, Log.INFO);
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl pageName" + pageName, Log.INFO);
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl" + jObject.toString(), Log.INFO);

		JSONObject contextJson = new JSONObject();
		contextJson.put("Lcid", AppUtils.getLcid());

		// These args (Lcid plus PostId filter) are reused unchanged for FindComments.
		JSONObject findFilterJson = new JSONObject();
		findFilterJson.put("PostId", PostId);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Context", contextJson);
			jsonObject.put("FindFilter", findFilterJson);
		} catch (JSONException e) {
			AppUtils.printErrorString(e,
					DiscussionDetailHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"Json object-->" + jsonObject.toString(), Log.INFO);
		// result first holds the raw GetPost reply. It is later overwritten with the callback URL
		// or the combined JSON.
		String result="",result2="";

		SoapObject request = new SoapObject(NAMESPACE,
				"GetPost");
		request.addProperty("args", jsonObject.toString());
		if (SoapWebServiceCall.sUserType
				.equals("partner")) {
			result = SoapWebServiceCall
					.CallSoapWebService(
							"https://portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc",
							request,
							"http://tempuri.org/IDiscussionService/GetPost",
							mActivity);
		} else {

			result = SoapWebServiceCall
					.CallSoapWebService(
							"https://mobile.portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc",
							request,
							"http://tempuri.org/IDiscussionService/GetPost",
							mActivity);
		}

		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"soap object getPostResult" + result.toString(), Log.INFO);

		if (result.equals("Error")) {
			JSONObject newsjson = new JSONObject();
			newsjson.put("data", "notempty");
			// Gives e.g. '{"data":"notempty"}', with single quotes masked as #%# so the value
			// stays one quoted JS argument.
			String data = "'"
					+ newsjson.toString().replace("'",
							"#%#") + "'";

			// "discussion_details" gets the comment-failure callback. Any other page name gets
			// detailDiscussionFailure.
			if (pageName.equals("discussion_details")) {
				AppUtils.showNetworkErrorDialog(activity);
				result = new StringBuilder(
						"javascript:detailDiscussionCommentFailure(")
						.append(data).append(")").toString();

			} else {
				AppUtils.showNetworkErrorDialog(activity);
				result = new StringBuilder(
						"javascript:detailDiscussionFailure(").append(data)
						.append(")").toString();
			}
		} else {
			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"soap object" + result.toString(), Log.INFO);

			// Runs only after GetPost succeeds. A failure of either call yields the same callback.
			SoapObject findCommentsrequest = new SoapObject(NAMESPACE,
					"FindComments");
			findCommentsrequest.addProperty("args", jsonObject.toString());

			if (SoapWebServiceCall.sUserType
					.equals("partner")) {
				result2 = SoapWebServiceCall
						.CallSoapWebService(
								"https://portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc",
								findCommentsrequest,
								"http://tempuri.org/IDiscussionService/FindComments",
								mActivity);
			} else {

				result2 = SoapWebServiceCall
						.CallSoapWebService(
								"https://mobile.portal.example/_vti_bin/Portal/Discussion/DiscussionService.svc",
								findCommentsrequest,
								"http://tempuri.org/IDiscussionService/FindComments",
								mActivity);
			}
			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"soap object" + result2.toString(), Log.INFO);

			if (result2.equals("Error")) {
				JSONObject newsjson = new JSONObject();
				newsjson.put("data", "notempty");
				String data = "'"
						+ newsjson.toString().replace("'",
								"#%#") + "'";

				if (pageName.equals("discussion_details")) {
					AppUtils.showNetworkErrorDialog(activity);
					result = new StringBuilder(
							"javascript:detailDiscussionCommentFailure(")
							.append(data).append(")").toString();

				} else {
					AppUtils.showNetworkErrorDialog(activity);
					result = new StringBuilder(
							"javascript:detailDiscussionFailure(").append(data)
							.append(")").toString();
				}
			} else {

				AlertDialog.Builder lastpage = new AlertDialog.Builder(
						mActivity);

				// Create the TextView
				TextView title = new TextView(activity);
				title.setText(Localiz.getLocalizationString("Discussion"));
				title.setPadding(10, 10, 10, 10);
				title.setGravity(Gravity.CENTER);
				title.setTextSize(18);

				// Create the TextView
				TextView msg = new TextView(activity);
				msg.setText(Localiz
						.getLocalizationString("Unable to load the Discussion item"));
				msg.setPadding(10, 10, 10, 10);
				msg.setGravity(Gravity.CENTER);
				msg.setTextSize(18);

				lastpage.setView(msg).setCustomTitle(title);
				lastpage.setCancelable(false);
				lastpage.setPositiveButton(
						Localiz.getLocalizationString("Ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

				// Both replies must be JSON objects, otherwise JSONException propagates to the
				// caller.
				JSONObject json = new JSONObject(result);
				JSONObject findCommentsjson = new JSONObject(result2);
		
				// If Items is missing or an item lacks AuthorImageUrl, the list keeps the URLs
				// collected so far and the load still succeeds.
				FindCommentsImageUrlList = new ArrayList<String>();
				try {
					for (int j = 0; j < findCommentsjson.getJSONArray("Items")
							.length(); j++) {
						FindCommentsImageUrlList
								.add(findCommentsjson
										.getJSONArray("Items")
										.getJSONObject(j)
										.getString(
												"AuthorImageUrl"));
					}
				} catch (JSONException e) {
					AppUtils.printErrorString(e,
							DiscussionDetailHandler.class.getSimpleName());
				}

				HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
				hashmap.put("GetPost", json);
				hashmap.put("FindComments", findCommentsjson);

				// Result shape is {"GetPost": post, "FindComments": comments}. Unlike the failure
				// value, it is neither quoted nor masked.
				JSONObject documentjo = new JSONObject(hashmap);

				// Only loads from the notifications page mark the notification for this post. The
				// status is logged and does not change the result.
				if (pageName.equals("notifications_page")) {
					UpdateNotificationHandler updateNotificationHandler = new UpdateNotificationHandler();
					String updateStatus = updateNotificationHandler
							.handleControl(PostId, mActivity);
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							new StringBuilder("updateStatus")
										.append(updateStatus).toString(),
									Log.INFO);
				}

				result = documentjo.toString();
			}
		}

		return result;
	}

}
