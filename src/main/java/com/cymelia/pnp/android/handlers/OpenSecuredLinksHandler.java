/*
 * Fetches one fixed portal page over HTTPS with Basic authentication and returns its body text, or
 * "Error" when the status is not 200. getSecuredPage builds the request through createHttpGet,
 * which reads the static username and password held by SoapWebServiceCall, then takes a client
 * from getHttpClient. The cookie store in SoapWebServiceCall.cookie is shared with other callers:
 * the first client to run supplies it, and later clients are given it. Request and response
 * headers are logged with the Authorization and Set-Cookie values masked.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.cymelia.pnp.android.CommonConstants;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.CertificateHandler;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.MySSLSocketFactory;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.BufferedReader;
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

public class OpenSecuredLinksHandler {

	public static CookieStore sCookie;
	public static String NAMESPACE = "http://tempuri.org/";
	private HttpClient defaultHttpClient; 
	private HttpEntity httpEntity;
	private HttpResponse response = null;
	/**
	 * Status code of the most recent response; getSecuredPage compares it with 200 to choose its
	 * return value.
	 */
	private int mResponseCode;
	public static String fedAuthFromResponse;
	public static String tMG;
	public static String sharepoint;
	public static String base64EncodedStr = null;
	String getnotificationcount;
	String rewardsResponse;
	String findItemsResp, totalResponse, userprofileresponse;
	Activity mActivity;
	private HttpGet httpget;

	/**
	 * Target of every request this handler builds; createHttpGet has no other URL source.
	 */
	String url = "https://portal.example/news/welcome.aspx";

	public String getSecuredPage() {
		try {

			try {
				httpget = createHttpGet();
				// Each request header is logged, but the Authorization value is shown as "***" so
				// the encoded credentials never reach the log.
				for (Header h : httpget.getAllHeaders()) {
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							"Request Header" + h.getName() + ":"
									+ ("Authorization".equals(h.getName()) ? "***" : h.getValue()),
							Log.INFO);
				}

			} catch (PackageManager.NameNotFoundException e) {
				AppUtils.printErrorString(e,
						LoginHandler.class.getSimpleName());
			} catch (JSONException e) {
				AppUtils.printErrorString(e,
						LoginHandler.class.getSimpleName());
			}

			// The result of getHttpClient replaces this plain client; a checked exception from it
			// is only logged, leaving the plain client in place.
			defaultHttpClient = new DefaultHttpClient();
			try {
				defaultHttpClient = getHttpClient();

			} catch (KeyManagementException e) {
				AppUtils.printErrorString(e,
						LoginHandler.class.getSimpleName());
			} catch (UnrecoverableKeyException e) {
				AppUtils.printErrorString(e,
						LoginHandler.class.getSimpleName());
			} catch (NoSuchAlgorithmException e) {
				AppUtils.printErrorString(e,
						LoginHandler.class.getSimpleName());
			} catch (KeyStoreException e) {
				AppUtils.printErrorString(e,
						LoginHandler.class.getSimpleName());
			} catch (CertificateException e) {
				AppUtils.printErrorString(e,
						LoginHandler.class.getSimpleName());
			}
			// The first call adopts this client's cookie store as the shared
			// SoapWebServiceCall.cookie, and later calls install that store in the new client, so
			// cookies set by earlier responses are sent again. Only AbstractHttpClient exposes a
			// cookie store, hence the type checks.
			if (SoapWebServiceCall.cookie == null) {
				if (defaultHttpClient instanceof AbstractHttpClient) {
					SoapWebServiceCall.cookie = ((AbstractHttpClient) defaultHttpClient)
							.getCookieStore();
				}
			} else {

				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"cookies" + SoapWebServiceCall.cookie.getCookies().size(),
						Log.INFO);
				if (defaultHttpClient instanceof AbstractHttpClient) {
					((AbstractHttpClient) defaultHttpClient).setCookieStore(SoapWebServiceCall.cookie);
				}

			}
			response = defaultHttpClient.execute(httpget);

			if (response != null) {
				httpEntity = response.getEntity();

				for (Header h : response.getAllHeaders()) {
					Logging.getInstance().logMessage(getClass().getSimpleName(),
							"Response Header" + h.getName() + ":"
									+ ("Set-Cookie".equalsIgnoreCase(h.getName()) ? "***" : h.getValue()),
							Log.INFO);
				}

				mResponseCode = response.getStatusLine().getStatusCode();

				// Lines are joined without separators, so a body of "a\nb" comes back as "ab".
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent()));
				StringBuilder total = new StringBuilder();
				String totalResponse;
				while ((totalResponse = rd.readLine()) != null) {
					total.append(totalResponse);
				}
				totalResponse = total.toString();
				this.totalResponse = totalResponse;
				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"Toatl Response" + totalResponse, Log.INFO);

				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"Response code" + mResponseCode, Log.INFO);

			}

		} catch (ClientProtocolException e) {
			AppUtils.printErrorString(e, LoginHandler.class.getSimpleName());
		} catch (IOException e) {
			AppUtils.printErrorString(e, LoginHandler.class.getSimpleName());
		}
		// Only 200 returns the body; any other status, for example 401, returns the literal
		// "Error".
		if (mResponseCode == HttpStatus.SC_OK) {
			
			Log.e("open secured page", "open secured page"+totalResponse);
			return totalResponse;

		} else {
			return "Error";
		}
	}

	private HttpGet createHttpGet() throws JSONException,
			PackageManager.NameNotFoundException {

		StringBuilder sbr = new StringBuilder();
		// Basic credentials take the form "username:password", built from the static fields that
		// SoapWebServiceCall holds.
		sbr.append(SoapWebServiceCall.sUsername).append(":").append(SoapWebServiceCall.sPassword);

		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"Before Encoding in login--" + SoapWebServiceCall.sUsername, Log.INFO);

		try {
			// Base64.DEFAULT ends the output with a newline and wraps long output, so "user:pass"
			// gives "dXNlcjpwYXNz\n". The newlines are removed below before the value goes into
			// the header.
			base64EncodedStr = Base64.encodeToString(sbr.toString()
					.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			AppUtils.printErrorString(e, LoginHandler.class.getSimpleName());
		}

		HttpGet httpGetRqst;

		httpGetRqst = new HttpGet(url);
		// put Authorization header
		httpGetRqst.addHeader("Authorization", "Basic "
				+ base64EncodedStr.replace("\n", ""));
		return httpGetRqst;
	}

	/**
	 * Builds a client with two-minute connect and read timeouts whose "https" scheme uses
	 * CommonConstants.HTTPS_PORT. Any exception inside is swallowed, so the declared exceptions
	 * are never thrown; failure returns null.
	 */
	public static HttpClient getHttpClient() throws KeyManagementException,
			NoSuchAlgorithmException, KeyStoreException,
			UnrecoverableKeyException, CertificateException {
		HttpClient client = null;
		try {

			SSLSocketFactory sSLSocketFactory = CertificateHandler
					.trustAllCertificates();

			// default trust managers: server certificates are checked against the system store
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, null, null);

			MySSLSocketFactory ssf = new MySSLSocketFactory(ctx);

			HttpParams params = new BasicHttpParams();
			// 120000 ms is 2 minutes for the connect timeout and again for the socket read
			// timeout.
			int timeoutConnection = 120000;
			HttpConnectionParams.setConnectionTimeout(params,
					timeoutConnection);

			int timeoutSocket = 120000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);

			// Register https
			SchemeRegistry registry = new SchemeRegistry();

			registry.register(new Scheme("https", sSLSocketFactory, CommonConstants.HTTPS_PORT));
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			// connection manager
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			// Registry for SSL
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// The connection manager's registry is the one registered above, so registering
			// "https" again under the same name replaces the earlier factory with ssf.
			sr.register(new Scheme("https", ssf, CommonConstants.HTTPS_PORT));

			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
		}

		// This stays null if any step in the try block threw.
		return client;
	}
}
