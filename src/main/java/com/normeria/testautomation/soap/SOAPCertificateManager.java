/*
 * Installs a client key store as the process-wide TLS key material: it loads the store from a
 * file, builds key managers from it and makes the resulting SSL context the default for both
 * SSLContext and HttpsURLConnection. It must therefore run before the connections that need the
 * certificate are opened.
 */
package com.normeria.testautomation.soap;

import com.normeria.testautomation.runtime.testng.exception.soap.SoapCertificateException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Sets up the client certificate used to download and parse a WSDL over HTTPS.
 */
public class SOAPCertificateManager {

	private SOAPCertificateManager() {
	}

	/**
	 * Loads the key store {@code keyFileName} from {@link WsdlBot#SOAP_FILES_PATH} and makes it the
	 * default key material of HTTPS connections. Does nothing when no key file is given.
	 *
	 * @param keyFileName the key store file name, or null
	 * @param password the key store password, or null
	 */
	public static void initSslContext(String keyFileName, String password) {
		if (keyFileName == null || keyFileName.isEmpty()) {
			return;
		}
		// A null password becomes an empty char array, which then both opens the store and unlocks
		// its keys.
		char[] secret = password == null ? new char[0] : password.toCharArray();
		// The file name is appended to SOAP_FILES_PATH as is, so that path must end with a
		// separator; try-with-resources closes the stream even when loading fails.
		try (InputStream keyFile = new FileInputStream(WsdlBot.SOAP_FILES_PATH + keyFileName)) {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(keyFile, secret);
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(keyStore, secret);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null trust managers and random source make SSLContext fall back to the JDK defaults,
			// so server certificates are still checked against the default trust store.
			sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
			SSLContext.setDefault(sslContext);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception certificateError) {
			// Any failure, from a missing file to a wrong password, is wrapped together with the
			// key file name.
			throw new SoapCertificateException("Unable to load the key file " + keyFileName, certificateError);
		}
	}
}
