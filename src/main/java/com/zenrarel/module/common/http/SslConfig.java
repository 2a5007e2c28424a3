/*
 * Builds the TLS pieces from the platform's default trust store. The result carries both a socket
 * factory and the trust manager that factory was initialised with.
 */
package com.zenrarel.module.common.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup for HttpClient: the platform's trusted certificates.
 */
public class SslConfig {

    /**
     * Keeps the factory and its trust manager together, the pair OkHttp's builder takes for custom
     * TLS.
     */
    public static class SslParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SslParams getSslParams() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's installed CA certificates.
        factory.init((KeyStore) null);
        SslParams params = new SslParams();
        // The cast assumes the first trust manager is an X509TrustManager; otherwise a
        // ClassCastException is thrown.
        params.trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers means no client certificate is offered. A null SecureRandom selects the
        // default source.
        context.init(null, new TrustManager[]{params.trustManager}, null);
        params.sslSocketFactory = context.getSocketFactory();
        return params;
    }
}
