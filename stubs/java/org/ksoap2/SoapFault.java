/*
 * Stand-in for ksoap2's SoapFault (ksoap2 is not served by any registry): a SOAP fault read from a
 * response, with its faultcode and faultstring.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public String faultcode;

	public String faultstring;

	/**
	 * ksoap2 has no such constructor; it fills these fields when it parses a fault.
	 */
	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
