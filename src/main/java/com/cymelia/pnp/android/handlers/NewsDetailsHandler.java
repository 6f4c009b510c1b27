/*
 * Fetches one news item through a SOAP GetItem call and turns the reply into a JavaScript call
 * string. handleControl builds the request from options.url in the given JSON and picks one of two
 * hosts by SoapWebServiceCall.sUserType. On an "Error" reply it returns a newsDetailError call.
 * Otherwise it downloads the item's image into a per-user folder on external storage if the file
 * is not already there, rewrites ImageUrl to that local file, an error image or NoImage, and
 * escapes the JSON into a newsDetailSuccess call. imageDownloadServiceCall does the download with
 * Basic authentication and the cookie store shared through SoapWebServiceCall.cookie.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.CommonConstants;
import com.cymelia.pnp.android.util.CustomSSLSocketFactory;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.CertificateHandler;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.MySSLSocketFactory;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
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

public class NewsDetailsHandler {

	/**
	 * Reassigned on every handleControl call, so it holds the full address of the last requested
	 * item.
	 */
	private String URL = "";
	public static String NAMESPACE = "http://tempuri.org/";
	String countryId = "";
	String regionId = "";
	String channelTypeId = "";
	String text = "";
	/**
	 * Raw text returned by the SOAP call; either the literal "Error" or a JSON document with an
	 * "Item" object.
	 */
	String result;
	Activity mActivity;
	/**
	 * Static, so every instance shares the latest encoded credentials; each image download
	 * rewrites it.
	 */
	public static String base64EncodedStr = null;
	/**
	 * Reset from sUserType in both handleControl and imageDownloadServiceCall before each use.
	 */
	private String BASE_URL;
	String tabSelected = "";

	public NewsDetailsHandler(Context mContext) {

	}

	/**
	 * Builds an HTTP client with two-minute connect and read timeouts over a thread-safe
	 * connection manager. Any exception in the body is caught and discarded, leaving ret null, so
	 * callers get null instead of an exception.
	 */
	public static HttpClient getHttpClient() throws KeyManagementException,
			NoSuchAlgorithmException, KeyStoreException,
			UnrecoverableKeyException, CertificateException {
		DefaultHttpClient ret = null;
		try {

			SSLSocketFactory sslFactory = CertificateHandler
					.trustAllCertificates();

			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
			HttpParams httpParameters = new BasicHttpParams();
			// 2 * 60 * 1000 = 120000 ms, used for both the connection timeout and the socket read
			// timeout.
			int timeoutConnection = 2 * 60 * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 2 * 60 * 1000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("https", sslFactory, CommonConstants.HTTPS_PORT));

			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					httpParameters, registry);

			final SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, CommonConstants.HTTPS_PORT));

			ret = new DefaultHttpClient(ccm, httpParameters);

		} catch (Exception ex) {
		}
		return ret;
	}

	public String handleControl(String method, JSONObject jsonData, Activity context)
			throws JSONException {
		mActivity = context;
		String output = null;
		String data;
		String finaldata = "";
		// Partner users go to the portal host and all others to the mobile host; the SOAP endpoint
		// below follows the same choice.
		if (SoapWebServiceCall.sUserType.equals("partner")) {
			BASE_URL = "https://portal.example";

		} else {
			BASE_URL = "https://mobile.portal.example";
		}

		JSONObject jsonOptionObject = jsonData.getJSONObject("options");
		String sInputURL = jsonOptionObject.getString("url");
		sInputURL = sInputURL.replace(" ", "%20");
		if (sInputURL.startsWith("https://")) {
			URL = sInputURL;
		} else {
			URL = BASE_URL + sInputURL;
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl newss handleControl url" + URL, Log.INFO);
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl" + jsonData.toString(), Log.INFO);

		JSONObject context1 = new JSONObject();
		try {
			context1.put("Lcid", AppUtils.getLcid());
		} catch (JSONException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		}

		JSONObject filter = new JSONObject();
		try {
			filter.put("Url", URL);
		} catch (JSONException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		}

		// The SOAP argument is the string form of
		// {"Context":{"Lcid":...},"FindFilter":{"Url":...}}, sent as the single property "args".
		JSONObject args = new JSONObject();
		try {
			args.put("Context", context1);
			args.put("FindFilter", filter);
		} catch (JSONException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"Json object-->" + args.toString(), Log.INFO);
		// soap object
		SoapObject objReq = new SoapObject(NAMESPACE, "GetItem");
		objReq.addProperty("args", args.toString());

		if (SoapWebServiceCall.sUserType.equals("partner")) {
			result = SoapWebServiceCall.CallSoapWebService(
					"https://portal.example/_vti_bin/Portal.Service/Content/SharePointService.svc",
					objReq, "http://tempuri.org/ISharePointService/GetItem",
					mActivity);

		} else {
			result = SoapWebServiceCall
					.CallSoapWebService(
							"https://mobile.portal.example/_vti_bin/Portal.Service/Content/SharePointService.svc",
							objReq, "http://tempuri.org/ISharePointService/GetItem",
							mActivity);
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"soap object" + result.toString(), Log.INFO);
		// The literal "Error" reply becomes newsDetailError('{"data":"notempty"}').
		if (result.equals("Error")) {
			JSONObject jsondata = new JSONObject();
			jsondata.put("data", "notempty");
			data = jsondata.toString();
			// Single quotes become #%# so the JSON can sit inside a single-quoted JavaScript
			// string argument without ending it early.
			finaldata = "'".concat(data.replace("'", "#%#")).concat("'");
			output = "javascript:newsDetailError(" + finaldata + ")";
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			TextView title = new TextView(context);
			title.setText(Localiz.getLocalizationString("News"));
			title.setPadding(10, 10, 10, 10);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(18);

			TextView titleBox = new TextView(context);
			titleBox.setText(Localiz
					.getLocalizationString("Unable to load the news item"));
			titleBox.setPadding(10, 10, 10, 10);
			titleBox.setGravity(Gravity.CENTER);
			titleBox.setTextSize(18);

			builder.setView(titleBox).setCustomTitle(title);
			builder.setCancelable(false);
			builder.setPositiveButton(Localiz.getLocalizationString("Ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			JSONObject jresult = new JSONObject(result);
			String imageURL = jresult.getJSONObject("Item").getString("ImageUrl");
			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"imageUrl" + imageURL, Log.INFO);
			// The check against the text "null" catches an ImageUrl that is JSON null, which
			// getString returns as "null".
			if (imageURL != null && !imageURL.equalsIgnoreCase("null")) {
				// Takes the last path segment and drops %20. For example, ".../img/Big%20Logo.png"
				// gives "BigLogo.png".
				String filename = imageURL.substring(imageURL.lastIndexOf("/") + 1, imageURL.length());
				filename = filename.replace("%20", "");
				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"filename" + filename, Log.INFO);

				File f = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ SoapWebServiceCall.sUsername
								.replace("/", "")
								.replace("\\", "")
						+ "imageDownload/");
				// if the download directory doesn't exist, create it
				if (!f.exists()) {
					f.mkdir();
				}
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ SoapWebServiceCall.sUsername.replace("/", "")
								.replace("\\", "") + "imageDownload/"+ filename);
				// An existing file serves as a cache, so the image is downloaded only when this
				// user has no file of that name yet.
				if (!file.exists()) {
					try {
						file.createNewFile();
						InputStream is = imageDownloadServiceCall(imageURL);
						// A null stream means no HTTP 200 or a failed request; the empty file is
						// removed and the page is pointed at the bundled error image.
						if (is != null) {
							DownloadHandler.copy(is, new FileOutputStream(file));
						}else{
							file.delete();
							jresult.getJSONObject("Item").remove("ImageUrl");
							jresult.getJSONObject("Item").put("ImageUrl", "images/error_button.png");
						}
					} catch (Exception e) {
						AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
						file.delete();
						jresult.getJSONObject("Item").remove("ImageUrl");
						jresult.getJSONObject("Item").put("ImageUrl", "images/error_button.png");
					}
				}

				// Reached after a successful download or a cache hit; a deleted file keeps the
				// error image set above.
				if (file.exists()) {
				jresult.getJSONObject("Item").remove("ImageUrl");
				jresult.getJSONObject("Item").put("ImageUrl","file://"+ Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "")
						+ "imageDownload/" + filename);
				}
			} else {
				// A missing image is signalled to the page by the marker "NoImage" rather than a
				// URL.
				jresult.getJSONObject("Item").remove("ImageUrl");
				jresult.getJSONObject("Item").put("ImageUrl", "NoImage");
			}
			// Wraps the item as {"GetItem":{...}} so the page receives the same top-level key as
			// the SOAP method.
			HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
			map.put("GetItem", jresult);
			JSONObject jresultMain = new JSONObject(map);
			data = jresultMain.toString();
			finaldata = "'".concat(data.replace("'", "#%#")).concat("'");
			// These replacements work on the escaped text from toString. Escaped CRLF pairs are
			// replaced before lone \n and \r, so "a\r\nb" becomes "a#@#b" and not "a#@##@#b".
			// Break tags become #~#, and escaped double quotes become #%#.
			finaldata = finaldata.replace("\\r\\n", "#@#");
			finaldata = finaldata.replace("<br />", "#~#");
			finaldata = finaldata.replace("<br>", "#~#");
			finaldata = finaldata.replace("<br \\/>", "#~#");
			finaldata = finaldata.replace("\\\"", "#%#");
			finaldata = finaldata.replace("\\n", "#@#");
			finaldata = finaldata.replace("\\r", "#@#");
			// Runs last, removing any remaining doubled backslashes after the specific escape
			// sequences above have been replaced.
			finaldata = finaldata.replace("\\\\", "");
					
			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"REsponse Data from Handle Control--" + finaldata, Log.INFO);
			
			output = "javascript:newsDetailSuccess(" + finaldata + ")";
			
		}

		return output;
	}

	/**
	 * Downloads url (a path prefixed with the current host) and returns the response body stream
	 * only for HTTP 200, otherwise null; the caller copies it to a file.
	 */
	private InputStream imageDownloadServiceCall(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet;
		InputStream inputStream = null;
		try {
			httpclient = getHttpClient();
		} catch (KeyManagementException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		} catch (UnrecoverableKeyException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		} catch (NoSuchAlgorithmException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		} catch (KeyStoreException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		} catch (CertificateException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		}

		// The first download publishes this client's cookie store as the shared one. Later
		// downloads install that shared store, so cookies carry over across the separate clients.
		if (SoapWebServiceCall.cookie == null) {
			if (httpclient instanceof AbstractHttpClient) {
				SoapWebServiceCall.cookie = ((AbstractHttpClient) httpclient).getCookieStore();
			}
		} else {
			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"cookies in documentDownloadServiceCall"+ SoapWebServiceCall.cookie.getCookies().size(),Log.INFO);
			if (httpclient instanceof AbstractHttpClient) {
				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"cookies in elseee"+ SoapWebServiceCall.cookie.getCookies().size(),
						Log.INFO);
				((AbstractHttpClient) httpclient).setCookieStore(SoapWebServiceCall.cookie);
			}
		}
		
		// Registering "https" once more replaces the factory set in getHttpClient with a
		// CustomSSLSocketFactory.
		try {
			CustomSSLSocketFactory customSSLSocketFactory = new CustomSSLSocketFactory(null);
			customSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			httpclient.getConnectionManager().getSchemeRegistry()
			.register(new Scheme("https", customSSLSocketFactory, CommonConstants.HTTPS_PORT));

		} catch (KeyManagementException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		} catch (UnrecoverableKeyException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		} catch (NoSuchAlgorithmException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		} catch (KeyStoreException e) {
			AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
		}
		StringBuilder userCredentials = new StringBuilder();
		// Basic authentication value: "username:password" in UTF-8, Base64-encoded.
		userCredentials.append(SoapWebServiceCall.sUsername).append(":").append(SoapWebServiceCall.sPassword);
			Logging.getInstance().logMessage(getClass().getSimpleName(),"Before Encoding--"  + SoapWebServiceCall.sUsername,Log.INFO);
			try {
				// Base64.DEFAULT adds line breaks to its output, which is why they are stripped
				// before the header is built.
				base64EncodedStr = Base64.encodeToString(userCredentials
						.toString().getBytes("UTF-8"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
			}

		if (SoapWebServiceCall.sUserType.equals("partner")) {
			BASE_URL = "https://portal.example";

		} else {
			BASE_URL = "https://mobile.portal.example";
		}
		// Unlike handleControl, the host is always prefixed here, so url must be a path on the
		// selected host.
		httpGet = new HttpGet(BASE_URL+ url.replace(" ", "%20"));
		httpGet.addHeader("Authorization", "Basic "
				+ base64EncodedStr.replace("\n", ""));
		
		Header[] headers =  httpGet.getAllHeaders(); 
		for (int i = 0; i < headers.length; i++) { 
			Logging.getInstance().logMessage(getClass().getSimpleName(),"request header"+ headers[i].getName(),Log.INFO);
		}
		
				try {
					HttpResponse htResp = httpclient.execute(httpGet);
					Logging.getInstance().logMessage(getClass().getSimpleName(),"login handler  download status code"+ htResp.getStatusLine().getStatusCode(),Log.INFO);
					// Any other status leaves inputStream null, which the caller treats as a
					// failed download.
					if (htResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						inputStream = htResp.getEntity().getContent();
					}
				} catch (ClientProtocolException e) {
					AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
				} catch (IOException e) {
					AppUtils.printErrorString(e,NewsDetailsHandler.class.getSimpleName());
				}
		return inputStream;
	}

}
