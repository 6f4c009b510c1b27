/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by any registry): only the members that
 * the app and its AndroidHttpTransport use. Holds the body sent and the body received.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The body read from the response: a SoapObject, or a SoapFault. */
	public Object bodyIn;

	/** The body to send. */
	public Object bodyOut;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
