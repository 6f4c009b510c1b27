/*
 * Loads the data for a user-directory screen and hands it to a web page as a single JavaScript
 * call. handleControl first reads the page number, then makes four SOAP calls (regions, countries,
 * channel types and users) through SoapWebServiceCall. It merges the JSON replies into one object,
 * escapes it and wraps it in a directoryListSuccess or directoryListFailure call. Whether the
 * caller is a partner, read from SoapWebServiceCall.sUserType, decides two things: which host each
 * call goes to, and which failures abort the whole load. The page number and activity are kept in
 * instance fields, so the run methods depend on handleControl having set them first.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.util.Log;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DocumentUserSearch {

    public static String SHAREPOINT_NAMESPACE = "http://schemas.microsoft.com/sharepoint/soap/";
    public static String base64EncodedStr = null;
    public static CookieStore sCookie;
    /**
     * XML namespace given to every SoapObject request built in this class.
     */
    public static String NAMESPACE = "http://tempuri.org/";
    public static String tMG;
    public static String sharepoint;
    public static String fedAuthFromResponse;
    /**
     * Set by handleControl and passed to every web service call; a run method called before
     * handleControl passes null.
     */
    Activity mActivity;
    /**
     * Page number as a string, set by handleControl and sent as the Page value by both user
     * searches.
     */
    private String pgno;

    /**
     * Returns a "javascript:" URL string rather than raw data: a success call carrying the merged
     * lookup and user data, or a failure call after the network error dialog is shown. A reply
     * that is not "Error" but is not valid JSON makes the JSONObject constructor throw, and that
     * JSONException leaves this method.
     */
    public String handleControl(String command, JSONObject jObject,
            Activity activity) throws JSONException {
        mActivity = activity;
        // A request with no options object or no pageNumber falls back to page "1" instead of
        // failing.
        try {
            pgno = jObject.getJSONObject("options").getString("pageNumber");
        } catch (JSONException e) {
            pgno = "1";
        }
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "DirectoryHandler page no" + pgno, Log.INFO);
        JSONObject docsjson = null;
        JSONObject findRegions = null;
        JSONObject findCountries = null;
        JSONObject findChannelTypes = null;
        JSONObject findUsers = null;
        String resFORfindRegions;
        // SoapWebServiceCall.sUserType must be non-null here, because equals is called on it; any
        // value other than "partner" takes the internal-user path.
        if (!SoapWebServiceCall.sUserType.equals("partner")) {
            resFORfindRegions = runFindRegions();
            String resFORfindCountries = runFindCountries();
            String resFORfindChannelTypes = runFindChannelTypes();
            String resFORfindUsers = runFindUsersForXerox();
            // For internal users, all four calls must succeed; a failure of any single one
            // discards the other results and reports failure.
            if ((resFORfindRegions.equals("Error"))
                    || (resFORfindCountries.equals("Error"))
                    || (resFORfindChannelTypes.equals("Error"))
                    || (resFORfindUsers.equals("Error"))) {
                AppUtils.showNetworkErrorDialog(activity);
                docsjson = new JSONObject();
                docsjson.put("data", "notempty");
                // The failure payload is {"data":"notempty"}, so the returned string is
                // javascript:directoryListFailure('{"data":"notempty"}').
                String resquote = "'";
                resFORfindRegions = docsjson.toString().replace("'", "#%#");
                resFORfindRegions = resquote + resFORfindRegions + resquote;
                resFORfindRegions = "javascript:directoryListFailure("
                        + resFORfindRegions + ")";
                return resFORfindRegions;

            } else {
                if (!resFORfindRegions.equals("Error")) {

                    findRegions = new JSONObject(resFORfindRegions);
                }
                if (!resFORfindCountries.equals("Error")) {

                    findCountries = new JSONObject(resFORfindCountries);
                }
                if (!resFORfindChannelTypes.equals("Error")) {

                    findChannelTypes = new JSONObject(resFORfindChannelTypes);
                }

                findUsers = new JSONObject(resFORfindUsers);
                // The combined object has one key per service call, with each parsed reply as that
                // key's value.
                HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
                hashmap.put("FindRegions", findRegions);
                hashmap.put("FindCountries", findCountries);
                hashmap.put("FindChannelTypes", findChannelTypes);
                hashmap.put("FindUsers", findUsers);
                docsjson = new JSONObject(hashmap);
                String resquote = "'";
                // Every single quote inside the JSON becomes "#%#" so that the whole text can sit
                // inside the single-quoted argument built next; a name such as O'Neil is sent as
                // O#%#Neil.
                resFORfindRegions = docsjson.toString().replace("'", "#%#");
                resFORfindRegions = resquote + resFORfindRegions + resquote;
                Logging.getInstance().logMessage(
                        this.getClass().getSimpleName(),
                        "REsponse Data from Handle Control--"
                                + resFORfindRegions,
                        Log.INFO);
                // Here resFORfindRegions no longer holds the regions reply; it holds the complete
                // script call returned below.
                resFORfindRegions = "javascript:directoryListSuccess("
                        + resFORfindRegions + ")";
            }
        } else {// For partners
            // All four calls still run for partners, but only the user search can abort the load.
            resFORfindRegions = runFindRegions();
            String resFORfindCountries = runFindCountries();
            String resFORfindChannelTypes = runFindChannelTypes();
            String resFORfindUsers = runFindUsersForPartners();
            if (resFORfindUsers.equals("Error")) {
                AppUtils.showNetworkErrorDialog(activity);
                docsjson = new JSONObject();
                docsjson.put("data", "notempty");
                String resquote = "'";
                resFORfindRegions = docsjson.toString().replace("'", "#%#");
                resFORfindRegions = resquote + resFORfindRegions + resquote;
                resFORfindRegions = "javascript:directoryListFailure("
                        + resFORfindRegions + ")";
                return resFORfindRegions;

            } else {
                // A failed region, country or channel-type lookup does not stop the load; its
                // entry stays null in the map built below.
                if (!resFORfindRegions.equals("Error")) {
                    findRegions = new JSONObject(resFORfindRegions);
                }
                if (!resFORfindCountries.equals("Error")) {
                    findCountries = new JSONObject(resFORfindCountries);
                }
                if (!resFORfindChannelTypes.equals("Error")) {
                    findChannelTypes = new JSONObject(resFORfindChannelTypes);
                }
                findUsers = new JSONObject(resFORfindUsers);
                HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
                hashmap.put("FindRegions", findRegions);
                hashmap.put("FindCountries", findCountries);
                hashmap.put("FindChannelTypes", findChannelTypes);
                hashmap.put("FindUsers", findUsers);
                docsjson = new JSONObject(hashmap);
                String resquote = "'";
                resFORfindRegions = docsjson.toString().replace("'", "#%#");
                resFORfindRegions = resquote + resFORfindRegions + resquote;
                Logging.getInstance().logMessage(
                        this.getClass().getSimpleName(),
                        "REsponse Data from Handle Control--"
                                + resFORfindRegions,
                        Log.INFO);
                resFORfindRegions = "javascript:directoryListSuccess("
                        + resFORfindRegions + ")";
            }
        }
        // Reached only on the success paths, since both failure paths return early.
        return resFORfindRegions;

    }

    /**
     * Sends {"Context":{"Lcid":...}} to FindRegions and returns the raw reply string, which the
     * caller treats as failed when it equals "Error".
     */
    public String runFindRegions() {
        String result = "";
        // Create a basic JSON object
        JSONObject jsonObjectNested = new JSONObject();
        try {
            // A JSONException here is only logged, so the request is still sent, with whatever
            // Context fields were set.
            jsonObjectNested.put("Lcid", AppUtils.getLcid());

        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Add that object (and all its nested objects) to a new JSONObject
        JSONObject jsonObjectFinal = new JSONObject();
        try {
            jsonObjectFinal.put("Context", jsonObjectNested);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, DocumentUserSearch.class
                    .getSimpleName());
        }
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "Json object for regions  Json object-->"
                        + jsonObjectFinal.toString(), Log.INFO);

        // Create request
        SoapObject request = new SoapObject(NAMESPACE,
                "FindRegions");
        // Add the property to request
        request.addProperty("args", jsonObjectFinal.toString());

        // Call the web service that matches the user type
        final String SOAP_ACTION = "http://tempuri.org/IPortalService/FindRegions";
        // If the user is a partner
        String ONLINE_URL = "https://portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc";
        // Partners are sent to the partner host; every other user type is sent to the mobile host.
        // The service path and SOAP action are the same for both.
        if (SoapWebServiceCall.sUserType.equals("partner")) {
            result = SoapWebServiceCall.CallSoapWebService(
                    ONLINE_URL, request, SOAP_ACTION, mActivity);
        } else

        {
            ONLINE_URL = "https://mobile.portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc";
            result = SoapWebServiceCall.CallSoapWebService(
                    ONLINE_URL, request, SOAP_ACTION, mActivity);
        }
        // result is already a String, so toString adds nothing; the full reply is logged.
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "soap object" + result.toString(), Log.INFO);

        return result;
    }

    /**
     * User search sent to the partner host. The args JSON has three parts: Context, FindFilter and
     * DisplayContext.
     */
    public String runFindUsersForPartners() {
        String result = "";

        // Create a JSON object in 3 parts context ,finddirectory,directorysearch
        JSONObject jsonObjectNested = new JSONObject();

        // Format the JSON object
        try {
            jsonObjectNested.put("Lcid", AppUtils.getLcid());
            jsonObjectNested.put("PortalId", "");
            jsonObjectNested.put("OrgId", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Create a JSONArray to hold more data
        JSONArray jsonArrayFinal = new JSONArray();
        try {
            // ContentType is a one-element array, ["users"], rather than a plain string.
            jsonArrayFinal.put(0, "users");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Create another JSONObject
        JSONObject jsonObjectFinddirectory = new JSONObject();

        // Fill the JSONObject
        try {
            jsonObjectFinddirectory.put("RegionId", "");
            // Apart from FunctionType "recipient", every filter field is empty, so the search is
            // not narrowed by region, country, channel type or text.
            jsonObjectFinddirectory.put("FunctionType", "recipient");
            jsonObjectFinddirectory.put("ContentType", jsonArrayFinal);
            jsonObjectFinddirectory.put("CountryId", "");
            jsonObjectFinddirectory.put("ChannelTypeId", "");
            jsonObjectFinddirectory.put("Text", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Create another JSON object
        JSONObject jsonObjectDirectorysearch = new JSONObject();

        // Fill the JSONObject
        try {
            // Page comes from the pgno field, which handleControl fills in; PageSize is sent as
            // the string "10", not as a number.
            jsonObjectDirectorysearch.put("Page", pgno);
            jsonObjectDirectorysearch.put("PageSize", "10");
            jsonObjectDirectorysearch.put("Sort", "");
            jsonObjectDirectorysearch.put("SortDir", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Place all of the previous objects in a single object for the web service
        JSONObject jsonObjectFinal = new JSONObject();
        try {
            // The finished args look like
            // {"Context":{...},"FindFilter":{...},"DisplayContext":{"Page":"2","PageSize":"10","Sort":"","SortDir":""}}
            // when pgno is "2".
            jsonObjectFinal.put("Context", jsonObjectNested);
            jsonObjectFinal.put("FindFilter", jsonObjectFinddirectory);
            jsonObjectFinal.put("DisplayContext", jsonObjectDirectorysearch);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, DocumentUserSearch.class
                    .getSimpleName());
        }
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "Json object-->" + jsonObjectFinal.toString(), Log.INFO);
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, "FindUsers");
        // Add the property to request
        request.addProperty("args", jsonObjectFinal.toString());

        // Call the web service for partner users
        final String SOAP_ACTION = "http://tempuri.org/IUserService/FindUsers";
        // The user is a partner
        String ONLINE_URL = "https://portal.example/_vti_bin/Sample.Portal/User/UserService.svc";
        // This method always calls the partner host, whatever sUserType holds; handleControl calls
        // it only for partners.
        result = SoapWebServiceCall.CallSoapWebService(ONLINE_URL,
                request, SOAP_ACTION, mActivity);
        return result;
    }

    /**
     * Builds the same FindUsers payload as runFindUsersForPartners and differs only in the host it
     * calls, the mobile host.
     */
    public String runFindUsersForXerox() {
        String result = "";

        // Create a JSON object in 3 parts context ,finddirectory,directorysearch
        JSONObject jsonObjectNested = new JSONObject();

        // Format the JSON object
        try {
            jsonObjectNested.put("Lcid", AppUtils.getLcid());
            jsonObjectNested.put("PortalId", "");
            jsonObjectNested.put("OrgId", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Create a JSONArray to hold more data
        JSONArray jsonArrayFinal = new JSONArray();
        try {
            jsonArrayFinal.put(0, "users");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Create another JSONObject
        JSONObject jsonObjectFinddirectory = new JSONObject();

        // Fill the JSONObject
        try {
            jsonObjectFinddirectory.put("RegionId", "");
            jsonObjectFinddirectory.put("FunctionType", "recipient");
            jsonObjectFinddirectory.put("ContentType", jsonArrayFinal);
            jsonObjectFinddirectory.put("CountryId", "");
            jsonObjectFinddirectory.put("ChannelTypeId", "");
            jsonObjectFinddirectory.put("Text", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Create another JSON object
        JSONObject jsonObjectDirectorysearch = new JSONObject();

        // Fill the JSONObject
        try {
            jsonObjectDirectorysearch.put("Page", pgno);
            jsonObjectDirectorysearch.put("PageSize", "10");
            jsonObjectDirectorysearch.put("Sort", "");
            jsonObjectDirectorysearch.put("SortDir", "");
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Place all of the previous objects in a single object for the web service
        JSONObject jsonObjectFinal = new JSONObject();
        try {
            jsonObjectFinal.put("Context", jsonObjectNested);
            jsonObjectFinal.put("FindFilter", jsonObjectFinddirectory);
            jsonObjectFinal.put("DisplayContext", jsonObjectDirectorysearch);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, DocumentUserSearch.class
                    .getSimpleName());
        }
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "Json object-->" + jsonObjectFinal.toString(), Log.INFO);
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, "FindUsers");
        // Add the property to request
        request.addProperty("args", jsonObjectFinal.toString());

        // Call the web service for internal users
        final String SOAP_ACTION = "http://tempuri.org/IUserService/FindUsers";
        // The user is an internal user
        String ONLINE_URL = "https://mobile.portal.example/_vti_bin/Sample.Portal/User/UserService.svc";
        // The reply is returned unparsed; handleControl treats "Error" as failure and parses
        // anything else as JSON.
        result = SoapWebServiceCall.CallSoapWebService(
                ONLINE_URL, request, SOAP_ACTION, mActivity);
        return result;
    }

    /**
     * Same request shape and host choice as runFindRegions, but sent to the FindCountries
     * operation.
     */
    public String runFindCountries() {
        String result = "";

        // Create a basic JSON object
        JSONObject jsonObjectNested = new JSONObject();
        try {
            jsonObjectNested.put("Lcid", AppUtils.getLcid());

        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Add that object (and all its nested objects) to a new JSONObject
        JSONObject jsonObjectFinal = new JSONObject();
        try {
            jsonObjectFinal.put("Context", jsonObjectNested);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, DocumentUserSearch.class
                    .getSimpleName());
        }
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "Json object-->" + jsonObjectFinal.toString(), Log.INFO);

        // Create request
        SoapObject request = new SoapObject(NAMESPACE,
                "FindCountries");
        // Add the property to request
        request.addProperty("args", jsonObjectFinal.toString());

        // Call the web service that matches the user type,
        // partner or internal user
        final String SOAP_ACTION = "http://tempuri.org/IPortalService/FindCountries";
        // If the user is a partner
        String ONLINE_URL = "https://portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc";
        // Partners use the partner host; any other user type uses the mobile host.
        if (SoapWebServiceCall.sUserType.equals("partner")) {
            result = SoapWebServiceCall
                    .CallSoapWebService(ONLINE_URL, request,
                            SOAP_ACTION, mActivity);
        } else
        // If the user is an internal user
        {
            ONLINE_URL = "https://mobile.portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc";
            result = SoapWebServiceCall.CallSoapWebService(
                    ONLINE_URL, request, SOAP_ACTION, mActivity);
        }
        // The first log line carries no data; the second logs the full reply.
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "soap object", Log.INFO);
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "soap object" + result, Log.INFO);

        return result;
    }

    /**
     * Same request shape and host choice as runFindRegions, but sent to the FindChannelTypes
     * operation.
     */
    public String runFindChannelTypes() {
        String result = "";

        // Create a basic JSON object
        JSONObject jsonObjectNested = new JSONObject();
        try {
            jsonObjectNested.put("Lcid", AppUtils.getLcid());

        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentUserSearch.class
                    .getSimpleName());
        }

        // Add that object (and all its nested objects) to a new JSONObject
        JSONObject jsonObjectFinal = new JSONObject();
        try {
            jsonObjectFinal.put("Context", jsonObjectNested);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, DocumentUserSearch.class
                    .getSimpleName());
        }
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "Json object-->" + jsonObjectFinal.toString(), Log.INFO);

        // Create request
        SoapObject request = new SoapObject(NAMESPACE,
                "FindChannelTypes");
        // Add the property to request
        request.addProperty("args", jsonObjectFinal.toString());

        // Call the web service that matches the user type,
        // partner or internal user
        final String SOAP_ACTION = "http://tempuri.org/IPortalService/FindChannelTypes";
        // Starts as the partner host and is replaced only on the non-partner path.
        String ONLINE_URL = "https://portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc";
        // If the user is a partner
        if (SoapWebServiceCall.sUserType.equals("partner")) {
            result = SoapWebServiceCall
                    .CallSoapWebService(ONLINE_URL, request,
                            SOAP_ACTION, mActivity);
        } else
        // If the user is an internal user
        {
            ONLINE_URL = "https://mobile.portal.example/_vti_bin/Sample.Portal/Content/PortalService.svc";
            result = SoapWebServiceCall.CallSoapWebService(
                    ONLINE_URL, request, SOAP_ACTION, mActivity);

        }
        // The reply is returned unparsed; handleControl decides whether it counts as a failure.
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "soap object" + result, Log.INFO);

        return result;
    }

}
