/*
 * Sends a caller-built SOAP 1.1 request through AndroidHttpTransport and turns the reply into a
 * plain string. Both overloads log the call, return "Error" for a SoapFault body or a caught
 * exception, and read the first property of the response body as text. The first overload only
 * checks that text for the marker "CookieName=FedAuth" and returns "No Error" or "Error". The
 * second parses the text as JSON and returns it unchanged unless its "Code" member is "2".
 */
package com.cymelia.pnp.android.util;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class SoapWebServiceCall {

	public static String sUsername;
	public static String sPassword;
	public static String sUserType;
	public static String sLocalization;
	public static CookieStore cookie = null;

	/**
	 * Calls the SOAP service and reports whether the response carries the
	 * FedAuth cookie.
	 * 
	 * @return "No Error" if the response contains the FedAuth cookie,
	 *         otherwise "Error"
	 */
	public static String CallSoapWebService(String URL, SoapObject request,
			String SOAP_ACTION) {
		Logging.getInstance().logMessage(
				SoapWebServiceCall.class.getSimpleName(),
				"Web service call has been made to URL " + URL, Log.INFO);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// With dotNet set, ksoap2 serializes the request in the style .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					URL);
			androidHttpTransport.debug = true;
			Logging.getInstance().logMessage(
					SoapWebServiceCall.class.getSimpleName(),
					"SOAP_REQUEST Soap call has been made", Log.INFO);
			// Blocks until the reply is parsed into envelope.bodyIn; a timeout, an I/O failure or
			// malformed XML throws instead and reaches one of the catch blocks, each of which
			// returns "Error".
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Logging.getInstance().logMessage(
					SoapWebServiceCall.class.getSimpleName(),
					"REQUEST_DUMP" + androidHttpTransport.requestDump,
					Log.INFO);
			// A server-side fault arrives as a SoapFault in bodyIn rather than as an exception, so
			// it is tested before the cast below; its faultstring is only logged.
			if (envelope.bodyIn instanceof SoapFault) {
				String str = ((SoapFault) envelope.bodyIn).faultstring;
				Logging.getInstance().logMessage(
						SoapWebServiceCall.class.getSimpleName(),
						"SoapFault " + str, Log.INFO);
				return "Error";
			} else {
				// If the body is not a SoapObject or has no properties, the exception is caught by
				// the Throwable handler and the call yields "Error".
				String result = ((SoapObject) (envelope.bodyIn))
						.getProperty(0).toString();
				Logging.getInstance().logMessage(
						SoapWebServiceCall.class.getSimpleName(),
						"Result soap object is not null", Log.INFO);
				Logging.getInstance().logMessage(
						SoapWebServiceCall.class.getSimpleName(),
						"Result soap object is not null length"
								+ result.length(), Log.INFO);
				// Plain substring test: text such as "...;CookieName=FedAuth;..." gives "No
				// Error", while any other text, including an empty one, gives "Error".
				if (result.contains("CookieName=FedAuth")) {
					return "No Error";
				}
				return "Error";
			}
		} catch (SocketTimeoutException e) {
			AppUtils.printErrorString(e,
					SoapWebServiceCall.class.getSimpleName());
			return "Error";
		} catch (IOException e) {
			AppUtils.printErrorString(e,
					SoapWebServiceCall.class.getSimpleName());
			return "Error";
		} catch (XmlPullParserException e) {
			AppUtils.printErrorString(e,
					SoapWebServiceCall.class.getSimpleName());
			return "Error";
		} catch (Throwable ex) {
			Logging.getInstance().logMessage(
					SoapWebServiceCall.class.getSimpleName(),
					"Unexpected response " + ex, Logging.LOG_ERROR);
			return "Error";
		}

	}

	/**
	 * Calls the SOAP service and returns the JSON response.
	 * 
	 * @return the response text, or "Error" on failure or when the response
	 *         code is "2"
	 */
	public static String CallSoapWebService(String URL, SoapObject request,
			String SOAP_ACTION, Activity activity) {
		Logging.getInstance().logMessage(
				SoapWebServiceCall.class.getSimpleName(),
				"Web service call has been made to URL " + URL, Log.INFO);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {
			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					URL);
			androidHttpTransport.debug = true;
			Logging.getInstance().logMessage(
					SoapWebServiceCall.class.getSimpleName(),
					"Soap call has been made", Log.INFO);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Logging.getInstance().logMessage(
					SoapWebServiceCall.class.getSimpleName(),
					"REQUEST_DUMP" + androidHttpTransport.requestDump,
					Log.INFO);
			if (envelope.bodyIn instanceof SoapFault) {
				String str = ((SoapFault) envelope.bodyIn).faultstring;
				Logging.getInstance().logMessage(
						SoapWebServiceCall.class.getSimpleName(),
						"SoapFault " + str, Log.INFO);
				return "Error";
			} else {
				String result = ((SoapObject) (envelope.bodyIn))
						.getProperty(0).toString();
				Logging.getInstance().logMessage(
						SoapWebServiceCall.class.getSimpleName(),
						"Result soap object is not null" + result, Log.INFO);
				// The text must be a JSON object with a "Code" member; if it is not, the
				// JSONException reaches the Exception handler and the method returns "Error". For
				// example, {"Code":"2",...} gives "Error" and {"Code":"0",...} gives the whole
				// JSON text.
				JSONObject json = new JSONObject(result);

				String code = json.getString("Code");
				Logging.getInstance().logMessage(
						SoapWebServiceCall.class.getSimpleName(),
						"json.getString code json.getString code" + code,
						Log.INFO);

				// Any Code other than "2" passes the raw response text through to the caller.
				if (json.getString("Code").equals("2")) {
					result = "Error";
				}
				return result;
			}
		} catch (SocketTimeoutException e) {
			AppUtils.printErrorString(e,
					SoapWebServiceCall.class.getSimpleName());
			return "Error";
		} catch (IOException e) {
			AppUtils.printErrorString(e,
					SoapWebServiceCall.class.getSimpleName());
			return "Error";
		} catch (XmlPullParserException e) {
			AppUtils.printErrorString(e,
					SoapWebServiceCall.class.getSimpleName());
			return "Error";
		} catch (Exception ex) {
			AppUtils.printErrorString(ex,
					SoapWebServiceCall.class.getSimpleName());
		}
		// Reached only from the generic Exception handler, since every other path returns inside
		// the try or its other catches.
		return "Error";

	}
}
