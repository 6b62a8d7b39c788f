/*
 * Gives a CAS ticket validator its HTTP connections, applying the configured connect and read
 * timeouts to each connection the client library opens.
 */
package com.ralnoro.svcs.security.authentication.validation.jasig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import org.jasig.cas.client.ssl.HttpURLConnectionFactory;

/**
 * Opens the HTTP connections over which a ticket validator retrieves the CAS server's validation response.
 */
public class HttpClientResponseRetriever implements HttpURLConnectionFactory {
	private static final long serialVersionUID = 1L;

	/**
	 * Both timeouts are in milliseconds, as URLConnection takes them, so the defaults are 5 and 30
	 * seconds.
	 */
	private int connectionTimeout = 5000;

	private int readTimeout = 30000;

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	@Override
	public HttpURLConnection buildHttpURLConnection(URLConnection connection) {
		// A connection that is not HTTP, such as a file URL, is rejected here. The IOException is
		// wrapped in an unchecked exception because this interface method declares no checked
		// exceptions.
		if (!(connection instanceof HttpURLConnection)) {
			throw new IllegalArgumentException(new IOException("Not an HTTP connection: " + connection));
		}
		connection.setConnectTimeout(connectionTimeout);
		connection.setReadTimeout(readTimeout);
		return (HttpURLConnection) connection;
	}
}
