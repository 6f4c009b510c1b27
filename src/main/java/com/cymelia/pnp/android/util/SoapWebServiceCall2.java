package com.cymelia.pnp.android.util;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class SoapWebServiceCall2 {
	/**
	 * Calls the SOAP service and returns the JSON response.
	 * 
	 * @return the response text, or "Error" on failure or when the response
	 *         code is "2"
	 */
	public static String CallSoapWebService(String URL, SoapObject request,
			String SOAP_ACTION, Activity activity) {
		Logging.getInstance().logMessage(
				SoapWebServiceCall2.class.getSimpleName(),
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
					SoapWebServiceCall2.class.getSimpleName(),
					"Soap call has been made", Log.INFO);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Logging.getInstance().logMessage(
					SoapWebServiceCall2.class.getSimpleName(),
					"REQUEST_DUMP" + androidHttpTransport.requestDump,
					Log.INFO);
			if (envelope.bodyIn instanceof SoapFault) {
				String str = ((SoapFault) envelope.bodyIn).faultstring;
				Logging.getInstance().logMessage(
						SoapWebServiceCall2.class.getSimpleName(),
						"SoapFault " + str, Log.INFO);
				return "Error";
			} else {
				String result = ((SoapObject) (envelope.bodyIn))
						.getProperty(0).toString();
				Logging.getInstance().logMessage(
						SoapWebServiceCall2.class.getSimpleName(),
						"Result soap object is not null" + result, Log.INFO);
				JSONObject json = new JSONObject(result);

				String code = json.getString("Code");
				Logging.getInstance().logMessage(
						SoapWebServiceCall2.class.getSimpleName(),
						"json.getString code json.getString code" + code,
						Log.INFO);

				if (json.getString("Code").equals("2")) {
					result = "Error";
				}
				return result;
			}
		} catch (SocketTimeoutException e) {
			AppUtils.printErrorString(e,
					SoapWebServiceCall2.class.getSimpleName());
			return "Error";
		} catch (IOException e) {
			AppUtils.printErrorString(e,
					SoapWebServiceCall2.class.getSimpleName());
			return "Error";
		} catch (XmlPullParserException e) {
			AppUtils.printErrorString(e,
					SoapWebServiceCall2.class.getSimpleName());
			return "Error";
		} catch (Exception ex) {
			AppUtils.printErrorString(ex,
					SoapWebServiceCall2.class.getSimpleName());
		}
		return "Error";

	}
}
