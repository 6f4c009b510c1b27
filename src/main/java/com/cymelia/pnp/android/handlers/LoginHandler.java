/*
 * Logs a user in from a JSON command and returns a JavaScript call string for the page to run.
 * handleControl reads the options, copies the credentials, user type and language into static
 * fields of SoapWebServiceCall and AppUtils, which the later SOAP calls read, and picks the login
 * path from userType: "partner" users go through a SOAP Login call, and all others go through an
 * HTTPS GET with a Basic Authorization header, whose cookies are shared with SoapWebServiceCall.
 * After a login it fetches the profile and notification count and packs them into the JSON passed
 * to loginSuccess; a failed login yields a loginFailure call. With no network an error dialog is
 * shown.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.cymelia.pnp.android.CommonConstants;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.CertificateHandler;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.MySSLSocketFactory;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The session (user name, encoded credentials, cookies) is carried in static fields here and in
 * SoapWebServiceCall, so it outlives any one instance; instance fields hold the last call's raw
 * responses and their Data/NoData flags.
 */
public class LoginHandler {
	public static String SHAREPOINT_NAMESPACE = "http://schemas.microsoft.com/sharepoint/soap/";
	private static String METHOD_NAME = "Login";
	public static String sUsername, tMG, sharepoint;
	public static CookieStore sCookie;
	/**
	 * Set by createHttpGet to the Base64 of "user:password" still carrying its trailing newline;
	 * the newline is stripped only in the header value.
	 */
	public static String base64EncodedStr = null;
	private HttpEntity httpEntity;
	Context mContext;
	private HttpResponse response;
	public static String fedAuthFromResponse;
	public static String NAMESPACE = "http://tempuri.org/";
	private HttpClient defaultHttpClient;
	String userprofileresponse;
	String rewardsResponse;
	String getnotificationcount;
	String getnotificationcountstr;
	String loginSucc;
	/**
	 * NotificationCount, Rewards and Profile hold "Data" or "NoData"; handleControl parses the
	 * matching raw response only when the flag is "Data" and uses an empty object otherwise.
	 */
	private String NotificationCount="";
	private String Rewards="";
	private String Profile="";
	/**
	 * HTTP status of the last login GET; runXeroxLogin resets it to 0, so 0 means no status was
	 * received.
	 */
	private int mResponseCode;
	private HttpGet httpget;
	/**
	 * SOAP endpoint for partner logins; the lower-case url field below is the target of the GET
	 * login for other users.
	 */
	String URL="https://portal.example/_vti_bin/Authentication.asmx";
	private String url="https://mobile-portal.example/";
	String findItemsResp;
	Activity mActivity;
	OfflineHandler offlineHandler;
	/**
	 * The OfflineHandler built here stores the first name from each profile fetch under the user
	 * name.
	 */
	public LoginHandler(Context context) {
		mContext = context;
		offlineHandler=new OfflineHandler(mContext);
	}

	/**
	 * The options object must contain the keys Name, userType, PassCode and lang. A JSONException
	 * is thrown to the caller if any is missing or if a profile or count response is not valid
	 * JSON. The result is either the loginSuccess or the loginFailure JavaScript string.
	 */
	public String handleControl(String command, JSONObject jObject,
			Activity activity) throws JSONException {
		boolean success = true;
		mActivity=activity;

		JSONObject optionObject = jObject.getJSONObject("options");
		String userName =optionObject.getString("Name");
		String userType = optionObject.getString("userType");

		String pwd = optionObject.getString("PassCode");
		String localization = optionObject.getString("lang");
		String response;
		// These statics must be set before any SOAP call below, since runGetProfile and
		// runGetNotificationCount choose their endpoint from sUserType.
		SoapWebServiceCall.sUsername =userName;
		SoapWebServiceCall.sPassword = pwd;
		SoapWebServiceCall.sUserType = userType;
		SoapWebServiceCall.sLocalization = localization;

		// The Lcid set here is what both args builders read later, so the profile and count
		// requests use the language of this login.
		AppUtils.setLcid(localization);
		AppUtils.setLocalization(localization);

		try {		

			// The comparison is exact and case-sensitive; any other value, including "Partner",
			// takes the GET login path.
			if(userType.equals("partner")){
				if(AppUtils.isNetworkConnected(mContext)) {
					response = runLoginSoapWebService(userName, pwd);

					// On "Error" nothing more is fetched and the shared check after both branches
					// turns it into failure.
					if (response.equals("Error")) {

					} else {

						// per-user download folder, so each user's files stay separate
						File imagesFolder = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/"+""+SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "")+""+"imageDownload/");

						// Cached downloads for this user are deleted on every login, before the
						// profile is fetched. Example: user "corp\ab" maps to the folder
						// "corpabimageDownload/" under external storage.
						if (imagesFolder.exists()) {
							AppUtils.delete(imagesFolder);
						}
						userprofileresponse = runGetProfile();
						// Here backslashes are removed before the "Error" check and before
						// parsing, so both the parse below and the later reparse see the stripped
						// text.
						userprofileresponse = userprofileresponse.replace("\\", "");
						JSONObject profilenameJSONObject=null;
						String profilename="";

						if (userprofileresponse.equals("Error")) {
							Profile="NoData";
							profilename="noProfileName";
							offlineHandler.saveOfflineProfileName(SoapWebServiceCall.sUsername, profilename);
						} else {
							Profile="Data";
							profilenameJSONObject = new JSONObject(userprofileresponse);
							// isNull is true both when "Item" is absent and when it is JSON null;
							// then the empty name is saved.
							if(!profilenameJSONObject.isNull("Item")){
								profilename=profilenameJSONObject.getJSONObject("Item").getString("FirstName");
							}
							offlineHandler.saveOfflineProfileName(SoapWebServiceCall.sUsername, profilename);
						
						}

						Logging.getInstance().logMessage(getClass().getSimpleName(), "userprofileresponse-->"+userprofileresponse, Log.INFO);
						// A failed count only sets the flag to NoData; it does not fail the login.
						getnotificationcount = runGetNotificationCount();

						if (getnotificationcount.equals("Error")) {
							NotificationCount="NoData";
						} else {
							NotificationCount="Data";
						}
						Logging.getInstance().logMessage(getClass().getSimpleName(), "getnotificationcount-->"+getnotificationcount, Log.INFO);
						// Rewards is never fetched on either path, so GetRewards in the result is
						// always an empty object.
						Rewards="NoData";

					}


				}
				else {
					// The dialog is built here but created and shown through runOnUiThread, since
					// Android dialogs must be shown on the UI thread. It can only be closed with
					// its Ok button.
					final AlertDialog.Builder networkErrorBuilder = new AlertDialog.Builder(activity);
					TextView title = new TextView(mActivity);
					title.setText(Localiz.getLocalizationString("Data Error"));
					title.setPadding(10, 10, 10, 10);
					title.setGravity(Gravity.CENTER);
					title.setTextSize(18);

					TextView msg = new TextView(mActivity);
					msg.setText(Localiz.getLocalizationString("Check Network Connection"));
					msg.setPadding(10, 10, 10, 10);
					msg.setGravity(Gravity.CENTER);
					msg.setTextSize(18);


					networkErrorBuilder.setView(msg).setCustomTitle(title);

					networkErrorBuilder.setCancelable(false);
					networkErrorBuilder.setPositiveButton(Localiz.getLocalizationString("Ok"), new android.content.DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					});

					activity.runOnUiThread(new Runnable(){


						@Override
						public void run() {

							final AlertDialog networkErrorDialog = networkErrorBuilder.create();
							networkErrorDialog.show();

						}

					});

					// Marking the response as an error makes the shared check below report failure
					// to the page.
					response="Error";




				}
			}
			else {
				if (AppUtils.isNetworkConnected(mContext)) {

					// Returns "NoError" only for HTTP 200; anything else, including an exception
					// before a status arrives, gives "Error".
					response = runXeroxLogin(userName, pwd);
					Logging.getInstance().logMessage(getClass().getSimpleName(), "login xerox response-->"+response, Log.INFO);

					if (response.equals("Error")) {

					} else {
						new OpenSecuredLinksHandler().getSecuredPage();
					
						

						userprofileresponse = runGetProfile();

						JSONObject profilenameJSONObject=null;
						String profilename=null;

						if (userprofileresponse.equals("Error")) {
							Profile="NoData";
							profilename="noProfileName";
							offlineHandler.saveOfflineProfileName(SoapWebServiceCall.sUsername, profilename);
						} else {
							Profile="Data";
							profilenameJSONObject = new JSONObject(userprofileresponse);
							// JSONObject.get throws if "Item" is absent, and a JSON null converts
							// to the text "null", so both checks are needed; if either fails, no
							// name is saved on this path.
							if(!(profilenameJSONObject.get("Item")==null)&&!(profilenameJSONObject.get("Item").toString().equals("null"))){
								profilename=profilenameJSONObject.getJSONObject("Item").getString("FirstName");
								offlineHandler.saveOfflineProfileName(SoapWebServiceCall.sUsername, profilename);


							}



						}
						// Unlike the partner path, parsing above used the raw text; stripping here
						// only affects the log and the reparse when the result is built.
						userprofileresponse = userprofileresponse.replace("\\", "");

						Logging.getInstance().logMessage(getClass().getSimpleName(), "userprofileresponse-->"+userprofileresponse, Log.INFO);
						getnotificationcount = runGetNotificationCount();

						if (getnotificationcount.equals("Error")) {
							NotificationCount="NoData";
						} else {
							NotificationCount="Data";
						}
						Logging.getInstance().logMessage(getClass().getSimpleName(), "getnotificationcount-->"+getnotificationcount, Log.INFO);
						Rewards="NoData";


					}
				}

				else {
					final AlertDialog.Builder networkErrorBuilder = new AlertDialog.Builder(activity);
					TextView title = new TextView(activity);
					title.setText(Localiz.getLocalizationString("Data Error"));
					title.setPadding(10, 10, 10, 10);
					title.setGravity(Gravity.CENTER);
					title.setTextSize(18);

					TextView msg = new TextView(activity);
					msg.setText(Localiz.getLocalizationString("Check Network Connection"));
					msg.setPadding(10, 10, 10, 10);
					msg.setGravity(Gravity.CENTER);
					msg.setTextSize(18);



					networkErrorBuilder.setView(msg).setCustomTitle(title);
					networkErrorBuilder.setCancelable(false);
					networkErrorBuilder.setPositiveButton(Localiz.getLocalizationString("Ok"), new android.content.DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					});

					activity.runOnUiThread(new Runnable(){


						@Override
						public void run() {

							final AlertDialog networkErrorDialog = networkErrorBuilder.create();
							networkErrorDialog.show();

						}

					});

					response="Error";




				}

			}

		
			
			
			
			

			// Both login paths and the offline case end in "Error" on failure, so this one check
			// covers all of them.
			if (response.equals("Error")) {
				// Invalid Credentials
				success = false;
				loginSucc="false";
			} else {
				loginSucc="true";
			}
		} catch (ParseException e) {

			// Only ParseException is caught here; a JSONException from parsing leaves the method
			// to the caller.
			AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
		}

		// Example: with success false this yields
		// javascript:loginFailure("{\"message\":\"false\"}").
		String loginSuccMessage = "javascript:loginFailure(\"{\\\"message\\\":\\\"" + success + "\\\"}\")";
		String loginSuccStr = null;

		if (success) {
			
			mActivity.runOnUiThread(new Runnable()
			{
				
				@Override
				public void run() {
					// ADJUST_NOTHING stops the window from resizing or panning when the soft
					// keyboard opens.
					mActivity.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
					
				}
			});

			sUsername =userName;
			// Read before anything else could record this user, so it reflects whether the name
			// was already in the preferences.
			String firstlogin=isFirstLogin(userName);
			JSONObject userprofileresponseJson=null;
			JSONObject getnotificationcountJson=null;
			JSONObject rewardsResponseJson=null;

			// Only responses flagged as data are parsed again; a failed fetch is sent as {} with
			// its flag set to NoData.
			if(Profile.equals("Data")){
				userprofileresponseJson= new JSONObject(userprofileresponse);
			}
			else {
				userprofileresponseJson=new JSONObject();
			}

			if(NotificationCount.equals("Data")){
				getnotificationcountJson= new JSONObject(getnotificationcount);
			}
			else {
				getnotificationcountJson=new JSONObject();
			}

			if(Rewards.equals("Data")){
				rewardsResponseJson= new JSONObject(rewardsResponse);
			}
			else {
				rewardsResponseJson=new JSONObject();
			}
			// Example: a first name O'Neil is sent to loginSuccess as O#%#Neil, because of the
			// escaping applied below.
			JSONObject j = new JSONObject();
			j.put("GetProfile", userprofileresponseJson);
			j.put("firstlogin",firstlogin);
			j.put("GetNotificationCount", getnotificationcountJson);
			j.put("GetRewards", rewardsResponseJson);
			j.put("Profile", Profile);
			j.put("Rewards", Rewards);
			j.put("NotificationCount", NotificationCount);

			// single quotes would end the JavaScript string literal, so they are escaped as #%#
			loginSuccStr = "javascript:loginSuccess(" + "'"+j.toString().replace("'", "#%#")+"'" + ")";
		}

		return success?loginSuccStr:loginSuccMessage;
	}

	/**
	 * Returns the strings "true" or "false", not a boolean, because the value goes straight into
	 * the JSON; this method only reads the preferences and never adds the user.
	 */
	private String isFirstLogin(String usr) {
		SharedPreferences sharedPref = mContext.getSharedPreferences("xerox_pref",Context.MODE_PRIVATE);
		if(sharedPref.contains(usr)){
			return "false";
		}
		else {
			return "true";
		}
		
		
	}

	
	
	/**
	 * Uses the overload without an activity, and its result is returned as is; the caller treats
	 * the exact text "Error" as failure.
	 */
	public String runLoginSoapWebService(String userName, String pwd) {


		// SOAP web service call for sending login credentials
		SoapObject modifyRequest = new SoapObject(SHAREPOINT_NAMESPACE, METHOD_NAME);
		modifyRequest.addProperty("username", userName);
		modifyRequest.addProperty("password", pwd);

		String response = SoapWebServiceCall.CallSoapWebService(URL,modifyRequest,"http://schemas.microsoft.com/sharepoint/soap/Login");

		return response;

	}
	/**
	 * The args value is a JSON string, for example {"Context":{"Lcid":<lcid>}}; a failure to add a
	 * key is only logged, so the request is still sent with what was built.
	 */
	public String runGetProfile() {

		JSONObject jsonObject = new JSONObject();
		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1,LoginHandler.class.getSimpleName());
		}

		try {
			jsonObject.put("Context", contextJson);
		} catch (JSONException e) {
			AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
		}

		Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object for GetProfile Json object-->"+jsonObject.toString(), Log.INFO);

		SoapObject request = new SoapObject(NAMESPACE,"GetProfile");

		request.addProperty("args", jsonObject.toString());

		String getProfile = "";
		// The host depends on the user type set in handleControl, so this must run after that
		// assignment.
		if (SoapWebServiceCall.sUserType.equals("partner")) {
			getProfile = SoapWebServiceCall
					.CallSoapWebService(
							"https://portal.example/_vti_bin/Portal/User/UserService.svc",
							request,
							"http://tempuri.org/IUserService/GetProfile",mActivity);
		} else {
			getProfile = SoapWebServiceCall
					.CallSoapWebService(
							"https://mobile-portal.example/_vti_bin/Portal/User/UserService.svc",
							request,
							"http://tempuri.org/IUserService/GetProfile",mActivity);

		}
		Logging.getInstance().logMessage(getClass().getSimpleName(), " GetProfile soap object" + getProfile.toString(), Log.INFO);


		return getProfile;

	}

	/**
	 * Builds the same args as runGetProfile and sends them to the same service, switching hosts
	 * the same way; the exact text "Error" marks a failure.
	 */
	public String runGetNotificationCount() {

		JSONObject jsonObject = new JSONObject();
		JSONObject contextJson = new JSONObject();
		try {
			contextJson.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e1) {
			AppUtils.printErrorString(e1,LoginHandler.class.getSimpleName());
		}

		try {
			jsonObject.put("Context", contextJson);
		} catch (JSONException e) {
			AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(), "Json object GetProfile-->" +jsonObject.toString(), Log.INFO);
		SoapObject request = new SoapObject(NAMESPACE,"GetNotificationCount");

		request.addProperty("args", jsonObject.toString());

		String getNotificationCount = "";

		if (SoapWebServiceCall.sUserType.equals("partner")) {
			getNotificationCount = SoapWebServiceCall
					.CallSoapWebService(
							"https://portal.example/_vti_bin/Portal/User/UserService.svc",
							request,
							"http://tempuri.org/IUserService/GetNotificationCount",mActivity);
		} else {
			getNotificationCount = SoapWebServiceCall
					.CallSoapWebService(
							"https://mobile-portal.example/_vti_bin/Portal/User/UserService.svc",
							request,
							"http://tempuri.org/IUserService/GetNotificationCount",mActivity);

		}

		Logging.getInstance().logMessage(getClass().getSimpleName(), " GetNotificationCount soap object" + getNotificationCount.toString(), Log.INFO);

		return getNotificationCount;

	}

	/**
	 * Network and protocol errors are caught and logged, so the caller sees only "NoError" or
	 * "Error".
	 */
	public String runXeroxLogin(String username, String pwd) {

		// the status of this request only, not of an earlier one
		mResponseCode = 0;
		try {
			
			try {
				httpget = createHttpGet(username, pwd,url);
				for (Header header : httpget.getAllHeaders()) {
					// credentials are never written to the log
					String headerValue = "Authorization".equalsIgnoreCase(header.getName()) ? "***" : header.getValue();
					Logging.getInstance().logMessage(getClass().getSimpleName(), "Request Header" + header.getName() + ":" + headerValue, Log.INFO); 
				}
				
				
			} catch (PackageManager.NameNotFoundException e) {
				AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
	
			} catch (JSONException e) {
				AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
			}

			defaultHttpClient = new DefaultHttpClient();
			
			try {

				defaultHttpClient = LoginHandler.getHttpClient();

			} catch (KeyManagementException e) {
				AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
			} catch (UnrecoverableKeyException e) {
				AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
			} catch (NoSuchAlgorithmException e) {
				AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
			} catch (KeyStoreException e) {
				AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
			} catch (CertificateException e) {
				AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
			}

			// the first login stores the client's cookies; later logins reuse them
			if (null == SoapWebServiceCall.cookie) {

				if (defaultHttpClient instanceof AbstractHttpClient) {
					// The client's own cookie store object is kept, so cookies this response sets
					// are visible through SoapWebServiceCall.cookie.
					SoapWebServiceCall.cookie = ((AbstractHttpClient) defaultHttpClient).getCookieStore();
				}
			} else {
				Logging.getInstance().logMessage(getClass().getSimpleName(), "cookies" + SoapWebServiceCall.cookie.getCookies().size(), Log.INFO);
				if (defaultHttpClient instanceof AbstractHttpClient) {
					((AbstractHttpClient) defaultHttpClient).setCookieStore(SoapWebServiceCall.cookie);
				}
			}
			response = defaultHttpClient.execute(httpget);

			if (null != response) {
				httpEntity = response.getEntity();
				Header[] allResponseHeaders = response.getAllHeaders();
				for (Header header : allResponseHeaders) {
					// session cookies are never written to the log
					String headerValue = "Set-Cookie".equalsIgnoreCase(header.getName()) ? "***" : header.getValue();
					Logging.getInstance().logMessage(getClass().getSimpleName(), "Response Header" + header.getName() + ":" + headerValue, Log.INFO);
				}

				// The body is read line by line and joined without line breaks; it is only logged,
				// and the result depends on the status code alone.
				mResponseCode = response.getStatusLine().getStatusCode();
				BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuilder total = new StringBuilder();
				String line = null;
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				r.close();
				// Shutting down closes this client's connections, so each login builds a fresh
				// client.
				defaultHttpClient.getConnectionManager().shutdown();
				String totalResponse = total.toString();

				Logging.getInstance().logMessage(getClass().getSimpleName(), "Toatl Response" + totalResponse, Log.INFO);

				Logging.getInstance().logMessage(getClass().getSimpleName(), "Response code" + mResponseCode, Log.INFO);
			}

		} catch (ClientProtocolException e) {
			AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
			
		} catch (IOException e) {
			AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());

		}

		// Example: a 401 response gives "Error", and so does an IOException thrown before any
		// status is read, because the code is still 0.
		return mResponseCode == HttpStatus.SC_OK ? "NoError" : "Error";

	}
	
	/**
	 * Encodes "user:password" as UTF-8, then Base64. Example: "ab:cd" becomes YWI6Y2Q=, sent as
	 * "Basic YWI6Y2Q=".
	 */
	private HttpGet createHttpGet(String username, String pwd, String url)
			throws JSONException, PackageManager.NameNotFoundException {
		StringBuilder encodeStr = new StringBuilder();

		encodeStr.append(username).append(":").append(pwd);

		Logging.getInstance().logMessage(getClass().getSimpleName(), "Before Encoding in login--" + username, Log.INFO);

		try {
			// Base64.DEFAULT wraps long output and ends it with a newline; UTF-8 is always
			// supported, so the catch is not reached in practice.
			base64EncodedStr = Base64.encodeToString(encodeStr.toString().getBytes("UTF-8"),Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			AppUtils.printErrorString(e,LoginHandler.class.getSimpleName());
		}
		HttpGet httpGet = new HttpGet(url);
		
		
		
		// Newlines are removed because a header value must fit on one line.
		httpGet.addHeader("Authorization", "Basic "+ base64EncodedStr.replace("\n", ""));
		return httpGet;
	}
	/**
	 * The client has one https scheme on CommonConstants.HTTPS_PORT, with both the connection
	 * timeout and the read timeout set to 120000 ms (two minutes).
	 */
	public static HttpClient getHttpClient() throws KeyManagementException,
	NoSuchAlgorithmException, KeyStoreException,
	UnrecoverableKeyException, CertificateException {
DefaultHttpClient ret = null;
try {

	SSLSocketFactory sSLSocketFactory = CertificateHandler
			.trustAllCertificates();

	// default trust managers: server certificates are checked against the system store
	SSLContext ctx = SSLContext.getInstance("TLS");
	ctx.init(null, null, null);

	SSLSocketFactory ssf = new MySSLSocketFactory(ctx);

	HttpParams params = new BasicHttpParams();
	final int timeoutConnection = 120000;
	HttpConnectionParams.setConnectionTimeout(params,
			timeoutConnection);
	final int timeoutSocket = 120000;
	HttpConnectionParams.setSoTimeout(params, timeoutSocket);

	SchemeRegistry registry = new SchemeRegistry();
	// SchemeRegistry keys schemes by name, and ccm returns this same registry, so the later
	// "https" registration replaces this one.
	registry.register(new Scheme("https", sSLSocketFactory, CommonConstants.HTTPS_PORT));

	ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	ClientConnectionManager ccm = new ThreadSafeClientConnManager(
			params, registry);
	SchemeRegistry sr = ccm.getSchemeRegistry();
	sr.register(new Scheme("https", ssf, CommonConstants.HTTPS_PORT));

	// Any exception above is swallowed, so a failed setup returns null instead of throwing.
	ret = new DefaultHttpClient(ccm, params);

} catch (Exception ex) {

}
return ret;
}

}
