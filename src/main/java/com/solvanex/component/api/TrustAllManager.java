/*
 * X509 trust manager that passes every client, server and issuer check to the platform's default
 * X509 trust manager. TrustAllSocketFactory's TLS context therefore accepts the chains that the
 * system trust store accepts.
 */
package com.solvanex.component.api;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

		final TrustAllSocketFactory parent;
		// platform trust manager that performs the certificate checks
		final X509TrustManager platformManager;

		TrustAllManager(TrustAllSocketFactory parent) throws NoSuchAlgorithmException, KeyStoreException {
		this.parent = parent;
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null keystore makes the factory use the system's default trust anchors.
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		// Throwing here makes the socket factory constructor fail, and createHttpClient then falls
		// back to a plain DefaultHttpClient.
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		this.platformManager = found;
	}

		@Override
		public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		platformManager.checkClientTrusted(certificates, authType);
	}

		@Override
		public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		// A CertificateException thrown here aborts the TLS handshake.
		platformManager.checkServerTrusted(certificates, authType);
	}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
		return platformManager.getAcceptedIssuers();
	}

	}
