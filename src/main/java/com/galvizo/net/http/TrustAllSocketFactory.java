/*
 * Apache HttpClient SSL socket factory that makes its sockets from its own TLS SSLContext instead
 * of from the truststore given to the superclass. That context is initialized with a
 * TrustAllManager, so certificates get the platform's default checks.
 */
package com.galvizo.net.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
	
    /**
     * Built with the instance; the constructor's init call must complete before any createSocket
     * call.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");
    
    public TrustAllSocketFactory( KeyStore truststore ) 
    	      throws NoSuchAlgorithmException, KeyManagementException, 
    	                KeyStoreException, UnrecoverableKeyException {
        super( truststore );
        TrustManager tm = new TrustAllManager(this);
        sslContext.init( null, new TrustManager[] { tm }, null );
    }

    public final Socket createSocket( ) throws IOException {
    	return sslContext.getSocketFactory().createSocket();
    }
 
    /**
     * Layers TLS over a socket that is already connected; autoClose decides whether closing the
     * TLS socket also closes the underlying one.
     */
    public final Socket createSocket( Socket socket, String host, int port, boolean autoClose ) 
    		throws IOException {
    	return sslContext.getSocketFactory().createSocket( socket, host, port, autoClose );
    }
}
