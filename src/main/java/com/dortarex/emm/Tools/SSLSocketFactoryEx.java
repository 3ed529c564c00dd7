/*
 * An Apache HttpClient SSLSocketFactory that builds its sockets from its own TLS SSLContext
 * instead of the parent's. After layering TLS over an existing socket, it checks the host name
 * with the factory's hostname verifier.
 */
package com.dortarex.emm.Tools;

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
 * @类名称： SSLSocketFactoryEx
 * @类功能描述：https支持类
 *  
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

	/**
	 * Created with each instance, before the constructor body runs; an unsupported protocol throws
	 * NoSuchAlgorithmException, which the constructor declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLSocketFactoryEx(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Null arguments make JSSE use the default key managers, trust managers and random source.
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// The verifier throws on a host mismatch, so a socket for the wrong host is never
		// returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the same context, for the caller to connect.
		return sslContext.getSocketFactory().createSocket();
	}
}
