/*
 * X509 trust manager that hands every client and server chain check, and the accepted-issuer list,
 * to the platform's default trust manager. The constructor initializes the default
 * TrustManagerFactory with a null KeyStore, which loads the system trust store, and keeps the
 * first X509TrustManager the factory returns. If the factory returns none, construction fails with
 * KeyStoreException.
 */
package com.galvizo.net.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager
{
    /**
     * Set from the constructor argument; none of the methods here read it.
     */
    final TrustAllSocketFactory factory;
    // validates certificate chains against the platform's trusted authorities
    private final X509TrustManager systemTrustManager;

    TrustAllManager(TrustAllSocketFactory socketFactory) 
            throws NoSuchAlgorithmException, KeyStoreException
    {
        factory = socketFactory;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("no X509TrustManager available");
        }
        systemTrustManager = found;
    }

    public final void checkClientTrusted( X509Certificate[] chain, String authType) 
            throws CertificateException
    {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * Throws CertificateException when the platform rejects the server's chain, and the TLS
     * handshake then fails.
     */
    public final void checkServerTrusted( X509Certificate[] chain, String authType)
            throws CertificateException
    {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    public final X509Certificate[] getAcceptedIssuers() 
    {
        return systemTrustManager.getAcceptedIssuers();
    }
}
