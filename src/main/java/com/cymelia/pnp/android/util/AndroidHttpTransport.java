package com.cymelia.pnp.android.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts a SOAP 1.1 envelope over HTTPS and reads the answer into the envelope. Carries the session:
 * the cookies of SoapWebServiceCall.cookie go with each call, and the first call stores its cookies there.
 */
public class AndroidHttpTransport {

	private final String url;
	public boolean debug;
	public String requestDump;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException,
			XmlPullParserException {
		DefaultHttpClient client = new DefaultHttpClient();
		if (SoapWebServiceCall.cookie == null) {
			SoapWebServiceCall.cookie = client.getCookieStore();
		} else {
			client.setCookieStore(SoapWebServiceCall.cookie);
		}
		String request = envelope.toXml();
		if (debug) {
			requestDump = request;
		}
		HttpPost post = new HttpPost(url);
		post.setHeader("SOAPAction", "\"" + soapAction + "\"");
		StringEntity entity = new StringEntity(request, "UTF-8");
		entity.setContentType("text/xml; charset=utf-8");
		post.setEntity(entity);
		try {
			HttpResponse response = client.execute(post);
			envelope.parse(response.getEntity().getContent());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
