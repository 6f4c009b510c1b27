/*
 * Bridges page JavaScript and native Android code: notify takes a JSON string with "control" and
 * "command", invokeNativeControls parses it into shared fields, and a NativeCallRunnable snapshots
 * them and runs on its own thread, dispatching to handler classes. Results return as "javascript:"
 * URLs that loadTheUrl loads into the static WebView on the UI thread. Directory and discussion
 * listings first start one AsyncTask per image URL, each filling an index-keyed map; when a map's
 * size equals its URL list's size, a synchronized merge writes image paths into the stored JSON
 * and calls the page's success function. initiateProcess must run first to install the settings
 * and the page-finished client.
 */
package com.cymelia.pnp.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.cymelia.pnp.android.handlers.DeleteAllDocsHandler;
import com.cymelia.pnp.android.handlers.DeleteDocsHandler;
import com.cymelia.pnp.android.handlers.DirectoryHandler;
import com.cymelia.pnp.android.handlers.DirectoryNextPrevHolder;
import com.cymelia.pnp.android.handlers.DiscussionAddComments;
import com.cymelia.pnp.android.handlers.DiscussionDetailHandler;
import com.cymelia.pnp.android.handlers.OpenDocsOnlineHandler;
import com.cymelia.pnp.android.handlers.DiscussionsHandler;
import com.cymelia.pnp.android.handlers.DocsImageHandler;
import com.cymelia.pnp.android.handlers.DocumentFindUsers;
import com.cymelia.pnp.android.handlers.DocumentUserSearch;
import com.cymelia.pnp.android.handlers.DocumentsHandler;
import com.cymelia.pnp.android.handlers.DownloadHandler;
import com.cymelia.pnp.android.handlers.EmailHandler;
import com.cymelia.pnp.android.handlers.FindNotificationsHandler;
import com.cymelia.pnp.android.handlers.FindOrganisationsSearch;
import com.cymelia.pnp.android.handlers.FindUsersHandler;
import com.cymelia.pnp.android.handlers.LikeHandler;
import com.cymelia.pnp.android.handlers.LoginHandler;
import com.cymelia.pnp.android.handlers.NewsDetailsHandler;
import com.cymelia.pnp.android.handlers.NewsHandler;
import com.cymelia.pnp.android.handlers.NewsLikeHandler;
import com.cymelia.pnp.android.handlers.OfflineHandler;
import com.cymelia.pnp.android.handlers.OpenDocsHandler;
import com.cymelia.pnp.android.handlers.ReceipentNextPrevHolder;
import com.cymelia.pnp.android.handlers.RewardsHandler;
import com.cymelia.pnp.android.handlers.ShareHolder;
import com.cymelia.pnp.android.handlers.ViewSavedDocsHandler;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * This class is responsible for the communication between the JS layer and Native Android layer.
 */
public class JSInterface {

    /**
     * Boolean value which denotes whether thumbnail images have been downloaded in directory.
     */
    public static boolean directoryComplete;

    /**
     * Boolean value which denotes whether user thumbnail images have been downloaded in directory paging next.
     */
    public static boolean pagingUserDirectoryComplete;
    /**
     * Boolean value which denotes whether manager thumbnail images have been downloaded in directory paging next.
     */
    public static boolean pagingManagerDirectoryComplete;
    /**
     * Dialog progress which denotes progress bar.
     */
    public static ProgressDialog progress = null;
    /**
     * HashMap object which returns thumbnail images of managers in directory.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> managersHashmap = new HashMap<Integer, String>();
    /**
     * HashMap object which returns thumbnail images of users in directory.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, String> usersHashmap = new HashMap<Integer, String>();
    /**
     * WebView object in which contents are rendered
     */
    public static WebView mWebView = null;
    /**
     * News details responses.
     */
    public static String newsDetails;
    /**
     * String value which denotes the namespace of the SOAP services.
     */
    public static String NAMESPACE = "http://tempuri.org/";

    /**
     * Integer value which denotes the no.of incorrect login attempts, to show forgot password link.
     */
    public static int incorrectLoginCount = 1;

    /**
     * Last suggested user code in login page.
     */
    public static String lastUser = "";

    /**
     * JsonObject object.
     */
    private JSONObject mJObject = null;

    /**
     * Webview URL for rendering.
     */
    private String mResultUrl;

    /**
     * Boolean value which denotes thumbnail images have been downloaded in directory managers.
     */
    boolean managerImagesComplete;

    /**
     * Boolean value which denotes thumbnail images have been downloaded in directory users.
     */
    boolean userImagesComplete;

    /**
     * String object which gets directory response from directory services.
     */
    String directoryResponse;

    /**
     * JSONobject which returns JSON output for directory details.
     */
    private JSONObject directoryJson;

    /**
     * JSONobject which returns JSON output for discussions details.
     */
    private JSONObject discussionsJson;

    /**
     * JSONobject which returns JSON output for discussions Find Comments details.
     */
    private JSONObject discussionsFindCommentsJson;

    /**
     * JSONobject which returns JSON output for discussions refresh details.
     */
    private JSONObject discussionsRefreshJson;

    /**
     * JSONobject which returns JSON output for discussions paging details.
     */
    private JSONObject discussionsPagingJson;
    /**
     * Page name passed with the discussion detail request.
     */
    private String pageName = "";
    /**
     * Boolean value which denotes whether thumbnail images have been downloaded in directory paging next managers.
     */
    boolean pagingmanagerImagesComplete;

    /**
     * Boolean value which denotes whether thumbnail images have been downloaded in directory paging next users.
     */
    boolean paginguserImagesComplete;
    /**
     * HashMap object which return thumbnail images of discussion posts in discussion module.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, String> discussionsHashmap = new HashMap<Integer, String>();
    /**
     * HashMap object which return thumbnail images of discussion details in discussion module.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, String> discussionsDetailHashmap = new HashMap<Integer, String>();
    /**
     * Control name which denotes the control which function is to be performed.
     */
    private String mControl = null;

    /**
     * Command passed from Javascript to native android.
     */
    private String mCommand = null;

    /**
     * Context passed from the Activity.
     */
    private Context mContext = null;

    /**
     * Activity which is passed from Activity layer.
     */
    private final Activity mActivity;

    /**
     * Google Analytics tracker.
     */
    public Tracker tracker;

    /**
     * Constructor for the class.
     * 
     * @param webview - Webview which is used to render the HTML pages.
     * @param argContext - Activity context from which this class is called.
     * @param activity - Activity object from which this class is called.
     */
    public JSInterface(final WebView webview, final Context argContext, final Activity activity) {
        // The WebView goes into a static field, so the most recently constructed instance decides
        // which view every load in this class targets, including the static callTogivenNumber,
        // which has no instance of its own.
        mWebView = webview;
        mContext = argContext;
        mActivity = activity;
    }

    /**
     * This method is the entry point for called from Javascript. The JS passes a stringified json object, which is
     * decoded into a JSONObject.
     * 
     * @param jsonString a string representing a JSON object.
     */
    public final void notify(final String jsonString) {
        // The raw string is logged before the null check. A null argument is then dropped without
        // any callback to the page, so JavaScript waiting on a success or failure function hears
        // nothing back.
        Logging.getInstance().logMessage(getClass().getSimpleName(), jsonString, Log.INFO);
        if (jsonString != null) {
            invokeNativeControls(jsonString);
        }

    }

    /**
     * Test method.
     * 
     * @return A fixed test string.
     */
    public final String test() {
        // Returns a constant and touches no state. Nothing in this class calls it, so it only
        // answers whatever invokes it directly on this object.
        return "robin";
    }

    /**
     * Should be called from the Activity, this function sets the necessary settings required to render the HTML.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initiateProcess() {

        // Call this before any page loads: it enables JavaScript, DOM storage, the database and
        // the app cache, and installs CustomWebViewClient. Without that client, the progress
        // dialog is never dismissed on page finish, views are not tracked, and the login and
        // session-alarm bookkeeping keyed on page titles never happens.
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setPluginsEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The database and app cache directories are built from the package name under the app's
        // private data directory. For a package "a.b", the database path becomes
        // "/data/data/a.b/databases/" and the cache path "/data/data/a.b/cache".
        webSettings.setDatabasePath("/data/data/" + mContext.getPackageName() + "/databases/");
        webSettings.setAppCacheMaxSize(CommonConstants.APP_CACHE_SIZE);
        webSettings.setAppCachePath("/data/data/" + mContext.getPackageName() + "/cache");
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Overlay scrollbars draw over the content instead of taking width from it, so the page
        // lays out at the full width of the view.
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Replacing the client here means this class, not the default browser, handles page events
        // for every URL the view loads from now on.
        mWebView.setWebViewClient(new CustomWebViewClient());
    }

    /**
     * This clients page completion tracker.
     */
    private class CustomWebViewClient extends WebViewClient {

        /**
         * Only delegates to the default behaviour; all the page-event work happens in
         * onPageFinished.
         */
        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Acts on the finished page's title. "Home Page" saves the logged-in status and schedules
         * the session timeout alarm. "Mobile App - Login Page" clears the back history, so Back
         * cannot return to pages from the earlier session, and resets the sign-out status to
         * false. A null title skips tracking and these status changes, though the progress
         * dismissal still runs.
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            // hide the progress spinner

            String title = view.getTitle();

            // Every finished page closes a showing progress dialog, whichever command opened it,
            // so a dialog shown for a news detail disappears once that detail page renders.
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }

            // The tracker is fetched afresh on each page finish. The news and campaigns details
            // title is left out here because the newsDetail command already records its own view
            // under "News <title>" or "Campaigns <title>", and tracking the page title too would
            // count that view twice.
            if (null != title) {
                EasyTracker.getInstance().setContext(mContext);
                tracker = EasyTracker.getTracker();
                if (!title.equals("News/ Campaigns Details")) {
                    Logging.getInstance().logMessage(getClass().getSimpleName(), "Tracking----" + title, Log.INFO);
                    tracker.trackView(title);
                }

                // Reaching the home page is taken as proof of a successful login. Each time it
                // loads, the status is saved again and the session alarm is reset from the current
                // time.
                if (title.equals("Home Page")) {
                    AppUtils.saveLoginStatus(true, mContext);
                    setAlarmforSessionTimeout(mContext);
                } else if (title.equals("Mobile App - Login Page")) {
                    mWebView.clearHistory();
                    AppUtils.saveSignOutStatus(false, mContext);
                }
                // Every page except the login page stops the soft keyboard from resizing or
                // panning the window. The login page keeps the mode it already had, so its input
                // fields can still move into view.
                if (!title.equals("Mobile App - Login Page")) {
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
            // For the details page the dismissal is also posted to the UI queue. Because this
            // callback already runs on the UI thread, the post runs after the current work, so it
            // catches a dialog that the newsDetail branch shows a moment after the page has
            // finished.
            if (title != null && title.equals("News/ Campaigns Details")) {

                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (progress != null) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                });
            }

            // Calls the default handling last, after this class's dialog and tracking work is
            // done.
            super.onPageFinished(view, url);
        }

        /**
         * Schedules the session timeout alarm.
         * 
         * @param pContext - Application context from which the request for setting alarm is called.
         */
        private void setAlarmforSessionTimeout(final Context pContext) {
            // Builds a time that lies the configured number of seconds after now. The day is kept
            // and the hour and minute are copied from the current time, so only the seconds field
            // carries the offset.
            final Calendar cal = Calendar.getInstance();
            final Date time = cal.getTime();
            // Adding zero days leaves the date as it is, so the alarm always falls on today's
            // calendar date before the seconds overflow is applied.
            cal.add(Calendar.DAY_OF_YEAR, 0);
            cal.set(Calendar.HOUR_OF_DAY, time.getHours());
            cal.set(Calendar.MINUTE, time.getMinutes());
            // Calendar is lenient by default, so a seconds value past 59 rolls forward into
            // minutes and hours. At 10:15:40 with a 600-second timeout, SECOND is set to 640,
            // which normalises to 10:26:20.
            cal.set(Calendar.SECOND, (time.getSeconds() + AppUtils.getSessionTimeOutConfig(pContext)));
            AppUtils.setAlarm(cal, pContext);
        }
    }

    /**
     * Invokes the native controls through JSON strings from the HTML.
     * 
     * @param jsonString The String representation of the JSON object which calls the native controls.
     */
    private void invokeNativeControls(final String jsonString) {
        // A string that is not valid JSON, or that lacks "control" or "command", throws
        // JSONException. That exception is logged and no thread starts, so the page gets no
        // callback of any kind.
        try {
            /**
             * Converting JSON String to JSONObject.
             */
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "invokeNativeControls jsonString--" + jsonString, Log.INFO);
            // The parsed object, control and command are written to shared fields.
            // NativeCallRunnable copies them when it is constructed, so they are only read between
            // here and that construction.
            mJObject = new JSONObject(jsonString);
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "invokeNativeControls mJObject--" + mJObject.toString(), Log.INFO);
            mControl = mJObject.getString("control");
            mCommand = mJObject.getString("command");
            /**
             * Using Runnable class as part of threads.
             */
            final Runnable r = new NativeCallRunnable();
            // The runnable has already taken its snapshot before the thread starts, so a second
            // notify that overwrites the shared fields cannot change this call. Each call runs on
            // its own thread, with no ordering between calls.
            final Thread nativeCallThread = new Thread(r);
            nativeCallThread.start();
        } catch (JSONException e) {

            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
            Logging.getInstance().logMessage(getClass().getSimpleName(), "Error Code :006 \n Error in Parsing Json",
                    Log.INFO);
        }
    }

    /**
     * Loads the result of the native control processing on to the HTML.
     * 
     * @param resultUrl The URL to be loaded.
     */
    private synchronized void loadTheUrl(final String resultUrl) {
        // Synchronized so that storing the URL in the shared field and constructing
        // LoadingRunnable, which copies that field into its own final field, happen together. Two
        // worker threads calling at once therefore cannot swap each other's URLs. A null URL loads
        // nothing.
        if (resultUrl != null) {
            Logging.getInstance().logMessage(getClass().getSimpleName(), resultUrl, Log.INFO);
            mResultUrl = resultUrl;
            /**
             * Using LoadingRunnable class as part of threads.
             */
            mActivity.runOnUiThread(new LoadingRunnable());
        }
    }

    /**
     * Runnable which loads url on HTML.
     */
    public class LoadingRunnable implements Runnable {
        /** The URL of this load, kept apart from the next one's. */
        private final String mResultUrl = JSInterface.this.mResultUrl;

        /**
         * Runs on the UI thread through runOnUiThread, as WebView calls require.
         */
        @Override
        public void run() {
            // Loads the copy taken when this runnable was constructed, not the outer field, which
            // a later loadTheUrl may already have overwritten.
            mWebView.loadUrl(mResultUrl);
        }
    }

    /**
     * Runnable which is the main controller for all native commands.
     */
    private class NativeCallRunnable implements Runnable {

        /** The command of this call, kept apart from the next call's while this one runs. */
        private final JSONObject mJObject = JSInterface.this.mJObject;
        /**
         * These copies shadow the outer fields inside this class. Every branch of run reads this
         * call's own control, command and object, even though invokeNativeControls may already be
         * parsing the next request.
         */
        private final String mControl = JSInterface.this.mControl;
        private final String mCommand = JSInterface.this.mCommand;

        /**
         * Dispatches on control, then on command. Unless the device is online, only the "offline",
         * "documents", "viewSavedDocument" and "logout" controls go ahead; every other control
         * shows a network dialog instead. Branches either call loadTheUrl themselves or leave a
         * URL in resultUrl, which is loaded at the end. Any exception that escapes a branch is
         * printed, and the page gets no callback.
         */
        @SuppressLint("UseSparseArrays")
        @Override
        public final void run() {

            // The layer change is posted to the UI thread, because View methods must not be called
            // from this worker thread.
            mActivity.runOnUiThread(new Runnable() {
                /**
                 * Switches the WebView to software rendering on phones, except when the command stops loading.
                 */
                @Override
                public void run() {

                    // Tablets keep their current layer type. Phones at HONEYCOMB or above switch
                    // to software rendering before each command, except "stopLoading", which keeps
                    // whatever layer a news detail load chose.
                    if (AppUtils.isTablet(mActivity)) {

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            if (!mCommand.equals("stopLoading")) {
                                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                        }
                    }

                }
            });

            /**
             * The output of the command, to be passed to the loaded URL.
             */
            String resultUrl = null;

            try {
                Logging.getInstance().logMessage(getClass().getSimpleName(), "NativeCallRunnable control-->" + mControl,
                        Log.INFO);
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "NativeCallRunnable command-->" + mCommand, Log.INFO);
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "NativeCallRunnable jobject-->" + String.valueOf(mJObject), Log.INFO);

                // The listed controls bypass the connectivity check. All "documents" commands,
                // including mail and download, therefore reach their handlers even when the
                // network check fails.
                if (AppUtils.isNetworkConnected(mContext) || mControl.equals("offline") || mControl.equals("documents")
                        || mControl.equals("viewSavedDocument") || mControl.equals("logout")) {
                    // Login first copies the bundled "docs" assets to external storage, then takes
                    // the URL the handler returns, which the tail of this method loads.
                    if (mControl.equals("login")) {

                        // Copy assets to the SD card.

                        copyAssetToSdCard();

                        final LoginHandler loginHandler = new LoginHandler(mContext);
                        if (mJObject != null) {
                            resultUrl = loginHandler.handleControl(mCommand, mJObject, mActivity);

                        }

                        Logging.getInstance().logMessage(getClass().getSimpleName(), resultUrl, Log.INFO);

                    } else if (mControl.equals("discussion")) {
                        // The detail map is replaced with a new, empty one before the fetch, so
                        // that counting its size against the comment image list starts again at
                        // zero for this request.
                        if (mCommand.equals("detailData")) {
                            discussionsDetailHashmap = new HashMap<Integer, String>();
                            final DiscussionDetailHandler discussionDetailHandler = new DiscussionDetailHandler(
                                    mContext);
                            final String discussionDetailResponse = discussionDetailHandler.handleControl(mCommand,
                                    mJObject, mActivity);

                            Logging.getInstance().logMessage(
                                    getClass().getSimpleName(),
                                    "DiscussionDetailHandler  response before-->" + discussionDetailResponse,
                                    Log.INFO);

                            // A response carrying either failure function name is already a
                            // complete JavaScript URL, so it is loaded as it stands with no JSON
                            // parsing.
                            if (discussionDetailResponse.contains("javascript:detailDiscussionFailure")
                                    || discussionDetailResponse.contains("javascript:detailDiscussionCommentFailure")) {

                                loadTheUrl(discussionDetailResponse);
                            } else {
                                // The parsed response is kept in a field because addComments later
                                // writes the downloaded image paths into this same object before
                                // sending it.
                                discussionsFindCommentsJson = new JSONObject(discussionDetailResponse);

                                ArrayList<String> DiscussionDetailImageUrl = DiscussionDetailHandler.FindCommentsImageUrlList;
                                // pageName picks the callback. With "discussion_details" the page
                                // gets detailDiscussionCommentSuccess; any other value gets
                                // detailDiscussionSuccess.
                                pageName = mJObject.getJSONObject("options").getString("pageName");

                                // If no comment has an image URL, the response goes straight back
                                // without starting any download task.
                                if (DiscussionDetailImageUrl.size() == 0) {

                                    final String quote = "'";
                                    final String datavalue = discussionDetailResponse;
                                    final String escaped = datavalue.replace("\'", "#%#");
                                    final String data = quote + escaped + quote;

                                    String finaldata = data.replace("\\r\\n", "#@#");
                                    finaldata = finaldata.replace("\\\\", "");
                                    finaldata = finaldata.replace("<br>", "#~#");
                                    finaldata = finaldata.replace("<br \\/>", "#~#");
                                    finaldata = finaldata.replace("<br />", "#~#");
                                    finaldata = finaldata.replace("\\\"", "#%#");
                                    finaldata = finaldata.replace("\\n", "#@#");
                                    finaldata = finaldata.replace("\\r", "#@#");
                                    Logging.getInstance().logMessage(getClass().getSimpleName(), finaldata, Log.INFO);
                                    // The JSON object's own text is placed unquoted inside the
                                    // call, so the page receives it as an object literal rather
                                    // than a string.
                                    if (pageName.equals("discussion_details")) {
                                        loadTheUrl("javascript:detailDiscussionCommentSuccess("
                                                + discussionsFindCommentsJson + ")");
                                    } else {
                                        loadTheUrl("javascript:detailDiscussionSuccess("
                                                + discussionsFindCommentsJson + ")");
                                    }

                                } else {

                                    // One AsyncTask per image index is started from the UI thread,
                                    // because AsyncTask.execute has to be called there. The index
                                    // travels as a decimal string, such as "2", and is parsed back
                                    // inside doInBackground.
                                    for (int k = 0; k < DiscussionDetailImageUrl.size(); k++) {

                                        final int j = k;
                                        mActivity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                final DiscussionAddCommentsImages discussionAddCommentsImages = new DiscussionAddCommentsImages();
                                                discussionAddCommentsImages.execute("" + j);
                                                Logging.getInstance().logMessage(getClass().getSimpleName(),
                                                        " DiscussionDetailImages" + j, Log.INFO);
                                            }

                                        });
                                    }

                                }

                            }

                        } else if (mCommand.equals("addComment")) {
                            // The handler's return value is not kept, so resultUrl stays null and
                            // the tail of this method loads nothing for addComment.
                            final DiscussionAddComments discussionAddComments = new DiscussionAddComments(mContext);
                            discussionAddComments.handleControl(mCommand, mJObject, mActivity);
                        } else if (mCommand.equals("pageDetails")) {
                            // After handling a Document or News type, pageDetailsSuccess is always
                            // sent with an empty object. Any other type value sends only that
                            // callback.
                            JSONObject LASTJO;
                            Logging.getInstance().logMessage(getClass().getSimpleName(), mJObject.toString(), Log.INFO);
                            final String type = mJObject.getJSONObject("options").getString("type");
                            final String url = mJObject.getJSONObject("options").getString("url");

                            if (SoapWebServiceCall.sUserType.equals("partner")) {
                            }

                            // A Document type opens the linked document through the online
                            // document handler, which receives the whole request object.
                            if (type.equals("Document")) {

                                final OpenDocsOnlineHandler discussionDocHandler = new OpenDocsOnlineHandler(mContext);
                                discussionDocHandler.handleControl(mCommand, mJObject, mActivity);
                            } else if (type.equals("News")) {
                                final NewsDetailsHandler newsDetailsHandler = new NewsDetailsHandler(mContext);
                                // The news detail URL lands in a static field so that the UI
                                // runnables below, and the same logic in the news branch, can read
                                // it after this worker thread moves on.
                                newsDetails = newsDetailsHandler.handleControl(mCommand, mJObject, mActivity);
                                Logging.getInstance().logMessage(
                                        getClass().getSimpleName(),
                                        "NewsDetailsHandler  response-->" + resultUrl, Log.INFO);

                                // An error marker in the response brings up the network error
                                // dialog, and no detail page is loaded.
                                if (newsDetails.contains("javascript:newsDetailError")) {

                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.showNetworkErrorDialog(mActivity);
                                        }
                                    });

                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Tablets load the detail directly. On phones, content
                                            // containing "iframe" switches the view to hardware
                                            // rendering at HONEYCOMB or above, undoing the
                                            // software layer set at the start of run; all other
                                            // content keeps the software layer.
                                            if (AppUtils.isTablet(mActivity)) {

                                                mWebView.loadUrl(newsDetails);

                                            } else {
                                                if (newsDetails.contains("iframe")) {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                                    }

                                                    mWebView.loadUrl(newsDetails);

                                                } else {
                                                    mWebView.loadUrl(newsDetails);
                                                }
                                            }
                                        }
                                    });
                                }

                            }

                            // The empty object serialises to "{}", which becomes "'{}'" once
                            // wrapped in quotes. The apostrophe replacement changes nothing here,
                            // because "{}" contains none.
                            LASTJO = new JSONObject();
                            final String quote = "'";
                            final String datavalue = LASTJO.toString();
                            final String escaped = datavalue.replace("\'", "#%#");
                            final String data = quote + escaped + quote;
                            Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);
                            loadTheUrl("javascript:pageDetailsSuccess(" + data + ")");
                        } else if (mCommand.equals("discussionslike")) {
                            // The like handler's URL is left in resultUrl and loaded at the end of
                            // run.
                            final LikeHandler likeHandler = new LikeHandler(mContext);
                            resultUrl = likeHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "ShareHolder  response-->" + resultUrl, Log.INFO);
                        }
                        // This starts a new if chain rather than continuing the one above. Command
                        // names are distinct, so at most one branch of either chain runs for a
                        // given command.
                        if (mCommand.equals("discussionsRefresh")) {

                            // The shared discussion map is reset before refreshing, so the size
                            // comparison in each DiscussionRefreshImages task counts only this
                            // refresh's images.
                            discussionsHashmap = new HashMap<Integer, String>();
                            final DiscussionsHandler discussionsHandler = new DiscussionsHandler(mContext);
                            final String discussionRefreshResponse = discussionsHandler.handleControl(mCommand, mJObject,
                                    mActivity);

                            Logging.getInstance().logMessage(
                                    getClass().getSimpleName(),
                                    "DISCUSSIONREFRESH  response before-->" + discussionRefreshResponse, Log.INFO);

                            // A failure marker means the handler returned a ready JavaScript URL,
                            // which is loaded as it stands.
                            if (discussionRefreshResponse.contains("javascript:discussionsRefreshFailure")) {

                                loadTheUrl(discussionRefreshResponse);
                            } else {
                                // The refresh JSON is stored in its own field, which
                                // discussionRefreshImages later fills with image paths and sends
                                // back to the page.
                                discussionsRefreshJson = new JSONObject(discussionRefreshResponse);
                                ArrayList<String> DiscussionsImageUrl = DiscussionsHandler.DiscussionsImageUrlList;

                                // When the image list is empty, no task starts, so
                                // discussionRefreshImages is not reached and this branch sends no
                                // success callback.
                                for (int k = 0; k < DiscussionsImageUrl.size(); k++) {

                                    final int j = k;
                                    mActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            final DiscussionRefreshImages discussionRefreshImages = new DiscussionRefreshImages();
                                            discussionRefreshImages.execute("" + j);
                                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                                    " DiscussionRefreshImages" + j, Log.INFO);
                                        }

                                    });
                                }

                            }
                        } else if (mCommand.equals("discussionsPagingNext")) {

                            // Paging uses the same shared map and URL list as the discussion list
                            // and the refresh, so it resets the map in the same way before its
                            // tasks start.
                            discussionsHashmap = new HashMap<Integer, String>();
                            final DiscussionsHandler discussionsHandler = new DiscussionsHandler(mContext);
                            final String discussionsPagingNextResponse = discussionsHandler.handleControl(mCommand,
                                    mJObject, mActivity);

                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "ShareHolder  response-->" + discussionsPagingNextResponse, Log.INFO);

                            if (discussionsPagingNextResponse.contains("javascript:discussionsPagingNextFailure")) {

                                loadTheUrl(discussionsPagingNextResponse);
                            } else {
                                // The next-page JSON has its own field, so a refresh or list
                                // request that is still merging images does not overwrite this
                                // page's data.
                                discussionsPagingJson = new JSONObject(discussionsPagingNextResponse);
                                ArrayList<String> DiscussionsImageUrl = DiscussionsHandler.DiscussionsImageUrlList;

                                for (int k = 0; k < DiscussionsImageUrl.size(); k++) {

                                    final int j = k;
                                    mActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            final DiscussionPagingNextImages discussionPagingNextImages = new DiscussionPagingNextImages();

                                            discussionPagingNextImages.execute("" + j);
                                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                                    " DiscussionPagingNextImages" + j, Log.INFO);
                                        }

                                    });
                                }

                            }
                        } else if (mCommand.equals("shareData")) {
                            // The share handler's result is discarded, and "shareData" is in the
                            // tail's exclusion list, so run itself sends nothing back for it.
                            final ShareHolder shareHolder = new ShareHolder(mContext);
                            shareHolder.handleControl(mCommand, mJObject, mActivity);
                        }

                    } else if (mControl.equals("news")) {
                        JSONObject LASTJO;
                        if (mCommand.equals("newsDetail")) {
                            // The loading dialog is shown before the network fetch. It is closed
                            // by onPageFinished when the detail renders, by the error path below,
                            // or by the "stopLoading" command.
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    progress = ProgressDialog.show(mActivity,
                                            Localiz.getLocalizationString("Loading"),
                                            Localiz.getLocalizationString("Please wait"), true);

                                }
                            });

                            final NewsDetailsHandler newsDetailsHandler = new NewsDetailsHandler(mContext);
                            // The handler returns either a URL to load or a string containing the
                            // error function name. The log line after it prints resultUrl, which
                            // is still null in this branch.
                            newsDetails = newsDetailsHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(
                                    getClass().getSimpleName(),
                                    "NewsDetailsHandler  response-->" + resultUrl, Log.INFO);

                            // On error the dialog is closed first, so the network error dialog
                            // does not appear behind a spinner that nothing would close.
                            if (newsDetails.contains("javascript:newsDetailError")) {

                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (progress != null) {
                                            if (progress.isShowing()) {
                                                progress.dismiss();
                                            }
                                        }
                                        AppUtils.showNetworkErrorDialog(mActivity);

                                    }
                                });

                            } else {
                                // Spaces in the link become "%20" before it is logged and matched.
                                // For example "/News/Q1 Update" becomes "/News/Q1%20Update".
                                final String title = mJObject.getJSONObject("options").getString("title");
                                final String url = mJObject.getJSONObject("options").getString("url").replace(" ",
                                        "%20");

                                Logging.getInstance().logMessage(getClass().getSimpleName(),
                                        "news/campaign title--" + title, Log.INFO);
                                Logging.getInstance().logMessage(getClass().getSimpleName(),
                                        "news/campaign url--" + url, Log.INFO);

                                // The path segment decides the tracked name: a "/News/" or
                                // "/news/" path records "News <title>", and a "/campaigns/" or
                                // "/Campaigns/" path records "Campaigns <title>". The match is
                                // case-sensitive, so any other capitalisation records no view.
                                if (url.contains("/News/") || url.contains("/news/")) {
                                    Logging.getInstance().logMessage(getClass().getSimpleName(),
                                            "Tracking----News " + title, Log.INFO);
                                    tracker = EasyTracker.getTracker();
                                    tracker.trackView("News " + title);
                                } else if (url.contains("/campaigns/") || url.contains("/Campaigns/")) {
                                    Logging.getInstance().logMessage(getClass().getSimpleName(),
                                            "Tracking----Campaigns " + title, Log.INFO);
                                    tracker = EasyTracker.getTracker();
                                    tracker.trackView("Campaigns " + title);
                                }

                                // Uses the same tablet and iframe layer logic as the pageDetails
                                // News case, with the same static newsDetails value.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (AppUtils.isTablet(mActivity)) {

                                            mWebView.loadUrl(newsDetails);

                                        } else {
                                            if (newsDetails.contains("iframe")) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                                }

                                                mWebView.loadUrl(newsDetails);

                                            } else {
                                                mWebView.loadUrl(newsDetails);
                                            }
                                        }
                                    }
                                });
                            }
                        } else if (mCommand.equals("stopLoading")) {
                            // Dismiss the ProgressDialog.
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Closes only a dialog that is currently showing. Because run
                                    // skips the software layer switch for this command, a detail
                                    // page drawn with the hardware layer keeps it.
                                    if (progress != null && progress.isShowing()) {
                                        progress.dismiss();
                                    }

                                }
                            });

                        } else if (mCommand.equals("backRefresh")) {
                            // Only phones at HONEYCOMB or above get the software layer reset and
                            // the backRefreshSuccess callback. Tablets and older phones receive no
                            // callback for this command.
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (AppUtils.isTablet(mActivity))

                                    {

                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                                    "COMMAND_BACKREFRESH-->", Log.INFO);
                                            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                            mWebView.loadUrl("javascript:backRefreshSuccess()");
                                        }

                                    }

                                }
                            });

                        } else if (mCommand.equals("browser")) {
                            String BASE_URL;
                            // The base address depends on the user type set at login, and the
                            // "link" option is appended to it. A link "/x" therefore opens the
                            // base address followed by "/x".
                            if (SoapWebServiceCall.sUserType.equals("partner")) {
                                BASE_URL = "https://portal-a.example";
                            } else {
                                BASE_URL = "https://portal-b.example";
                            }
                            final String url = mJObject.getJSONObject("options").getString("link");

                            final Intent helpIntent = new Intent();
                            helpIntent.setAction(Intent.ACTION_VIEW);
                            helpIntent.setData(Uri.parse(BASE_URL + url));
                            mContext.startActivity(helpIntent);

                            // After the browser intent is sent, openNewsUrlSuccess receives the
                            // quoted empty object "'{}'".
                            LASTJO = new JSONObject();
                            final String quote = "'";
                            final String datavalue = LASTJO.toString();
                            final String escaped = datavalue.replace("\'", "#%#");
                            final String data = quote + escaped + quote;
                            Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);
                            loadTheUrl("javascript:openNewsUrlSuccess(" + data + ")");

                        } else if (mCommand.equals("likeButton")) {
                            // The news like result is left in resultUrl, which the tail of run
                            // loads.
                            final NewsLikeHandler newsLikeHandler = new NewsLikeHandler(mContext);
                            resultUrl = newsLikeHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "NewsDetailsHandler  response-->" + resultUrl, Log.INFO);
                        } else if (mCommand.equals("newsRefresh")) {
                            // Refreshing news reuses NewsHandler with this command; its URL is
                            // loaded at the end of run.
                            final NewsHandler newsHandler = new NewsHandler(mContext);
                            resultUrl = newsHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "NewsDetailsHandler  response-->" + resultUrl, Log.INFO);
                        }

                    } else if (mControl.equals("phone")) {
                        if (mCommand.equals("call")) {
                            // A missing "options" or "phoneNumber" key throws JSONException, which
                            // is caught at the end of run, so no call is placed and no callback is
                            // sent.
                            final String phoneNo = mJObject.getJSONObject("options").getString("phoneNumber");
                            callTogivenNumber(phoneNo, mActivity);
                        }
                    } else if (mControl.equals("menu")) {
                        JSONObject LASTJO;
                        if (mCommand.equals("helpPage")) {

                            // Unlike the news "browser" command, this link is used as a complete
                            // URL with no base address prepended.
                            final String url = mJObject.getJSONObject("options").getString("link");

                            final Intent helpIntent = new Intent();
                            helpIntent.setAction(Intent.ACTION_VIEW);
                            helpIntent.setData(Uri.parse(url));
                            mContext.startActivity(helpIntent);

                            LASTJO = new JSONObject();
                            final String quote = "'";
                            final String datavalue = LASTJO.toString();
                            final String escaped = datavalue.replace("\'", "#%#");
                            final String data = quote + escaped + quote;
                            Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);
                            loadTheUrl("javascript:helpLineDetailSuccess(" + data + ")");

                        } else if (mCommand.equals("notificationCount")) {
                            JSONObject j;
                            // The SOAP request runs synchronously on this worker thread. The
                            // literal string "Error" selects the failure callback; any other
                            // response must parse as JSON, or the JSONException reaches the outer
                            // catch and no callback is sent.
                            final String notificationCount = runGetNotificationCount();
                            if (notificationCount.equals("Error")) {
                                LASTJO = new JSONObject();
                                j = new JSONObject();
                                final String quote = "'";
                                final String datavalue = j.toString();
                                final String escaped = datavalue.replace("\'", "#%#");
                                final String data = quote + escaped + quote;
                                resultUrl = "javascript:notificationsCountFailure(" + data + ")";
                            } else {
                                // The service result is nested under a key. A response {"a":1} is
                                // sent as '{"GetNotificationCount":{"a":1}}'.
                                final JSONObject getnotificationcountJson = new JSONObject(notificationCount);
                                j = new JSONObject();
                                j.put("GetNotificationCount", getnotificationcountJson);
                                final String quote = "'";
                                final String datavalue = j.toString();
                                final String escaped = datavalue.replace("\'", "#%#");
                                final String data = quote + escaped + quote;
                                resultUrl = "javascript:notificationsCountSuccess(" + data + ")";
                            }
                        } else if (mCommand.equals("notifications")
                                || mCommand.equals("notificationsPagingNext")
                                || mCommand.equals("notificationRefresh")) {
                            // The first load, the next page and a refresh of notifications all go
                            // through one handler, which tells them apart by the command it is
                            // passed.
                            final FindNotificationsHandler findNotificationsHandler = new FindNotificationsHandler(
                                    mContext);
                            resultUrl = findNotificationsHandler.handleControl(mCommand, mJObject, mActivity);
                        } else if (mCommand.equals("showDiscussions")) {
                            // The shared map is cleared before the list is fetched, so the
                            // DiscussionImages tasks count only this response's images.
                            discussionsHashmap = new HashMap<Integer, String>();
                            final DiscussionsHandler discussionsHandler = new DiscussionsHandler(mContext);
                            final String discussionsResponse = discussionsHandler.handleControl(mCommand, mJObject,
                                    mActivity);

                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "discussionsHandler before-->" + discussionsResponse, Log.INFO);

                            // The handler can return a ready JavaScript URL for both success and
                            // failure; only a response carrying neither name is parsed as JSON and
                            // goes through image merging.
                            if (discussionsResponse.contains("javascript:discussionViewFailure")
                                    || discussionsResponse.contains("javascript:discussionViewSuccess")) {

                                loadTheUrl(discussionsResponse);
                            }

                            else {
                                discussionsJson = new JSONObject(discussionsResponse);
                                ArrayList<String> DiscussionsImageUrl = DiscussionsHandler.DiscussionsImageUrlList;

                                for (int k = 0; k < DiscussionsImageUrl.size(); k++) {

                                    final int j = k;
                                    mActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            final DiscussionImages discussionImages = new DiscussionImages();
                                            discussionImages.execute("" + j);
                                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                                    " DiscussionImages" + j, Log.INFO);
                                        }

                                    });
                                }

                            }
                        } else if (mCommand.equals("rewardPoints")) {

                            // Rewards run on yet another thread, with their own JSONException
                            // handling, so a failure here turns into the "Error" path instead of
                            // reaching the outer catch.
                            Thread rewardPointsThread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    final RewardsHandler rewardsHandler = new RewardsHandler(mContext);
                                    String rewardsResponse = null;
                                    try {
                                        rewardsResponse = rewardsHandler.handleControl(mCommand, mJObject, mActivity);
                                    } catch (JSONException e) {
                                        AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
                                        rewardsResponse = "Error";
                                    }

                                    Logging.getInstance().logMessage(getClass().getSimpleName(),
                                            "rewardsResponse-->" + rewardsResponse, Log.INFO);
                                    String quote;
                                    String data;
                                    HashMap<String, JSONObject> hashmap = new HashMap<String, JSONObject>();
                                    // An error sends {"data":{"data":"Empty"}}. A success sends
                                    // {"GetRewards":<response>,"data":{"data":"NotEmpty"}},
                                    // letting the page tell an empty result from a filled one
                                    // through the "data" key.
                                    if (rewardsResponse.equals("Error")) {

                                        try {
                                            JSONObject dataJson = new JSONObject();
                                            dataJson.put("data", "Empty");
                                            hashmap.put("data", dataJson);

                                        } catch (JSONException e) {
                                            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
                                        }
                                    } else {
                                        try {
                                            final JSONObject rewardsResponseJson = new JSONObject(rewardsResponse);
                                            JSONObject dataJson = new JSONObject();
                                            dataJson.put("data", "NotEmpty");
                                            hashmap.put("GetRewards", rewardsResponseJson);
                                            hashmap.put("data", dataJson);

                                        } catch (JSONException e) {
                                            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
                                        }

                                    }
                                    // The map is turned into a JSON object with one entry per key
                                    // put above, so a success response that fails to parse leaves
                                    // the map empty and sends "{}".
                                    JSONObject json = new JSONObject(hashmap);
                                    quote = "'";
                                    data = quote + json.toString() + quote;

                                    Logging.getInstance().logMessage(getClass().getSimpleName(),
                                            "rewardsResponse data-->" + data, Log.INFO);
                                    // The same "Error" test that chose the payload also chooses
                                    // the callback, so the two always agree.
                                    if (rewardsResponse.equals("Error")) {
                                        loadTheUrl("javascript:rewardPointsFailure(" + data + ")");
                                    } else {
                                        loadTheUrl("javascript:rewardPointsSuccess(" + data + ")");
                                    }
                                }
                            });
                            rewardPointsThread.start();
                        } else if (mCommand.equals("displayNews")) {
                            // The news list URL goes into resultUrl and is loaded by the tail of
                            // run.
                            final NewsHandler newsHandler = new NewsHandler(mContext);
                            resultUrl = newsHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "newsHandler portal response-->" + resultUrl, Log.INFO);
                        } else if (mCommand.equals("showDocuments")) {
                            // The document list URL is loaded at the end of run like the other
                            // handler results.
                            final DocumentsHandler documentsHandler = new DocumentsHandler(mContext);
                            resultUrl = documentsHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "findItemsResp portal response-->" + resultUrl, Log.INFO);
                        } else if (mCommand.equals("showDetails")) {
                            // The URL is captured in a final local so the UI runnable below can
                            // use it. "showDetails" is in the tail's exclusion list, so the page
                            // gets no callback after the browser opens.
                            final String url = mJObject.getJSONObject("options").getString("url");
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "Show Details url---" + url, Log.INFO);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    mActivity.startActivity(browserIntent);
                                }
                            });

                        } else if (mCommand.equals("listContacts")) {

                            // The "context" option selects between the contacts directory and the
                            // document recipient search. Any other value leaves resultUrl null, so
                            // nothing is loaded.
                            if (mJObject.getJSONObject("options").getString("context").equals("directory")) {
                                final DirectoryHandler directoryHandler = new DirectoryHandler();
                                directoryResponse = directoryHandler.handleControl(mCommand, mJObject, mActivity);
                                // Any response containing "javascript:" is treated as a finished
                                // URL, typically a failure call, and is loaded without image
                                // handling.
                                if (directoryResponse.contains("javascript:")) {
                                    loadTheUrl(directoryResponse);
                                } else {
                                    Logging.getInstance().logMessage(getClass().getSimpleName(),
                                            "directoryResponse before downloading" + directoryResponse, Log.INFO);
                                    // Only partner users get profile images merged in. Other user
                                    // types receive contactViewSuccess straight away, with the
                                    // response text quoted.
                                    if (SoapWebServiceCall.sUserType.equals("partner")) {
                                        directoryJson = new JSONObject(directoryResponse);

                                        // Both flags are cleared before any task starts. Each
                                        // merge method checks the other's flag, so flags left over
                                        // from an earlier load would let one half send the page
                                        // before the other half's images were in.
                                        managerImagesComplete = false;
                                        userImagesComplete = false;

                                        ArrayList<String> managersImageUrl = DirectoryHandler.managersImageUrlList;

                                        // Fresh static maps replace the old ones, so each task's
                                        // put and the merge methods' size checks apply to this
                                        // load only.
                                        managersHashmap = new HashMap<Integer, String>();
                                        usersHashmap = new HashMap<Integer, String>();
                                        // A manager task reads its URL from DirectoryHandler's
                                        // static list by the index it is given, so the list must
                                        // not change while these tasks run.
                                        for (int k = 0; k < managersImageUrl.size(); k++) {
                                            final int j = k;
                                            mActivity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    final ManagersImagesOperation managersImagesOperation = new ManagersImagesOperation();
                                                    managersImagesOperation.execute("" + j);
                                                    Logging.getInstance().logMessage(getClass().getSimpleName(),
                                                            " ManagersImagesOperation" + j, Log.INFO);
                                                }

                                            });
                                        }

                                        // User image tasks fill usersHashmap in the same way, and
                                        // userImages runs the merge for the user half.
                                        ArrayList<String> usersImageUrl = DirectoryHandler.usersImageUrlList;
                                        for (int k = 0; k < usersImageUrl.size(); k++) {

                                            final int j = k;
                                            mActivity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    final UsersImagesOperation usersImagesOperation = new UsersImagesOperation();
                                                    usersImagesOperation.execute("" + j);
                                                    Logging.getInstance().logMessage(getClass().getSimpleName(),
                                                            " UsersImagesOperation" + j, Log.INFO);
                                                }

                                            });
                                        }
                                        // no image to wait for: the contacts go to the page at once
                                        if (managersImageUrl.size() == 0 && usersImageUrl.size() == 0) {
                                            // With both lists empty, managerImages sees 0 == 0,
                                            // merges nothing, finds the user list empty as well,
                                            // and sends contactViewSuccess with the response
                                            // unchanged.
                                            managerImages();
                                        }

                                    } else {

                                        // Each apostrophe in the JSON becomes "#%#", so it cannot
                                        // close the single-quoted JavaScript string early. For
                                        // example {"t":"it's"} is sent as '{"t":"it#%#s"}'.
                                        final String quote = "'";
                                        final String datavalue = directoryResponse;
                                        final String escaped = datavalue.replace("\'", "#%#");
                                        final String data = quote + escaped + quote;
                                        Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);
                                        resultUrl = "javascript:contactViewSuccess(" + data + ")";
                                    }

                                }
                            } else if (mJObject.getJSONObject("options").getString("context").equals("recipient")) {
                                // The recipient search builds its own result URL, which the tail
                                // of run loads.
                                final DocumentUserSearch documentUserSearch = new DocumentUserSearch();
                                resultUrl = documentUserSearch.handleControl(mCommand, mJObject, mActivity);

                            }

                        }
                    } else if (mControl.equals("directory")) {
                        if (mCommand.equals("directoryPagingNext")) {
                            // The "type" option routes recipient paging to its own holder; every
                            // other value pages the directory.
                            if (mJObject.getJSONObject("options").getString("type").equals("recipient")) {
                                final ReceipentNextPrevHolder receipentNextPrevHolder = new ReceipentNextPrevHolder();
                                resultUrl = receipentNextPrevHolder.handleControl(mCommand, mJObject, mActivity);
                            } else {
                                final DirectoryNextPrevHolder directoryNextPrevHolder = new DirectoryNextPrevHolder();
                                directoryResponse = directoryNextPrevHolder.handleControl(mCommand, mJObject, mActivity);
                                Logging.getInstance().logMessage(getClass().getSimpleName(),
                                        "directoryResponse before downloading" + directoryResponse, Log.INFO);
                                if (directoryResponse.contains("javascript:")) {
                                    // A ready JavaScript URL from the paging holder is loaded
                                    // directly, with no image handling.
                                    loadTheUrl(directoryResponse);
                                } else {
                                    if (SoapWebServiceCall.sUserType.equals("partner")) {
                                        directoryJson = new JSONObject(directoryResponse);

                                        // All four flags are cleared. The two image flags let each
                                        // merge know whether the other half is done, and the two
                                        // directory flags keep each merge from running more than
                                        // once for this page.
                                        pagingmanagerImagesComplete = false;
                                        paginguserImagesComplete = false;
                                        pagingUserDirectoryComplete = false;
                                        pagingManagerDirectoryComplete = false;

                                        ArrayList<String> managersImageUrl = DirectoryNextPrevHolder.managersImageUrlList;

                                        // The maps are replaced for this page, so the size counts
                                        // in the paging tasks start from zero.
                                        managersHashmap = new HashMap<Integer, String>();
                                        usersHashmap = new HashMap<Integer, String>();
                                        // Paging tasks read DirectoryNextPrevHolder's lists, not
                                        // DirectoryHandler's, so the first page and the next page
                                        // keep separate URL lists even though they share the maps.
                                        for (int k = 0; k < managersImageUrl.size(); k++) {
                                            final int j = k;
                                            mActivity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    final PagingNextManagersImagesOperation pagingNextManagersImagesOperation = new PagingNextManagersImagesOperation();
                                                    pagingNextManagersImagesOperation.execute("" + j);
                                                    Logging.getInstance().logMessage(getClass().getSimpleName(),
                                                            "Paging ManagersImagesOperation" + j, Log.INFO);
                                                }

                                            });
                                        }

                                        ArrayList<String> usersImageUrl = DirectoryNextPrevHolder.usersImageUrlList;
                                        // Unlike listContacts, there is no branch here for two
                                        // empty lists; when both are empty no task starts and no
                                        // directoryPagingNextSuccess is sent.
                                        for (int k = 0; k < usersImageUrl.size(); k++) {

                                            final int j = k;
                                            mActivity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    final PagingUsersImagesOperation pagingUsersImagesOperation = new PagingUsersImagesOperation();
                                                    pagingUsersImagesOperation.execute("" + j);
                                                    Logging.getInstance().logMessage(getClass().getSimpleName(),
                                                            "Paging UsersImagesOperation" + j, Log.INFO);
                                                }

                                            });
                                        }

                                    } else {

                                        // Non-partner paging results go back quoted and escaped,
                                        // with no image merging.
                                        final String quote = "'";
                                        final String datavalue = directoryResponse;
                                        final String escaped = datavalue.replace("\'", "#%#");
                                        final String data = quote + escaped + quote;
                                        Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);
                                        resultUrl = "javascript:directoryPagingNextSuccess(" + data + ")";
                                    }

                                }
                            }

                        } else if (mCommand.equals("FindUsers")) {
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "handleControl search----------", Log.INFO);

                            // The type is matched ignoring case: "users" and "manager" both go to
                            // DocumentFindUsers, "all" goes to FindUsersHandler, and any other
                            // value loads nothing.
                            if (mJObject.getJSONObject("options").getString("type").equalsIgnoreCase("users")) {
                                final DocumentFindUsers documentFindUsers = new DocumentFindUsers(mContext);
                                resultUrl = documentFindUsers.handleControl(mCommand, mJObject, mActivity);
                            } else if (mJObject.getJSONObject("options").getString("type").equalsIgnoreCase("all")) {
                                final FindUsersHandler findUsersHandler = new FindUsersHandler(mContext);
                                resultUrl = findUsersHandler.handleControl(mCommand, mJObject, mActivity);
                            } else if (mJObject.getJSONObject("options").getString("type")
                                    .equalsIgnoreCase("manager")) {

                                final DocumentFindUsers documentFindUsers = new DocumentFindUsers(mContext);
                                resultUrl = documentFindUsers.handleControl(mCommand, mJObject, mActivity);
                            }

                        } else if (mCommand.equals("searchDirectory")) {
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "handleControl search----------", Log.INFO);

                            // The organisation tab is tested first, so a request on that tab
                            // searches organisations whatever its "type" option says.
                            if (mJObject.getJSONObject("options").getString("tabSelected")
                                    .equalsIgnoreCase("Organisation")) {
                                final FindOrganisationsSearch findOrganisationsSearch = new FindOrganisationsSearch(
                                        mContext);
                                resultUrl = findOrganisationsSearch.handleControl(mCommand, mJObject, mActivity);
                            } else if (mJObject.getJSONObject("options").getString("type").equalsIgnoreCase("users")) {

                                final DocumentFindUsers documentFindUsers = new DocumentFindUsers(mContext);
                                resultUrl = documentFindUsers.handleControl(mCommand, mJObject, mActivity);
                            } else if (mJObject.getJSONObject("options").getString("type").equalsIgnoreCase("all")) {
                                final FindUsersHandler findUsersHandler = new FindUsersHandler(mContext);
                                resultUrl = findUsersHandler.handleControl(mCommand, mJObject, mActivity);
                            } else if (mJObject.getJSONObject("options").getString("type")
                                    .equalsIgnoreCase("manager")) {
                                final DocumentFindUsers documentFindUsers = new DocumentFindUsers(mContext);
                                resultUrl = documentFindUsers.handleControl(mCommand, mJObject, mActivity);
                            }

                        } else if (mCommand.equals("FindOrganisations")) {
                            // Organisations are looked up through FindUsersHandler, which receives
                            // this command name to tell the request apart.
                            final FindUsersHandler findUsersHandler = new FindUsersHandler(mContext);
                            resultUrl = findUsersHandler.handleControl(mCommand, mJObject, mActivity);
                        } else if (mCommand.equals("ContactCenter")) {
                            // The link opens as a complete URL, and callHomeCenterSuccess then
                            // receives the quoted empty object.
                            final String url = mJObject.getJSONObject("options").getString("link");
                            final Intent helpIntent = new Intent();
                            helpIntent.setAction(Intent.ACTION_VIEW);
                            helpIntent.setData(Uri.parse(url));
                            mContext.startActivity(helpIntent);

                            final JSONObject LASTJO = new JSONObject();
                            final String quote = "'";
                            final String datavalue = LASTJO.toString();
                            final String escaped = datavalue.replace("\'", "#%#");
                            final String data = quote + escaped + quote;
                            Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);
                            loadTheUrl("javascript:callHomeCenterSuccess(" + data + ")");
                        }

                    } else if (mControl.equals("logout")) {
                        // The image folder path is built from the username before the username is
                        // cleared below; in the reverse order, the path would point at
                        // "imageDownload/" under the storage root instead of the user's folder.
                        // Slashes and backslashes are removed, so "a/b" yields "abimageDownload/".
                        if (mCommand.equals("logout")) {
                            // Delete downloaded images from SD Card.
                            final File imagesFolder = new File(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/"
                                    + SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "")
                                    + "imageDownload/");
                            if (imagesFolder.exists() == true) {
                                AppUtils.delete(imagesFolder);
                            }

                            // Clear login parameters on logout.
                            SoapWebServiceCall.sUsername = "";
                            // Clearing the user type also changes later behaviour: every "partner"
                            // test sees an empty string and takes the non-partner branch until the
                            // next login sets it again.
                            SoapWebServiceCall.sPassword = "";
                            SoapWebServiceCall.sUserType = "";
                            SoapWebServiceCall.sLocalization = "";
                            AppUtils.setLocalization("");
                            AppUtils.dialog = null;
                            AppUtils.downloadformatErrorDialog = null;
                            AppUtils.formatErrorDialog = null;
                            // Dropping the dialog reference means later dismissal checks find null
                            // and do nothing, instead of touching a dialog from the old session.
                            progress = null;

                            SoapWebServiceCall.cookie = null;

                            // The page gets '{"message":"success"}' after the local state has been
                            // cleared.
                            final JSONObject json = new JSONObject();
                            json.put("message", "success");
                            final String quote = "'";
                            final String data = quote + json.toString() + quote;
                            resultUrl = "javascript:logoutSuccess(" + data + ")";
                        }
                    } else if (mControl.equals("documents")) {
                        if (mCommand.equals("likeDocument")) {
                            // The document like result is loaded at the end of run.
                            final LikeHandler likeHandler = new LikeHandler(mContext);
                            resultUrl = likeHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "findItemsResp portal response-->" + resultUrl, Log.INFO);
                        } else if (mCommand.equals("documentRefresh")) {
                            // Refresh, next page and search each build a new DocumentsHandler and
                            // pass it their own command, so the handler decides which request to
                            // make.
                            final DocumentsHandler documentsHandler = new DocumentsHandler(mContext);
                            resultUrl = documentsHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "findItemsResp portal response-->" + resultUrl, Log.INFO);
                        } else if (mCommand.equals("documentPagingNext")) {
                            final DocumentsHandler documentsHandler = new DocumentsHandler(mContext);
                            resultUrl = documentsHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "findItemsResp portal response-->" + resultUrl, Log.INFO);
                        } else if (mCommand.equals("searchDocument")) {
                            final DocumentsHandler documentsHandler = new DocumentsHandler(mContext);
                            resultUrl = documentsHandler.handleControl(mCommand, mJObject, mActivity);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "findItemsResp portal response-->" + resultUrl, Log.INFO);
                        } else if (mCommand.equals("mail")) {
                            // A confirmation dialog shows the document size before anything is
                            // sent. The builder is prepared on this worker thread, but create and
                            // show run on the UI thread.
                            final EmailHandler emailHandler = new EmailHandler(mContext);
                            final String docSize = mJObject.getJSONObject("options").getString("documentSize");
                            AlertDialog.Builder builder1;
                            builder1 = new AlertDialog.Builder(mActivity);

                            final TextView title = new TextView(mActivity);
                            title.setText(Localiz.getLocalizationString("Document Size"));
                            title.setPadding(10, 10, 10, 10);
                            title.setGravity(Gravity.CENTER);
                            title.setTextSize(18);

                            final TextView msg = new TextView(mActivity);
                            msg.setText(Localiz.getLocalizationString("Document Size") + " " + docSize + "."
                                    + Localiz.getLocalizationString("Do you want to send an email?"));
                            msg.setPadding(10, 10, 10, 10);
                            msg.setGravity(Gravity.CENTER);
                            msg.setTextSize(18);

                            builder1.setView(msg).setCustomTitle(title);

                            builder1.setCancelable(false);
                            builder1.setPositiveButton(Localiz.getLocalizationString("Ok"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();

                                            // The click listener runs on the UI thread, so the
                                            // email handler is moved onto a new thread.
                                            // PopupIndicator is sent to the page before the
                                            // handler starts.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        loadTheUrl("javascript:PopupIndicator()");
                                                        emailHandler.handleControl(mCommand, mJObject, mActivity);
                                                    } catch (Exception e) {
                                                        // Handler failures are printed only; the page gets
                                                        // no mail failure callback in this case.
                                                        AppUtils.printErrorString(e, JSInterface.class.getSimpleName());

                                                    }

                                                }
                                            }).start();

                                        }
                                    });
                            builder1.setNegativeButton(Localiz.getLocalizationString("Cancel"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            // Cancelling sends mailFailure with the quoted empty
                                            // object, so the page can leave its waiting state.
                                            dialog.dismiss();
                                            final JSONObject jo = new JSONObject();
                                            final String quote = "'";
                                            final String datavalue = jo.toString();
                                            final String escaped = datavalue.replace("\'", "#%#");
                                            final String data = quote + escaped + quote;
                                            Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);
                                            loadTheUrl("javascript:mailFailure(" + data + ")");
                                        }
                                    });

                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    final AlertDialog alert11 = builder1.create();
                                    alert11.show();

                                }
                            });

                        } else if (mCommand.equals("download")) {

                            final DownloadHandler downloadHandler = new DownloadHandler(mContext);
                            final String link = mJObject.getJSONObject("options").getString("link");
                            final String title = mJObject.getJSONObject("options").getString("title");

                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "handleControl link-->" + link, Log.INFO);
                            // The extension runs from the link's last dot. For
                            // ".../files/report.pdf" with title "Q1", format is ".pdf" and
                            // filename is "Q1$del$report". A link with no dot makes substring(-1)
                            // throw, which is caught at the end of run.
                            final String format = link.substring(link.lastIndexOf("."));
                            final String filename = title + "$del$" + link.substring(link.lastIndexOf("/") + 1,
                                    link.length() - format.length());
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "OpenDocsHandler format" + format, Log.INFO);
                            Logging.getInstance().logMessage(getClass().getSimpleName(),
                                    "OpenDocsHandler filename" + filename, Log.INFO);

                            // Saved files live in "<username>encrypted/" under external storage,
                            // with slashes and backslashes removed from the username. The "$del$"
                            // marker in the name is what the delete command later splits on.
                            final File outfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/" + SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "")
                                    + "encrypted/" + filename + format);

                            AlertDialog.Builder builder1;
                            builder1 = new AlertDialog.Builder(mActivity);

                            final TextView dialogtitle = new TextView(mActivity);
                            dialogtitle.setText(Localiz.getLocalizationString("Document Download Status"));
                            dialogtitle.setPadding(10, 10, 10, 10);
                            dialogtitle.setGravity(Gravity.CENTER);
                            dialogtitle.setTextSize(18);
                            // The dialog names the document by the link's last path segment, for
                            // example "report.pdf".
                            final String docName = link.substring(link.lastIndexOf("/") + 1, link.length());

                            final TextView msg = new TextView(mActivity);
                            msg.setText(docName
                                    + " "
                                    + Localiz
                                            .getLocalizationString("already exists.Do you want to download the file again?"));
                            msg.setPadding(10, 10, 10, 10);
                            msg.setGravity(Gravity.CENTER);
                            msg.setTextSize(18);

                            builder1.setView(msg).setCustomTitle(dialogtitle);

                            builder1.setCancelable(false);
                            builder1.setPositiveButton(Localiz.getLocalizationString("Ok"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();

                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // A download confirmed through the dialog runs on a
                                                        // new thread, because the click listener runs on the
                                                        // UI thread.
                                                        downloadHandler.handleControl(mCommand, mJObject, mActivity);
                                                    } catch (Exception e) {
                                                        AppUtils.printErrorString(e, JSInterface.class.getSimpleName());

                                                    }

                                                }
                                            }).start();

                                        }
                                    });
                            builder1.setNegativeButton(Localiz.getLocalizationString("Cancel"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            final JSONObject jo = new JSONObject();
                                            final String quote = "'";
                                            final String datavalue = jo.toString();
                                            final String escaped = datavalue.replace("\'", "#%#");
                                            final String data = quote + escaped + quote;
                                            Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);
                                            loadTheUrl("javascript:documentDownloadFailure(" + data + ")");
                                        }
                                    });

                            // An existing file asks before it is overwritten; a new file downloads
                            // at once on this worker thread.
                            if (outfile.exists()) {
                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        final AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });

                            } else {

                                downloadHandler.handleControl(mCommand, mJObject, mActivity);

                            }

                        } else if (mCommand.equals("viewSavedDocument")) {

                            // The dialog is always built, but it is shown only when the handler
                            // returns "fail". Its OK button sends documentViewFailure.
                            AlertDialog.Builder builder1;
                            builder1 = new AlertDialog.Builder(mActivity);
                            final String mode = mJObject.getJSONObject("options").getString("mode");

                            final TextView dialogtitle = new TextView(mActivity);
                            dialogtitle.setText(Localiz.getLocalizationString("Document Status"));
                            dialogtitle.setPadding(10, 10, 10, 10);
                            dialogtitle.setGravity(Gravity.CENTER);
                            dialogtitle.setTextSize(18);

                            final TextView msg = new TextView(mActivity);
                            // The "mode" option picks the message: "offline" reports no offline
                            // documents, and any other value reports no saved document.
                            if (mode.equals("offline")) {
                                msg.setText(Localiz.getLocalizationString("No offline documents"));

                            } else {
                                msg.setText(Localiz.getLocalizationString("No Saved Document"));
                            }
                            msg.setPadding(10, 10, 10, 10);
                            msg.setGravity(Gravity.CENTER);
                            msg.setTextSize(18);

                            builder1.setView(msg).setCustomTitle(dialogtitle);

                            builder1.setCancelable(false);
                            builder1.setPositiveButton(Localiz.getLocalizationString("Ok"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            loadTheUrl("javascript:documentViewFailure()");

                                        }
                                    });

                            final ViewSavedDocsHandler viewSavedDocsHandler = new ViewSavedDocsHandler(mContext);
                            final String response = viewSavedDocsHandler.handleControl(mCommand, mJObject, mActivity);
                            // Any response other than "fail" is placed unquoted in the callback,
                            // so it must already be a valid JavaScript value.
                            if (!response.equals("fail")) {
                                loadTheUrl("javascript:documentViewSuccess(" + response + ")");
                            } else {

                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        final AlertDialog alert11 = builder1.create();
                                        alert11.show();

                                    }
                                });

                            }

                        } else if (mCommand.equals("openDocumentOffline")) {

                            // Opening offline and opening online use different handlers; both
                            // build their own responses, and resultUrl stays null.
                            final OpenDocsHandler openDocsHandler = new OpenDocsHandler(mContext);
                            openDocsHandler.handleControl(mCommand, mJObject, mActivity);
                        } else if (mCommand.equals("openDocumentOnline")) {

                            final OpenDocsOnlineHandler openDocsOnlineHandler = new OpenDocsOnlineHandler(mContext);
                            openDocsOnlineHandler.handleControl(mCommand, mJObject, mActivity);
                        } else if (mCommand.equals("deleteall")) {
                            // Two dialogs are prepared: one for when there is nothing to delete
                            // and one to confirm deleting everything. Which one appears depends on
                            // the user's encrypted folder.
                            final DeleteAllDocsHandler deleteAllDocsHandler = new DeleteAllDocsHandler(mContext);
                            AlertDialog.Builder nodocs = new AlertDialog.Builder(mActivity);

                            final TextView dialogtitle = new TextView(mActivity);
                            dialogtitle.setText(Localiz.getLocalizationString("Document Deletion"));
                            dialogtitle.setPadding(10, 10, 10, 10);
                            dialogtitle.setGravity(Gravity.CENTER);
                            dialogtitle.setTextSize(18);

                            final TextView msg = new TextView(mActivity);
                            msg.setText(Localiz.getLocalizationString("No offline documents to delete."));
                            msg.setPadding(10, 10, 10, 10);
                            msg.setGravity(Gravity.CENTER);
                            msg.setTextSize(18);

                            nodocs.setView(msg).setCustomTitle(dialogtitle);

                            nodocs.setCancelable(false);

                            nodocs.setPositiveButton(Localiz.getLocalizationString("Ok"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();

                                        }
                                    });

                            AlertDialog.Builder builder4;
                            builder4 = new AlertDialog.Builder(mActivity);

                            final TextView dialogtitleTV = new TextView(mActivity);
                            dialogtitleTV.setText(Localiz.getLocalizationString("Document Deletion"));
                            dialogtitleTV.setPadding(10, 10, 10, 10);
                            dialogtitleTV.setGravity(Gravity.CENTER);
                            dialogtitleTV.setTextSize(18);

                            final TextView msgTV = new TextView(mActivity);
                            msgTV.setText(Localiz.getLocalizationString("Do you want to delete all offline documents?"));
                            msgTV.setPadding(10, 10, 10, 10);
                            msgTV.setGravity(Gravity.CENTER);
                            msgTV.setTextSize(18);

                            builder4.setView(msgTV).setCustomTitle(dialogtitleTV);

                            builder4.setCancelable(false);
                            builder4.setPositiveButton(Localiz.getLocalizationString("Ok"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();

                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        deleteAllDocsHandler.handleControl(mCommand, mJObject, mActivity);
                                                    } catch (Exception e) {
                                                        AppUtils.printErrorString(e, JSInterface.class.getSimpleName());

                                                    }

                                                }
                                            }).start();

                                        }
                                    });
                            builder4.setNegativeButton(Localiz.getLocalizationString("Cancel"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();

                                        }
                                    });

                            // This is the same per-user folder that the download command writes
                            // into.
                            final File encrypted = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/" + SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "")
                                    + "encrypted/");

                            // A missing folder shows the nothing-to-delete dialog. An existing
                            // path that is not a directory shows neither dialog.
                            if (encrypted.exists()) {

                                if (encrypted.isDirectory()) {
                                    final String[] children = encrypted.list();
                                    // An empty listing also counts as nothing to delete, so the
                                    // confirmation appears only when at least one file is there.
                                    if (children.length != 0) {

                                        mActivity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                final AlertDialog deleteall = builder4.create();
                                                deleteall.show();
                                            }
                                        });

                                    } else {

                                        mActivity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                final AlertDialog nodocuments = nodocs.create();
                                                nodocuments.show();
                                            }
                                        });

                                    }

                                }

                            } else {

                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        final AlertDialog nodocuments = nodocs.create();
                                        nodocuments.show();
                                    }
                                });

                            }
                        } else if (mCommand.equals("delete")) {
                            final DeleteDocsHandler deleteDocsHandler = new DeleteDocsHandler(mContext);
                            AlertDialog.Builder builder1;
                            builder1 = new AlertDialog.Builder(mActivity);
                            final String filename = mJObject.getJSONObject("options").getString("title");
                            // The title is split on the literal "$del$"; the pattern escapes "$"
                            // because it is a regex anchor. "Q1$del$report" gives ["Q1","report"],
                            // and the dialog asks about "report". A title without the marker has
                            // no second element, so title[1] throws, which is caught at the end of
                            // run.
                            final String[] title = filename.split("\\$del\\$");

                            final TextView dialogtitleTV = new TextView(mActivity);
                            dialogtitleTV.setText(Localiz.getLocalizationString("Document Deletion"));
                            dialogtitleTV.setPadding(10, 10, 10, 10);
                            dialogtitleTV.setGravity(Gravity.CENTER);
                            dialogtitleTV.setTextSize(18);

                            final TextView msgTV = new TextView(mActivity);
                            msgTV.setText(Localiz.getLocalizationString("Do you want to delete") + " " + title[1] + " ?");
                            msgTV.setPadding(10, 10, 10, 10);
                            msgTV.setGravity(Gravity.CENTER);
                            msgTV.setTextSize(18);

                            builder1.setView(msgTV).setCustomTitle(dialogtitleTV);

                            builder1.setCancelable(false);

                            builder1.setPositiveButton(Localiz.getLocalizationString("Ok"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();

                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Deletion runs on a new thread once the user
                                                        // confirms; cancelling only closes the dialog and
                                                        // sends no callback.
                                                        deleteDocsHandler.handleControl(mCommand, mJObject, mActivity);
                                                    } catch (Exception e) {
                                                        AppUtils.printErrorString(e, JSInterface.class.getSimpleName());

                                                    }

                                                }
                                            }).start();

                                        }
                                    });

                            builder1.setNegativeButton(Localiz.getLocalizationString("Cancel"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();

                                        }
                                    });

                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    final AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });

                        }
                    } else if (mControl.equals("offline")) {
                        Logging.getInstance().logMessage(getClass().getSimpleName(),
                                "JsInterface---- offline" + String.valueOf(mActivity), Log.INFO);
                        final OfflineHandler offlineHandler = new OfflineHandler(mContext);
                        // The offline handler's URL is loaded at the end of run, and this control
                        // is allowed through even when the network check fails.
                        resultUrl = offlineHandler.handleControl(mCommand, mJObject, mActivity);
                    }

                    // These commands either send their own callbacks from dialogs and threads or
                    // send none, so resultUrl is only logged for them. For every other command, a
                    // non-null resultUrl is loaded here.
                    if (mCommand.equals("delete") || mCommand.equals("deleteall")
                            || mCommand.equals("download") || mCommand.equals("showDetails")
                            || mCommand.equals("mail") || mCommand.equals("viewSavedDocument")
                            || mCommand.equals("shareData")) {
                        Logging.getInstance().logMessage(getClass().getSimpleName(),
                                "else JSInterface Result url" + resultUrl, Log.INFO);
                    } else {
                        Logging.getInstance().logMessage(getClass().getSimpleName(),
                                "if JSInterface Result url" + resultUrl, Log.INFO);
                        if (resultUrl != null) {
                            loadTheUrl(resultUrl);
                        }
                    }
                } else {
                    final AlertDialog.Builder nodocs = new AlertDialog.Builder(mActivity);

                    // For login, the chosen language is applied first, so the network error dialog
                    // below and the rest of the app use that language.
                    if (mControl.equals("login")) {
                        // Get the Localization String from Json.
                        final String localization = mJObject.getJSONObject("options").getString("lang");
                        SoapWebServiceCall.sLocalization = localization;
                        AppUtils.setLocalization(localization);
                    }

                    final TextView title = new TextView(mActivity);
                    title.setText(Localiz.getLocalizationString("Data Error"));
                    title.setPadding(10, 10, 10, 10);
                    title.setGravity(Gravity.CENTER);
                    title.setTextSize(18);

                    final TextView msg = new TextView(mActivity);
                    msg.setText(Localiz.getLocalizationString("Check Network Connection"));
                    msg.setPadding(10, 10, 10, 10);
                    msg.setGravity(Gravity.CENTER);
                    msg.setTextSize(18);

                    nodocs.setView(msg).setCustomTitle(title);

                    nodocs.setCancelable(false);

                    nodocs.setPositiveButton(Localiz.getLocalizationString("Ok"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();

                                }
                            });

                    // The dialog is shown from the UI thread; the androidNoInternet callback is
                    // queued after it through loadTheUrlSample.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            final AlertDialog alert11 = nodocs.create();
                            alert11.show();
                        }
                    });

                    // Uses the variant that captures its argument directly instead of going
                    // through the shared field.
                    loadTheUrlSample("javascript:androidNoInternet()");
                }

            } catch (Exception e) {
                // Every exception that escapes a branch ends here, so a missing JSON key or an
                // unexpected response only gets printed and the page receives no callback.
                handleException(e, 0, "Error Code :042 \n Error in making a connection to the Server", 0);
            }

        }

        /**
         * Copies assets to the sdcard.
         */

        private void copyAssetToSdCard() {
            // Copies each file from the assets "docs" folder into a "docs" folder on external
            // storage, overwriting files that are already there. It runs on every login command.
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    Environment.getExternalStorageDirectory().getAbsolutePath(), Log.INFO);

            final File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + "docs");
            // The return value of mkdirs is not checked; a folder that already exists is fine, and
            // a failure shows up later when opening the output stream.
            f.mkdirs();

            final AssetManager assetManager = mContext.getResources().getAssets();

            String[] files = null;
            try {
                // If listing the assets fails, files stays null and nothing is copied.
                files = assetManager.list("docs");
            } catch (Exception e) {
                Logging.getInstance().logMessage(getClass().getSimpleName(), "ERROR: " + e.toString(), Log.INFO);
            }

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    try {

                        Logging.getInstance().logMessage(getClass().getSimpleName(), files[i], Log.INFO);

                        final InputStream in = assetManager.open("docs" + "/" + files[i]);
                        final OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/"
                                + "docs" + "/" + files[i]);

                        // The copy moves at most 131072 bytes (128 KiB) per read.
                        final byte[] buffer = new byte[131072];
                        int read;
                        // read returns -1 only at end of stream; every other count, including a
                        // short read, is written out before the next read.
                        while (true) {
                            read = in.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            out.write(buffer, 0, read);
                        }
                        in.close();
                        out.flush();
                        out.close();

                        Logging.getInstance().logMessage(getClass().getSimpleName(), "Ringtone File Copied in SD Card",
                                Logging.LOG_DEBUG);

                    } catch (Exception e) {
                        // A failure on one file is logged and the loop moves on to the next file.
                        Logging.getInstance().logMessage(getClass().getSimpleName(), "ERROR: " + e.toString(),
                                Log.INFO);
                    }
                }
            }
        }

        /**
         * Handles the exception thrown in the implementation by printing it; the other arguments are unused.
         * 
         * @param excep The exception object.
         * @param errorNum The error number associated with the exception.
         * @param errorString The error message associated with the exception.
         * @param visibility Unused.
         */
        private void handleException(final Exception excep, final int errorNum, final String errorString,
                final int visibility) {
            // Only the exception is printed; the number, message and visibility arguments are not
            // used.
            AppUtils.printErrorString(excep, JSInterface.class.getSimpleName());
        }
    }

    /**
     * Dials the given number.
     * 
     * @param phoneNo
     *            number to be dialed.
     * @param activity
     *            from where this method is called.
     */

    public static void callTogivenNumber(final String phoneNo, final Activity activity) {
        // A null or empty number is ignored with no callback. Otherwise callPhoneSuccess is sent
        // to the page before the call intent starts. ACTION_CALL dials at once, without the dialer
        // screen asking first.
        if (phoneNo != null && phoneNo.length() > 0) {
            mWebView.loadUrl("javascript:callPhoneSuccess()");
            Logging.getInstance().logMessage(JSInterface.class.getSimpleName(), "callTogivenNumber" + phoneNo,
                    Log.INFO);
            final Uri uri = Uri.parse("tel:" + phoneNo);
            final Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Requests the notification count from the user service.
     * 
     * @return the service response for the notifications count
     */

    public String runGetNotificationCount() {
        // Builds {"Context":{"Lcid":<lcid>}} and sends its text as the SOAP "args" property. A
        // JSONException here is printed, and the request goes out with whatever was built before
        // it.
        final JSONObject contextJson = new JSONObject();
        try {
            contextJson.put("Lcid", AppUtils.getLcid());
        } catch (JSONException e1) {
            AppUtils.printErrorString(e1, JSInterface.class.getSimpleName());
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Context", contextJson);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
        }

        Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object-->" + jsonObject.toString(), Log.INFO);
        // The request targets the GetNotificationCount operation in the service namespace; the
        // endpoint is chosen below from the user type.
        final SoapObject request = new SoapObject(NAMESPACE, "GetNotificationCount");
        request.addProperty("args", jsonObject.toString());

        String result = "";

        // Partner users and all others reach different hosts with the same service path and
        // action.
        if (SoapWebServiceCall.sUserType.equals("partner")) {
            result = SoapWebServiceCall.CallSoapWebService(
                    "https://portal-a.example/_vti_bin/Portal/User/UserService.svc", request,
                    "http://tempuri.org/IUserService/GetNotificationCount", mActivity);
        } else {
            result = SoapWebServiceCall.CallSoapWebService(
                    "https://portal-b.example/_vti_bin/Portal/User/UserService.svc", request,
                    "http://tempuri.org/IUserService/GetNotificationCount", mActivity);
        }

        Logging.getInstance().logMessage(getClass().getSimpleName(),
                " GetNotificationCount soap object" + result.toString(), Log.INFO);

        // The raw service text is returned without checks. The caller treats "Error" as failure
        // and parses anything else as JSON.
        return result;
    }

    /**
     * Loads the url on HTML.
     * 
     * @param resultUrl
     */
    private void loadTheUrlSample(final String resultUrl) {
        // Unlike loadTheUrl, this neither locks nor uses the shared field. The runnable captures
        // the parameter directly, so every call loads its own URL.
        if (resultUrl != null) {
            Logging.getInstance().logMessage(getClass().getSimpleName(), resultUrl, Log.INFO);

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mWebView.loadUrl(resultUrl);
                }
            });

        }
    }

    /**
     * Downloads one manager image per task, records the local path under the task's index in
     * managersHashmap, and then calls managerImages. The merge only goes ahead once the map holds
     * an entry for every URL in DirectoryHandler's list.
     */
    private class ManagersImagesOperation extends AsyncTask<String, Void, String> {
        DocsImageHandler docsImageHandler = new DocsImageHandler(mContext);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {

        }

        @Override
        protected void onProgressUpdate(final Void... values) {

        }

        @Override
        protected String doInBackground(final String... params) {

            String docsImageHandlerResponse = null;
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "ManagersImagesOperation" + Integer.parseInt(params[0]), Log.INFO);

            // URLs that already point at the placeholder are not downloaded; the bundled
            // placeholder path is recorded instead.
            if (!(DirectoryHandler.managersImageUrlList.get(Integer.parseInt(params[0])).contains("person_placeholder"))) {
                Logging.getInstance().logMessage(
                        getClass().getSimpleName(),
                        "managersImageUrl index " + DirectoryHandler.managersImageUrlList.get(Integer.parseInt(params[0])),
                        Log.INFO);

                try {

                    // mCommand here is the outer class's field, which holds the most recently
                    // parsed command, not the snapshot taken by the runnable that started this
                    // task.
                    docsImageHandlerResponse = docsImageHandler.handleControl(mCommand,
                            DirectoryHandler.managersImageUrlList.get(Integer.parseInt(params[0])), mActivity);

                    // The literal "Error" falls back to the placeholder. An exception records
                    // nothing for this index, so the map stays one entry short and the size test
                    // in managerImages never passes for this load.
                    if (docsImageHandlerResponse.equalsIgnoreCase("Error")) {
                        managersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else {
                        managersHashmap.put(Integer.parseInt(params[0]), docsImageHandlerResponse);
                    }
                } catch (Exception e1) {

                    AppUtils.printErrorString(e1, JSInterface.class.getSimpleName());
                }
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "docsImageHandlerResponse-->" + docsImageHandlerResponse, Log.INFO);
            } else {
                managersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
            }

            // Called after every task. Because managerImages is synchronized, the merge and its
            // send run on one thread at a time.
            managerImages();

            return null;
        }
    }

    /**
     * Function invoked after downloading images for directory managers.
     */
    public synchronized void managerImages() {
        // With three manager URLs, the first two calls see sizes 1 and 2 and return; the call that
        // sees 3 merges and sends.
        if (DirectoryHandler.managersImageUrlList.size() == managersHashmap.size()) {
            managerImagesComplete = true;
            Logging.getInstance().logMessage(getClass().getSimpleName(), "managerImages equalllll", Log.INFO);

            JSONArray ja = null;
            try {
                // Manager entries live in the "Items" array of the "findUsersPartnerManager"
                // object inside the stored directory JSON.
                ja = directoryJson.getJSONObject("findUsersPartnerManager").getJSONArray("Items");
            } catch (JSONException e3) {
                e3.printStackTrace();
            }

            // Keys 0 to n-1 line up with array positions, so get(k) gives item k its image path.
            // Removing and putting back the same array leaves the object holding ja.
            for (int k = 0; k < managersHashmap.size(); k++) {
                try {
                    ja.getJSONObject(k).put("ProfileImage", managersHashmap.get(k));
                    directoryJson.getJSONObject("findUsersPartnerManager").remove("Items");
                    directoryJson.getJSONObject("findUsersPartnerManager").put("Items", ja);

                } catch (JSONException e) {
                    AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
                }

            }

            JSONArray j = null;
            try {
                j = directoryJson.getJSONObject("findUsersPartnerManager").getJSONArray("Items");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            // A second pass catches any item still without a ProfileImage, such as items beyond
            // the map's size. It fetches that item's image synchronously, by the same index in the
            // URL list, or uses the placeholder on "Error" or "null".
            for (int k = 0; k < ja.length(); k++) {
                try {
                    j.getJSONObject(k).getString("ProfileImage");
                } catch (JSONException e) {
                    try {
                        String missingurl = DirectoryHandler.managersImageUrlList.get(k);
                        if (missingurl.contains("person_placeholder")) {

                            j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                        } else {

                            String missingurlResponse = new DocsImageHandler(mContext).handleControl(mCommand,
                                    missingurl, mActivity);
                            if (missingurlResponse.equalsIgnoreCase("Error")) {

                                j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                            } else if (missingurlResponse.equalsIgnoreCase("null")) {

                                j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                            } else {

                                j.getJSONObject(k).put("ProfileImage", missingurlResponse);

                            }

                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }

            }
            try {
                directoryJson.getJSONObject("findUsersPartnerManager").remove("Items");
                directoryJson.getJSONObject("findUsersPartnerManager").put("Items", j);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            // Apostrophes become "#%#" so the JSON can be sent inside a single-quoted JavaScript
            // string.
            final String quote = "'";
            final String datavalue = directoryJson.toString();
            final String escaped = datavalue.replace("\'", "#%#");
            final String data = quote + escaped + quote;
            Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);

            // Wait until the user images are done as well, unless there are none.
            if (userImagesComplete || DirectoryHandler.usersImageUrlList.size() == 0) {
                // Each half sets its own flag before checking the other's, so the half that
                // finishes second sends the page JSON holding both. With 2 manager and 0 user
                // URLs, this call sends at once.
                loadTheUrl("javascript:contactViewSuccess(" + data + ")");
            }

        }
    }

    /**
     * Works like ManagersImagesOperation for the user half, but also treats a "null" response as a
     * failed download and records the placeholder for it.
     */
    private class UsersImagesOperation extends AsyncTask<String, Void, String> {
        DocsImageHandler docsImageHandler = new DocsImageHandler(mContext);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {

        }

        @Override
        protected void onProgressUpdate(final Void... values) {

        }

        @Override
        protected String doInBackground(final String... params) {

            String docsImageHandlerResponse = null;
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "UsersImagesOperation" + Integer.parseInt(params[0]), Log.INFO);
            // The index string selects the URL, for example "0" for the first user; placeholder
            // URLs skip the download.
            if (!(DirectoryHandler.usersImageUrlList.get(Integer.parseInt(params[0])).contains("person_placeholder"))) {
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "usersImageUrlList index " + DirectoryHandler.usersImageUrlList.get(Integer.parseInt(params[0])),
                        Log.INFO);
                try {

                    docsImageHandlerResponse = docsImageHandler.handleControl(mCommand,
                            DirectoryHandler.usersImageUrlList.get(Integer.parseInt(params[0])), mActivity);
                    if (docsImageHandlerResponse.equalsIgnoreCase("Error")) {
                        usersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else if (docsImageHandlerResponse.equalsIgnoreCase("null")) {
                        usersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else {
                        usersHashmap.put(Integer.parseInt(params[0]), docsImageHandlerResponse);
                    }
                } catch (Exception e1) {

                    AppUtils.printErrorString(e1, JSInterface.class.getSimpleName());
                }
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "docsImageHandlerResponse-->" + docsImageHandlerResponse, Log.INFO);
            } else {
                usersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
            }

            // Called after every task; userImages goes ahead only when every user URL has an
            // entry.
            userImages();

            return null;
        }
    }

    /**
     * Function invoked after downloading images for directory users.
     */
    public synchronized void userImages() {

        // Same check as the manager half. When it passes, the flag is set before the merge, so a
        // managerImages call that finishes later sees the user half as done.
        if (DirectoryHandler.usersImageUrlList.size() == usersHashmap.size()) {
            userImagesComplete = true;
            Logging.getInstance().logMessage(getClass().getSimpleName(), "userImages equalllll", Log.INFO);

            JSONArray ja = null;
            try {
                // User entries are in the "Items" array of "findUsersPartnerUser", the sibling of
                // the managers object in the same JSON.
                ja = directoryJson.getJSONObject("findUsersPartnerUser").getJSONArray("Items");
            } catch (JSONException e3) {
                e3.printStackTrace();
            }

            for (int k = 0; k < usersHashmap.size(); k++) {
                try {
                    ja.getJSONObject(k).put("ProfileImage", usersHashmap.get(k));
                    directoryJson.getJSONObject("findUsersPartnerUser").remove("Items");
                    directoryJson.getJSONObject("findUsersPartnerUser").put("Items", ja);

                } catch (JSONException e) {
                    AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
                }

            }

            JSONArray j = null;
            try {
                j = directoryJson.getJSONObject("findUsersPartnerUser").getJSONArray("Items");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            // Items left without a ProfileImage after the first pass get a synchronous download,
            // or the placeholder.
            for (int k = 0; k < ja.length(); k++) {
                try {
                    j.getJSONObject(k).getString("ProfileImage");
                } catch (JSONException e) {
                    try {
                        String missingurl = DirectoryHandler.usersImageUrlList.get(k);
                        if (missingurl.contains("person_placeholder")) {

                            j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                        } else {

                            String missingurlResponse = new DocsImageHandler(mContext).handleControl(mCommand,
                                    missingurl, mActivity);
                            if (missingurlResponse.equalsIgnoreCase("Error")) {

                                j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                            } else if (missingurlResponse.equalsIgnoreCase("null")) {

                                j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                            } else {

                                j.getJSONObject(k).put("ProfileImage", missingurlResponse);

                            }

                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }

            }
            try {
                directoryJson.getJSONObject("findUsersPartnerUser").remove("Items");
                directoryJson.getJSONObject("findUsersPartnerUser").put("Items", j);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            final String quote = "'";
            final String datavalue = directoryJson.toString();
            final String escaped = datavalue.replace("\'", "#%#");
            final String data = quote + escaped + quote;
            Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);

            // Wait until the manager images are done as well, unless there are none.
            if (managerImagesComplete || DirectoryHandler.managersImageUrlList.size() == 0) {
                // Sends only if the manager half has already merged or has no URLs at all;
                // otherwise managerImages sends once it finishes.
                loadTheUrl("javascript:contactViewSuccess(" + data + ")");
            }

        }

    }

    /**
     * Fills discussionsHashmap for the discussion list. The size test runs outside the lock, and
     * discussionImages is called only once every index has an entry.
     */
    private class DiscussionImages extends AsyncTask<String, Void, String> {
        DocsImageHandler docsImageHandler = new DocsImageHandler(mContext);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {

        }

        @Override
        protected void onProgressUpdate(final Void... values) {

        }

        @Override
        protected String doInBackground(final String... params) {

            String docsImageHandlerResponse = null;
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "DiscussionImages" + Integer.parseInt(params[0]), Log.INFO);
            // Author images already pointing at the placeholder are not downloaded.
            if (!(DiscussionsHandler.DiscussionsImageUrlList.get(Integer.parseInt(params[0])))
                    .contains("person_placeholder")) {
                Logging.getInstance().logMessage(
                        getClass().getSimpleName(),
                        "DiscussionImages index "
                                + DiscussionsHandler.DiscussionsImageUrlList.get(Integer.parseInt(params[0])),
                        Log.INFO);

                try {

                    docsImageHandlerResponse = docsImageHandler.handleControl(mCommand,
                            DiscussionsHandler.DiscussionsImageUrlList.get(Integer.parseInt(params[0])), mActivity);
                    // Both "Error" and "null" responses fall back to the placeholder path, so the
                    // map still gains this index.
                    if (docsImageHandlerResponse.equalsIgnoreCase("Error")) {
                        discussionsHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else if (docsImageHandlerResponse.equalsIgnoreCase("null")) {
                        discussionsHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else {
                        discussionsHashmap.put(Integer.parseInt(params[0]), docsImageHandlerResponse);
                    }
                } catch (Exception e1) {

                    AppUtils.printErrorString(e1, JSInterface.class.getSimpleName());
                }
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "docsImageHandlerResponse-->" + docsImageHandlerResponse, Log.INFO);
            } else {
                discussionsHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
            }
            // With four posts, only the task whose put brings the map to four entries calls the
            // merge.
            if (DiscussionsHandler.DiscussionsImageUrlList.size() == discussionsHashmap.size()) {

                discussionImages();
            }
            return null;
        }
    }

    /**
     * Function invoked after downloading images for discussion posts.
     */
    public synchronized void discussionImages() {

        // Writes each downloaded author image into the FindPosts items of the stored list JSON and
        // then sends discussionViewSuccess.
        Logging.getInstance().logMessage(getClass().getSimpleName(), " equalllll", Log.INFO);

        JSONArray ja = null;
        try {
            ja = discussionsJson.getJSONObject("FindPosts").getJSONArray("Items");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        for (int k = 0; k < discussionsHashmap.size(); k++) {
            try {
                // The old AuthorImageUrl, which holds a remote URL, is removed before the local
                // path is put in its place.
                ja.getJSONObject(k).remove("AuthorImageUrl");
                ja.getJSONObject(k).put("AuthorImageUrl", discussionsHashmap.get(k));

            } catch (JSONException e) {
                AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
            }

        }
        try {
            discussionsJson.getJSONObject("FindPosts").remove("Items");

            discussionsJson.getJSONObject("FindPosts").put("Items", ja);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
        }

        JSONArray j = null;
        try {
            j = discussionsJson.getJSONObject("FindPosts").getJSONArray("Items");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // Items whose AuthorImageUrl is missing after the first pass get a synchronous download by
        // index, or the placeholder on "Error" or "null".
        for (int k = 0; k < ja.length(); k++) {
            try {
                j.getJSONObject(k).getString("AuthorImageUrl");
            } catch (JSONException e) {
                try {
                    String missingurl = DiscussionsHandler.DiscussionsImageUrlList.get(k);
                    if (missingurl.contains("person_placeholder")) {

                        j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                    } else {

                        String missingurlResponse = new DocsImageHandler(mContext).handleControl(mCommand, missingurl,
                                mActivity);
                        if (missingurlResponse.equalsIgnoreCase("Error")) {

                            j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                        } else if (missingurlResponse.equalsIgnoreCase("null")) {

                            j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                        } else {

                            j.getJSONObject(k).put("AuthorImageUrl", missingurlResponse);

                        }

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        }
        try {
            discussionsJson.getJSONObject("FindPosts").remove("Items");
            discussionsJson.getJSONObject("FindPosts").put("Items", j);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
        }

        // The escaped string goes to the log only; the callback below receives the JSON object's
        // own text, unquoted.
        final String quote = "'";
        final String datavalue = discussionsJson.toString();
        final String escaped = datavalue.replace("\'", "#%#");
        final String data = quote + escaped + quote;
        String finaldata = data.replace("\\\"", "#%#");

        finaldata = finaldata.replace("<br />", "#~#");
        finaldata = finaldata.replace("<br>", "#~#");
        finaldata = finaldata.replace("<br \\/>", "#~#");
        finaldata = finaldata.replace("\\r\\n", "#@#");
        finaldata = finaldata.replace("\\r", "#@#");
        finaldata = finaldata.replace("\\n", "#@#");
        Logging.getInstance().logMessage(getClass().getSimpleName(), finaldata, Log.INFO);
        // The list JSON is sent as an object literal, with the downloaded image paths in place of
        // the author URLs.
        loadTheUrl("javascript:discussionViewSuccess(" + discussionsJson + ")");

    }

    /**
     * Fills discussionsDetailHashmap for the comments of one discussion and calls addComments once
     * the map covers every URL in FindCommentsImageUrlList.
     */
    private class DiscussionAddCommentsImages extends AsyncTask<String, Void, String> {
        DocsImageHandler docsImageHandler = new DocsImageHandler(mContext);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {

        }

        @Override
        protected void onProgressUpdate(final Void... values) {

        }

        @Override
        protected String doInBackground(final String... params) {

            String docsImageHandlerResponse = null;
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "DiscussionAddCommentsImages" + Integer.parseInt(params[0]), Log.INFO);
            // Placeholder URLs are recorded directly, without any download.
            if (!(DiscussionDetailHandler.FindCommentsImageUrlList.get(Integer.parseInt(params[0]))).contains("person_placeholder")) {

                try {
                    Logging.getInstance().logMessage(
                            getClass().getSimpleName(),
                            "DiscussionAddCommentsImages index "
                                    + DiscussionDetailHandler.FindCommentsImageUrlList.get(Integer.parseInt(params[0])),
                            Log.INFO);
                    docsImageHandlerResponse = docsImageHandler.handleControl(mCommand,
                            DiscussionDetailHandler.FindCommentsImageUrlList.get(Integer.parseInt(params[0])), mActivity);
                    // A failed download keeps the comment on the placeholder image.
                    if (docsImageHandlerResponse.equalsIgnoreCase("Error")) {
                        discussionsDetailHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");

                    } else if (docsImageHandlerResponse.equalsIgnoreCase("null")) {
                        discussionsDetailHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");

                    } else {
                        discussionsDetailHashmap.put(Integer.parseInt(params[0]), docsImageHandlerResponse);

                    }
                } catch (Exception e1) {

                    AppUtils.printErrorString(e1, JSInterface.class.getSimpleName());
                }
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "docsImageHandlerResponse-->" + docsImageHandlerResponse, Log.INFO);
            } else {
                discussionsDetailHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
            }
            // The size test here is the only gate, so addComments itself does not check the count
            // again.
            if (DiscussionDetailHandler.FindCommentsImageUrlList.size() == discussionsDetailHashmap.size()) {
                addComments();
            }
            return null;
        }
    }

    /**
     * Function invoked after downloading images for discussion comments.
     */
    public synchronized void addComments() {

        // Writes the comment images into the FindComments items of discussionsFindCommentsJson and
        // sends the callback chosen by pageName.
        Logging.getInstance().logMessage(getClass().getSimpleName(), " equalllll", Log.INFO);

        JSONArray ja = null;

        for (int k = 0; k < discussionsDetailHashmap.size(); k++) {
            try {
                // The items array is fetched again on each pass, but every pass returns the same
                // array object, so all edits collect in it.
                ja = discussionsFindCommentsJson.getJSONObject("FindComments").getJSONArray("Items");
                ja.getJSONObject(k).remove("AuthorImageUrl");
                ja.getJSONObject(k).put("AuthorImageUrl", discussionsDetailHashmap.get(k));
            } catch (JSONException e) {
                AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
            }

        }
        try {
            discussionsFindCommentsJson.getJSONObject("FindComments").remove("Items");

            discussionsFindCommentsJson.getJSONObject("FindComments").put("Items", ja);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
        }

        JSONArray j = null;
        try {
            j = discussionsFindCommentsJson.getJSONObject("FindComments").getJSONArray("Items");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // Comments still without an AuthorImageUrl get a synchronous download or the placeholder,
        // matched by index in the comment URL list.
        for (int k = 0; k < ja.length(); k++) {
            try {
                j.getJSONObject(k).getString("AuthorImageUrl");
            } catch (JSONException e) {
                try {
                    String missingurl = DiscussionDetailHandler.FindCommentsImageUrlList.get(k);
                    if (missingurl.contains("person_placeholder")) {

                        j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                    } else {

                        String missingurlResponse = new DocsImageHandler(mContext).handleControl(mCommand, missingurl,
                                mActivity);
                        if (missingurlResponse.equalsIgnoreCase("Error")) {

                            j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                        } else if (missingurlResponse.equalsIgnoreCase("null")) {

                            j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                        } else {

                            j.getJSONObject(k).put("AuthorImageUrl", missingurlResponse);

                        }

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        }
        try {
            discussionsFindCommentsJson.getJSONObject("FindComments").remove("Items");
            discussionsFindCommentsJson.getJSONObject("FindComments").put("Items", j);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
        }

        final String quote = "'";
        final String datavalue = discussionsFindCommentsJson.toString();
        final String escaped = datavalue.replace("\'", "#%#");

        final String data = quote + escaped + quote;

        final String finaldata = data.replace("\\\"", "#%#");

        // The escaped and cleaned string is used only for the log.
        String finaldatareplace = finaldata.replace("\\\\", "");
        finaldatareplace = finaldatareplace.replace("<br />", "#~#");
        finaldatareplace = finaldatareplace.replace("<br>", "#~#");
        finaldatareplace = finaldatareplace.replace("<br \\/>", "#~#");
        finaldatareplace = finaldatareplace.replace("\\r\\n", "#@#");
        finaldatareplace = finaldatareplace.replace("\\r", "#@#");
        finaldatareplace = finaldatareplace.replace("\\n", "#@#");

        Logging.getInstance().logMessage(getClass().getSimpleName(), finaldatareplace, Log.INFO);
        // The same pageName choice as in the no-image path, so the page receives the same callback
        // whether or not images had to be downloaded.
        if (pageName.equals("discussion_details")) {
            loadTheUrl("javascript:detailDiscussionCommentSuccess(" + discussionsFindCommentsJson + ")");
        } else {
            loadTheUrl("javascript:detailDiscussionSuccess(" + discussionsFindCommentsJson + ")");
        }

    }

    /**
     * Shares discussionsHashmap and the discussion URL list with the list and paging tasks, but
     * merges into discussionsRefreshJson.
     */
    private class DiscussionRefreshImages extends AsyncTask<String, Void, String> {
        DocsImageHandler docsImageHandler = new DocsImageHandler(mContext);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {

        }

        @Override
        protected void onProgressUpdate(final Void... values) {

        }

        @Override
        protected String doInBackground(final String... params) {

            String docsImageHandlerResponse = null;
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "DiscussionRefreshImages" + Integer.parseInt(params[0]), Log.INFO);
            // A placeholder URL is recorded directly, without a download.
            if (!(DiscussionsHandler.DiscussionsImageUrlList.get(Integer.parseInt(params[0]))
                    .contains("person_placeholder"))) {

                try {
                    Logging.getInstance().logMessage(
                            getClass().getSimpleName(),
                            "DiscussionRefreshImages index "
                                    + DiscussionsHandler.DiscussionsImageUrlList.get(Integer.parseInt(params[0])),
                            Log.INFO);
                    docsImageHandlerResponse = docsImageHandler.handleControl(mCommand,
                            DiscussionsHandler.DiscussionsImageUrlList.get(Integer.parseInt(params[0])), mActivity);
                    if (docsImageHandlerResponse.equalsIgnoreCase("Error")) {
                        discussionsHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else if (docsImageHandlerResponse.equalsIgnoreCase("null")) {
                        discussionsHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else {
                        discussionsHashmap.put(Integer.parseInt(params[0]), docsImageHandlerResponse);
                    }
                } catch (Exception e1) {

                    AppUtils.printErrorString(e1, JSInterface.class.getSimpleName());
                }
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "docsImageHandlerResponse-->" + docsImageHandlerResponse, Log.INFO);
            } else {
                discussionsHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
            }
            // The merge runs once the shared map holds an entry for every index of the current URL
            // list.
            if (DiscussionsHandler.DiscussionsImageUrlList.size() == discussionsHashmap.size()) {

                discussionRefreshImages();
            }
            return null;
        }
    }

    /**
     * Function invoked after downloading images for refreshed discussion posts.
     */
    public synchronized void discussionRefreshImages() {

        // Writes the downloaded images into the FindPosts items of the refresh JSON and sends
        // discussionsRefreshSuccess.
        Logging.getInstance().logMessage(getClass().getSimpleName(), " equalllll", Log.INFO);

        JSONArray ja = null;

        for (int k = 0; k < discussionsHashmap.size(); k++) {
            try {
                // The same items array comes back on every pass, so each put edits one object.
                ja = discussionsRefreshJson.getJSONObject("FindPosts").getJSONArray("Items");
                ja.getJSONObject(k).remove("AuthorImageUrl");
                ja.getJSONObject(k).put("AuthorImageUrl", discussionsHashmap.get(k));
            } catch (JSONException e) {
                AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
            }

        }
        try {
            discussionsRefreshJson.getJSONObject("FindPosts").remove("Items");

            discussionsRefreshJson.getJSONObject("FindPosts").put("Items", ja);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
        }

        JSONArray j = null;
        try {
            j = discussionsRefreshJson.getJSONObject("FindPosts").getJSONArray("Items");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // Any post still missing an AuthorImageUrl gets a synchronous download, or the
        // placeholder.
        for (int k = 0; k < ja.length(); k++) {
            try {
                j.getJSONObject(k).getString("AuthorImageUrl");
            } catch (JSONException e) {
                try {
                    String missingurl = DiscussionsHandler.DiscussionsImageUrlList.get(k);
                    if (missingurl.contains("person_placeholder")) {

                        j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                    } else {

                        String missingurlResponse = new DocsImageHandler(mContext).handleControl(mCommand, missingurl,
                                mActivity);
                        if (missingurlResponse.equalsIgnoreCase("Error")) {

                            j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                        } else if (missingurlResponse.equalsIgnoreCase("null")) {

                            j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                        } else {

                            j.getJSONObject(k).put("AuthorImageUrl", missingurlResponse);

                        }

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        }
        try {
            discussionsRefreshJson.getJSONObject("FindPosts").remove("Items");
            discussionsRefreshJson.getJSONObject("FindPosts").put("Items", j);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
        }

        final String quote = "'";
        final String datavalue = discussionsRefreshJson.toString();
        final String escaped = datavalue.replace("\'", "#%#");
        final String data = quote + escaped + quote;
        String finaldata = data.replace("\\\"", "#%#");
        finaldata = finaldata.replace("<br />", "#~#");
        finaldata = finaldata.replace("<br>", "#~#");
        finaldata = finaldata.replace("<br \\/>", "#~#");
        finaldata = finaldata.replace("\\r\\n", "#@#");
        finaldata = finaldata.replace("\\r", "#@#");
        finaldata = finaldata.replace("\\n", "#@#");
        Logging.getInstance().logMessage(getClass().getSimpleName(), finaldata, Log.INFO);
        // Like the list, the refresh JSON is sent as an object literal.
        loadTheUrl("javascript:discussionsRefreshSuccess(" + discussionsRefreshJson + ")");

    }

    /**
     * Same flow as the refresh task, with discussionPagingNextImages as the merge into the paging
     * JSON.
     */
    private class DiscussionPagingNextImages extends AsyncTask<String, Void, String> {
        DocsImageHandler docsImageHandler = new DocsImageHandler(mContext);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {

        }

        @Override
        protected void onProgressUpdate(final Void... values) {

        }

        @Override
        protected String doInBackground(final String... params) {

            String docsImageHandlerResponse = null;
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "DiscussionImages" + Integer.parseInt(params[0]), Log.INFO);
            // Placeholder URLs skip the download.
            if (!(DiscussionsHandler.DiscussionsImageUrlList.get(Integer.parseInt(params[0]))
                    .contains("person_placeholder"))) {
                try {

                    Logging.getInstance().logMessage(
                            getClass().getSimpleName(),
                            "DiscussionImages index "
                                    + DiscussionsHandler.DiscussionsImageUrlList.get(Integer.parseInt(params[0])),
                            Log.INFO);
                    docsImageHandlerResponse = docsImageHandler.handleControl(mCommand,
                            DiscussionsHandler.DiscussionsImageUrlList.get(Integer.parseInt(params[0])), mActivity);
                    if (docsImageHandlerResponse.equalsIgnoreCase("Error")) {
                        discussionsHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else if (docsImageHandlerResponse.equalsIgnoreCase("null")) {
                        discussionsHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else {
                        discussionsHashmap.put(Integer.parseInt(params[0]), docsImageHandlerResponse);
                    }
                } catch (Exception e1) {

                    AppUtils.printErrorString(e1, JSInterface.class.getSimpleName());
                }
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "docsImageHandlerResponse-->" + docsImageHandlerResponse, Log.INFO);
            } else {
                discussionsHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
            }
            // Only the task that completes the map calls the merge.
            if (DiscussionsHandler.DiscussionsImageUrlList.size() == discussionsHashmap.size()) {

                discussionPagingNextImages();
            }
            return null;
        }
    }

    /**
     * Function invoked after downloading images for the next page of discussion posts.
     */
    public synchronized void discussionPagingNextImages() {

        // Writes the images into the FindPosts items of discussionsPagingJson and sends
        // discussionsPagingNextSuccess.
        Logging.getInstance().logMessage(getClass().getSimpleName(), " equalllll", Log.INFO);

        JSONArray ja = null;

        for (int k = 0; k < discussionsHashmap.size(); k++) {
            try {
                // The array is fetched again on each pass but is the same object each time.
                ja = discussionsPagingJson.getJSONObject("FindPosts").getJSONArray("Items");
                ja.getJSONObject(k).remove("AuthorImageUrl");
                ja.getJSONObject(k).put("AuthorImageUrl", discussionsHashmap.get(k));
            } catch (JSONException e) {
                AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
            }

        }
        try {
            discussionsPagingJson.getJSONObject("FindPosts").remove("Items");

            discussionsPagingJson.getJSONObject("FindPosts").put("Items", ja);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
        }

        JSONArray j = null;
        try {
            j = discussionsPagingJson.getJSONObject("FindPosts").getJSONArray("Items");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // Posts still missing an image get a synchronous download, or the placeholder.
        for (int k = 0; k < ja.length(); k++) {
            try {
                j.getJSONObject(k).getString("AuthorImageUrl");
            } catch (JSONException e) {
                try {
                    String missingurl = DiscussionsHandler.DiscussionsImageUrlList.get(k);
                    if (missingurl.contains("person_placeholder")) {

                        j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                    } else {

                        String missingurlResponse = new DocsImageHandler(mContext).handleControl(mCommand, missingurl,
                                mActivity);
                        if (missingurlResponse.equalsIgnoreCase("Error")) {

                            j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                        } else if (missingurlResponse.equalsIgnoreCase("null")) {

                            j.getJSONObject(k).put("AuthorImageUrl", "images/person_placeholder.png");

                        } else {

                            j.getJSONObject(k).put("AuthorImageUrl", missingurlResponse);

                        }

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        }
        try {
            discussionsPagingJson.getJSONObject("FindPosts").remove("Items");
            discussionsPagingJson.getJSONObject("FindPosts").put("Items", j);
        } catch (JSONException e) {
            AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
        }

        final String quote = "'";
        final String datavalue = discussionsPagingJson.toString();
        final String escaped = datavalue.replace("\'", "#%#");
        final String data = quote + escaped + quote;
        String finaldata = data.replace("\\\"", "#%#");
        finaldata = finaldata.replace("<br />", "#~#");
        finaldata = finaldata.replace("\\\\", "");
        finaldata = finaldata.replace("<br>", "#~#");
        finaldata = finaldata.replace("<br \\/>", "#~#");
        finaldata = finaldata.replace("\\r\\n", "#@#");
        finaldata = finaldata.replace("\\r", "#@#");
        finaldata = finaldata.replace("\\n", "#@#");
        Logging.getInstance().logMessage(getClass().getSimpleName(), finaldata, Log.INFO);
        // The next page's JSON is sent as an object literal with the local image paths filled in.
        loadTheUrl("javascript:discussionsPagingNextSuccess(" + discussionsPagingJson + ")");

    }

    /**
     * Downloads manager images for a directory page beyond the first, reading
     * DirectoryNextPrevHolder's list, and calls pagingNextManagersImages at most once per page.
     */
    private class PagingNextManagersImagesOperation extends AsyncTask<String, Void, String> {
        DocsImageHandler docsImageHandler = new DocsImageHandler(mContext);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {

        }

        @Override
        protected void onProgressUpdate(final Void... values) {

        }

        @Override
        protected String doInBackground(final String... params) {

            String docsImageHandlerResponse = null;
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "ManagersImagesOperation" + Integer.parseInt(params[0]), Log.INFO);
            // Placeholder URLs are recorded without a download.
            if (!(DirectoryNextPrevHolder.managersImageUrlList.get(Integer.parseInt(params[0]))
                    .contains("person_placeholder"))) {

                try {
                    Logging.getInstance().logMessage(
                            getClass().getSimpleName(),
                            "managersImageUrl index "
                                    + DirectoryNextPrevHolder.managersImageUrlList.get(Integer.parseInt(params[0])),
                            Log.INFO);
                    docsImageHandlerResponse = docsImageHandler.handleControl(mCommand,
                            DirectoryNextPrevHolder.managersImageUrlList.get(Integer.parseInt(params[0])), mActivity);
                    // Both "Error" and "null" fall back to the placeholder, so the index is still
                    // counted.
                    if (docsImageHandlerResponse.equalsIgnoreCase("Error")) {
                        managersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else if (docsImageHandlerResponse.equalsIgnoreCase("null")) {
                        managersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");

                    } else {
                        managersHashmap.put(Integer.parseInt(params[0]), docsImageHandlerResponse);
                    }
                } catch (Exception e1) {

                    AppUtils.printErrorString(e1, JSInterface.class.getSimpleName());
                }
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "docsImageHandlerResponse-->" + docsImageHandlerResponse, Log.INFO);
            } else {
                managersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
            }

            // The directory flag is set by the merge itself. A later task that also sees matching
            // sizes for the same page therefore does not merge and send a second time.
            if (!pagingManagerDirectoryComplete) {
                if (DirectoryNextPrevHolder.managersImageUrlList.size() == managersHashmap.size()) {
                    pagingNextManagersImages();
                }
            }
            return null;
        }
    }

    /**
     * The user counterpart of the paging manager task, gated by pagingUserDirectoryComplete.
     */
    private class PagingUsersImagesOperation extends AsyncTask<String, Void, String> {
        DocsImageHandler docsImageHandler = new DocsImageHandler(mContext);

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {

        }

        @Override
        protected void onProgressUpdate(final Void... values) {

        }

        @Override
        protected String doInBackground(final String... params) {

            String docsImageHandlerResponse = null;
            Logging.getInstance().logMessage(getClass().getSimpleName(),
                    "UsersImagesOperation" + Integer.parseInt(params[0]), Log.INFO);
            // Placeholder URLs skip the download.
            if (!(DirectoryNextPrevHolder.usersImageUrlList.get(Integer.parseInt(params[0])).contains("person_placeholder"))) {
                try {
                    Logging.getInstance().logMessage(
                            getClass().getSimpleName(),
                            "usersImageUrlList index "
                                    + DirectoryNextPrevHolder.usersImageUrlList.get(Integer.parseInt(params[0])),
                            Log.INFO);
                    docsImageHandlerResponse = docsImageHandler.handleControl(mCommand,
                            DirectoryNextPrevHolder.usersImageUrlList.get(Integer.parseInt(params[0])), mActivity);
                    if (docsImageHandlerResponse.equalsIgnoreCase("Error")) {
                        usersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
                    } else if (docsImageHandlerResponse.equalsIgnoreCase("null")) {
                        usersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");

                    } else {
                        usersHashmap.put(Integer.parseInt(params[0]), docsImageHandlerResponse);
                    }
                } catch (Exception e1) {

                    AppUtils.printErrorString(e1, JSInterface.class.getSimpleName());
                }
                Logging.getInstance().logMessage(getClass().getSimpleName(),
                        "docsImageHandlerResponse-->" + docsImageHandlerResponse, Log.INFO);
            } else {
                usersHashmap.put(Integer.parseInt(params[0]), "images/person_placeholder.png");
            }
            // The flag check and the size test both run outside the lock, before the synchronized
            // merge is entered.
            if (!pagingUserDirectoryComplete) {
                if (DirectoryNextPrevHolder.usersImageUrlList.size() == usersHashmap.size()) {
                    pagingUsersImages();
                }
            }

            return null;
        }
    }

    /**
     * Function invoked after downloading images for directory users in paging next.
     */
    public synchronized void pagingUsersImages() {

        // Both flags are set before merging. The image flag tells the manager half that users are
        // done; the directory flag blocks further merges for this page.
        paginguserImagesComplete = true;
        pagingUserDirectoryComplete = true;
        Logging.getInstance().logMessage(getClass().getSimpleName(),
                "PagingUsersImagesOperation equalllll size" + DirectoryNextPrevHolder.usersImageUrlList.size(),
                Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(),
                "PagingUsersImagesOperation equalllll size holder"
                        + DirectoryNextPrevHolder.usersImageUrlList.size(), Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(),
                "PagingUsersImagesOperation equalllll" + usersHashmap.toString(), Log.INFO);
        JSONArray ja = null;
        try {
            // The paging users' items sit under "findUsersPartnerUser", as on the first page.
            ja = directoryJson.getJSONObject("findUsersPartnerUser").getJSONArray("Items");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Puts each path into the array in place, without removing and re-adding the array each
        // pass.
        for (int k = 0; k < usersHashmap.size(); k++) {
            try {
                ja.getJSONObject(k).put("ProfileImage", usersHashmap.get(k));
            } catch (JSONException e) {
                AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
            }

        }
        try {
            directoryJson.getJSONObject("findUsersPartnerUser").remove("Items");
            directoryJson.getJSONObject("findUsersPartnerUser").put("Items", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray j = null;
        try {
            j = directoryJson.getJSONObject("findUsersPartnerUser").getJSONArray("Items");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // Items still missing ProfileImage get a synchronous download, or the placeholder.
        for (int k = 0; k < ja.length(); k++) {
            try {
                j.getJSONObject(k).getString("ProfileImage");
            } catch (JSONException e) {
                try {
                    String missingurl = DirectoryNextPrevHolder.usersImageUrlList.get(k);
                    if (missingurl.contains("person_placeholder")) {

                        j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                    } else {

                        String missingurlResponse = new DocsImageHandler(mContext).handleControl(mCommand,
                                missingurl, mActivity);
                        if (missingurlResponse.equalsIgnoreCase("Error")) {

                            j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                        } else if (missingurlResponse.equalsIgnoreCase("null")) {

                            j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                        } else {

                            j.getJSONObject(k).put("ProfileImage", missingurlResponse);

                        }

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        }
        try {
            directoryJson.getJSONObject("findUsersPartnerUser").remove("Items");
            directoryJson.getJSONObject("findUsersPartnerUser").put("Items", j);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String quote = "'";
        final String datavalue = directoryJson.toString();
        final String escaped = datavalue.replace("\'", "#%#");
        final String data = quote + escaped + quote;
        Logging.getInstance().logMessage(getClass().getSimpleName(), "paging users javascript:directoryPagingNextSuccess",
                Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);

        Logging.getInstance().logMessage(getClass().getSimpleName(), "" + pagingmanagerImagesComplete, Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(),
                "" + DirectoryNextPrevHolder.managersImageUrlList.size(), Log.INFO);
        // Sends only if the manager half has merged or this page has no manager URLs; otherwise
        // pagingNextManagersImages sends after its own merge.
        if (pagingmanagerImagesComplete || DirectoryNextPrevHolder.managersImageUrlList.size() == 0) {
            loadTheUrl("javascript:directoryPagingNextSuccess(" + data + ")");
        }

    }

    /**
     * Function invoked after downloading images for directory managers in paging next.
     */
    public synchronized void pagingNextManagersImages() {

        // Set first, so a user merge that finishes later sees the manager half as done and sends
        // the combined JSON.
        pagingmanagerImagesComplete = true;
        pagingManagerDirectoryComplete = true;

        Logging.getInstance()
                .logMessage(getClass().getSimpleName(),
                        "PagingNextManagersImagesOperation equall size"
                                + DirectoryNextPrevHolder.managersImageUrlList.size(), Log.INFO);
        Logging.getInstance().logMessage(
                getClass().getSimpleName(),
                "PagingNextManagersImagesOperation equall size holder"
                        + DirectoryNextPrevHolder.managersImageUrlList.size(), Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(),
                "PagingNextManagersImagesOperation equall" + managersHashmap.toString(), Log.INFO);
        JSONArray ja = null;
        try {
            ja = directoryJson.getJSONObject("findUsersPartnerManager").getJSONArray("Items");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Each manager item at index k receives the path recorded for task k.
        for (int k = 0; k < managersHashmap.size(); k++) {
            try {
                ja.getJSONObject(k).put("ProfileImage", managersHashmap.get(k));
            } catch (JSONException e) {
                AppUtils.printErrorString(e, JSInterface.class.getSimpleName());
            }

        }
        try {
            directoryJson.getJSONObject("findUsersPartnerManager").remove("Items");
            directoryJson.getJSONObject("findUsersPartnerManager").put("Items", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray j = null;
        try {
            j = directoryJson.getJSONObject("findUsersPartnerManager").getJSONArray("Items");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // Items left without an image get a synchronous download, or the placeholder.
        for (int k = 0; k < ja.length(); k++) {
            try {
                j.getJSONObject(k).getString("ProfileImage");
            } catch (JSONException e) {
                try {
                    String missingurl = DirectoryNextPrevHolder.managersImageUrlList.get(k);
                    if (missingurl.contains("person_placeholder")) {

                        j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                    } else {

                        String missingurlResponse = new DocsImageHandler(mContext).handleControl(mCommand,
                                missingurl, mActivity);
                        if (missingurlResponse.equalsIgnoreCase("Error")) {

                            j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                        } else if (missingurlResponse.equalsIgnoreCase("null")) {

                            j.getJSONObject(k).put("ProfileImage", "images/person_placeholder.png");

                        } else {

                            j.getJSONObject(k).put("ProfileImage", missingurlResponse);

                        }

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        }
        try {
            directoryJson.getJSONObject("findUsersPartnerManager").remove("Items");
            directoryJson.getJSONObject("findUsersPartnerManager").put("Items", j);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        final String quote = "'";
        final String datavalue = directoryJson.toString();
        final String escaped = datavalue.replace("\'", "#%#");
        final String data = quote + escaped + quote;
        Logging.getInstance().logMessage(getClass().getSimpleName(), "paging managers javascript:directoryPagingNextSuccess",
                Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(), data, Log.INFO);

        Logging.getInstance().logMessage(getClass().getSimpleName(), "" + paginguserImagesComplete, Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(),
                "" + DirectoryNextPrevHolder.usersImageUrlList.size(), Log.INFO);
        // With 2 manager URLs and 0 user URLs, this sends at once; otherwise it waits until
        // pagingUsersImages has set paginguserImagesComplete.
        if (paginguserImagesComplete || DirectoryNextPrevHolder.usersImageUrlList.size() == 0) {
            loadTheUrl("javascript:directoryPagingNextSuccess(" + data + ")");
        }

    }

}
