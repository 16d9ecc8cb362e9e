/*
 * Passes every certificate check and the accepted-issuer list on to the first trust manager that
 * the platform's default factory gives.
 */
package com.letv.component.core.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Checks certificates with the platform's default trust manager. */
class MyTrustManager implements X509TrustManager {

	private final X509TrustManager mDefault;

	MyTrustManager() {
		X509TrustManager tm = null;
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			factory.init((KeyStore) null);
			tm = (X509TrustManager) factory.getTrustManagers()[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDefault = tm;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		mDefault.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A CertificateException from the delegate passes through unchanged and rejects the
		// server's chain.
		mDefault.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return mDefault.getAcceptedIssuers();
	}
}
