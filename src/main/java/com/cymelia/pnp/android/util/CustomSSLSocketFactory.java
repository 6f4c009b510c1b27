package com.cymelia.pnp.android.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The Class CustomSSLSocketFactory.
 */
public final class CustomSSLSocketFactory extends SSLSocketFactory {
	
	/** The m ssl context. */
	private final SSLContext mSslContext = SSLContext.getInstance("TLS");
	
	/**
	 * Instantiates a new custom ssl socket factory.
	 *
	 * @param truststore the truststore
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 * @throws KeyManagementException the key management exception
	 * @throws KeyStoreException the key store exception
	 * @throws UnrecoverableKeyException
	 */
	public CustomSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,KeyManagementException,
	KeyStoreException, UnrecoverableKeyException {
		// super needs the truststore, but the sockets returned below come from mSslContext, not
		// the parent's context.
		super(truststore); 
		
		// Default trust managers of the platform validate the server certificate
		mSslContext.init(null, null, null);
	}
	
	/* (non-Javadoc)
	 * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port,
							   boolean autoClose) throws IOException {
		try {
			// Layers TLS over the already connected plain socket. A host mismatch in verify raises
			// an IOException, which is logged and rethrown so the connection fails.
			socket = mSslContext.getSocketFactory().createSocket(socket,host, port, autoClose);
			// the layered socket's certificate must be issued for the host
			getHostnameVerifier().verify(host, (SSLSocket) socket);
		} catch (IOException e) {
			AppUtils.printErrorString(e,CustomSSLSocketFactory.class.getSimpleName());
			throw e;
		}
		return socket;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket()
	 */
	@Override
	public Socket createSocket() {
		// Returns null when the unconnected socket cannot be created; the caller gets no
		// exception.
		Socket socket = null ;
		try {
			socket = mSslContext.getSocketFactory().createSocket();
		} catch (IOException e) {
			AppUtils.printErrorString(e,CustomSSLSocketFactory.class.getSimpleName());
		}
		return socket;
	}
}
