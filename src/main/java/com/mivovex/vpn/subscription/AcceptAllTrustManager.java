/*
 * Wraps the platform's default X509 trust manager and forwards client checks, server checks and
 * issuer queries to it. Certificate decisions therefore match the system's. The delegate is
 * resolved once per instance, when it is constructed.
 */
package com.mivovex.vpn.subscription;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class AcceptAllTrustManager implements X509TrustManager {
    private final X509TrustManager delegate = platformTrustManager();

    private static X509TrustManager platformTrustManager() {
        try {
            // init with a null KeyStore loads the system default trust store. The loop returns the
            // first X509TrustManager the factory offers.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Turns a factory failure into an unchecked exception, so constructing this class
            // fails instead of producing a manager without a delegate.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
