/*
 * Fetches the current user's rewards through a GetRewards SOAP call and returns the raw response
 * text. handleControl builds a payload holding only the locale id under Context and sends it as
 * the args property. It picks the endpoint host by the shared user type.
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

/**
 * @description Class which is responsible for fetching the user's rewards
 *              through the GetRewards web service.
 */
public class RewardsHandler {

    public static String NAMESPACE = "http://tempuri.org/";
    private Activity mActivity;

    /**
     * The context argument is not stored; the activity used for the call comes from handleControl.
     */
    public RewardsHandler(Context context) {
    }

    /*
     * (non javadoc) - initiates the call for rewards
     */
    public String handleControl(String command, JSONObject jObject, Activity activity) throws JSONException {
        mActivity = activity;
        JSONObject contextJson = new JSONObject();
        try {
            // Only the locale id is sent; a JSON error here is logged and the Context goes out
            // empty.
            contextJson.put("Lcid", AppUtils.getLcid());
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, RewardsHandler.class.getSimpleName());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Context", contextJson);

        } catch (JSONException e) {
            AppUtils.printErrorString(e, RewardsHandler.class.getSimpleName());
        }
        Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object GetRewards-->" + jsonObject.toString(), Log.INFO);

        SoapObject request = new SoapObject(NAMESPACE, "GetRewards");

        request.addProperty("args", jsonObject.toString());
        String result = null;
        // Partner and non-partner users reach different hosts with the same GetRewards action;
        // sUserType must already be set.
        if (SoapWebServiceCall.sUserType.equals("partner")) {
            result = SoapWebServiceCall.CallSoapWebService("https://dev.service.example/_vti_bin/Portal.Service/User/UserService.svc", request, "http://tempuri.org/IUserService/GetRewards", mActivity);
        } else {
            result = SoapWebServiceCall.CallSoapWebService("https://mobile-dev.service.example/_vti_bin/Portal.Service/User/UserService.svc", request, "http://tempuri.org/IUserService/GetRewards", mActivity);
        }
        Logging.getInstance().logMessage(getClass().getSimpleName(), "soap object" + result.toString(), Log.INFO);
        // Any reply other than "Error" is parsed, so a non-JSON reply throws JSONException out of
        // handleControl; the wrapped, quoted form built here is only logged.
        if (!result.equals("Error")) {
            JSONObject json = new JSONObject(result);
            HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
            hashmap.put("GetRewards", json);
            JSONObject documentjo = new JSONObject(hashmap);
            String s = "'";
            String string = documentjo.toString().replace("'", "#%#");
            String data = s + string + s;
            Logging.getInstance().logMessage(getClass().getSimpleName(), "REsponse Data from Handle Control--" + data, Log.INFO);
        }
        // The caller receives the raw response, including the "Error" marker, not a `javascript:`
        // string.
        return result;
    }

}
