package com.cymelia.pnp.android.util;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class CertificateHandler {
	/**
	* Creates the SSL socket factory used for HTTPS connections.
	*
	* @return the socket factory
	* @throws NoSuchAlgorithmException the no such algorithm exception
	* @throws KeyStoreException the key store exception
	* @throws CertificateException
	* @throws UnrecoverableKeyException
	* @throws KeyManagementException
	*/
	
	public static SSLSocketFactory trustAllCertificates() throws KeyManagementException, NoSuchAlgorithmException,
	KeyStoreException, UnrecoverableKeyException, CertificateException {
		SSLSocketFactory sf ;	
		
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		
		try {
			// load(null, null) initialises an empty keystore, which must happen before use. An
			// IOException here is only logged.
			trustStore.load(null, null);
		} catch (IOException e) {
			AppUtils.printErrorString(e,CertificateHandler.class.getSimpleName());
		}	
		
		sf = new CustomSSLSocketFactory(trustStore);
		
		// The browser-compatible rule lets a wildcard certificate name match more than one
		// subdomain level.
		if(null != sf)
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		
		return sf;
	}
	

}
