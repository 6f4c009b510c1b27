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

/**
 * This class is to handle activity needs like document like, discussion like
 *
 */
public class LikeHandler {
	public static String NAMESPACE ="http://tempuri.org/";	
	public static String base64EncodedStr =null;
	Context mContext;
	private Activity mActivity;


	public LikeHandler(Context context) {
		this.mContext = context;


	}

	/**
	 * Creates a like. "discussionslike" likes a discussion post; every other command is treated as
	 * a document like. Both take their target from options.link.
	 */
	public String handleControl(String mCommand, JSONObject jObject, Activity mActivity) throws JSONException {

		this.mActivity = mActivity;

		String url = null;	

		// options.link is required; a missing key throws JSONException out of this method.
		url =jObject.getJSONObject("options").getString("link");

		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"handleControl for users countryId" +url ,Log.INFO);

		JSONObject contextJson = new JSONObject();
		try {
			// Only Lcid is sent here; unlike the find requests there is no PortalId or OrgId.
			contextJson.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e) {
			AppUtils.printErrorString(e, LikeHandler.class.getSimpleName());
		}

		JSONObject discussionIdJson = null;
		// For discussions the link value is the post id, sent as LikeInfo.Post {"Id": link};
		// documents send it as LikeInfo.Url instead.
		if(mCommand.equals("discussionslike"))
		{
			String Id =jObject.getJSONObject("options").getString("link");
			discussionIdJson = new JSONObject();
			discussionIdJson.put("Id",Id);
		}

		JSONObject likeInfoJson = new JSONObject();
		
			if(mCommand.equals("discussionslike"))
			{
				likeInfoJson.put("Post",discussionIdJson);
			}
			else
			{
				likeInfoJson.put("Url",url);
			}
		

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Context", contextJson);
			jsonObject.put("LikeInfo", likeInfoJson);
		} catch (JSONException e) {
			AppUtils.printErrorString(e, LikeHandler.class.getSimpleName());
		}

		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"LikeHandler"+jsonObject.toString(),Log.INFO);

		//Creating Request
		String result=null;
		SoapObject request = new SoapObject(NAMESPACE, "CreateLike");

		request.addProperty("args", jsonObject.toString());

		// "partner" uses the portal host and any other user type the mobile host; both call
		// CreateLike on the user service.
		if(SoapWebServiceCall.sUserType.equals("partner"))
		{
			result = SoapWebServiceCall.CallSoapWebService("https://portal.example/_vti_bin/Portal/User/UserService.svc", request, "http://tempuri.org/IUserService/CreateLike",mActivity);
		}
		else
		{
			result = SoapWebServiceCall.CallSoapWebService("https://mobile.portal.example/_vti_bin/Portal/User/UserService.svc", request, "http://tempuri.org/IUserService/CreateLike",mActivity);
		}
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"soap object"+result.toString(),Log.INFO);
		// "Error" from CallSoapWebService marks a failed call; the page gets {"data":"notempty"}
		// through the failure callback that matches the command.
		if(result.equals("Error"))
		{
			AppUtils.showNetworkErrorDialog(mActivity);
			JSONObject likeJson=new JSONObject();
			likeJson.put("data","notempty");
			String data=likeJson.toString().replace("'", "#%#");
			data = "'"+data+"'";
			if(mCommand.equals("discussionslike"))
			{
				return "javascript:discussionLikeFailure("+data+")";
			}
			else
			{
				return "javascript:documentLikeFailure("+data+")";
			}
		}

		JSONObject json = new JSONObject(result);
		//wrapping the response under the "Like" key
		Map<String, JSONObject> hashmap = new HashMap<String, JSONObject>();

		hashmap.put("Like", json);
		JSONObject LASTJO=new JSONObject(hashmap);
		// Single quotes become #%# so the JSON fits in a single-quoted JS argument, e.g. the reply
		// {"Ok":true} is passed as '{"Like":{"Ok":true}}'.
		String data=LASTJO.toString().replace("'", "#%#");
		data = "'"+data+"'";
		Logging.getInstance().logMessage(this.getClass().getSimpleName(),"REsponse Data from Handle Control--"+data,Log.INFO);

		if(mCommand.equals("discussionslike"))
		{
			return "javascript:discussionLikeSuccess("+data+")";
		}
		else
		{
			return "javascript:documentLikeSuccess("+data+")";
		}
	}
}
