/*
 * Runs a paged document search for a web page and returns the outcome as a "javascript:" call
 * named after the command that asked for it. The command selects the page number and search text,
 * which are kept in fields. These go into a FindItems SOAP request, sent to the partner host or
 * the mobile host depending on SoapWebServiceCall.sUserType. An "Error" reply or an empty Items
 * array leads to a failure callback, and the empty case can also show a notice dialog on the UI
 * thread. Any other reply is wrapped under a key that depends on the command and passed to a
 * success callback.
 */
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DocumentsHandler {
    public static String NAMESPACE = "http://tempuri.org/";

    /**
     * Kept between calls on the same instance, so commands that do not send searchText reuse the
     * last search; it starts as "", which means no text filter.
     */
    private String searchString = "";
    private String pgno;
    private Activity mActivity;

    /**
     * The context argument is ignored; the activity is supplied later through handleControl.
     */
    public DocumentsHandler(Context context) {
    }

    /**
     * Builds, sends and interprets one document request. A missing options object, pageNumber or
     * searchText for the commands that read them, or a reply without an Items array, throws
     * JSONException out of this method.
     */
    public String handleControl(String command, JSONObject jObject, Activity activity)
            throws JSONException {
        mActivity = activity;
        Logging.getInstance().logMessage(this.getClass().getSimpleName(), "handleControl command" + command, Log.INFO);
        // Paging and refresh take both the page and the text from the page; a new search always
        // restarts at page 1.
        if (command.equals("documentPagingNext"))
        {
            pgno = jObject.getJSONObject("options").getString("pageNumber");
            searchString = jObject.getJSONObject("options").getString("searchText");

        }
        else if (command.equals("documentRefresh"))
        {
            pgno = jObject.getJSONObject("options").getString("pageNumber");
            searchString = jObject.getJSONObject("options").getString("searchText");
        }
        else if (command.equals("searchDocument"))
        {
            pgno = "1";
            searchString = jObject.getJSONObject("options").getString("searchText");
        }
        else
        {
            // Any other command loads page 1 with the search text kept from an earlier call.
            pgno = "1";
        }
        Logging.getInstance().logMessage(this.getClass().getSimpleName(), "handleControl" + jObject.toString(), Log.INFO);

        String result = "";
        // Create a basic JSON object
        JSONObject jsonObjectNested = new JSONObject();
        try
        {
            jsonObjectNested.put("Lcid", AppUtils.getLcid());
            jsonObjectNested.put("PortalId", "");
            jsonObjectNested.put("OrgId", "");
        }
        catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentsHandler.class.getSimpleName());
        }

        JSONArray jsonArrayFinal = null;

        // Both branches produce the same one-element array, ["Document"].
        if (command.equals("searchDocument"))
        {
            jsonArrayFinal = new JSONArray();
            jsonArrayFinal.put(0, "Document");
        }
        else
        {

            try{
                jsonArrayFinal = new JSONArray();
                jsonArrayFinal.put(0, "Document");
            } catch (Exception e1){


            }
        }

        // Create another JSONObject
        JSONObject jsonObjectFinddirectory = new JSONObject();
        // Fill the JSONObject
        try
        {
            jsonObjectFinddirectory.put("ContentType", jsonArrayFinal);
            // An empty searchString sends empty Text.
            jsonObjectFinddirectory.put("Text", searchString);

        }
        catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentsHandler.class
                    .getSimpleName());
        }

        // Create another JSON object
        JSONObject jsonObjectDirectorysearch = new JSONObject();

        // Fill the JSONObject
        try {
            jsonObjectDirectorysearch.put("Page", pgno);
            // Pages hold 10 items; PageSize is sent as a string.
            jsonObjectDirectorysearch.put("PageSize", "10");

        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, DocumentsHandler.class
                    .getSimpleName());
        }

        // Place all of the previous objects in a single object for the web service
        JSONObject jsonObjectFinal = new JSONObject();
        try
        {
            jsonObjectFinal.put("Context", jsonObjectNested);
            jsonObjectFinal.put("FindFilter", jsonObjectFinddirectory);
            jsonObjectFinal.put("DisplayContext", jsonObjectDirectorysearch);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, DocumentsHandler.class
                    .getSimpleName());
        }
        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "Json object-->" + jsonObjectFinal.toString(), Log.INFO);
        // Create request
        SoapObject request = new SoapObject(NAMESPACE,
                "FindItems");
        // Add the property to request
        request.addProperty("args", jsonObjectFinal.toString());

        // Call the web service that matches the user type,
        // partner or internal user
        final String SOAP_ACTION = "http://tempuri.org/ISharePointService/FindItems";
        // If the user is a partner
        String ONLINE_URL = "https://portal.example/_vti_bin/Sample.Portal/Content/SharePointService.svc";
        // If the user is an internal user
        if (!SoapWebServiceCall.sUserType.equals("partner"))
        {
            // Every user type other than "partner" goes to the mobile host; the service path and
            // SOAP action stay the same.
            ONLINE_URL = "https://mobile.portal.example/_vti_bin/Sample.Portal/Content/SharePointService.svc";
        }
        result = SoapWebServiceCall.CallSoapWebService(
                ONLINE_URL, request, SOAP_ACTION,mActivity);

        Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                "soap object" + result.toString(), Log.INFO);
        // The literal "Error" is the failure marker from the service call; the network dialog is
        // shown and no parsing is attempted.
        if (result.equals("Error")) {
            AppUtils.showNetworkErrorDialog(activity);
            JSONObject docsjson = new JSONObject();
            docsjson.put("data", "notempty");
            String resquote = "'";
            result = docsjson.toString().replace("'", "#%#");
            result = resquote + result + resquote;
            // Each command has its own callback prefix, with Failure or Success appended, so the
            // calling page can tell which action finished; unknown commands use documentData.
            if (command.equals("documentPagingNext"))
            {
                result = "javascript:documentPagingNextFailure(" + result + ")";
            }
            else if (command.equals("searchDocument"))
            {
                result = "javascript:searchFailure(" + result + ")";
            }
            else if (command.equals("documentRefresh"))
            {
                result = "javascript:documentRefreshFailure(" + result + ")";
            }
            else
            {
                result = "javascript:documentDataFailure(" + result + ")";
            }
        } else {
            
            // Both notice dialogs are built for every successful reply, but are shown only when
            // the result is empty.
            final AlertDialog.Builder lastpage = new AlertDialog.Builder(
                    mActivity);
            final AlertDialog.Builder noSearchDocs = new AlertDialog.Builder(
                    mActivity);

            TextView dialogtitleTV = new TextView(mActivity);
            dialogtitleTV.setText(Localiz.getLocalizationString("Document Status"));
            dialogtitleTV.setPadding(10, 10, 10, 10);
            dialogtitleTV.setGravity(Gravity.CENTER);
            dialogtitleTV.setTextSize(18);

            TextView msgTV = new TextView(mActivity);
            msgTV.setText(Localiz.getLocalizationString("No more documents to display"));
            msgTV.setPadding(10, 10, 10, 10);
            msgTV.setGravity(Gravity.CENTER);
            msgTV.setTextSize(18);

            lastpage.setView(msgTV).setCustomTitle(dialogtitleTV);

            lastpage.setCancelable(false);
            lastpage.setPositiveButton(Localiz.getLocalizationString("Ok"),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                }
            });

            TextView dialogtitle = new TextView(mActivity);
            dialogtitle.setText(Localiz.getLocalizationString("Document Status"));
            dialogtitle.setPadding(10, 10, 10, 10);
            dialogtitle.setGravity(Gravity.CENTER);
            dialogtitle.setTextSize(18);

            TextView msg = new TextView(mActivity);
            msg.setText(Localiz.getLocalizationString("No Search Documents Found"));
            msg.setPadding(10, 10, 10, 10);
            msg.setGravity(Gravity.CENTER);
            msg.setTextSize(18);

            noSearchDocs.setView(msg).setCustomTitle(dialogtitle);

            noSearchDocs.setCancelable(false);
            noSearchDocs.setPositiveButton(Localiz.getLocalizationString("Ok"),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                }
            });

            // The reply must be a JSON object with an Items array; the whole object, not just
            // Items, is passed on later.
            JSONObject json = new JSONObject(result);
            JSONArray itemsArray = json.getJSONArray("Items");
            if (itemsArray.length() == 0) {
                // Dialogs must be shown on the UI thread. A refresh or an unknown command shows no
                // dialog and only gets the failure callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (command.equals("documentPagingNext")) {
                            AlertDialog alert = lastpage.create();
                            alert.show();
                        } else if (command.equals("searchDocument")) {
                            AlertDialog noDocs = noSearchDocs.create();
                            noDocs.show();
                        }
                                                
                    }
                });
                // Uses {"data":"empty"}, unlike the network failure's "notempty", so the page can
                // tell "no results" from "request failed" through the same failure callback.
                JSONObject docsjson = new JSONObject();
                docsjson.put("data", "empty");
                String resquote = "'";
                result = docsjson.toString().replace("'", "#%#");
                result = resquote + result + resquote;
                if (command.equals("documentPagingNext"))
                {
                    result = "javascript:documentPagingNextFailure(" + result + ")";
                }
                else if (command.equals("searchDocument"))
                {
                    result = "javascript:searchFailure(" + result + ")";
                }
                else if (command.equals("documentRefresh"))
                {
                    result = "javascript:documentRefreshFailure(" + result + ")";
                }
                else
                {
                    result = "javascript:documentDataFailure(" + result + ")";
                }
            } else {

                // Search results go under FindSearchDocuments and every other command's results go
                // under FindDocuments, so one page can keep the two lists apart.
                HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
                if (command.equals("searchDocument"))
                    hashmap.put("FindSearchDocuments", json);
                else
                    hashmap.put("FindDocuments", json);
                JSONObject documentjo = new JSONObject(hashmap);
                String resquote = "'";
                // Single quotes become "#%#" before wrapping, so a title like Q'3 is sent as Q#%#3
                // inside the single-quoted argument.
                result = documentjo.toString().replace("'", "#%#");
                result = resquote + result + resquote;
                Logging.getInstance().logMessage(this.getClass().getSimpleName(),
                        "REsponse Data from Handle Control--" + result, Log.INFO);
                if (command.equals("documentPagingNext"))
                {
                    result = "javascript:documentPagingNextSuccess(" + result + ")";
                }
                else if (command.equals("searchDocument"))
                {
                    result = "javascript:searchSuccess(" + result + ")";
                }
                else if (command.equals("documentRefresh"))
                {
                    result = "javascript:documentRefreshSuccess(" + result + ")";
                }
                else
                {
                    result = "javascript:documentDataSuccess(" + result + ")";
                } }
        }
        // Always a "javascript:" call; the network error dialog and the empty-result notices are
        // the only other effects.
        return result;
    }
}
