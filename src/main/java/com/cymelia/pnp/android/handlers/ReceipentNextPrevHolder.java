/*
 * Turns a recipient-directory paging request from the web page into a SOAP find call, then returns
 * a `javascript:` call string for the page to run. handleControl copies the request options into
 * instance fields. It then picks a builder method by the shared user type and the selected tab.
 * Each builder reads those fields, assembles a Context/FindFilter/DisplayContext JSON payload and
 * sends it as one SOAP property. The reply is either the marker "Error" or JSON whose "Items"
 * array decides between the failure and success callbacks. The builders take no arguments, so
 * handleControl must set the fields before any of them runs.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * @description
 * Class which is responsible for action when user click on Receipent paging NEXT/PREV.
 */
public class ReceipentNextPrevHolder {

    public static String SHAREPOINT_NAMESPACE = "http://schemas.microsoft.com/sharepoint/soap/";
    public static CookieStore sCookie;
    public static String base64EncodedStr = null;
    public static String sharepoint,tMG,fedAuthFromResponse;
    /**
     * Filter values copied from the request options by handleControl and read by every builder
     * method; each call on the same instance overwrites them.
     */
    String channelTypeId;
    String regionId;
    String countryId;
    /**
     * Search text, set to an empty string when the options lack searchText or it cannot be read.
     */
    String text;
    /**
     * Compared only with the exact, case-sensitive strings "Users", "manager" and "Organisation".
     */
    String tabSelected;
    /**
     * Page number kept as the received string and sent unchanged as DisplayContext.Page.
     */
    private String pgno;
    /**
     * Namespace given to every SoapObject built in this class.
     */
    public static String NAMESPACE = "http://tempuri.org/";
    /**
     * Activity from the latest handleControl call, used to show dialogs on the UI thread and
     * passed to every SOAP call.
     */
    private Activity mActivity;

    /*
     * (non javadoc) - initiates the call for receipent next previous paging
	 */
    public String handleControl(String command, JSONObject jObject , Activity activity) throws JSONException {
        mActivity = activity;
        // getString throws JSONException for a missing key, so country, region, channel,
        // tabSelected and pageNumber are all required; such an exception leaves handleControl
        // before any web call.
        countryId = jObject.getJSONObject("options").getString("country");
        regionId = jObject.getJSONObject("options").getString("region");
        channelTypeId=jObject.getJSONObject("options").getString("channel");
        try {
            // searchText alone is optional: any failure reading it falls back to empty filter text
            // instead of aborting the request.
            text= jObject.getJSONObject("options").getString("searchText");
        } catch (Exception e) {
            text="";
        }
        tabSelected=jObject.getJSONObject("options").getString("tabSelected");
        pgno=jObject.getJSONObject("options").getString("pageNumber");
        Logging.getInstance().logMessage(getClass().getSimpleName(), "handleControl for users regionId" + regionId, Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(), "handleControl for users countryId" + countryId, Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(), "handleControl for users channelTypeId" + channelTypeId, Log.INFO);
        // The search text value itself is left out of this log line.
        Logging.getInstance().logMessage(getClass().getSimpleName(), "handleControl for users text", Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(), "handleControl for users tabSelected" + tabSelected, Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(), "DirectoryHandler page no" + pgno, Log.INFO);

        // The "no more records" dialog is built up front but only shown when a page comes back
        // with zero Items.
        AlertDialog.Builder lastpage = new AlertDialog.Builder(mActivity);
        TextView title = new TextView(activity);
        title.setText(Localiz.getLocalizationString("Directory Contacts"));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        TextView msg = new TextView(activity);
        msg.setText(Localiz.getLocalizationString("No more records to display"));
        msg.setPadding(10, 10, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(18);
        lastpage.setView(msg).setCustomTitle(title);
        // Not cancelable, so the user must press Ok to close it.
        lastpage.setCancelable(false);
        lastpage.setPositiveButton(Localiz.getLocalizationString("Ok"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // Holds the successful response under a key that tells the page which kind of result it
        // received.
        HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();

        /**
         * For non-partner users
         */
        if(!SoapWebServiceCall.sUserType.equals("partner")){
            String findUsers=runFindUsersForXerox();
            // The SOAP helper's failure marker is the literal "Error"; the page then gets
            // directoryPagingNextFailure with data "notempty", which separates a network failure
            // from an empty page.
            if (findUsers.equals("Error")) {
                AppUtils.showNetworkErrorDialog(activity);
                JSONObject docsjson = new JSONObject();
                docsjson.put("data", "notempty");
                String s = "'";
                // Single quotes in the JSON become #%# and the whole text is wrapped in single
                // quotes so it can sit as one quoted JavaScript argument, e.g. {"data":"notempty"}
                // becomes '{"data":"notempty"}'.
                String string = docsjson.toString().replace("'", "#%#");
                String data = s + string + s;
                return "javascript:directoryPagingNextFailure(" + data + ")";
            }
            JSONObject findUsersJson = new JSONObject(findUsers);
            Logging.getInstance().logMessage(getClass().getSimpleName(), "DirectoryNextPrevHolder items length xerox" + findUsersJson.getJSONArray("Items").length(), Log.INFO);
            // Zero Items means paging went past the last page: the dialog is posted to the UI
            // thread through runOnUiThread, and the page gets failure data "empty" rather than
            // "notempty".
            if (findUsersJson.getJSONArray("Items").length() == 0) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog dialog = lastpage.create();
                        dialog.show();

                    }
                });
                JSONObject json = new JSONObject();
                json.put("data", "empty");
                String s = "'";
                String string = json.toString().replace("'", "#%#");
                String data = s + string + s;
                return "javascript:directoryPagingNextFailure(" + data + ")";
            } else {
                // The key matches the SOAP operation the builder chose for the same tab, so the
                // page can tell user results from organisation results.
                if (tabSelected.equals("Users") || tabSelected.equals("manager")) {
                    hashmap.put("FindUsers", findUsersJson);
                } else if (tabSelected.equals("Organisation")) {
                    hashmap.put("FindOrganisations", findUsersJson);
                }
            }

        }else{
        	
        	/**
             * For Partner Directory
             */
        	String response = null;
        	// Users and Organisation share runFindUsersForPartners, which switches its operation
        	// by tab itself; manager uses runFindManagersForPartners.
        	if (tabSelected.equals("Users")) {
                response = runFindUsersForPartners();
            } else if (tabSelected.equals("manager")) {
                response = runFindManagersForPartners();
            } else if (tabSelected.equals("Organisation")) {
                response = runFindUsersForPartners();
            }
            // Same network-failure reply as the non-partner branch.
            if (response.equals("Error")) {
                AppUtils.showNetworkErrorDialog(activity);
                JSONObject docsjson = new JSONObject();
                docsjson.put("data", "notempty");
                String s = "'";
                String string = docsjson.toString().replace("'", "#%#");
                String data = s + string + s;
                return "javascript:directoryPagingNextFailure(" + data + ")";
            }
            JSONObject findUsersForPartnersJson = new JSONObject(response);
             
            // Same empty-page handling as the non-partner branch: dialog on the UI thread plus
            // failure data "empty".
            if (findUsersForPartnersJson.getJSONArray("Items").length() == 0) {
            	Logging.getInstance().logMessage(getClass().getSimpleName(), "Receipent xerox users items length partners" + findUsersForPartnersJson.getJSONArray("Items").length(), Log.INFO);
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog dialog = lastpage.create();
                        dialog.show();

                    }
                });
                JSONObject json = new JSONObject();
                json.put("data", "empty");
                String s = "'";
                String string = json.toString().replace("'", "#%#");
                String data = s + string + s;
                return "javascript:directoryPagingNextFailure(" + data + ")";
            } else {
            	// Every partner tab stores its result under this one key, unlike the tab-specific
            	// keys of the non-partner branch.
            	hashmap.put("findUsersPartnerUser", findUsersForPartnersJson);
            }
        }
        
        
        // Success wraps the keyed result, e.g. {"FindUsers":{"Items":[...]}}, in the same quoting
        // and passes it to directoryPagingNextSuccess.
        JSONObject json = new JSONObject(hashmap);
        String s = "'";
        String string = json.toString().replace("'", "#%#");
        String data = s + string + s;
        Logging.getInstance().logMessage(getClass().getSimpleName(), "REsponse Data from Handle Control--", Log.INFO);
        return "javascript:directoryPagingNextSuccess(" + data + ")";
    }
    
    /**
     * @description
     *  method to run FIND USERS web service call
     * @return
     * 	    String
     */
    public  String runFindUsersForPartners() {
        // Context carries the app locale id with blank portal and organisation ids.
        JSONObject contextJson = new JSONObject();
        try {
            contextJson.put("Lcid", AppUtils.getLcid());
            contextJson.put("PortalId", "");
            contextJson.put("OrgId", "");
        } catch (JSONException e1) {
            // A JSON error in any block is logged and that block is skipped, so the request goes
            // out with fewer keys instead of failing.
            AppUtils.printErrorString(e1, ReceipentNextPrevHolder.class.getSimpleName());
        }

        // convert content type string to jsonArray
        JSONArray ja = new JSONArray();
        try {
             // The content type here is always the one-element array ["users"].
             ja.put(0, "users");
        } catch (JSONException e2) {
            AppUtils.printErrorString(e2, ReceipentNextPrevHolder.class.getSimpleName());
        }
        JSONObject findFilterJson = new JSONObject();
        try {
            findFilterJson.put("RegionId",regionId);
            findFilterJson.put("FunctionType", "recipient");
            // Organisation searches send no ContentType at all.
            if(!tabSelected.equals("Organisation"))
            findFilterJson.put("ContentType", ja);
            findFilterJson.put("CountryId", countryId);
            findFilterJson.put("ChannelTypeId", channelTypeId);
            findFilterJson.put("Text", text);
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, ReceipentNextPrevHolder.class.getSimpleName());
        }

        JSONObject displayContextJson = new JSONObject();
        try {
            displayContextJson.put("Page", pgno);
            // Page size is fixed at 10 and sent as a string, like the page number; the sort fields
            // are blank.
            displayContextJson.put("PageSize", "10");
            displayContextJson.put("Sort", "");
            displayContextJson.put("SortDir", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, ReceipentNextPrevHolder.class.getSimpleName());
        }

        JSONObject jsonObject = new JSONObject();
        try {

            // The three parts nest under one object, e.g.
            // {"Context":{...},"FindFilter":{...},"DisplayContext":{"Page":"2","PageSize":"10","Sort":"","SortDir":""}}.
            jsonObject.put("Context", contextJson);
            jsonObject.put("FindFilter", findFilterJson);
            jsonObject.put("DisplayContext", displayContextJson);

        } catch (JSONException e) {
            AppUtils.printErrorString(e, ReceipentNextPrevHolder.class.getSimpleName());
        }
        Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object-->" + jsonObject.toString(), Log.INFO);

        SoapObject request = null;
        // Users and manager both call the FindUsers operation and Organisation calls
        // FindOrganisations; the endpoint and SOAP action chosen below follow the same split.
        if (tabSelected.equals("Users") || tabSelected.equals("manager")) {
            request = new SoapObject(NAMESPACE, "FindUsers");
        } else if (tabSelected.equals("Organisation")) {
            request = new SoapObject(NAMESPACE, "FindOrganisations");
        }

        // The whole payload travels as a JSON string in the single property args.
        request.addProperty("args", jsonObject.toString());
        String result = null;
        if (tabSelected.equals("Users") || tabSelected.equals("manager")) {
        	result = SoapWebServiceCall.CallSoapWebService("https://dev.service.example/_vti_bin/Portal.Service/User/UserService.svc", request, "http://tempuri.org/IUserService/FindUsers",mActivity);
        } else if (tabSelected.equals("Organisation")) {
        	result = SoapWebServiceCall.CallSoapWebService("https://dev.service.example/_vti_bin/Portal.Service/Organisation/OrganisationService.svc", request, "http://tempuri.org/IOrganisationService/FindOrganisations",mActivity);
        }

        // Raw response text, which handleControl checks for the "Error" marker before parsing.
        return result;
    }
    
    /**
     * @description
     *  method to run FIND MANAGERS for partners
     * @return
     * 	    String
     */
    public  String runFindManagersForPartners() {
        // Builds the same payload as runFindUsersForPartners except for ContentType ["managers"];
        // handleControl calls it only for the manager tab, so it goes to FindUsers.
        JSONObject contextJson = new JSONObject();
        try {
            contextJson.put("Lcid", AppUtils.getLcid());
            contextJson.put("PortalId", "");
            contextJson.put("OrgId", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, ReceipentNextPrevHolder.class.getSimpleName());
        }

        // convert content type string to jsonArray
        JSONArray ja = new JSONArray();
        try {
             ja.put(0, "managers");
        } catch (JSONException e2) {
            AppUtils.printErrorString(e2, ReceipentNextPrevHolder.class.getSimpleName());
        }
        JSONObject findFilterJson = new JSONObject();
        try {
            findFilterJson.put("RegionId",regionId);
            findFilterJson.put("FunctionType", "recipient");
            if(!tabSelected.equals("Organisation"))
            findFilterJson.put("ContentType", ja);
            findFilterJson.put("CountryId", countryId);
            findFilterJson.put("ChannelTypeId", channelTypeId);
            findFilterJson.put("Text", text);
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, ReceipentNextPrevHolder.class.getSimpleName());
        }

        JSONObject displayContextJson = new JSONObject();
        try {
            displayContextJson.put("Page", pgno);
            // Same fixed page size of 10 and blank sort fields as the other builders.
            displayContextJson.put("PageSize", "10");
            displayContextJson.put("Sort", "");
            displayContextJson.put("SortDir", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, ReceipentNextPrevHolder.class.getSimpleName());
        }

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("Context", contextJson);
            jsonObject.put("FindFilter", findFilterJson);
            jsonObject.put("DisplayContext", displayContextJson);

        } catch (JSONException e) {
            AppUtils.printErrorString(e, ReceipentNextPrevHolder.class.getSimpleName());
        }
        Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object-->" + jsonObject.toString(), Log.INFO);

        SoapObject request = null;
        // Same tab-to-operation mapping as runFindUsersForPartners.
        if (tabSelected.equals("Users") || tabSelected.equals("manager")) {
            request = new SoapObject(NAMESPACE, "FindUsers");
        } else if (tabSelected.equals("Organisation")) {
            request = new SoapObject(NAMESPACE, "FindOrganisations");
        }

        request.addProperty("args", jsonObject.toString());
        String result = null;
        if (tabSelected.equals("Users") || tabSelected.equals("manager")) {
        	result = SoapWebServiceCall.CallSoapWebService("https://dev.service.example/_vti_bin/Portal.Service/User/UserService.svc", request, "http://tempuri.org/IUserService/FindUsers",mActivity);
        } else if (tabSelected.equals("Organisation")) {
        	result = SoapWebServiceCall.CallSoapWebService("https://dev.service.example/_vti_bin/Portal.Service/Organisation/OrganisationService.svc", request, "http://tempuri.org/IOrganisationService/FindOrganisations",mActivity);
        }
        // Raw response text, checked by handleControl for "Error".
        return result;
    }
    
    /**
	 * @description method to run FIND USERS PAGE CALL
	 * @return String
	 */
    public  String runFindUsersForXerox() {
        // Builder for non-partner users: same payload shape as the partner builders, but the
        // content type follows the tab.
        JSONObject contextJson = new JSONObject();
        try {
            contextJson.put("Lcid", AppUtils.getLcid());
            contextJson.put("PortalId", "");
            contextJson.put("OrgId", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, ReceipentNextPrevHolder.class.getSimpleName());
        }

        // convert content type string to jsonArray
        JSONArray ja = new JSONArray();
        try {
             // Users sends ["users"] and manager sends ["managers"]; for Organisation the array
             // stays empty and is left out of the filter below.
             if(tabSelected.equals("Users")){
                ja.put(0, "users");
             }else if(tabSelected.equals("manager")){
                ja.put(0, "managers");
             }
        } catch (JSONException e2) {
            AppUtils.printErrorString(e2, ReceipentNextPrevHolder.class.getSimpleName());
        }
        JSONObject findFilterJson = new JSONObject();
        try {
            findFilterJson.put("RegionId",regionId);
            findFilterJson.put("FunctionType", "recipient");
            if(!tabSelected.equals("Organisation"))
            findFilterJson.put("ContentType", ja);
            findFilterJson.put("CountryId", countryId);
            findFilterJson.put("ChannelTypeId", channelTypeId);
            findFilterJson.put("Text", text);
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, ReceipentNextPrevHolder.class.getSimpleName());
        }

        JSONObject displayContextJson = new JSONObject();
        try {
            // Page number and the fixed page size of 10 go out as strings, as in the partner
            // builders.
            displayContextJson.put("Page", pgno);
            displayContextJson.put("PageSize", "10");
            displayContextJson.put("Sort", "");
            displayContextJson.put("SortDir", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, ReceipentNextPrevHolder.class.getSimpleName());
        }

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("Context", contextJson);
            jsonObject.put("FindFilter", findFilterJson);
            jsonObject.put("DisplayContext", displayContextJson);

        } catch (JSONException e) {
            AppUtils.printErrorString(e, ReceipentNextPrevHolder.class.getSimpleName());
        }
        Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object-->" + jsonObject.toString(), Log.INFO);

        SoapObject request = null;
        // Users and manager both use FindUsers, and Organisation uses FindOrganisations.
        if (tabSelected.equals("Users") || tabSelected.equals("manager")) {
            request = new SoapObject(NAMESPACE, "FindUsers");
        } else if (tabSelected.equals("Organisation")) {
            request = new SoapObject(NAMESPACE, "FindOrganisations");
        }

        request.addProperty("args", jsonObject.toString());
        String result = null;
        if (tabSelected.equals("Users") || tabSelected.equals("manager")) {
        	// Non-partner calls go to a different host than partner calls, with the same service
        	// paths and SOAP actions.
        	result = SoapWebServiceCall.CallSoapWebService("https://mobile-dev.service.example/_vti_bin/Portal.Service/User/UserService.svc", request, "http://tempuri.org/IUserService/FindUsers",mActivity);
        } else if (tabSelected.equals("Organisation")) {
        	result = SoapWebServiceCall.CallSoapWebService("https://mobile-dev.service.example/_vti_bin/Portal.Service/Organisation/OrganisationService.svc", request, "http://tempuri.org/IOrganisationService/FindOrganisations",mActivity);
        }

        // Raw response text, checked by handleControl for "Error" and then for an empty Items
        // array.
        return result;
    }
}
