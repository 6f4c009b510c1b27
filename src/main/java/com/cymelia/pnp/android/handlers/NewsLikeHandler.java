/*
 * Records a like for a linked item through the CreateLike SOAP call and reports the outcome as a
 * javascript: call string. handleControl reads options.link and sends {Context:{Lcid},
 * LikeInfo:{Url}} to the partner or mobile host, chosen by user type. On success it wraps the
 * parsed response under the Like key for likeButtonSuccess; an "Error" response shows the network
 * dialog and yields likeButtonFailure.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class NewsLikeHandler {

	public static String NAMESPACE = "http://tempuri.org/";

	Context mContext;
	public static String base64EncodedStr = null;
	private Activity mActivity;

	public NewsLikeHandler(Context context) {
		mContext = context;

	}

	/**
	 * Throws JSONException when options or link is missing, or when a response other than "Error"
	 * is not a JSON object.
	 */
	public String handleControl(String mCommand,
			JSONObject jObject,Activity activity) throws JSONException {
		mActivity = activity;
		String script = "";
		JSONObject options = jObject.getJSONObject("options");
		String url = options.getString("link");
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl for users countryId" + url, Log.INFO);

			JSONObject contextJson = new JSONObject();
			try {
				contextJson.put("Lcid", AppUtils.getLcid());
				
			} catch (JSONException e) {
				AppUtils.printErrorString(e,NewsLikeHandler.class.getSimpleName());
			}	
			
			JSONObject likeInfo  = new JSONObject();	
			likeInfo.put("Url",url );
		
			
			

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Context",contextJson);
				jsonObject.put("LikeInfo",likeInfo);			
			} catch (JSONException e) {
				AppUtils.printErrorString(e, NewsLikeHandler.class.getSimpleName());
			}	
			Logging.getInstance().logMessage(getClass().getSimpleName(), "LikeHandler" + jsonObject.toString(), Log.INFO);
			SoapObject request = new SoapObject(NAMESPACE,
					"CreateLike");

			request.addProperty("args",jsonObject.toString());			
			String result = "";
			// Partner users go to the partner portal host and all others to the mobile host, both
			// calling the user service's CreateLike action.
			if (SoapWebServiceCall.sUserType.equals("partner")){
				result = SoapWebServiceCall
						.CallSoapWebService(
								"https://portal.example/_vti_bin/Portal/User/UserService.svc",
								request,"http://tempuri.org/IUserService/CreateLike",mActivity);
			} else {
				result = SoapWebServiceCall
						.CallSoapWebService(
								"https://mobile.portal.example/_vti_bin/Portal/User/UserService.svc",
								request, "http://tempuri.org/IUserService/CreateLike",mActivity);
			}
		
			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"soap object" + result.toString(), Log.INFO);
			if (result.equals("Error")) {
				AppUtils.showNetworkErrorDialog(activity);
				JSONObject likeJson = new JSONObject();
				likeJson.put("data", "notempty");
				String s1 = "'";
				final String LASTJO2 = likeJson.toString().replace("'", "#%#");
				String data = s1 + LASTJO2 + s1;
		
				// The argument is '{"data":"notempty"}' as org.json wrote it, with single quotes
				// the only characters that would be masked.
				script = "javascript:" + "likeButtonFailure" + "(" + data + ")";
			} else {
			
				JSONObject json = new JSONObject(result);
								
								
				HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
				
				hashmap.put("Like", json);
				

				JSONObject LASTJO = new JSONObject(hashmap);
			
				String s1 = "'";
				// Only single quotes become #%#, so double quotes and backslash escapes from the
				// response reach likeButtonSuccess as org.json wrote them, inside
				// '{"Like":{...}}'.
				final String DATA = LASTJO.toString().replace("'", "#%#");
			
				String data = s1 + DATA + s1;
				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"REsponse Data from Handle Control--" + data,
						Log.INFO);
			

				script = "javascript:" + "likeButtonSuccess" + "(" + data + ")";
			}
		
		return script;
	}

}
