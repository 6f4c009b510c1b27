/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by any registry): writes the
 * SOAP 1.1 request for the SoapObject set as output, and reads the response body into bodyIn, as
 * a SoapObject tree or a SoapFault.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET services: parameters are written in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request document for bodyOut. */
	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
				.append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(request.getProperty(i))))
					.append("</").append(name).append('>');
		}
		return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
	}

	/** Reads the response document and sets bodyIn to the first element of its Body. */
	public void parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
				parser.nextTag();
				String name = parser.getName();
				Object read = read(parser);
				SoapObject body = read instanceof SoapObject ? (SoapObject) read : new SoapObject(null, name);
				if ("Fault".equals(name)) {
					bodyIn = new SoapFault(value(body, "faultcode"), value(body, "faultstring"));
				} else {
					bodyIn = body;
				}
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body in the response");
	}

	private static String value(SoapObject object, String name) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			if (object.getPropertyName(i).equals(name)) {
				return String.valueOf(object.getProperty(i));
			}
		}
		return null;
	}

	/** Reads the element the parser is on: its text, or a SoapObject of its child elements. */
	private static Object read(XmlPullParser parser) throws XmlPullParserException, IOException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				object.addProperty(parser.getName(), read(parser));
			}
		}
		return object.getPropertyCount() == 0 ? text.toString() : object;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
